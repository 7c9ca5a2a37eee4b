/*
 * Drives a captcha-protected gift claim on GiftDetailActivity against StubServer and answers the
 * captcha by tapping the grid cells that the server recorded for this device. Each test routes
 * traffic through a newly started StubServer and clears the proxy afterwards. captchaShown waits
 * until the image is drawn and laid out and the server holds a captcha for the device id, then
 * returns the cells in answer order. tap turns those cell indices into touch points on the image.
 * The test first answers in reverse order to get a refusal, then solves a fresh captcha and
 * expects the gift's first code.
 */
package com.ixdedex.yoyo.generic.activity.gift;

import static com.ixdedex.yoyo.generic.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GiftCaptchaTest {

	/** Captcha-protected gift of game 104 on the stand-in server: codes 104-5-0001..0005, a 4 x 3 tap grid. */
	private static final String GIFT = "1021";
	/**
	 * tap uses COLS and ROWS to find the cell size and position, so they must match the grid drawn
	 * in the image.
	 */
	private static final int COLS = 4;
	private static final int ROWS = 3;

	@Before
	public void setUp() throws Exception {
		StubServer.useAsProxy(StubServer.start(0));
		YoYoApplication.mNetState = 1;
	}

	@After
	public void tearDown() {
		StubServer.stop();
		StubServer.clearProxy();
	}

	/** Waits until the captcha image for this device has been served and shown; returns the cells it asks for. */
	private static String[] captchaShown(final ImageView image) throws Exception {
		// A non-zero width is required because tap divides the width into cells; the server-side
		// record supplies the answer.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return image.getDrawable() != null && image.getWidth() > 0
						&& StubServer.captchaFor(YoYoApplication.getDeviceId_2()) != null;
			}
		});
		// The server keeps the answer as a comma-separated list of cell indices in the order they
		// must be tapped.
		return StubServer.captchaFor(YoYoApplication.getDeviceId_2()).split(",");
	}

	/** Taps the cells (indexed row by row from the top left) of the grid drawn at the bottom of the image. */
	private static void tap(ImageView image, String... cells) {
		// Cells are square, and the grid fills the bottom ROWS × side pixels of the image. For
		// example, with width 400, side is 100. Cell 5 is in column 1, row 1, so x = 150 and y =
		// height − (3 − 1) × 100 + 50 = height − 150.
		int side = image.getWidth() / COLS;
		for (String cell : cells) {
			int i = Integer.parseInt(cell);
			float x = i % COLS * side + side / 2f;
			float y = image.getHeight() - (ROWS - i / COLS) * side + side / 2f;
			// Each cell gets only an ACTION_DOWN event with zero times and no matching ACTION_UP.
			image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		}
	}

	@Test
	public void claimWithTheCaptchaSolvedGetsTheNextCodeAndAWrongAnswerIsRefused() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SharePreferenceUtil.saveString(app, "user_id", "10001");
		SharePreferenceUtil.saveBoolean(app, "islogin", true);
		YoYoApplication.mIsLogin = true;
		Intent intent = new Intent(app, GiftDetailActivity.class).putExtra("activity_id", GIFT)
				.putExtra("special_type", "0").putExtra("price", "0");
		final GiftDetailActivity activity = Robolectric.buildActivity(GiftDetailActivity.class, intent).setup().get();
		final TextView button = (TextView) activity.findViewById(R.id.activity_gift_detail_only_one_tv);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.findViewById(R.id.activity_gift_detail_buttom_only_one_ll).getVisibility() == View.VISIBLE;
			}
		});
		button.performClick();
		// The claim button opens a dialog, so the captcha image is looked up in the latest dialog
		// and not in the activity.
		final ImageView image = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.captcha_img);

		// the cells asked for, in the wrong order: refused, and a new captcha is shown
		String[] cells = captchaShown(image);
		// Reversing the first four cells assumes the captcha asks for at least four; the reversed
		// order is what makes the answer wrong.
		tap(image, cells[3], cells[2], cells[1], cells[0]);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "您输入的验证码有误，请重新输入".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// After the refusal, the claim button still shows its unclaimed label.
		assertEquals("领号", button.getText().toString());

		// captchaShown is called again because the refusal brought a new captcha, and the earlier
		// cells no longer apply.
		tap(image, captchaShown(image));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "查看".equals(button.getText().toString());
			}
		});
		Dialog shown = ShadowDialog.getLatestDialog();
		// No one else has claimed this gift, so the dialog must show its first code.
		assertEquals("104-5-0001", ((TextView) shown.findViewById(R.id.gift_detail_key)).getText().toString());
	}
}
