/*
 * Tests GiftManager against StubServer for one free gift and one user. A claim gives a card id
 * that must then show up in the user's gift list, first from the remote source and afterwards from
 * local storage; a repeated claim must fail. The manager's callbacks put their result or U9Error
 * into a one-slot array, which await() polls.
 */
package com.ixdedex.yoyo.generic.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ixdedex.yoyo.framework.error.U9Error;
import com.ixdedex.yoyo.generic.bean.MyGiftBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GiftManagerTest {

	/** A free gift and a user of the stand-in server. */
	private static final String GIFT = "1001";
	private static final String UID = "10001";

	private GiftManager manager;

	@Before
	public void setUp() throws Exception {
		StubServer.useAsProxy(StubServer.start(0));
		manager = new GiftManager(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		StubServer.stop();
		StubServer.clearProxy();
	}

	/**
	 * Drains the main looper every 10 ms for up to 10 seconds so posted callbacks can run; on
	 * timeout box[0] stays null and the callers return null.
	 */
	private static void await(Object[] box) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (box[0] == null && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
	}

	private List<MyGiftBean> myGifts(IGiftManager.DataSource source) throws InterruptedException {
		final Object[] box = new Object[1];
		manager.getMyGiftList(source, UID, new IGiftManager.GetMyGiftCallback() {
			public void onSuccess(List<MyGiftBean> gifts, IGiftManager.DataSource dataSource) {
				box[0] = gifts;
			}

			public void onFailed(U9Error error) {
				box[0] = error;
			}
		});
		await(box);
		// If onFailed ran, the U9Error in the box makes this cast throw ClassCastException.
		return (List<MyGiftBean>) box[0];
	}

	/** The claim's result: a ReceiveGiftResultBean.ResultBean or the U9Error. */
	private Object receive() throws InterruptedException {
		final Object[] box = new Object[1];
		manager.receiveGift(GIFT, null, UID, new IGiftManager.ReceiveGiftCallback() {
			public void onSuccess(ReceiveGiftResultBean.ResultBean result) {
				box[0] = result;
			}

			public void onFailed(U9Error error) {
				box[0] = error;
			}
		});
		await(box);
		return box[0];
	}

	@Test
	public void receivedGiftIsInMyGiftsRemoteAndLocal() throws Exception {
		String card = ((ReceiveGiftResultBean.ResultBean) receive()).getCard_id();
		assertNotNull(card);

		// The remote read must come first; only once it has stored its list does the local read
		// return the claimed gift.
		List<MyGiftBean> remote = myGifts(IGiftManager.DataSource.Remote);
		assertEquals(1, remote.size());
		assertEquals(GIFT, remote.get(0).getActivity_id());
		assertEquals(card, remote.get(0).getCard_id());
		// the remote list replaced the stored one
		List<MyGiftBean> local = myGifts(IGiftManager.DataSource.Local);
		assertEquals(1, local.size());
		assertEquals(card, local.get(0).getCard_id());
	}

	@Test
	public void secondClaimFailsWithTheServerError() throws Exception {
		// The first claim's result is not checked; a second claim of the same gift by the same
		// user must fail with the server's code 20.
		receive();
		assertEquals(20, ((U9Error) receive()).getCode());
	}
}
