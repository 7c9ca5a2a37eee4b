/*
 * Checks that installing and then removing a game's package, while its detail screen is open,
 * flips that screen's button between download and launch. setUp starts the stub server as an HTTP
 * proxy and sets the network flag. deliver finds the receiver the manifest declares for a package
 * broadcast and calls it directly. The test changes the shadow package manager first and delivers
 * the matching broadcast second, then polls the button text after each step.
 */
package com.ixdedex.yoyo.generic.broadcast;

import static com.ixdedex.yoyo.generic.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.Button;

import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.activity.gift.NewGameDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppInstalledReceiverTest {

	/**
	 * The Robolectric application, shared by setUp and deliver.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		StubServer.useAsProxy(StubServer.start(0));
		app = RuntimeEnvironment.getApplication();
		// mNetState is static and is set before the detail screen is built.
		YoYoApplication.mNetState = 1;
	}

	@After
	public void tearDown() {
		StubServer.stop();
		StubServer.clearProxy();
	}

	/**
	 * A prefix match, so a button that adds more text after its label still counts.
	 */
	private static Callable<Boolean> textStarts(final Button button, final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return button.getText().toString().startsWith(text);
			}
		};
	}

	/**
	 * Hands a system package broadcast to the receivers the manifest declares for it, as the system
	 * does (Robolectric registers manifest receivers by action only, so intents with data miss them).
	 */
	private void deliver(Intent intent) throws Exception {
		// The full intent, data included, is matched against the manifest declarations.
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
		// Exactly one receiver must match, so a missing or duplicate declaration fails here rather
		// than delivering nothing or delivering twice.
		assertEquals(1, receivers.size());
		for (ResolveInfo receiver : receivers) {
			((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, intent);
		}
	}

	/** Game 101's package is installed, then removed, while its detail screen shows: the button follows. */
	@Test
	public void packageAddedAndRemovedReachTheGameButton() throws Exception {
		// The detail screen is opened for game 101 before any package changes.
		Intent intent = new Intent(app, NewGameDetailActivity.class).putExtra("game_id", "101");
		final Button button = (Button) Robolectric.buildActivity(NewGameDetailActivity.class, intent).setup().get()
				.findViewById(R.id.game_introduce_download_or_launch_btn);
		// The package is not installed yet, so the button starts out offering a download.
		waitFor(textStarts(button, "下载游戏"));

		PackageInfo game = new PackageInfo();
		game.packageName = "com.example.xianjing";
		// The package is installed in the shadow before the broadcast, so code reacting to the
		// broadcast finds it present.
		shadowOf(app.getPackageManager()).installPackage(game);
		deliver(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.xianjing")));
		// The button must switch to offering a launch.
		waitFor(textStarts(button, "启动游戏"));

		// Removal follows the same order: package first, broadcast second.
		shadowOf(app.getPackageManager()).deletePackage("com.example.xianjing");
		deliver(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.xianjing")));
		waitFor(textStarts(button, "下载游戏"));
	}
}
