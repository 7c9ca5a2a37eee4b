/*
 * Exercises the newer search screen against the stub server: suggestions while typing, a search
 * that lists only matching games, a blank query refused, a non-back key that changes nothing, and
 * the more-results screen. setUp starts the server on a free port, routes HTTP through it as a
 * proxy, sets the network flag, builds the screen and drains the main looper. tearDown stops the
 * server and clears the proxy so later tests do not reach a dead port. filled is the shared wait
 * condition for lists that load asynchronously.
 */
package com.ixdedex.yoyo.generic.activity.search;

import static com.ixdedex.yoyo.generic.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.bean.gift.GameListBean;
import com.ixdedex.yoyo.generic.bean.search.NewSearchResultBean;
import com.ixdedex.yoyo.generic.bean.search.RecommendWordBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NewSearchActivityTest {

	/**
	 * The screen is rebuilt in setUp for every test, so no test sees text typed by another.
	 */
	private NewSearchActivity activity;
	private EditText input;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the server pick a free port; start returns that port, which then becomes the
		// proxy.
		StubServer.useAsProxy(StubServer.start(0));
		// mNetState is a static shared across screens; it is set to 1 before the screen is built,
		// as in the other network tests here.
		YoYoApplication.mNetState = 1;
		activity = Robolectric.buildActivity(NewSearchActivity.class).setup().get();
		input = (EditText) activity.findViewById(R.id.activity_search_input_edt);
		// Runs any work the screen posted during setup before a test starts typing.
		ShadowLooper.idleMainLooper();
	}

	@After
	public void tearDown() {
		StubServer.stop();
		StubServer.clearProxy();
	}

	private static Callable<Boolean> filled(final ListView list) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// All three conditions must hold: a hidden list or an empty adapter counts as not
				// ready, because the suggestion and result lists swap visibility.
				return list.getVisibility() == View.VISIBLE && list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		};
	}

	@Test
	public void typingAWordShowsMatchingSuggestions() throws Exception {
		// Only the text is set and no button is pressed, so typing alone must start the suggestion
		// request.
		input.setText("三国");
		ListView suggestions = (ListView) activity.findViewById(R.id.activity_new_search_result_lv);
		waitFor(filled(suggestions));
		ListAdapter adapter = suggestions.getAdapter();
		// Exactly two suggestions are expected, and the next lines fix their order as well.
		assertEquals(2, adapter.getCount());
		assertEquals("三国战记", ((RecommendWordBean) adapter.getItem(0)).getGame_name());
		assertEquals("三国志名将传", ((RecommendWordBean) adapter.getItem(1)).getGame_name());
	}

	@Test
	public void searchListsOnlyMatchingGames() throws Exception {
		input.setText("篮球");
		// The right-hand button runs the search on the typed word.
		activity.findViewById(R.id.activity_search_right_btn).performClick();
		ListView results = (ListView) activity.findViewById(R.id.activity_new_search_game_result_lv);
		waitFor(filled(results));
		assertEquals(1, results.getAdapter().getCount());
		NewSearchResultBean.ListBean game = (NewSearchResultBean.ListBean) results.getAdapter().getItem(0);
		assertEquals("街头篮球", game.getGame_info().getGame_name());
		assertEquals(2, game.getActivity_info().size());
		// Once results show, the suggestion list must be hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.activity_new_search_result_lv).getVisibility());
	}

	@Test
	public void aKeyOtherThanBackKeepsTheQueryAndTheScreen() throws Exception {
		input.setText("三国");
		// onKeyDown is called directly with volume up; the query and the screen must both survive
		// a key other than back.
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals("三国", input.getText().toString());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void emptyQueryAsksForAWordAndSearchesNothing() throws Exception {
		// The query is only spaces, so the screen must trim it and treat it as empty.
		input.setText("  ");
		activity.findViewById(R.id.activity_search_right_btn).performClick();
		// Drains the main looper so posted work, such as showing the toast, has run before the
		// check.
		ShadowLooper.idleMainLooper();
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		ListView results = (ListView) activity.findViewById(R.id.activity_new_search_game_result_lv);
		assertEquals(View.GONE, results.getVisibility());
		// A null adapter shows that no result list was ever bound.
		assertNull(results.getAdapter());
	}

	@Test
	public void moreResultsListTheMatchingGames() throws Exception {
		// SearchMoreActivity reads its query from the "key" extra and is built directly rather
		// than reached from the search screen.
		Intent intent = new Intent(activity, SearchMoreActivity.class).putExtra("key", "三国");
		SearchMoreActivity more = Robolectric.buildActivity(SearchMoreActivity.class, intent).setup().get();
		ListView list = (ListView) more.findViewById(R.id.activity_search_more_listview);
		waitFor(filled(list));
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("三国战记", ((GameListBean) list.getAdapter().getItem(0)).getGame_name());
		assertEquals("三国志名将传", ((GameListBean) list.getAdapter().getItem(1)).getGame_name());
	}
}
