/*
 * Runs a local HttpServer with two endpoints and points the JVM HTTP proxy properties at it, so
 * HttpRequestHelper's requests reach it whatever host they name. Each helper call gets its own
 * Reply, a Handler on the main looper that keeps a copy of the message it gets; await() drains the
 * looper until one arrives. The tests check the what codes and payloads for a known user 7 and an
 * unknown user 8.
 */
package com.ixdedex.yoyo.generic.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixdedex.yoyo.generic.bean.SubscribeBean;
import com.ixdedex.yoyo.generic.http.HttpClient;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;

/** HttpRequestHelper answers through the Handler codes its callers read. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestHelperTest {
	private HttpServer server;

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// user 7 has one subscribed game; any other user gets a server error
		server.createContext("/game_concern/user_concerns", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				// The match needs user_id as the first query parameter with another after it; user
				// 8 gives user_id=8& and takes the other branch.
				boolean known = ex.getRequestURI().getRawQuery().startsWith("user_id=7&");
				byte[] out = (known ? "{\"result\":[{\"game_id\":\"3\",\"game_name\":\"G\",\"activity_total\":2}]}"
						: "{}").getBytes("UTF-8");
				// Failure here is signalled by the HTTP status, 500 with an empty JSON object,
				// unlike the add endpoint below.
				ex.sendResponseHeaders(known ? 200 : 500, out.length);
				OutputStream os = ex.getResponseBody();
				os.write(out);
				os.close();
			}
		});
		// user 7 may subscribe; any other user must log in again (error 3008)
		server.createContext("/game_concern/add", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				boolean known = ex.getRequestURI().getRawQuery().startsWith("user_id=7&");
				byte[] out = (known ? "{\"result\":{\"concern_id\":\"1\"}}"
						: "{\"error\":{\"code\":3008,\"message\":\"relogin\"}}").getBytes("UTF-8");
				// Always 200: error 3008 is only in the JSON body, so the helper must read the
				// body to see it.
				ex.sendResponseHeaders(200, out.length);
				OutputStream os = ex.getResponseBody();
				os.write(out);
				os.close();
			}
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		// Called only after the server is up and the proxy properties point at it.
		HttpClient.initClient(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		// Cleared so later tests in this JVM don't send requests to a stopped server.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	private static class Reply extends Handler {
		volatile Message msg;

		Reply() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			// Copied because the looper recycles a Message once handleMessage returns, which would
			// clear what and obj before the test reads them.
			this.msg = Message.obtain(msg);
		}

		Message await() throws InterruptedException {
			long end = System.currentTimeMillis() + 10000;
			while (msg == null && System.currentTimeMillis() < end) {
				ShadowLooper.idleMainLooper();
				Thread.sleep(10);
			}
			assertTrue("no reply", msg != null);
			return msg;
		}
	}

	@Test
	public void querySubscribeDeliversListOrFailure() throws Exception {
		Reply ok = new Reply();
		HttpRequestHelper.getInstance().querySubscribe(RuntimeEnvironment.getApplication(), ok, "7");
		Message m = ok.await();
		assertEquals(200, m.what);
		List<SubscribeBean> list = (List<SubscribeBean>) m.obj;
		assertEquals(1, list.size());
		assertEquals("G", list.get(0).getGame_name());
		assertEquals(2, list.get(0).getActivity_total());

		Reply failed = new Reply();
		HttpRequestHelper.getInstance().querySubscribe(RuntimeEnvironment.getApplication(), failed, "8");
		m = failed.await();
		// An HTTP 500 reaches the caller as what 501 with no list.
		assertEquals(501, m.what);
		assertNull(m.obj);
	}

	@Test
	public void subscribeAsksForLoginOnError3008() throws Exception {
		Reply ok = new Reply();
		HttpRequestHelper.getInstance().subscribeGame(RuntimeEnvironment.getApplication(), ok, "7", "3", "d");
		assertEquals(200, ok.await().what);

		Reply relogin = new Reply();
		HttpRequestHelper.getInstance().subscribeGame(RuntimeEnvironment.getApplication(), relogin, "8", "3", "d");
		// A 200 reply carrying error 3008 reaches the caller as what 502.
		assertEquals(502, relogin.await().what);
	}
}
