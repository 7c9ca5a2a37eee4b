/*
 * Tests that TCPClient calls onDisconnect on its callback for each way a connection can end: an
 * orderly close by the server, a reset by the server, and disconnect() on the client. A loopback
 * ServerSocket on a free port plays the server. The latch counted down in onDisconnect lets each
 * test wait up to five seconds for a callback that may come from another thread.
 */
package com.jy.library.util;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TCPClientTest {

	private ServerSocket server;
	/**
	 * JUnit builds a new test instance per method, so each test gets its own latch at count 1.
	 */
	private final CountDownLatch disconnected = new CountDownLatch(1);
	private final TCPClient.TCPCallback callback = new TCPClient.TCPCallback() {
		public void onConnect() {
		}

		public void onDisconnect() {
			disconnected.countDown();
		}

		public void onRecv(String line) {
		}
	};

	@Before
	public void setUp() throws Exception {
		// Port 0 picks any free port, and a backlog of 1 is enough for the single client.
		server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
	}

	@After
	public void tearDown() throws Exception {
		server.close();
	}

	/** When the server closes the connection, the client reports the disconnect. */
	@Test
	public void serverClosingTheConnectionReportsDisconnect() throws Exception {
		new TCPClient(server.getLocalPort(), callback).connect();
		// accept blocks until the client's connection arrives, which shows connect() opened the
		// socket.
		Socket peer = server.accept();
		peer.close();
		assertTrue(disconnected.await(5, TimeUnit.SECONDS));
	}

	/** A reset connection (read error) also ends in onDisconnect. */
	@Test
	public void readErrorReportsDisconnect() throws Exception {
		new TCPClient(server.getLocalPort(), callback).connect();
		Socket peer = server.accept();
		// Linger on with a zero timeout makes close send a reset instead of a normal close, so the
		// client's read fails with an error rather than seeing end of stream.
		peer.setSoLinger(true, 0);
		peer.close();
		assertTrue(disconnected.await(5, TimeUnit.SECONDS));
	}

	/** disconnect() ends the connection even while the peer sends nothing. */
	@Test
	public void disconnectWhileThePeerIsSilentReportsDisconnect() throws Exception {
		TCPClient client = new TCPClient(server.getLocalPort(), callback);
		client.connect();
		Socket peer = server.accept();
		// The pause gives the client time to start waiting on the silent socket before
		// disconnect() is called.
		Thread.sleep(200);
		client.disconnect();
		assertTrue(disconnected.await(5, TimeUnit.SECONDS));
		// The peer is closed only after the assertion, so the server side cannot end the
		// connection first and cause the disconnect itself.
		peer.close();
	}
}
