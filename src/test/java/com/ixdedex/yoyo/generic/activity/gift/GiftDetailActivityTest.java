/*
 * Tests the gift detail screen with StubServer's server as the proxy and the network state flag
 * set. logIn stores the user id and login flag in preferences and sets the static login flag. open
 * starts the screen for gift 1001 with special_type and price "0", then waits until one of the two
 * bottom bars is visible, which is when the details have loaded. Tests cover claiming and copying
 * a code, the remaining figure, refusal of a second claim, validity dates, the list of reused
 * codes, related gifts, and a score broadcast that only this app's own sender may trigger.
 */
package com.ixdedex.yoyo.generic.activity.gift;

import static com.ixdedex.yoyo.generic.AppRunner.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.bean.gift.ConnectGiftBean;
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
public class GiftDetailActivityTest {

	/** Free gift of game 101 on the stand-in server: 5 codes 101-1-0001..0005, reusable (tao). */
	private static final String GIFT = "1001";

	private Application app;

	@Before
	public void setUp() throws Exception {
		StubServer.useAsProxy(StubServer.start(0));
		app = RuntimeEnvironment.getApplication();
		YoYoApplication.mNetState = 1;
	}

	@After
	public void tearDown() {
		StubServer.stop();
		StubServer.clearProxy();
	}

	private void logIn(String uid) {
		// Both preference values and the static flag are set, so code reading either sees the same
		// logged-in user.
		SharePreferenceUtil.saveString(app, "user_id", uid);
		SharePreferenceUtil.saveBoolean(app, "islogin", true);
		YoYoApplication.mIsLogin = true;
	}

	private GiftDetailActivity open() throws Exception {
		Intent intent = new Intent(app, GiftDetailActivity.class);
		intent.putExtra("activity_id", GIFT);
		intent.putExtra("special_type", "0");
		intent.putExtra("price", "0");
		final GiftDetailActivity activity = Robolectric.buildActivity(GiftDetailActivity.class, intent).setup().get();
		// Either bar counts, because the screen shows one or the other depending on the gift's
		// state.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.findViewById(R.id.activity_gift_detail_buttom_only_one_ll).getVisibility() == View.VISIBLE
						|| activity.findViewById(R.id.activity_gift_detail_buttom_two_ll).getVisibility() == View.VISIBLE;
			}
		});
		return activity;
	}

	private static String text(GiftDetailActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void claimGetsNextFreeCodeLowersRemainingAndSecondClaimIsRefused() throws Exception {
		logIn("10001");
		final GiftDetailActivity first = open();
		// stale is opened before the claim, so it keeps the button state from before the claim for
		// the refusal check below.
		GiftDetailActivity stale = open();
		// The remaining figure is built from the string resource with an argument, so the check
		// follows the resource's format.
		assertEquals(first.getString(R.string.remaining, "100"), text(first, R.id.activity_gift_detail_last_tv));
		assertEquals("领号", text(first, R.id.activity_gift_detail_only_one_tv));

		first.findViewById(R.id.activity_gift_detail_only_one_tv).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "查看".equals(text(first, R.id.activity_gift_detail_only_one_tv));
			}
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog must show 101-1-0001, the first of the gift's codes.
		assertEquals("101-1-0001", ((TextView) dialog.findViewById(R.id.gift_detail_key)).getText().toString());
		dialog.findViewById(R.id.gift_detail_btn_copy).performClick();
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("101-1-0001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		// A newly opened screen rereads the server: the figure was "100" before the claim and must
		// be "80" after it.
		assertEquals(first.getString(R.string.remaining, "80"), text(open(), R.id.activity_gift_detail_last_tv));

		// the second screen still offers 领号; the server refuses the same user a second code
		stale.findViewById(R.id.activity_gift_detail_only_one_tv).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null
						&& ShadowToast.getTextOfLatestToast().contains("已经领取");
			}
		});
		// The refusal toast repeats the code the user already holds.
		assertEquals("您已经领取过该礼包，号码：101-1-0001", ShadowToast.getTextOfLatestToast());
		// A refused claim leaves the stale screen's button text unchanged.
		assertEquals("领号", text(stale, R.id.activity_gift_detail_only_one_tv));
	}

	@Test
	public void validityShowsTwoDates() throws Exception {
		String validity = text(open(), R.id.activity_gift_detail_lastdate_tv);
		// Both dates must be four-digit year, two-digit month and two-digit day, joined by the
		// separator in the pattern.
		assertTrue(validity, validity.matches("有效期: \\d{4}年\\d{2}月\\d{2}日 至 \\d{4}年\\d{2}月\\d{2}日"));
	}

	@Test
	public void reusedCodesOfOtherPlayersAreListed() throws Exception {
		// another player (a device user) claims the gift without logging in
		YoYoApplication.mIsLogin = false;
		SharePreferenceUtil.saveString(app, "user_id", "");
		YoYoApplication.requestUserId();
		// Waits until the device user's id has been written to preferences, so the claim below is
		// made by that user.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return SharePreferenceUtil.getString(app, "user_id", "").length() > 0;
			}
		});
		final GiftDetailActivity other = open();
		other.findViewById(R.id.activity_gift_detail_only_one_tv).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "查看".equals(text(other, R.id.activity_gift_detail_only_one_tv));
			}
		});

		logIn("10001");
		// With the tao preference set to true, the screen opened next must show the reuse button
		// with its label.
		SharePreferenceUtil.saveBoolean(app, "tao", true);
		GiftDetailActivity activity = open();
		assertEquals("淘号", text(activity, R.id.activity_gift_detail_taohao_tv));
		activity.findViewById(R.id.activity_gift_detail_taohao_tv).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				// Each check guards the next: a dialog exists and is showing, it holds the list,
				// and the list already has rows.
				return d != null && d.isShowing() && d.findViewById(R.id.gift_detail_tao_listview) != null
						&& ((ListView) d.findViewById(R.id.gift_detail_tao_listview)).getAdapter().getCount() > 0;
			}
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.gift_detail_tao_layout).getVisibility());
		ListView list = (ListView) dialog.findViewById(R.id.gift_detail_tao_listview);
		// Exactly the code claimed by the device user is listed, with a count of 0.
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("101-1-0001", ((TextView) row.findViewById(R.id.item_tao_num)).getText().toString());
		assertEquals("被淘0次", ((TextView) row.findViewById(R.id.item_tao_copy)).getText().toString());
	}

	@Test
	public void relatedGiftsAreTheGamesOtherGifts() throws Exception {
		GiftDetailActivity activity = open();
		final ListView related = (ListView) activity.findViewById(R.id.activity_gift_detail_listview_ll);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return related.getAdapter() != null && related.getAdapter().getCount() > 0;
			}
		});
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < related.getAdapter().getCount(); i++) {
			ids.append(((ConnectGiftBean) related.getAdapter().getItem(i)).getActivity_id()).append(' ');
		}
		// Related gifts are the game's other gifts, 1006 down to 1002, without 1001 itself. The
		// trailing space comes from the append after each id.
		assertEquals("1006 1005 1004 1003 1002 ", ids.toString());
	}

	@Test
	public void shareScoreMessageIsShownOnlyWhenThisAppSendsIt() throws Exception {
		GiftDetailActivity activity = open();
		PackageInfo other = new PackageInfo();
		other.packageName = "com.other.app";
		other.applicationInfo = new ApplicationInfo();
		other.applicationInfo.packageName = "com.other.app";
		// Installing the package lets createPackageContext below return a context for it.
		shadowOf(app.getPackageManager()).installPackage(other);
		Intent score = new Intent("com.ixdedex.share_gift_score");
		score.putExtra("toast_msg", "分享成功获得5积分");
		Dialog before = ShadowDialog.getLatestDialog();

		// A broadcast sent from the other package's context must not open a dialog. assertSame
		// also holds when both values are null.
		app.createPackageContext("com.other.app", 0).sendBroadcast(score);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(before, ShadowDialog.getLatestDialog());

		// The same broadcast sent by this app's activity must open a new dialog.
		activity.sendBroadcast(score);
		shadowOf(Looper.getMainLooper()).idle();
		assertNotSame(before, ShadowDialog.getLatestDialog());
	}
}
