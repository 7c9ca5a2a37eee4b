/*
 * Helpers for end-to-end tests. They start the StubServer, set up account and guide state, and
 * drive the app from its launcher activity through each screen it starts. launch builds each
 * started activity itself, because Robolectric only records start requests. idle and waitFor
 * alternate main-looper time with real sleeps so that background HTTP replies can arrive. Each
 * start call is meant to be paired with a stop call, because login state lives in statics.
 */
package com.ixdedex.yoyo.generic;

import android.app.Activity;
import android.content.Intent;

import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;
import com.ixdedex.yoyo.generic.common.ToastUtils;
import com.jy.library.util.PreferencesUtils;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubs.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: runs the app from its launcher activity against the stand-in server, following
 * the screens each one opens, as the system would.
 */
public class AppRunner {

	/** Reads the server's seed data, for a test to change before {@link #startServer}. */
	public static JSONObject seed() throws Exception {
		// The path is relative to the working directory the tests run in.
		return new JSONObject(new String(Files.readAllBytes(new File("stubs/server-data.json").toPath()),
				StandardCharsets.UTF_8));
	}

	/** Starts the stand-in server on a free loopback port with the given seed and points HTTP at it. */
	public static void startServer(JSONObject seed) throws Exception {
		// The seed reaches the server through a temporary file whose path goes into the
		// stubserver.data system property before the server starts.
		File file = File.createTempFile("server-data", ".json");
		file.deleteOnExit();
		FileOutputStream out = new FileOutputStream(file);
		out.write(seed.toString().getBytes(StandardCharsets.UTF_8));
		out.close();
		System.setProperty("stubserver.data", file.getAbsolutePath());
		// Port 0 asks for any free port.
		StubServer.useAsProxy(StubServer.start(0));
	}

	/** Starts the stand-in server and logs in as its seed user 10001, on Wi-Fi. */
	public static void startServerLoggedIn() throws Exception {
		StubServer.useAsProxy(StubServer.start(0));
		// Login state is written directly rather than through the login screen, so tests start
		// already signed in.
		SharePreferenceUtil.saveString(RuntimeEnvironment.getApplication(), "user_id", "10001");
		YoYoApplication.mIsLogin = true;
		YoYoApplication.mNetState = 1;
		ToastUtils.sToast = null;
	}

	/** Stops the server; the account and the shared toast live in statics that outlast a test's application. */
	public static void stopServerLoggedOut() {
		stopServer();
		// Clears the stored account along with the static flag, so the next test starts logged
		// out.
		SharePreferenceUtil.clearData();
		YoYoApplication.mIsLogin = false;
		ToastUtils.sToast = null;
	}

	public static void stopServer() {
		StubServer.stop();
		StubServer.clearProxy();
		System.clearProperty("stubserver.data");
	}

	/** Marks the guide as seen, as a returning user has it. */
	public static void returningUser() {
		// Storing the current version name under SP_KEY_VERSION makes the boot screen go to
		// InitializeActivity rather than the guide, as BootActivityTest checks.
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "SP_KEY_VERSION",
				YoYoApplication.getVersionName());
	}

	/**
	 * Launches the manifest's launcher activity and follows each started screen, waiting for
	 * each to open the next; returns the last screen, which opened none within its wait.
	 */
	public static Activity launch() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity activity = null;
		// At most six screens are followed, so a screen that keeps starting others cannot loop
		// forever.
		for (int step = 0; step < 6 && intent != null; step++) {
			// setup() drives the activity through create, start and resume before the wait begins.
			activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup().get();
			intent = null;
			// Each screen gets up to 60 idle rounds to start the next one.
			for (int i = 0; i < 60 && intent == null; i++) {
				idle();
				intent = shadowOf(activity).getNextStartedActivity();
				// Intents with no component are skipped, since they name no activity class to
				// build.
				while (intent != null && intent.getComponent() == null) {
					intent = shadowOf(activity).getNextStartedActivity();
				}
			}
		}
		// Null only when the package has no launch intent.
		return activity;
	}

	/** Runs the main looper for a while and lets background requests progress. */
	public static void idle() throws InterruptedException {
		// Advances the looper clock by 100 ms and runs the tasks that become due; the real sleep
		// gives background threads time to work.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		Thread.sleep(50);
	}

	/** Idles until the condition holds; fails the test after ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		// The condition is checked before the first idle, so one that already holds returns at
		// once.
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			idle();
		}
	}
}
