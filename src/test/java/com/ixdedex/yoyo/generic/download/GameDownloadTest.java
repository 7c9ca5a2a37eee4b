/*
 * Drives NewGameDetailActivity for game 101 under Robolectric, with StubServer as proxy and a
 * connected Wi-Fi network reported. A click on the download button must show the progress bar and
 * end on the final label once the file is complete. Both tests compare the file on disk with a
 * second fetch of the same URL through served(). They read the item from
 * YoYoApplication.downloadManager under the URL with the __1 suffix. The pause test holds the
 * download inside a registered DownloadCallback so that its pause click lands before the download
 * ends.
 */
package com.ixdedex.yoyo.generic.download;

import static com.ixdedex.yoyo.generic.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Button;

import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.activity.gift.NewGameDetailActivity;
import com.ixdedex.yoyo.generic.widget.MyProgress;
import com.jy.jylibrary.common.ui.callback.DownloadCallback;
import com.jy.library.android.download.DownloadBean;
import com.jy.library.android.download.DownloadException;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GameDownloadTest {

	/** Game 101's package on the stand-in server. */
	private static final String URL = "http://down.gamestudio.example/apk/xianjing.apk";

	private Application app;

	@Before
	public void setUp() throws Exception {
		// The server is started and set as proxy before any activity exists, so the game's first
		// load already reaches it; tearDown stops it and clears the proxy so later tests don't
		// route to a stopped server.
		StubServer.useAsProxy(StubServer.start(0));
		app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The shadowed ConnectivityManager reports an active, connected Wi-Fi network, and the
		// app's static mNetState is set to 1 as well; both are in place before the activity is
		// built.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		YoYoApplication.mNetState = 1;
	}

	@After
	public void tearDown() {
		StubServer.stop();
		StubServer.clearProxy();
	}

	/** The game's download button runs the download to a whole file and then offers its install. */
	@Test
	public void downloadRunsFromTheButtonToTheInstall() throws Exception {
		Intent intent = new Intent(app, NewGameDetailActivity.class).putExtra("game_id", "101");
		final NewGameDetailActivity activity = Robolectric.buildActivity(NewGameDetailActivity.class, intent).setup().get();
		final Button button = (Button) activity.findViewById(R.id.game_introduce_download_or_launch_btn);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return button.getText().toString().startsWith("下载游戏 "); // the loaded game's size follows
			}
		});
		Thread.sleep(600); // the buttons ignore a click within 500 ms of the last one, in any test
		button.performClick();
		final MyProgress progress = (MyProgress) activity.findViewById(R.id.progressbar);
		// Checked straight after the click with no wait, so the click itself must make the bar
		// visible.
		assertEquals(View.VISIBLE, progress.getVisibility());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "安装游戏".equals(button.getText().toString());
			}
		});
		DownloadItem item = YoYoApplication.downloadManager.getDownloadItem(URL + "__1");
		File file = new File(item.downloadBean.getFilePath());
		// served() fetches the same URL again through the proxy, so the expected bytes are never
		// hard-coded and any truncated or shifted write makes the arrays differ.
		assertArrayEquals(served(URL), Files.readAllBytes(file.toPath()));
		assertEquals(DownloadStatus.COMPLETE, item.downloadBean.getStatus());
		// The intent started on completion is an ACTION_VIEW of the package-archive MIME type
		// whose data path is the downloaded file.
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(file.getAbsolutePath(), install.getData().getPath());
	}

	/**
	 * Pausing mid-way keeps the part on disk; resuming fetches the rest (a range request) and the
	 * file ends equal to the served one. A listener holds the download after its first block, so
	 * the pause lands mid-way.
	 */
	@Test
	public void pauseAndResumeFromTheButtons() throws Exception {
		Intent intent = new Intent(app, NewGameDetailActivity.class).putExtra("game_id", "101");
		final NewGameDetailActivity activity = Robolectric.buildActivity(NewGameDetailActivity.class, intent).setup().get();
		final Button button = (Button) activity.findViewById(R.id.game_introduce_download_or_launch_btn);
		View pause = activity.findViewById(R.id.pause_start);
		final MyProgress progress = (MyProgress) activity.findViewById(R.id.progressbar);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return button.getText().toString().startsWith("下载游戏 "); // the loaded game's size follows
			}
		});
		// reached is counted down by the first progress report and release frees the thread held
		// inside it; together they pin the download mid-way so the pause can't arrive after it
		// ended.
		final CountDownLatch reached = new CountDownLatch(1);
		final CountDownLatch release = new CountDownLatch(1);
		final DownloadItem watched = new DownloadItem();
		watched.downloadBean = new DownloadBean();
		watched.downloadBean.setDownloadUrl(URL);
		YoYoApplication.downloadManager.registerListener(new DownloadCallback() {
			public DownloadItem getDownloadItem() {
				return watched;
			}

			// Blocks the thread reporting progress for up to 10 seconds, so no more bytes are
			// written until release is counted down; an interrupt is rethrown unchecked on that
			// thread.
			public void onDownloading(DownloadItem downloadItem, float percent) {
				reached.countDown();
				try {
					release.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
			}

			public void onDownloadStart(DownloadItem downloadItem) {
			}

			public void onDownloadStop(DownloadItem downloadItem) {
			}

			public void onDownloadCompleted(DownloadItem downloadItem) {
			}

			public void onDownloadCancel(DownloadItem downloadItem) {
			}

			public void onDownloadInWifi(DownloadItem downloadItem) {
			}

			public void onDownloadFailed(DownloadException e, DownloadItem downloadItem) {
			}
		});
		Thread.sleep(600); // the buttons ignore a click within 500 ms of the last one, in any test
		button.performClick();
		assertTrue(reached.await(10, TimeUnit.SECONDS));
		// Another 600 ms wait, since the pause view falls under the same 500 ms click guard as the
		// start click just made.
		Thread.sleep(600);
		pause.performClick();
		// Released only after the pause click, so the held download meets the stop before it can
		// fetch the rest.
		release.countDown();
		final DownloadItem item = YoYoApplication.downloadManager.getDownloadItem(URL + "__1");
		// Both the bean's STOP status and the pause view's resume tag must be set; the view is
		// looked up again on each poll.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return item.downloadBean.getStatus() == DownloadStatus.STOP && "resume".equals(activity.findViewById(R.id.pause_start).getTag());
			}
		});
		long part = item.downloadBean.getDownLength();
		// A part strictly between zero and the total shows the stop came mid-way, not before the
		// first block or after the last.
		assertTrue(part > 0 && part < item.downloadBean.getTotalLength());
		assertEquals(View.VISIBLE, progress.getVisibility());
		// The bar shows whole percent, floored: 3000 of 10000 bytes gives 100 * 3000 / 10000 = 30;
		// the product is a long, so large files don't overflow before the division.
		assertEquals((int) (100 * part / item.downloadBean.getTotalLength()), progress.getProgress());

		Thread.sleep(600);
		// The same view, now tagged resume, restarts the download instead of pausing it.
		pause.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "安装游戏".equals(button.getText().toString());
			}
		});
		// Equality with the served bytes shows the rest was added after the kept part, not written
		// over it.
		assertArrayEquals(served(URL), Files.readAllBytes(new File(item.downloadBean.getFilePath()).toPath()));
	}

	/** The bytes the stand-in server serves at this address. */
	public static byte[] served(String url) throws Exception {
		// Reads the whole body into memory in 8 KB chunks; disconnect runs in finally even when
		// reading throws.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			conn.disconnect();
		}
	}
}
