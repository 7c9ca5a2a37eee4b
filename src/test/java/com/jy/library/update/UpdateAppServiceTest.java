/*
 * Runs the app-update download end to end against StubServer. The server is installed as the HTTP
 * proxy before each test and removed after it, so requests to URL are answered locally, and
 * served(URL) gives the bytes the download must match. One test goes through the update prompt and
 * the other starts the update service directly. Both poll with waitFor until the work is done,
 * compare the stored file byte for byte, and check that an install intent with the APK MIME type
 * points at that file.
 */
package com.jy.library.update;

import static com.ixdedex.yoyo.generic.AppRunner.waitFor;
import static com.ixdedex.yoyo.generic.download.GameDownloadTest.served;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.jy.library.R;

import com.jy.library.util.StorageUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateAppServiceTest {

	/** The new version's address in the update info (section 8004) of the stand-in server. */
	private static final String URL = "http://down.example/app/app_download";

	private Application app;

	@Before
	public void setUp() throws Exception {
		// The server must be running and set as proxy before any download starts. tearDown stops
		// it and clears the proxy, so one test's server never answers the next test.
		StubServer.useAsProxy(StubServer.start(0));
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		StubServer.stop();
		StubServer.clearProxy();
	}

	/** Accepting the update prompt (on Wi-Fi) downloads the new version in DownLoadPlugDialog and offers the install. */
	@Test
	public void updatePromptFetchesTheNewVersion() throws Exception {
		// Sets a connected Wi-Fi network as active before the prompt is shown, since the test
		// covers the Wi-Fi case.
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UpdateUtils.noticUpdateApk(activity, "游戏礼包中心", URL, "新版本", 0, 0);
		// Clicking alert_dialog_btn_cancel is the step that starts the download in this flow.
		// Everything after it expects a file and an install screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_btn_cancel).performClick();
		final File file = new File(Environment.getExternalStorageDirectory() + "/Download/", "yoyocard.apk");
		// peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
		// returns it.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(activity).peekNextStartedActivity() != null;
			}
		});
		assertArrayEquals(served(URL), Files.readAllBytes(file.toPath()));
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The intent's data path must equal the downloaded file's absolute path, so the installer
		// is pointed at exactly that file.
		assertEquals(file.getAbsolutePath(), install.getData().getPath());
	}

	/** The update service started for the new version's address stores the file and offers the install. */
	@Test
	public void fetchesTheNewVersionAndOffersTheInstall() throws Exception {
		Intent intent = new Intent(app, UpdateAppService.class).putExtra("url", URL).putExtra("app_name", "游戏礼包中心")
				.putExtra("pname", app.getPackageName());
		// Runs onCreate and then onStartCommand with flags 0 and start id 1, which delivers the
		// intent's extras to the service.
		Robolectric.buildService(UpdateAppService.class, intent).create().startCommand(0, 1);
		// The file name matches the last path segment of URL, and the file sits under the app's
		// cache directory in files/.
		final File file = new File(StorageUtils.getCacheDirectory(app) + "/files/", "app_download");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return file.exists();
			}
		});
		assertArrayEquals(served(URL), Files.readAllBytes(file.toPath()));
		// The install intent is started from the application and not from an activity, so it is
		// read from the application's shadow.
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(file.getAbsolutePath(), install.getData().getPath());
	}
}
