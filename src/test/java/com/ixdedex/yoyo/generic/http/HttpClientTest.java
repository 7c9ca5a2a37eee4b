/*
 * Checks HttpClient's success rules against a local HttpServer reached through the JVM proxy
 * properties. One catch-all handler records each request body by path and answers with the body
 * registered for that path in replies, or a 404 if there is none. Resp captures one onHttpResp
 * call, and await() drains the main looper until it comes. request() posts form parameters and
 * succeeds only on code 0; request_class() parses into a bean, fails on a missing field and
 * reports the bad reply to the log endpoint.
 */
package com.ixdedex.yoyo.generic.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixdedex.yoyo.generic.bean.gift.ConcernGameBean;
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

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** HttpClient's success rules, reached through the JVM proxy setting so the URLs stay as written. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
	private HttpServer server;
	/** path -> body the server answers with */
	private final Map<String, String> replies = new ConcurrentHashMap<String, String>();
	/** path -> last request body the server got */
	private final Map<String, String> received = new ConcurrentHashMap<String, String>();

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				// The body is read fully before replying, so received holds the form or log text
				// the client sent; a later request to the same path overwrites it.
				InputStream in = ex.getRequestBody();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				int b;
				while ((b = in.read()) != -1) {
					body.write(b);
				}
				String path = ex.getRequestURI().getPath();
				received.put(path, body.toString("UTF-8"));
				String reply = replies.get(path);
				byte[] out = (reply == null ? "" : reply).getBytes("UTF-8");
				// A length of -1 tells HttpServer there is no body, since 0 would mean a chunked
				// reply; an unknown path thus gets a bare 404.
				ex.sendResponseHeaders(reply == null ? 404 : 200, out.length == 0 ? -1 : out.length);
				OutputStream os = ex.getResponseBody();
				os.write(out);
				os.close();
			}
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		HttpClient.initClient(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	private static class Resp implements HttpClient.OnHttpRespListener {
		volatile boolean done;
		boolean success;
		String msg;
		Object obj;

		@Override
		public void onHttpResp(boolean success, String msg, Object obj) {
			this.success = success;
			this.msg = msg;
			this.obj = obj;
			// done is volatile and written last, so once await sees it the fields set before it
			// are visible too.
			done = true;
		}

		void await() throws InterruptedException {
			long end = System.currentTimeMillis() + 10000;
			while (!done && System.currentTimeMillis() < end) {
				ShadowLooper.idleMainLooper();
				Thread.sleep(10);
			}
			assertTrue("no reply", done);
		}
	}

	private Resp post(String path) throws InterruptedException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", "7");
		Resp resp = new Resp();
		// The host is only a name here; the proxy delivers the request to the local server, where
		// only the path matters.
		HttpClient.getInstance().request(this, "http://i.api.example" + path, params, resp);
		resp.await();
		return resp;
	}

	@Test
	public void postSucceedsOnlyWhenCodeIsZero() throws Exception {
		replies.put("/ok", "{\"code\":0,\"msg\":\"done\"}");
		replies.put("/refused", "{\"code\":5,\"msg\":\"wrong code\"}");
		replies.put("/nocode", "{\"msg\":\"no code\"}");

		Resp ok = post("/ok");
		assertTrue(ok.success);
		assertEquals("done", ok.msg);
		// On success obj is the raw reply text, not a parsed object.
		assertEquals("{\"code\":0,\"msg\":\"done\"}", ok.obj);
		// The uid parameter is sent form-encoded in the request body.
		assertTrue(received.get("/ok").startsWith("uid=7"));

		Resp refused = post("/refused");
		assertFalse(refused.success);
		assertEquals("wrong code", refused.msg);

		assertFalse(post("/nocode").success);
		// A reply without a code field and a 404 both count as failures.
		assertFalse(post("/missing").success);
	}

	@Test
	public void beanCheckReportsMalformedReply() throws Exception {
		// item is an unclosed JSON object without game_name; good adds that field and closes it,
		// bad only closes it, so the two replies differ just in that field.
		String item = "{\"concern_id\":\"1\",\"user_id\":\"7\",\"concern_time\":\"0\",\"game_icon\":\"i\",\"game_id\":\"3\"";
		replies.put("/good", "{\"result\":[" + item + ",\"game_name\":\"G\"}]}");
		replies.put("/bad", "{\"result\":[" + item + "}]}");
		replies.put("/appapi/receiveClientLog", "{}");

		Resp good = new Resp();
		HttpClient.getInstance().request_class(this, "http://ka.yoyokx.com/good", ConcernGameBean.class, good);
		good.await();
		assertTrue(good.success);
		assertEquals("G", ((ConcernGameBean) good.obj).getResult().get(0).getGame_name());

		Resp bad = new Resp();
		HttpClient.getInstance().request_class(this, "http://ka.yoyokx.com/bad", ConcernGameBean.class, bad);
		bad.await();
		assertFalse(bad.success);
		assertNull(bad.obj);
		assertTrue(bad.msg, bad.msg.startsWith("servercheckexception ") && bad.msg.contains("game_name"));

		// the malformed reply is reported to the log server with its URL and body
		long end = System.currentTimeMillis() + 10000;
		// The report may arrive after the callback has run, so the test polls until the log
		// endpoint has received a body.
		while (!received.containsKey("/appapi/receiveClientLog") && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		String report = URLDecoder.decode(received.get("/appapi/receiveClientLog"), "UTF-8");
		assertNotNull(report);
		assertTrue(report, report.contains("url=http://ka.yoyokx.com/bad"));
		assertTrue(report, report.contains("return_data={\"result\""));
	}
}
