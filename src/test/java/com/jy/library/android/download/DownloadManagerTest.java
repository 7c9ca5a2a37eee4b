/*
 * Drives DownloadManager, created with 1 as its first argument, against a local HttpServer that
 * serves a fixed 3000-byte payload. /game.apk sends everything at once. /slow.apk sends 1000 bytes
 * and then blocks on the release latch, so a test can pause or queue work while a download is
 * known to be in flight. The handler answers a Range header with 206 and Content-Range, which lets
 * resumed downloads be checked. Recorder turns the callbacks into latches, and results are
 * verified in the written file and in the rows the download DAO stores.
 */
package com.jy.library.android.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.jy.jylibrary.common.ui.callback.DownloadCallback;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
	/**
	 * Each byte is (i * 7) truncated to a byte, so neighbouring bytes differ. A file with a chunk
	 * missing, repeated or shifted then fails assertArrayEquals.
	 */
	private static final byte[] APK = new byte[3000];

	static {
		for (int i = 0; i < APK.length; i++) {
			APK[i] = (byte) (i * 7);
		}
	}

	/**
	 * Only tests count this down. Until then, a fresh /slow.apk handler waits up to 10 seconds
	 * before sending the remaining 2000 bytes.
	 */
	private final CountDownLatch release = new CountDownLatch(1);
	private HttpServer server;
	private String base;
	private DownloadManager manager;

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				String path = ex.getRequestURI().getPath();
				if (!path.equals("/game.apk") && !path.equals("/slow.apk")) {
					ex.sendResponseHeaders(404, -1);
					ex.close();
					return;
				}
				String range = ex.getRequestHeaders().getFirst("Range");
				// The regex keeps the first number in a header such as "bytes=1000-", giving 1000.
				// With no header, the response starts at 0.
				int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D*(\\d+)-.*", "$1"));
				if (from > 0) {
					ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (APK.length - 1) + "/" + APK.length);
				}
				// The content length is what remains after the offset, e.g. 3000 - 1000 = 2000 for
				// a resume.
				ex.sendResponseHeaders(from > 0 ? 206 : 200, APK.length - from);
				OutputStream os = ex.getResponseBody();
				try {
					// Only a request from offset 0 stalls. A ranged resume of /slow.apk is served
					// in one write.
					if (path.equals("/slow.apk") && from == 0) {
						// 先发 1000 字节，等测试暂停后再发其余部分
						os.write(APK, 0, 1000);
						os.flush();
						release.await(10, TimeUnit.SECONDS);
						os.write(APK, 1000, APK.length - 1000);
					} else {
						os.write(APK, from, APK.length - from);
					}
					os.close();
				} catch (Exception e) {
					// A failed write, for example after the client drops a paused connection, just
					// closes the exchange.
					ex.close();
				}
			}
		});
		// A thread pool lets a stalled /slow.apk handler run while other requests are still
		// served.
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		manager = new DownloadManager(1, RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		manager.release();
		server.stop(0);
	}

	private DownloadItem item(String path) {
		return item(path, "42");
	}

	/**
	 * The appid argument lets one test create two items that differ only in appid and URL.
	 */
	private DownloadItem item(String path, String appid) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("down_url", base + path);
		data.put("version", "1.0");
		data.put("size", String.valueOf(APK.length));
		data.put("package", "com.example.game_1");
		data.put("appid", appid);
		data.put("title", "Game");
		data.put("thumb", base + "/icon.png");
		return manager.creatDownloadItem(data);
	}

	/**
	 * Each latch fires once. progressed fires on the first progress report and stopped on the
	 * first stop. done fires on either completion or failure, so after awaiting it the test checks
	 * completed or error.
	 */
	private static class Recorder implements DownloadCallback {
		final DownloadItem item;
		final CountDownLatch done = new CountDownLatch(1);
		final CountDownLatch progressed = new CountDownLatch(1);
		final CountDownLatch stopped = new CountDownLatch(1);
		volatile boolean completed;
		volatile DownloadException error;
		volatile float lastPercent;

		Recorder(DownloadItem item) {
			this.item = item;
		}

		@Override
		public DownloadItem getDownloadItem() {
			return item;
		}

		@Override
		public void onDownloading(DownloadItem downloadItem, float percent) {
			lastPercent = percent;
			progressed.countDown();
		}

		@Override
		public void onDownloadCompleted(DownloadItem downloadItem) {
			completed = true;
			done.countDown();
		}

		@Override
		public void onDownloadFailed(DownloadException e, DownloadItem downloadItem) {
			error = e;
			done.countDown();
		}

		@Override
		public void onDownloadStart(DownloadItem downloadItem) {
		}

		@Override
		public void onDownloadStop(DownloadItem downloadItem) {
			stopped.countDown();
		}

		@Override
		public void onDownloadCancel(DownloadItem downloadItem) {
		}

		@Override
		public void onDownloadInWifi(DownloadItem downloadItem) {
		}
	}

	@Test
	public void downloadRunsToCompletionAndIsRecorded() throws Exception {
		DownloadItem item = item("/game.apk");
		Recorder recorder = new Recorder(item);
		manager.registerListener(recorder);
		manager.startDownload(item);
		assertTrue(recorder.done.await(20, TimeUnit.SECONDS));

		assertTrue(recorder.completed);
		assertEquals(1f, recorder.lastPercent, 0f);
		assertArrayEquals(APK, Files.readAllBytes(Paths.get(item.downloadBean.getFilePath())));
		// The DAO takes a raw where-clause, with the key quoted inline.
		DownloadBean stored = manager.getDownloadDao().query("key='" + item.downloadBean.getKey() + "'");
		assertEquals(DownloadStatus.COMPLETE, stored.getStatus());
		assertEquals(APK.length, stored.getDownLength());
		// The stored package name differs from the com.example.game_1 passed to item(). This pins
		// that the manager does not keep the trailing _1.
		assertEquals("com.example.game", stored.getPackageName());
	}

	@Test
	public void serverErrorFailsTheDownload() throws Exception {
		DownloadItem item = item("/gone.apk");
		Recorder recorder = new Recorder(item);
		manager.registerListener(recorder);
		manager.startDownload(item);
		assertTrue(recorder.done.await(20, TimeUnit.SECONDS));

		assertEquals("ERROR_CODE_EXCEPTION", recorder.error.getErrorType());
		// A 404 reaches the callback as ERROR_CODE_EXCEPTION carrying the server's response code.
		// Exactly one row must be marked FAILED.
		assertEquals(404, recorder.error.getServerRespCode());
		assertEquals(1, manager.getDownloadDao().queryList("status='" + DownloadStatus.FAILED + "'").size());
	}

	@Test
	public void pausedDownloadResumesFromSavedLength() throws Exception {
		DownloadItem item = item("/slow.apk");
		Recorder recorder = new Recorder(item);
		manager.registerListener(recorder);
		manager.startDownload(item);
		// Progress means the first 1000 bytes arrived while the handler is blocked, so the stop
		// lands mid-download.
		assertTrue(recorder.progressed.await(20, TimeUnit.SECONDS));
		manager.stopDownload(item, DownloadStatus.STOP);
		// The server is released only after the stop. The saved length must still be 1000, so
		// bytes sent afterwards are not counted.
		release.countDown();
		assertTrue(recorder.stopped.await(20, TimeUnit.SECONDS));
		DownloadBean paused = manager.getDownloadDao().query("key='" + item.downloadBean.getKey() + "'");
		assertEquals(DownloadStatus.STOP, paused.getStatus());
		assertEquals(1000L, paused.getDownLength());

		// Restarting must request from byte 1000, which the handler answers with 206 and the last
		// 2000 bytes. A file equal to the payload proves the two parts joined at the right offset.
		manager.startDownload(item);
		assertTrue(recorder.done.await(20, TimeUnit.SECONDS));
		assertTrue(recorder.completed);
		assertEquals(1f, recorder.lastPercent, 0f);
		assertArrayEquals(APK, Files.readAllBytes(Paths.get(item.downloadBean.getFilePath())));
	}

	@Test
	public void secondDownloadWaitsForTheActiveOne() throws Exception {
		DownloadItem first = item("/slow.apk");
		DownloadItem second = item("/game.apk", "43");
		Recorder firstRecorder = new Recorder(first);
		Recorder secondRecorder = new Recorder(second);
		manager.registerListener(firstRecorder);
		manager.registerListener(secondRecorder);
		manager.startDownload(first);
		assertTrue(firstRecorder.progressed.await(20, TimeUnit.SECONDS));
		manager.startDownload(second);
		// While the first download is blocked, the second is queued as WAIT instead of starting.
		assertEquals(DownloadStatus.WAIT, second.downloadBean.getStatus());

		release.countDown();
		assertTrue(firstRecorder.done.await(20, TimeUnit.SECONDS));
		// After the first finishes, the queued download must start without another call and
		// complete.
		assertTrue(secondRecorder.done.await(20, TimeUnit.SECONDS));
		assertTrue(secondRecorder.completed);
		assertArrayEquals(APK, Files.readAllBytes(Paths.get(second.downloadBean.getFilePath())));
	}
}
