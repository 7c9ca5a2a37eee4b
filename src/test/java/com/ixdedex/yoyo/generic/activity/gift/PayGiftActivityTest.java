/*
 * Checks that PayGiftActivity hands the app token stored in setUp to the page's script bridge on
 * the bridge's first call. getAppToken runs on a separate thread, as a WebView script would call
 * it. Meanwhile the test keeps idling the main looper, so work the bridge posts to the main thread
 * can run.
 */
package com.ixdedex.yoyo.generic.activity.gift;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PayGiftActivityTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		StubServer.useAsProxy(StubServer.start(0));
		app = RuntimeEnvironment.getApplication();
		YoYoApplication.mNetState = 1;
		YoYoApplication.mIsLogin = true;
		SharePreferenceUtil.saveString(app, "user_id", "10001");
		SharePreferenceUtil.saveString(app, "app_token", "token-10001");
	}

	@After
	public void tearDown() {
		StubServer.stop();
		StubServer.clearProxy();
	}

	@Test
	public void portalPageGetsTheTokenOnItsFirstCall() throws Exception {
		Intent intent = new Intent(app, PayGiftActivity.class).putExtra("activity_id", "1006").putExtra("game_id", "101");
		final PayGiftActivity activity = Robolectric.buildActivity(PayGiftActivity.class, intent).setup().get();
		// A one-element array lets the anonymous Runnable hand its result back to the test.
		final String[] token = new String[1];
		// the page's script calls the bridge on the WebView's own thread
		Thread bridge = new Thread(new Runnable() {
			public void run() {
				token[0] = activity.getAppToken();
			}
		});
		bridge.start();
		// The wait lasts at most 5 s. If the bridge thread is still running then, token[0] stays
		// null and the assert fails instead of hanging.
		long end = System.currentTimeMillis() + 5000;
		while (bridge.isAlive() && System.currentTimeMillis() < end) {
			// Idling here runs main-thread tasks while the bridge thread may be waiting on them.
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		assertEquals("token-10001", token[0]);
	}
}
