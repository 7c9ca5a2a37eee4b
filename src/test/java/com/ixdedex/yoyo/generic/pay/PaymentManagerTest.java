/*
 * Tests PaymentManager's buy and order-status paths for a paid gift against StubServer, under a
 * plain Application. Each test starts a payment through pay() with a Listener that records every
 * callback. It then asks refreshOrderStatus about the same order id, which only onOrderInfoSuccess
 * supplies, so a buy must come first. await() waits for a pay outcome or a status outcome, and a
 * failure ends either wait. Alipay results come from PayTask.setResultForTest, and the bank-card
 * path runs WaitingActivity on the intent the manager starts.
 */
package com.ixdedex.yoyo.generic.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import cn.alrovan.pppayment.WaitingActivity;

import com.alipay.sdk.app.PayTask;
import com.ixdedex.yoyo.generic.bean.gift.GiftDetailBean;
import com.ixdedex.yoyo.generic.bean.pay.OrderStatusBean;
import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;
import com.ixdedex.yoyo.generic.pay.listener.OrderStatusListener;
import com.ixdedex.yoyo.generic.pay.listener.PaymentListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaymentManagerTest {

	/** A gift of the stand-in server that costs money. */
	private static final String PAID_GIFT = "1006";
	private static final String UID = "10001";

	private Activity activity;

	/**
	 * The payment endpoints are https; the loopback stand-in server speaks plain http, so https
	 * URLs are opened as http (and so go through the proxy to it).
	 */
	static {
		try {
			// A URL stream handler factory can be set only once per JVM; a second call throws
			// Error, caught below. Returning null for other protocols keeps their default
			// handlers.
			URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
				@Override
				public URLStreamHandler createURLStreamHandler(String protocol) {
					if (!"https".equals(protocol)) {
						return null;
					}
					return new URLStreamHandler() {
						@Override
						protected URLConnection openConnection(URL u) throws IOException {
							// Rebuilds the URL as http with the same host, port and file, so the
							// connection goes through the proxy like any http request.
							return new URL("http", u.getHost(), u.getPort(), u.getFile()).openConnection();
						}
					};
				}
			});
		} catch (Error alreadySet) {
			// set by an earlier sandbox of this JVM
		}
	}

	/**
	 * Abort, payment failure and both status errors all write failure, so a test tells them apart
	 * only by message.
	 */
	private static class Listener implements PaymentListener, OrderStatusListener {
		String orderId;
		String failure;
		boolean paid;
		boolean unknown;
		OrderStatusBean status;

		public void onPayTaskStart(PaymentPlatform platform) {
		}

		public void onOrderInfoSuccess(PaymentPlatform platform) {
			orderId = platform.getOrderInfo().getResult().getOrder_id();
		}

		public void onPayAbort(String errorMsg) {
			failure = errorMsg;
		}

		public void onPayFailure(String errorMsg) {
			failure = errorMsg;
		}

		public void onPaySuccess(PaymentPlatform platform) {
			paid = true;
		}

		public void onOrderStatusError(String errorMsg) {
			failure = errorMsg;
		}

		public void onRefreshOrderStatusFailure(String errorMsg) {
			failure = errorMsg;
		}

		public void onOrderStatusUnkonwn(OrderStatusBean bean) {
			unknown = true;
			status = bean;
		}

		public void onOrderPayed(OrderStatusBean bean) {
			status = bean;
		}
	}

	private static void await(Listener l, boolean forStatus) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		// For status waits a status or a failure ends the loop, for pay waits payment or a failure
		// does; after 10 seconds it returns without asserting.
		while (System.currentTimeMillis() < end
				&& (forStatus ? l.status == null && l.failure == null : !l.paid && l.failure == null)) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
	}

	@Before
	public void setUp() throws Exception {
		StubServer.useAsProxy(StubServer.start(0));
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		SharePreferenceUtil.saveString(activity, "user_id", UID);
	}

	@After
	public void tearDown() {
		// Resets the Alipay test result so one test's result doesn't carry into the next.
		PayTask.setResultForTest(null);
		StubServer.stop();
		StubServer.clearProxy();
	}

	private Listener buy() throws InterruptedException {
		Listener listener = startBuying(PaymentManager.PLATFORM_ALIPAY);
		await(listener, false);
		return listener;
	}

	private Listener startBuying(int platform) {
		GiftDetailBean gift = new GiftDetailBean();
		gift.setActivity_id(PAID_GIFT);
		gift.setActivity_name("充值礼包");
		gift.setPrice("6");
		Listener listener = new Listener();
		PaymentManager.getInstance().pay(activity, gift, platform, listener);
		return listener;
	}

	private void checkStatus(Listener listener) throws InterruptedException {
		PaymentManager.getInstance().refreshOrderStatus(activity, listener, UID, PAID_GIFT, listener.orderId);
		await(listener, true);
	}

	@Test
	public void cancelledAlipayLeavesTheOrderUnpaid() throws Exception {
		Listener listener = buy();
		assertNotNull(listener.orderId);
		assertFalse(listener.paid);
		// With no test result set, the Alipay step ends in this abort message.
		assertEquals("用户中途取消", listener.failure);

		// Cleared first, or the status wait would end at once on the old failure.
		listener.failure = null;
		checkStatus(listener);
		assertTrue(listener.unknown);
		// An unknown status leaves the order unfinished in the manager's local record.
		assertFalse(PaymentManager.isOrderFinished(activity, UID, PAID_GIFT));
	}

	@Test
	public void paidOrderIsConfirmedByTheStatusCheck() throws Exception {
		PayTask.setResultForTest("resultStatus={9000};memo={};result={}");
		Listener listener = buy();
		assertTrue(listener.paid);
		// Alipay's notify reaches the app's server
		assertTrue(StubServer.markOrderPaid(listener.orderId));

		// The status check runs only after the server's order record is marked paid, so it reports
		// payed and the order counts as finished.
		checkStatus(listener);
		assertFalse(listener.unknown);
		assertTrue(listener.status.isPayed());
		assertTrue(PaymentManager.isOrderFinished(activity, UID, PAID_GIFT));
	}

	@Test
	public void bankCardPaymentEndsUnpaid() throws Exception {
		Listener listener = startBuying(PaymentManager.PLATFORM_PPPAYMENT);
		Intent payScreen = null;
		long end = System.currentTimeMillis() + 10000;
		// getNextStartedActivity consumes the intent, so it is polled while the looper drains
		// until the payment screen has been started.
		while (payScreen == null && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			payScreen = shadowOf(activity).getNextStartedActivity();
			Thread.sleep(10);
		}
		assertNotNull(listener.orderId);
		assertEquals("cn.alrovan.pppayment.WaitingActivity", payScreen.getComponent().getClassName());
		// Building WaitingActivity on that intent drives the bank-card step, which ends in a
		// failure callback.
		Robolectric.buildActivity(WaitingActivity.class, payScreen).setup();
		await(listener, false);
		assertFalse(listener.paid);
		assertNotNull(listener.failure);

		// Cleared for the same reason as in the cancelled test, so the status wait isn't ended by
		// the old failure.
		listener.failure = null;
		checkStatus(listener);
		assertTrue(listener.unknown);
	}
}
