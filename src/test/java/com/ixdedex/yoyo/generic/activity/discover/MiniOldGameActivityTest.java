/*
 * Checks the small-game list, the game page and the played-games list with AppRunner's server
 * running and a user logged in. The list test waits for the games, taps the first one and builds
 * GamePlayingActivity from the resulting intent. It checks the page address carries the user,
 * device and game, and that the WebViewClient keeps same-site links but sends other sites outside.
 * The share test drives the page's u9time commands through shouldOverrideUrlLoading. The
 * played-games test opens offline, reconnects, reloads and taps the saved game.
 */
package com.ixdedex.yoyo.generic.activity.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.ixdedex.yoyo.generic.AppRunner;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.bean.discover.SmallGameItemBean;
import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;
import com.ixdedex.yoyo.generic.common.ShareUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;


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
		// Waits up to 200 rounds of 25 ms, about 5 s, idling the main looper each round so posted
		// results are applied. It stops early once there are at least 2 rows, the header plus one
		// game.
		for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getCount() < 2); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// row 0 is the carousel header; the seed holds three H5 games
		assertEquals(1 + 3, list.getAdapter().getCount());
		SmallGameItemBean.GameListBean first = (SmallGameItemBean.GameListBean) list.getAdapter().getItem(1);
		assertEquals("消消乐", first.getName());

		// Position 1 is the first game, since position 0 is the header.
		shadowOf(list).performItemClick(1);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(GamePlayingActivity.class.getName(), next.getComponent().getClassName());
		SmallGameItemBean.GameListBean sent = (SmallGameItemBean.GameListBean) next.getSerializableExtra("INTENT_EXTRA_KEY_SMALL_GAME_BEAN");
		assertEquals("501", sent.getGameId());

		// Only create() runs here, so the address checked below is the one loaded during creation.
		GamePlayingActivity game = Robolectric.buildActivity(GamePlayingActivity.class, next).create().get();
		WebView page = (WebView) game.findViewById(R.id.web_game);
		// the logged-in user's id, the device and the game go along with the game's address
		String url = shadowOf(page).getLastLoadedUrl();
		// Only the prefix and suffix are fixed; the device_id value between them depends on the
		// device.
		assertTrue(url, url.startsWith("http://games.example/h5/1/index.html?uid=10001&device_id="));
		assertTrue(url, url.endsWith("&app_id=1001&game_id=501"));

		// a link on the game's own site stays in the game; another site's page opens outside it
		WebViewClient client = shadowOf(page).getWebViewClient();
		// false lets the WebView load the link itself; true means the screen handled it, here by
		// starting an outside activity with that address.
		assertFalse(client.shouldOverrideUrlLoading(page, "http://games.example/h5/1/level2.html"));
		assertTrue(client.shouldOverrideUrlLoading(page, "http://other.example/ad.html"));
		assertEquals("http://other.example/ad.html", shadowOf(game).getNextStartedActivity().getDataString());
	}

	@Test
	public void pageShareCommandOpensTheSharePanelAndLaterCommandsStillWork() throws Exception {
		SmallGameItemBean.GameListBean bean = new SmallGameItemBean.GameListBean();
		bean.setGameId("501");
		bean.setName("消消乐");
		bean.setScreen("2");
		// The bean is built by hand, so this test opens the game page without going through the
		// list.
		bean.setUrl("http://games.example/h5/1/index.html");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GamePlayingActivity.class)
				.putExtra("INTENT_EXTRA_KEY_SMALL_GAME_BEAN", bean);
		GamePlayingActivity game = Robolectric.buildActivity(GamePlayingActivity.class, intent).setup().get();
		WebView page = (WebView) game.findViewById(R.id.web_game);
		WebViewClient client = shadowOf(page).getWebViewClient();
		// game_url is percent-encoded in the command. Decoding %3A%2F%2F back to :// gives the
		// address asserted for ShareUtils.mShareUrl.
		client.shouldOverrideUrlLoading(page, "u9time://share?uid=10001&game_url=http%3A%2F%2Fgames.example%2Fs%2F501&msg=hello");
		// the page's message and address are what gets shared, from the panel with the platforms
		assertEquals("hello", ShareUtils.mTitle);
		assertEquals("http://games.example/s/501", ShareUtils.mShareUrl);
		assertTrue(game.findViewById(R.id.share_weixin_friend).isShown());
		// once the panel is closed the page's back-to-list command works again
		game.findViewById(R.id.share_cancle).performClick();
		// With the panel closed, the gamelist command must finish the game screen.
		client.shouldOverrideUrlLoading(page, "u9time://gamelist");
		assertTrue(game.isFinishing());
	}

	@Test
	public void playedGamesOpenedOfflineOpenTappedGameAfterReload() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The saved list holds game 501, so the played list has that one game to load once the
		// network is back.
		SharePreferenceUtil.saveList(app, MiniOldGameActivity.PLAYED_GAME_LIST, Arrays.asList("501"));
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the screen treat the device as offline when it opens.
		shadowOf(cm).setActiveNetworkInfo(null);
		PlayedGamesActivity activity = Robolectric.buildActivity(PlayedGamesActivity.class).setup().get();
		// A connected Wi-Fi network is installed before the reload click, so the reload can reach
		// the server.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		activity.findViewById(R.id.base_reload_view).performClick();
		ListView list = (ListView) activity.findViewById(R.id.activity_played_game_lv);
		// Waits up to about 5 s for the adapter, idling the main looper between sleeps.
		for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// This list has no header, so position 0 is the saved game.
		shadowOf(list).performItemClick(0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(GamePlayingActivity.class.getName(), next.getComponent().getClassName());
	}
}
