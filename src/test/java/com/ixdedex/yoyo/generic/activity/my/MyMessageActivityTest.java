/*
 * Covers the message screens. In the first test a logged-in user's own message opens its detail.
 * In the second, the detail screen loads a message from nothing but its id. The message lists live
 * in fragments, so the test polls for the list view and its adapter before reading them. The first
 * test builds the detail screen from the very intent the row started, so it checks the real
 * handoff of extras.
 */
package com.ixdedex.yoyo.generic.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.activity.AccountTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyMessageActivityTest {

	@Before
	public void setUp() throws Exception {
		AccountTestSupport.startServer();
	}

	@After
	public void tearDown() {
		AccountTestSupport.stopServer();
	}

	@Test
	public void aMessageOpensFromMyMessages() throws Exception {
		assertTrue(AccountTestSupport.logIn(AccountTestSupport.SEED_PHONE, AccountTestSupport.SEED_PASSWORD).isFinishing());
		MyMessageActivity messages = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
		// The list sits inside a fragment, so the view itself may not exist yet; the test polls
		// for both the view and its adapter.
		assertTrue(AccountTestSupport.waitFor(() -> messages.findViewById(R.id.fragment_my_message_lv) != null
				&& ((ListView) messages.findViewById(R.id.fragment_my_message_lv)).getAdapter() != null));
		ListView system = (ListView) messages.findViewById(R.id.fragment_system_message_lv);
		// The system-message list is read without a wait, so it must already hold its two rows.
		assertEquals(2, system.getAdapter().getCount());
		ListView mine = (ListView) messages.findViewById(R.id.fragment_my_message_lv);
		assertEquals(1, mine.getAdapter().getCount());
		// Clicking the row view itself, not performItemClick, runs the row's own click listener.
		mine.getAdapter().getView(0, null, mine).performClick();

		// Takes the started intent from the application's shadow; the next line builds the detail
		// screen from that same intent, so the extras the row set are the ones the detail reads.
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MyMessageDetailActivity.class.getName(), open.getComponent().getClassName());
		MyMessageDetailActivity detail = Robolectric.buildActivity(MyMessageDetailActivity.class, open).setup().get();
		assertEquals("积分到账", ((TextView) detail.findViewById(R.id.activity_message_detail_title_tv)).getText().toString());
		// The content is trimmed before comparing, so surrounding whitespace in the shown text
		// does not matter.
		assertEquals("签到奖励已发放", ((TextView) detail.findViewById(R.id.activity_message_detail_content_tv)).getText().toString().trim());
	}

	@Test
	public void aMessageOpensFromItsIdAlone() throws Exception {
		// Only "activity_id" is given and nobody is logged in, so the screen has to fetch the
		// message itself.
		Intent byId = new Intent(RuntimeEnvironment.getApplication(), MyMessageDetailActivity.class).putExtra("activity_id", "2");
		MyMessageDetailActivity detail = Robolectric.buildActivity(MyMessageDetailActivity.class, byId).setup().get();
		final TextView title = (TextView) detail.findViewById(R.id.activity_message_detail_title_tv);
		// The title arrives from a request, so the test polls until the expected title appears.
		assertTrue(AccountTestSupport.waitFor(() -> "新礼包上线".equals(title.getText().toString())));
		// For this message the link into the item is expected to be visible.
		assertEquals(android.view.View.VISIBLE, detail.findViewById(R.id.activity_message_detail_click_into_tv).getVisibility());
	}
}
