/*
 * Tests that the EgretRuntimeWebView singleton reports events to the page by loading javascript:
 * URLs into the WebView. A connectivity broadcast becomes a connectionStateChanged call, and a
 * download whose body is cut off becomes an onError call on the named callback. setUp runs the
 * runtime on a fresh Activity and WebView, and tearDown calls onDestroy so the runtime is shut
 * down before the next test.
 */
package org.egret.runtime.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EgretRuntimeWebViewTest {

	private Activity activity;
	private WebView webView;
	private EgretRuntimeWebView runtime;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		webView = new WebView(activity);
		runtime = EgretRuntimeWebView.getInstance();
		runtime.run(activity, webView);
	}

	@After
	public void tearDown() {
		runtime.onDestroy();
	}

	/** A connectivity change while the game runs is passed on to the page. */
	@Test
	public void connectivityChangeReachesThePage() {
		// The expected URL is built from ConnectionManager's current type, so the test does not
		// depend on which network type Robolectric reports.
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Broadcast delivery is queued on the main looper, so it must be idled before the loaded
		// URL can be checked.
		ShadowLooper.idleMainLooper();
		assertEquals("javascript:egret_webview.connectionStateChanged('"
				+ ConnectionManager.getInstance().getConnectType() + "');",
				shadowOf(webView).getLastLoadedUrl());
	}

	/** A download whose body breaks off part way is reported to the page as an error. */
	@Test
	public void brokenDownloadReportsError() throws Exception {
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		runtime.io.download("http://127.0.0.1:" + server.getLocalPort() + "/f", "f.txt", "cb");
		Socket peer = server.accept();
		// Reading the request first means the response is sent only after the client has written
		// it; a single read of up to 4096 bytes is assumed to hold it.
		peer.getInputStream().read(new byte[4096]);
		OutputStream out = peer.getOutputStream();
		// One 5-byte chunk with no final zero-length chunk, so closing the socket ends the body
		// part way; 200 is the status the test expects back in onError(200).
		out.write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n5\r\nhello\r\n".getBytes());
		out.flush();
		peer.close();
		server.close();
		// The download result arrives from another thread, so the loop idles the main looper in
		// short steps until a URL is loaded or five seconds pass.
		long end = System.currentTimeMillis() + 5000;
		while (shadowOf(webView).getLastLoadedUrl() == null && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(50);
		}
		assertEquals("javascript:cb.onError(200)", shadowOf(webView).getLastLoadedUrl());
	}
}
