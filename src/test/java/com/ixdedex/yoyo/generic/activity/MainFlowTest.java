/*
 * Drives app start-up through AppRunner against a server seeded once for the whole class, so all
 * tests share that server's state. Each test calls AppRunner.returningUser and then either
 * launches the app or builds InitializeActivity from a link. It then checks which screen start-up
 * ends on and what server-supplied content that screen shows. The link test reads the two
 * activities InitializeActivity starts, in order. The gift-tab test waits for the first page of
 * rows, then fires the list's own scroll listener to load the next page.
 */
package com.ixdedex.yoyo.generic.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdedex.yoyo.generic.AppRunner;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.activity.gift.GiftDetailActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start-up and the main screen, against the stand-in server (started before the app starts). */
@RunWith(RobolectricTestRunner.class)
public class MainFlowTest {

	@BeforeClass
	public static void startServer() throws Exception {
		AppRunner.startServer(AppRunner.seed());
	}

	@AfterClass
	public static void stopServer() {
		AppRunner.stopServer();
	}

	@Test
	public void startReachesMainWithServerTabs() throws Exception {
		AppRunner.returningUser();
		Activity main = AppRunner.launch();
		assertTrue(main instanceof MainActivity);
		assertEquals("首页", ((TextView) main.findViewById(R.id.activity_home_bottom_tab_1_tv)).getText().toString());
		assertEquals("充值", ((TextView) main.findViewById(R.id.activity_home_bottom_tab_5_tv)).getText().toString());
		// isShown is true only when the view and every ancestor are visible, so this checks that
		// the pay tab is actually displayed, not just present in the layout.
		assertTrue(main.findViewById(R.id.activity_home_bottom_tab_5_rl).isShown());
	}

	@Test
	public void aGiftLinkOpensTheMainScreenThenTheGift() throws Exception {
		AppRunner.returningUser();
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("u9time://gift?id=1003"));
		// Resolving against the installed package proves the custom scheme routes to
		// InitializeActivity before the test builds that activity directly.
		ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
		assertEquals(InitializeActivity.class.getName(), handler.activityInfo.name);
		final Activity initialize = Robolectric.buildActivity(InitializeActivity.class, link).setup().get();
		// Waits until InitializeActivity finishes itself; by then it has started the activities
		// read below.
		AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return initialize.isFinishing();
			}
		});
		// getNextStartedActivity returns started intents in start order, one per call. The gift
		// detail must come out first and the main screen second.
		Intent detail = shadowOf(initialize).getNextStartedActivity();
		assertEquals(GiftDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The id from the link query, 1003, must arrive as the "vip_id" extra.
		assertEquals("1003", detail.getStringExtra("vip_id"));
		assertEquals(MainActivity.class.getName(), shadowOf(initialize).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void payTabAsksALoggedOutUserToLogInFirst() throws Exception {
		AppRunner.returningUser();
		Activity main = AppRunner.launch();
		main.findViewById(R.id.activity_home_bottom_tab_5_rl).performClick();
		assertEquals(LoginAndRegisterActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void giftTabListsServerGiftsAndPagesOn() throws Exception {
		AppRunner.returningUser();
		Activity main = AppRunner.launch();
		final ListView list = (ListView) main.findViewById(R.id.fragment_gift_left_lv);
		AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The first page counts as loaded at exactly 15 data rows; rows() leaves header
				// and footer rows out of the count.
				return list.getAdapter() != null && rows(list) == 15;
			}
		});
		// ListView has no public getter for its scroll listener, so it is read by reflection.
		// Passing first=0, visible=total and total=total reports the last row as on screen, which
		// is what makes the listener ask for the next page.
		AbsListView.OnScrollListener paging = ReflectionHelpers.getField(list, "mOnScrollListener");
		int total = list.getAdapter().getCount();
		paging.onScroll(list, 0, total, total);
		AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) > 15;
			}
		});
	}

	/**
	 * Counts data rows only. For example, 17 adapter items with one header and one footer give 15.
	 */
	private static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}
}
