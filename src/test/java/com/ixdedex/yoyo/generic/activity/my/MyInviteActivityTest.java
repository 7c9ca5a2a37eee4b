/*
 * Checks the invite screen's prize tiers after one friend has registered under the seed user's id.
 * The friend registers, the app logs out and the seed user logs in. The screen is then opened and
 * the test waits for its tier list. The friends list should hold that one friend. The first tier
 * starts claimable and turns completed after a click, while the second tier stays unfinished.
 */
package com.ixdedex.yoyo.generic.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.activity.AccountTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyInviteActivityTest {

	@Before
	public void setUp() throws Exception {
		AccountTestSupport.startServer();
	}

	@After
	public void tearDown() {
		AccountTestSupport.stopServer();
	}

	@Test
	public void invitePrizeIsReceivedOnceAFriendRegistered() throws Exception {
		// The seed user's id is passed as the third argument of register; that is what ties the
		// new account to the seed user.
		assertTrue(AccountTestSupport.register("13700000002", "friend123", AccountTestSupport.SEED_UID).isFinishing());
		// Registration leaves the friend logged in, so the app logs out first to let the seed user
		// log in.
		YoYoApplication.doUserLogout();
		assertTrue(AccountTestSupport.logIn(AccountTestSupport.SEED_PHONE, AccountTestSupport.SEED_PASSWORD).isFinishing());

		MyInviteActivity invite = Robolectric.buildActivity(MyInviteActivity.class).setup().get();
		final ListView tiers = (ListView) invite.findViewById(R.id.activity_my_invite_state_lv);
		assertTrue(AccountTestSupport.waitFor(() -> tiers.getAdapter() != null));
		ListView friends = (ListView) invite.findViewById(R.id.activity_my_invite_friend_expLstView);
		// The friends list gets no wait of its own, so it must already be filled by the time the
		// tiers adapter is set.
		assertEquals(1, friends.getAdapter().getCount());

		View firstTier = tiers.getAdapter().getView(0, null, tiers);
		final TextView state = (TextView) firstTier.findViewById(R.id.item_my_invite_state_tv);
		assertEquals("领取", state.getText().toString());
		// The click sends the claim, and the label changes only after the reply, so the next line
		// polls for it.
		state.performClick();
		assertTrue(AccountTestSupport.waitFor(() -> "已完成".equals(state.getText().toString())));
		// Row 1 is rendered fresh from the adapter; with only one friend it is expected to remain
		// unfinished.
		TextView secondState = (TextView) tiers.getAdapter().getView(1, null, tiers).findViewById(R.id.item_my_invite_state_tv);
		assertEquals("未完成", secondState.getText().toString());
	}
}
