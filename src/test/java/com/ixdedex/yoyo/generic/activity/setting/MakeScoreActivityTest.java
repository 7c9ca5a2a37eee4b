/*
 * Checks the screen that lists ways to earn points, both when loading works and when the request
 * fails. Each test starts the stub account server and stops it afterwards. The first test waits
 * for five rows and compares the titles of rows 1 to 4 in order. The second stops the server
 * before the screen is built and expects the reload view in place of the loading view.
 */
package com.ixdedex.yoyo.generic.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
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

import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MakeScoreActivityTest {

	@Before
	public void setUp() throws Exception {
		AccountTestSupport.startServer();
	}

	@After
	public void tearDown() {
		AccountTestSupport.stopServer();
	}

	@Test
	public void waysToEarnPointsAreListed() throws Exception {
		MakeScoreActivity activity = Robolectric.buildActivity(MakeScoreActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.activity_setting_make_score_lv);
		// Waits for exactly five rows; a partial bind or a longer list keeps it waiting until the
		// wait gives up.
		assertTrue(AccountTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5));
		List<String> titles = new ArrayList<String>();
		// Starts at 1, so row 0 is left out and four titles are compared.
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.item_score_rule_list_title)).getText().toString());
		}
		// Comparing the list as one string fixes both the titles and their order.
		assertEquals("[每日启动, 下载游戏, 分享, 签到]", titles.toString());
	}

	@Test
	public void failedRequestOffersReload() throws Exception {
		StubServer.stop(); // the proxy setting stays: the request is refused at once
		final MakeScoreActivity activity = Robolectric.buildActivity(MakeScoreActivity.class).setup().get();
		// After the refused request the reload view must become visible.
		assertTrue(AccountTestSupport.waitFor(() -> activity.findViewById(R.id.base_reload_view).getVisibility() == View.VISIBLE));
		// The loading view must be gone, so the screen does not show loading and reload together.
		assertEquals(View.GONE, activity.findViewById(R.id.base_loading_view).getVisibility());
	}
}
