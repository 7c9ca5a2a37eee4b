/*
 * Checks MyDownloadActivity's empty state and a downloaded game that is waiting to be installed.
 * The second test fetches game 101's details through GiftManager and builds the download map from
 * them. It then starts the download and waits until the download table holds a row with status
 * '3'. The screen, built only after that, must list the game as waiting for install.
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
import com.ixdedex.yoyo.generic.bean.gift.GameDetailBean;
import com.ixdedex.yoyo.generic.http.model.GiftManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class MyDownloadActivityTest {

	@Before
	public void setUp() throws Exception {
		AccountTestSupport.startServer();
	}

	@After
	public void tearDown() {
		AccountTestSupport.stopServer();
	}

	@Test
	public void noDownloadsShowTheEmptyState() {
		MyDownloadActivity activity = Robolectric.buildActivity(MyDownloadActivity.class).setup().get();
		// With no downloads recorded, the discover_lay view is visible.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.discover_lay).getVisibility());
	}

	@Test
	public void downloadedGameWaitsForInstall() throws Exception {
		// the download map as the game detail screen builds it from the game's details
		final HashMap<String, String> game = new HashMap<String, String>();
		// The callback fills the map when the details arrive. The map stays empty until then,
		// which the wait below relies on.
		GiftManager.getGameDetail(this, "101", GameDetailBean.class, (ok, obj) -> {
			GameDetailBean.DataBean data = ((GameDetailBean) obj).getData();
			game.put("appid", data.getGame_id());
			game.put("size", data.getAndroid_app().getFilesize());
			game.put("down_url", data.getAndroid_app().getDownload_url());
			game.put("icon", data.getIcon());
			game.put("package", data.getAndroid_app().getPackage_name());
			game.put("title", data.getGame_name());
			// The version is fixed at "1" rather than taken from the details.
			game.put("version", "1");
		});
		assertTrue(AccountTestSupport.waitFor(() -> !game.isEmpty()));
		// creatDownloadItem turns the map into a download item, and startDownload begins fetching
		// it from the URL the server gave.
		YoYoApplication.downloadManager.startDownload(YoYoApplication.downloadManager.creatDownloadItem(game));
		// The argument is a where-clause on the download table; the wait ends once the download is
		// recorded with status '3'.
		assertTrue(AccountTestSupport.waitFor(() -> !YoYoApplication.downloadManager.getDownloadDao().queryList("status='3'").isEmpty()));

		// The activity is built only after the download finished, so the list it shows already
		// includes the row.
		MyDownloadActivity activity = Robolectric.buildActivity(MyDownloadActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.conduct_list);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("待安装", ((TextView) row.findViewById(R.id.downloader_text)).getText().toString());
		assertEquals("仙境传说", ((TextView) row.findViewById(R.id.item_game_conduct)).getText().toString());
		// Once a download exists, discover_lay is hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.discover_lay).getVisibility());
	}
}
