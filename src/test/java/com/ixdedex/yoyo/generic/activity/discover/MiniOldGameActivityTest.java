/*
 * Loads the H5 game list from the server into MiniOldGameActivity, taps the first game and checks
 * the intent sent to GamePlayingActivity. It then creates that activity and inspects the URL its
 * WebView loaded. Each test logs in before and logs out after, so the uid in the URL is the
 * logged-in user's.
 */
package com.ixdedex.yoyo.generic.activity.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import com.ixdedex.yoyo.generic.AppRunner;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.bean.discover.SmallGameItemBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class MiniOldGameActivityTest {

	@Before
	public void startServer() throws Exception {
		AppRunner.startServerLoggedIn();
	}

	@After
	public void stopServer() {
		AppRunner.stopServerLoggedOut();
	}

	@Test
	public void gameListComesFromServerAndTappedGameOpens() throws Exception {
		MiniOldGameActivity activity = Robolectric.buildActivity(MiniOldGameActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.fragment_mini_game_lv);
		// Polls up to 200 times, sleeping 25 ms and idling the main looper each round (about 5
		// seconds). It stops as soon as the adapter holds at least two items; the assertion below
		// then requires exactly four.
		for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getCount() < 2); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// row 0 is the carousel header; the seed holds three H5 games
		assertEquals(1 + 3, list.getAdapter().getCount());
		// Position 1 is the first game after the header.
		SmallGameItemBean.GameListBean first = (SmallGameItemBean.GameListBean) list.getAdapter().getItem(1);
		assertEquals("消消乐", first.getName());

		// Clicks position 1 through the list's shadow, so the activity's item-click handler runs.
		shadowOf(list).performItemClick(1);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(GamePlayingActivity.class.getName(), next.getComponent().getClassName());
		// The chosen game travels as a Serializable extra, and its id must be 501.
		SmallGameItemBean.GameListBean sent = (SmallGameItemBean.GameListBean) next.getSerializableExtra("INTENT_EXTRA_KEY_SMALL_GAME_BEAN");
		assertEquals("501", sent.getGameId());

		// Only create() runs, so the URL check reads whatever the WebView loaded during create.
		GamePlayingActivity game = Robolectric.buildActivity(GamePlayingActivity.class, next).create().get();
		WebView page = (WebView) game.findViewById(R.id.web_game);
		// the logged-in user's id, the device and the game go along with the game's address
		String url = shadowOf(page).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://games.example/h5/1/index.html?uid=10001&device_id="));
		// Only the prefix and suffix are checked; the device_id value between them is not.
		assertTrue(url, url.endsWith("&app_id=1001&game_id=501"));
	}
}
