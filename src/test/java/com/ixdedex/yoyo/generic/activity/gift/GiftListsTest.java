/*
 * Checks three list screens against StubServer: a collection's title and gift ids, the restock
 * history of one game, and the gift tab's game grid. Tapping an entry in the grid must open
 * NewGameDetailActivity with that game's id. setUp routes traffic through a new StubServer and
 * stores user 10001 before any activity is built. filled gives waitFor a condition that holds once
 * a list's adapter has rows.
 */
package com.ixdedex.yoyo.generic.activity.gift;

import static com.ixdedex.yoyo.generic.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdedex.yoyo.generic.AppRunner;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.bean.gift.GameListBean;
import com.ixdedex.yoyo.generic.bean.gift.GiftHeJiBean;
import com.ixdedex.yoyo.generic.bean.gift.StoreRecordBean;
import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubs.server.StubServer;

/** The gift collection (合集) and restock history (补仓记录) lists, and the gift tab's game grid. */
@RunWith(RobolectricTestRunner.class)
public class GiftListsTest {

	/**
	 * Set in setUp for building intents and writing preferences.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		StubServer.useAsProxy(StubServer.start(0));
		app = RuntimeEnvironment.getApplication();
		YoYoApplication.mNetState = 1;
		SharePreferenceUtil.saveString(app, "user_id", "10001");
	}

	@After
	public void tearDown() {
		StubServer.stop();
		StubServer.clearProxy();
	}

	/**
	 * The adapter may still be null before the screen applies the response, so null is checked
	 * before the count.
	 */
	private static Callable<Boolean> filled(final ListView list) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		};
	}

	@Test
	public void collectionListsItsGifts() throws Exception {
		Intent intent = new Intent(app, GiftCollectionActivity.class).putExtra("collection_id", "1");
		GiftCollectionActivity activity = Robolectric.buildActivity(GiftCollectionActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.activity_gift_collection_lv);
		waitFor(filled(list));
		assertEquals("各游戏新手礼包一次领全",
				((TextView) activity.findViewById(R.id.activity_gift_collection_tv)).getText().toString());
		ListAdapter adapter = list.getAdapter();
		// Collection 1 holds five gifts, and the id string pins both which gifts appear and their
		// order.
		assertEquals(5, adapter.getCount());
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			ids.append(((GiftHeJiBean.ListEntity) adapter.getItem(i)).getActivity_id()).append(' ');
		}
		assertEquals("1001 1006 1007 1013 1017 ", ids.toString());
	}

	@Test
	public void restockHistoryListsTheGamesGifts() throws Exception {
		Intent intent = new Intent(app, StoreRecordActivity.class).putExtra("gameId", "102");
		StoreRecordActivity activity = Robolectric.buildActivity(StoreRecordActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.activity_store_record_lv);
		waitFor(filled(list));
		assertEquals(6, list.getAdapter().getCount());
		// The gameId extra asked for game 102, and every one of the six entries must belong to it.
		for (int i = 0; i < 6; i++) {
			assertEquals("102", ((StoreRecordBean.ListEntity) list.getAdapter().getItem(i)).getGame_id());
		}
	}

	@Test
	public void tappingAGameInTheGiftTabsGridOpensThatGame() throws Exception {
		// AppRunner prepares a returning user and then launches the main activity, which hosts the
		// tabs clicked below.
		AppRunner.returningUser();
		Activity main = AppRunner.launch();
		main.findViewById(R.id.activity_home_bottom_tab_2_rl).performClick(); // 礼包
		main.findViewById(R.id.fragment_gift_right_radioBtn).performClick(); // 游戏
		final GridView grid = (GridView) main.findViewById(R.id.fragment_game_right_gv);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The condition requires at least position 4 to be laid out, because getChildAt(4)
				// below needs that child to exist.
				return grid.getAdapter() != null && grid.getLastVisiblePosition() >= 4;
			}
		});
		// the banner header fills the first row (positions 0 and 1); the games follow from position 2
		for (int position : new int[] {2, 4}) {
			// The position is passed both as the position and as the id. The grid's listener
			// starts the next activity, which shadowOf captures without running it.
			grid.performItemClick(grid.getChildAt(position), position, position);
			Intent detail = shadowOf(main).getNextStartedActivity();
			assertEquals(NewGameDetailActivity.class.getName(), detail.getComponent().getClassName());
			// The id extra must equal the adapter's item at the same position, which shows that
			// the click maps past the header to the right game.
			assertEquals(((GameListBean) grid.getAdapter().getItem(position)).getGame_id(), detail.getStringExtra("game_id"));
		}
	}
}
