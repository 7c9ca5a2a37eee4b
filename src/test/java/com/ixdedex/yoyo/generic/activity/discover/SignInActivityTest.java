/*
 * Checks that the sign-in button raises the logged-in user's score by 5 on the first press and
 * refuses a second press on the same day. The screen's text and toasts are compared with the score
 * the server reports. AppRunner starts a server with a logged-in user before the test and stops it
 * afterwards. serverScore reads the score over HTTP, and waitUntil pumps the main looper until the
 * streak label shows the expected text.
 */
package com.ixdedex.yoyo.generic.activity.discover;

import static com.ixdedex.yoyo.generic.AppRunner.idle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixdedex.yoyo.generic.AppRunner;
import com.ixdedex.yoyo.generic.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;


@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

	@Before
	public void startServerAndLogIn() throws Exception {
		AppRunner.startServerLoggedIn();
	}

	@After
	public void stopServer() {
		AppRunner.stopServerLoggedOut();
	}

	@Test
	public void signInRaisesScoreOnlyOncePerDay() throws Exception {
		// The starting score of 1000 is the baseline that the later values of 1005 are measured
		// against.
		assertEquals(1000, serverScore());
		SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
		TextView streak = (TextView) activity.findViewById(R.id.already_sign);
		// The streak label is filled after the server answers, so the test polls for the text
		// instead of asserting right after setup.
		waitUntil(streak, "您已连续签到0天");

		activity.findViewById(R.id.signin).performClick();
		waitUntil(streak, "您已连续签到1天");
		assertEquals("签到成功、获得5积分", ShadowToast.getTextOfLatestToast());
		assertEquals(1005, serverScore());

		activity.findViewById(R.id.signin).performClick();
		// idle() lets the refused request finish before the toast is read; the unchanged 1005
		// shows that no second award was made.
		idle();
		assertEquals("已经签到过了", ShadowToast.getTextOfLatestToast());
		assertEquals(1005, serverScore());
	}


	/**
	 * Polls at most 200 times with 25 ms sleeps, about 5 s in all, and idles the main looper each
	 * round so that posted UI updates run. If the deadline passes, the final asserts fail and show
	 * the actual text.
	 */
	private static void waitUntil(TextView view, String text) throws InterruptedException {
		for (int i = 0; i < 200 && !text.contentEquals(view.getText()); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(text, view.getText().toString());
		assertEquals(View.VISIBLE, view.getVisibility());
	}

	/** The user's score as the server keeps it. */
	private static int serverScore() throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://i.service.example/appnewapi/getUserScore?uid=10001").openConnection();
		InputStream in = c.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// read returns -1 at the end of the stream, and any value that is not positive ends the
		// loop.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		// The body must be JSON with data.cur_score. A missing key makes getJSONObject or getInt
		// throw, which fails the test.
		return new JSONObject(out.toString("UTF-8")).getJSONObject("data").getInt("cur_score");
	}
}
