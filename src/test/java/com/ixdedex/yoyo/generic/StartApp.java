/*
 * Runs the app from its launcher activity under Robolectric with native graphics and reports the
 * screen it ends on. Screens are followed as in AppRunner.launch, with 80 rounds per screen. It
 * prints the final activity's class, the texts of visible TextViews and the URLs of visible
 * WebViews, then renders the decor view into a PNG. The StubServer is started once for the class
 * and stopped in the finally block even when launching fails.
 */
package com.ixdedex.yoyo.generic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.jy.library.util.PreferencesUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): launches the manifest's launcher activity in Robolectric with the
 * stand-in server on loopback, follows the screens it opens, then prints the screen reached and
 * its visible texts and saves a screenshot to target/start-screen.png.
 * -Dstart.returning=true starts as a returning user (guide already seen).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.useAsProxy(StubServer.start(0));
	}

	@Test
	public void start() throws Exception {
		try {
			// Boolean.getBoolean reads a system property and is false when it is unset.
			if (Boolean.getBoolean("start.returning")) {
				PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "SP_KEY_VERSION",
						YoYoApplication.getVersionName());
			}
			Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			Activity activity = null;
			for (int step = 0; step < 6 && intent != null; step++) {
				Class<? extends Activity> clazz = Class.forName(intent.getComponent().getClassName())
						.asSubclass(Activity.class);
				activity = Robolectric.buildActivity(clazz, intent).setup().get();
				intent = null;
				// Up to 80 rounds, each of 100 ms looper time plus a 50 ms real sleep.
				for (int i = 0; i < 80 && intent == null; i++) {
					ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
					Thread.sleep(50);
					intent = shadowOf(activity).getNextStartedActivity();
					// Intents with no component name no activity to build and are passed over.
					while (intent != null && intent.getComponent() == null) {
						intent = shadowOf(activity).getNextStartedActivity();
					}
				}
			}
			View root = activity.getWindow().getDecorView();
			System.out.println("Screen reached: " + activity.getClass().getName());
			List<String> texts = new ArrayList<String>();
			collectTexts(root, texts);
			System.out.println("Visible texts: " + texts);
			// Width and height are at least 1 because createBitmap rejects zero sizes, which an
			// unlaid-out view would give.
			Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
					Bitmap.Config.ARGB_8888);
			// Under native graphics mode the draw produces real pixels for the PNG.
			root.draw(new Canvas(bitmap));
			File png = new File("target/start-screen.png");
			FileOutputStream out = new FileOutputStream(png);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("Screenshot: " + png.getAbsolutePath());
		} finally {
			StubServer.stop();
			StubServer.clearProxy();
		}
	}

	private static void collectTexts(View view, List<String> texts) {
		// isShown is false when the view or any ancestor is hidden, so a whole hidden subtree is
		// skipped.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof WebView) {
			texts.add("[web page " + ((WebView) view).getUrl() + "]");
		}
		// Empty texts are left out; EditText is a TextView, so typed input is listed too.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
