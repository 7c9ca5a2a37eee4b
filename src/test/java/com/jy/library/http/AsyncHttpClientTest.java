/*
 * Tests AsyncHttpClient against a local HttpServer whose handler echoes the method, raw query and
 * request body, separated by spaces. Result records which callback fired, with what content, and
 * whether it ran on the main looper. await idles that looper until done is set, because callbacks
 * are posted there. The tests cover GET and POST encoding, failure on an error status and on a
 * refused connection, query-string joining, and routing through the http.proxyHost and
 * http.proxyPort JVM properties.
 */
package com.jy.library.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class AsyncHttpClientTest {
	private HttpServer server;
	private String base;

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// 回显：方法 + 查询串 + 请求体；/missing 返回 404
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				InputStream in = ex.getRequestBody();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				int b;
				while ((b = in.read()) != -1) {
					body.write(b);
				}
				// A /missing request still gets the echoed body, so the failure callback's content
				// can be checked.
				boolean missing = ex.getRequestURI().getPath().equals("/missing");
				// getRawQuery returns null when there is no query, and concatenation turns it into
				// the text null. A POST therefore echoes as "POST null ...".
				byte[] out = (ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery() + " "
						+ body.toString("UTF-8")).getBytes("UTF-8");
				ex.sendResponseHeaders(missing ? 404 : 200, out.length);
				OutputStream os = ex.getResponseBody();
				os.write(out);
				os.close();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private static class Result extends AsyncHttpResponseHandler {
		volatile String success;
		volatile Throwable failure;
		volatile String failureContent;
		/**
		 * The fields are volatile because the thread running the callback writes them and the test
		 * thread reads them.
		 */
		volatile boolean onMain;
		volatile boolean done;

		@Override
		public void onSuccess(String content) {
			success = content;
			onMain = Looper.myLooper() == Looper.getMainLooper();
			done = true;
		}

		@Override
		public void onFailure(Throwable error, String content) {
			failure = error;
			failureContent = content;
			onMain = Looper.myLooper() == Looper.getMainLooper();
			done = true;
		}
	}

	private static void await(Result r) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!r.done && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		assertTrue("no callback", r.done);
	}

	@Test
	public void getAndPostDeliverBodyOnMainThread() throws Exception {
		RequestParams params = new RequestParams();
		// The second put for id leaves only 2, and the space in "a b" is encoded as +.
		params.add("name", "a b");
		params.put("id", "1");
		params.put("id", "2");
		Result get = new Result();
		new AsyncHttpClient().get(base + "/echo", params, get);
		await(get);
		// A GET carries the params in the query and sends an empty body, hence the trailing space.
		assertEquals("GET name=a+b&id=2 ", get.success);
		assertTrue(get.onMain);

		Result post = new Result();
		new AsyncHttpClient().post(base + "/echo", params, post);
		await(post);
		// A POST sends the same encoding as its body, with no query.
		assertEquals("POST null name=a+b&id=2", post.success);
	}

	@Test
	public void errorStatusAndRefusedConnectionGoToFailure() throws Exception {
		Result notFound = new Result();
		new AsyncHttpClient().get(base + "/missing", null, notFound);
		await(notFound);
		assertTrue(notFound.failure != null);
		// A 404 goes to onFailure, and the echoed body is still passed to it as content.
		assertEquals("GET null ", notFound.failureContent);
		assertTrue(notFound.onMain);

		// With the server stopped, the port refuses connections. The 2000 ms timeout bounds the
		// attempt.
		server.stop(0);
		Result refused = new Result();
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(2000);
		client.post(base + "/echo", new RequestParams(), refused);
		await(refused);
		assertTrue(refused.failure != null);
	}

	@Test
	public void queryStringJoinsExistingQuery() {
		RequestParams params = new RequestParams();
		params.add("k", "v&w");
		// An existing query is extended with &, and & inside a value is percent-encoded as %26.
		assertEquals("http://h/p?a=1&k=v%26w", AsyncHttpClient.getUrlWithQueryString("http://h/p?a=1", params));
		assertEquals("http://h/p?k=v%26w", AsyncHttpClient.getUrlWithQueryString("http://h/p", params));
	}

	@Test
	public void requestsGoThroughTheJvmProxySetting() throws Exception {
		// The local server's port is set as the HTTP proxy. The request names another host, so the
		// echoed a=1 shows the request went through the proxy.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		try {
			Result viaProxy = new Result();
			new AsyncHttpClient().get("http://ka.yoyokx.com/echo?a=1", null, viaProxy);
			await(viaProxy);
			assertEquals("GET a=1 ", viaProxy.success);
		} finally {
			// Cleared in finally so the proxy setting cannot leak into other tests.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}
}
