/*
 * Runs NikiFactory.queryOpCode against a local HTTP server that the JVM reaches through its http
 * proxy properties. It checks which answers come from the local cache and which from the server
 * under each CachePolicy. The handler serves whatever opCodes holds when the request arrives, so a
 * test can change the server's reply between queries and count the requests. Answers records the
 * callbacks in arrival order and pumps the Robolectric main looper until the expected number have
 * come in.
 */
package com.ixdedex.yoyo.framework.niki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixdedex.yoyo.framework.error.U9Error;
import com.ixdedex.yoyo.framework.niki.factory.NikiFactory;
import com.jy.library.http.RequestParams;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/** NikiQuery's cache policies over niki.db, through NikiFactory's op-code query. */
@RunWith(RobolectricTestRunner.class)
public class NikiQueryTest {
	private HttpServer server;
	/** body of the op_code.json reply; null answers 404 */
	private volatile String opCodes;
	private volatile int requests;

	@Before
	public void setUp() throws Exception {
		// Port 0 takes a free port; the real one is read back from getAddress.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/yoyo/yoyo_kaxiang/op_code.json", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				// Incremented on the server's thread; the volatile field makes the count visible
				// to the test thread.
				requests++;
				String reply = opCodes;
				byte[] out = (reply == null ? "none" : reply).getBytes("UTF-8");
				ex.sendResponseHeaders(reply == null ? 404 : 200, out.length);
				OutputStream os = ex.getResponseBody();
				os.write(out);
				os.close();
			}
		});
		server.start();
		// Plain HTTP requests to any host now go to this server as a proxy, so the context path
		// must match the path the query requests.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		// Created after the server and proxy are ready, with the Robolectric application as its
		// context.
		NikiFactory.createInstance(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	/** Records each answer as "local:" or "remote:" followed by the value of key A, or "failed". */
	private static class Answers implements NikiQuery.DataReceiveCallback<JSONObject> {
		final List<String> got = new ArrayList<String>();

		@Override
		public void onSuccess(JSONObject object, boolean fromLocal) {
			got.add((fromLocal ? "local:" : "remote:") + object.optString("A"));
		}

		@Override
		public void onFailed(U9Error nikiError, boolean fromLocal) {
			got.add((fromLocal ? "local:" : "remote:") + "failed");
		}

		void await(int count) throws InterruptedException {
			long end = System.currentTimeMillis() + 10000;
			// Idles the main looper each round so callbacks queued there can run. It stops after
			// ten seconds, and the assert below then reports what did arrive.
			while (got.size() < count && System.currentTimeMillis() < end) {
				ShadowLooper.idleMainLooper();
				Thread.sleep(10);
			}
			ShadowLooper.idleMainLooper();
			// On a mismatch the message shows the list received; extra answers fail as well as
			// missing ones.
			assertEquals(got.toString(), count, got.size());
		}
	}

	private Answers query(CachePolicy policy, int count) throws InterruptedException {
		Answers answers = new Answers();
		NikiFactory.getInstance().queryOpCode(new NikiRequestParam() {
			@Override
			public RequestParams getParams() {
				return new RequestParams();
			}

			@Override
			public String getParamsKey() {
				// Every query here uses the same key, so a later query can find what an earlier
				// one stored.
				return "niki_test";
			}
		}, policy, answers);
		answers.await(count);
		return answers;
	}

	@Test
	public void remoteOnlyAsksServerAndLocalThenRemoteAnswersFromCacheFirst() throws Exception {
		opCodes = "{\"A\":\"one\"}";
		assertEquals("[remote:one]", query(CachePolicy.REMOTE_ONLY, 1).got.toString());

		// the server's answer changed: the cache still holds the first one
		opCodes = "{\"A\":\"two\"}";
		List<String> got = query(CachePolicy.LOCAL_THEN_REMOTE, 2).got;
		// Only the presence of both answers is checked, not their order.
		assertTrue(got.toString(), got.contains("local:one") && got.contains("remote:two"));

		// REMOTE_ONLY does not fall back on the cache when the server fails
		opCodes = null;
		int before = requests;
		assertEquals("[remote:failed]", query(CachePolicy.REMOTE_ONLY, 1).got.toString());
		// Exactly one request reached the server, and no local answer was delivered.
		assertEquals(before + 1, requests);
	}
}
