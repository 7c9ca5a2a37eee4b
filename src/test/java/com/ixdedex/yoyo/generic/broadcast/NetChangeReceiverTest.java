/*
 * Checks that a download which fails because the connection is lost restarts by itself when a
 * Wi-Fi connectivity broadcast arrives. setUp starts the stub server, routes HTTP through it, sets
 * Wi-Fi as the active network and sets the network flag. The test points the proxy at a port where
 * nothing listens, clicks download and waits for the failed state. It then restores the proxy,
 * broadcasts a connectivity change and waits for the download to complete and the button to offer
 * install.
 */
package com.ixdedex.yoyo.generic.broadcast;

import static com.ixdedex.yoyo.generic.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Button;

import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.activity.gift.NewGameDetailActivity;
import com.jy.library.android.download.DownloadItem;
import com.jy.library.android.download.DownloadStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NetChangeReceiverTest {

	/**
	 * The key under which the download manager holds this game's download; status reads the item
	 * by it.
	 */
	private static final String KEY = "http://down.gamestudio.example/apk/xianjing.apk__1";

	private Application app;
	/**
	 * Kept so that the live server's proxy port can be restored once the failure has been forced.
	 */
	private int port;

	@Before
	public void setUp() throws Exception {
		port = StubServer.start(0);
		StubServer.useAsProxy(port);
		app = RuntimeEnvironment.getApplication();
		// Wi-Fi is made the active network before any screen is built.
		wifi();
		YoYoApplication.mNetState = 1;
	}

	@After
	public void tearDown() {
		StubServer.stop();
		StubServer.clearProxy();
	}

	private void wifi() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected Wi-Fi network is reported as active through the shadow ConnectivityManager.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	private static Callable<Boolean> status(final int status) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// The item is null until the click registers the download, so null counts as not
				// yet reached.
				DownloadItem item = YoYoApplication.downloadManager.getDownloadItem(KEY);
				return item != null && item.downloadBean.getStatus() == status;
			}
		};
	}

	/** A download cut off by the network lost starts again by itself when Wi-Fi comes back. */
	@Test
	public void wifiBackRestartsTheFailedDownload() throws Exception {
		Intent intent = new Intent(app, NewGameDetailActivity.class).putExtra("game_id", "101");
		final Button button = (Button) Robolectric.buildActivity(NewGameDetailActivity.class, intent).setup().get()
				.findViewById(R.id.game_introduce_download_or_launch_btn);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return button.getText().toString().startsWith("下载游戏");
			}
		});
		// Opening and at once closing a socket yields a port with no listener, so requests through
		// the proxy are refused.
		ServerSocket gone = new ServerSocket(0);
		System.setProperty("http.proxyPort", String.valueOf(gone.getLocalPort()));
		gone.close();
		Thread.sleep(600); // the buttons ignore a click within 500 ms of the last one, in any test
		// The click starts the download through the dead proxy.
		button.performClick();
		waitFor(status(DownloadStatus.FAILED));
		// After the failure the button must offer a retry.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "重试".equals(button.getText().toString());
			}
		});

		// The proxy points back at the live server before the broadcast, so the restarted download
		// can succeed.
		System.setProperty("http.proxyPort", String.valueOf(port));
		// The broadcast arrives while Wi-Fi is still the active network; the failed download must
		// restart without any click.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(status(DownloadStatus.COMPLETE));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "安装游戏".equals(button.getText().toString());
			}
		});
		// After handling the broadcast with Wi-Fi active, the network flag is still 1.
		assertEquals(1, YoYoApplication.mNetState);
	}
}
