/*
 * Drives the older search screen through the stub server: suggestions while typing, a gift search
 * whose rows all contain the word, and a news result that opens its detail page. setUp starts the
 * server as an HTTP proxy, sets the network flag and resets the static selected tab. search builds
 * the screen from an intent, types into the content's own box and presses search. The result lists
 * live in pager pages that are created after layout, so rowsOf looks them up by id inside the
 * pager and polls until rows appear.
 */
package com.ixdedex.yoyo.generic.activity.search;

import static com.ixdedex.yoyo.generic.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.bean.search.GiftSearchBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubs.server.StubServer;

/** The older search screen with its gift and news (资讯) tabs. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	@Before
	public void setUp() throws Exception {
		// Port 0 picks a free port, and all HTTP goes through the server as a proxy until tearDown
		// clears it.
		StubServer.useAsProxy(StubServer.start(0));
		// mNetState is static, so it is set before any screen is built.
		YoYoApplication.mNetState = 1;
		// the selected tab is static and outlives a screen an earlier test left open
		SearchActivity.mCurrentItem = SearchActivity.SEARCH_GIFT;
	}

	@After
	public void tearDown() {
		StubServer.stop();
		StubServer.clearProxy();
	}

	/** Waits until the tab's list (created once the pager lays out its pages) shows rows. */
	private static ListView rowsOf(final View pager, final int listId) throws Exception {
		// A list that is missing, has no adapter, or is empty counts as not ready, so the wait
		// also covers a page that has not been created yet.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView list = (ListView) pager.findViewById(listId);
				return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		});
		// Looked up again after the wait, because the list may not have existed when the wait
		// began.
		return (ListView) pager.findViewById(listId);
	}

	private SearchActivity search(Intent intent, String word) {
		// setup() runs the full lifecycle to resumed before any text is typed.
		SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		// this screen has its own search box in its content (the top bar's one stays hidden)
		View content = (View) activity.findViewById(R.id.activity_search_radio_group_ll).getParent();
		((EditText) content.findViewById(R.id.activity_search_input_edt)).setText(word);
		// The search runs on the word just typed into the content's box.
		content.findViewById(R.id.activity_search_right_btn).performClick();
		return activity;
	}

	@Test
	public void typingAWordListsItsSuggestions() throws Exception {
		// Built without extras, and no search is pressed: only the suggestions are under test.
		SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
		View content = (View) activity.findViewById(R.id.activity_search_radio_group_ll).getParent();
		((EditText) content.findViewById(R.id.activity_search_input_edt)).setText("三国");
		final ListView suggestions = (ListView) content.findViewById(R.id.activity_search_result_lv);
		// This wait reads the adapter with no null check, so the suggestion list must already have
		// an adapter when the screen is built.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return suggestions.getAdapter().getCount() > 0;
			}
		});
		// Row 0 is rendered fresh, with no recycled view, and its text is read.
		View row = suggestions.getAdapter().getView(0, null, suggestions);
		assertEquals("三国战记", ((TextView) row.findViewById(R.id.item_recommend_tv)).getText().toString());
	}

	@Test
	public void searchListsOnlyMatchingGifts() throws Exception {
		// With no extras and the tab reset in setUp, the results are read from the gift tab's
		// list.
		SearchActivity activity = search(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class), "至尊");
		final View page = activity.findViewById(R.id.activity_search_viewPager);
		ListView list = rowsOf(page, R.id.fragment_search_gift_lv);
		ListAdapter adapter = list.getAdapter();
		// Four rows are expected, and each activity name must contain the word, so a row without
		// it fails.
		assertEquals(4, adapter.getCount());
		for (int i = 0; i < adapter.getCount(); i++) {
			assertTrue(((GiftSearchBean.ListEntity) adapter.getItem(i)).getActivity_name().contains("至尊"));
		}
	}

	@Test
	public void newsResultOpensItsDetail() throws Exception {
		// Here the "tag" extra is "homeFragment", and the test then reads the news tab's list.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("tag", "homeFragment");
		SearchActivity activity = search(intent, "三国");
		ListView list = rowsOf(activity.findViewById(R.id.activity_search_viewPager), R.id.fragment_search_zixun_lv);
		assertEquals(1, list.getAdapter().getCount());
		// Clicking row 0 through the list runs the list's item-click listener.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(ZiXunDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail screen receives the news page address in the "url" extra.
		assertEquals("http://sdk.app.example/app_detail/9002.html", detail.getStringExtra("url"));
	}
}
