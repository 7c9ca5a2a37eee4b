/*
 * Checks that the my-gifts screen shows exactly the activation codes the seed user has just
 * claimed. The seed user logs in through the stub server and claims two gift activities through
 * GiftManager. Each callback records its code with the same label prefix the row displays. The
 * screen is opened only after both callbacks have fired, and its rows are compared as a set, so
 * row order does not matter.
 */
package com.ixdedex.yoyo.generic.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.activity.AccountTestSupport;
import com.ixdedex.yoyo.generic.http.model.GiftManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MyGiftActivityTest {

	@Before
	public void setUp() throws Exception {
		AccountTestSupport.startServer();
	}

	@After
	public void tearDown() {
		AccountTestSupport.stopServer();
	}

	@Test
	public void myGiftsListTheCodesClaimed() throws Exception {
		// The login screen that logIn returns must be finishing, which is the sign that the login
		// went through.
		assertTrue(AccountTestSupport.logIn(AccountTestSupport.SEED_PHONE, AccountTestSupport.SEED_PASSWORD).isFinishing());
		final Set<String> claimed = new HashSet<String>();
		for (String activityId : new String[] {"1001", "1002"}) {
			// The callback adds a code only when ok is true, so a failed claim leaves the set
			// short.
			GiftManager.getGift(this, AccountTestSupport.SEED_UID, activityId, null, null, (ok, code) -> {
				if (ok) {
					claimed.add("激活码：" + code);
				}
			});
		}
		// If either claim fails, the set never reaches two, waitFor returns false and the
		// assertion fails.
		assertTrue(AccountTestSupport.waitFor(() -> claimed.size() == 2));

		MyGiftActivity activity = Robolectric.buildActivity(MyGiftActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.activity_my_gift_lv);
		assertTrue(AccountTestSupport.waitFor(() -> list.getAdapter() != null));
		ListAdapter adapter = list.getAdapter();
		Set<String> shown = new HashSet<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			shown.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.item_my_gift_activation_code)).getText().toString());
		}
		// Set equality: a missing code or an extra code on screen fails the test.
		assertEquals(claimed, shown);
	}
}
