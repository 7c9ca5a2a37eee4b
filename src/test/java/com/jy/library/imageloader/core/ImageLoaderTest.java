/*
 * Checks ImageLoader.getInstance() against a local HttpServer that returns one 4×3 PNG for any
 * path ending in .png and 404 for anything else. Events records the listener callbacks in order
 * and keeps the decoded bitmap. Its await idles the main looper until the expected number of
 * events arrives or 10 seconds pass, because callbacks are delivered there. One test follows a
 * cached load into the view and both caches, then clears them. The other issues two loads into one
 * view.
 */
package com.jy.library.imageloader.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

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

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
	private HttpServer server;
	private String base;

	@Before
	public void setUp() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// Encoded with ImageIO on the test JVM. The blank 4×3 RGB image only has to decode.
		ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
		final byte[] image = png.toByteArray();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				boolean found = ex.getRequestURI().getPath().endsWith(".png");
				// A length of -1 means no body. The stream is still closed below to finish the
				// 404.
				ex.sendResponseHeaders(found ? 200 : 404, found ? image.length : -1);
				OutputStream os = ex.getResponseBody();
				if (found) {
					os.write(image);
				}
				os.close();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private static class Events implements ImageLoadingListener {
		/**
		 * Synchronized because callbacks may come from loader threads while the test thread reads
		 * the list.
		 */
		final List<String> events = Collections.synchronizedList(new ArrayList<String>());
		volatile Bitmap loaded;

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			events.add("started");
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			events.add("failed");
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			loaded = loadedImage;
			events.add("complete");
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			events.add("cancelled");
		}

		void await(int count) throws InterruptedException {
			long end = System.currentTimeMillis() + 10000;
			while (events.size() < count && System.currentTimeMillis() < end) {
				ShadowLooper.idleMainLooper();
				Thread.sleep(10);
			}
		}
	}

	@Test
	public void displaysUrlAndCachesInMemoryAndOnDisc() throws Exception {
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
		String url = base + "/a.png";
		Events events = new Events();
		ImageLoader.getInstance().displayImage(url, view, options, events);
		// Waits for two events, started and complete.
		events.await(2);

		assertEquals("[started, complete]", events.events.toString());
		// The view, the listener and the memory cache must share the same Bitmap instance.
		assertSame(events.loaded, ((BitmapDrawable) view.getDrawable()).getBitmap());
		assertSame(events.loaded, ImageLoader.getInstance().getMemoryCache().get(url));
		// After a load, the disc cache maps the URL to an existing file. After clearDiscCache, get
		// still returns a path, but the file no longer exists.
		assertTrue(ImageLoader.getInstance().getDiscCache().get(url).isFile());
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiscCache();
		assertEquals(0, ImageLoader.getInstance().getMemoryCacheSize());
		assertTrue(!ImageLoader.getInstance().getDiscCache().get(url).exists());
	}

	@Test
	public void laterRequestForSameViewWinsAndMissingImageFails() throws Exception {
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		Events first = new Events();
		Events second = new Events();
		ImageLoader.getInstance().displayImage(base + "/first.png", view, null, first);
		// Issued before the first load completes, so the view is bound to the second URL and the
		// first load is cancelled instead of displayed. A .jpg path gets a 404, so the second load
		// fails.
		ImageLoader.getInstance().displayImage(base + "/missing.jpg", view, null, second);
		// Each listener is awaited separately because each records its own two events.
		first.await(2);
		second.await(2);
		assertEquals("[started, cancelled]", first.events.toString());
		assertEquals("[started, failed]", second.events.toString());
	}
}
