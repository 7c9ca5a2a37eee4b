/*
 * Opens single screens directly with Robolectric against a StubServer that is started fresh for
 * each test and set as the proxy, so the app's requests reach it. setUp asks again for the device
 * user and pumps the main looper until the user manager holds user info; every test depends on
 * that. open builds an activity, pumps three seconds of simulated time so network replies and
 * posted work are delivered, then lays the window out at a fixed size. Tests then read adapters,
 * private fields via reflection, view visibility and started intents to check each screen's
 * outcome.
 */
package com.ixdedex.yoyo.generic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.bean.BoardBean;
import com.ixdedex.yoyo.generic.gift.GiftItemBean;
import com.jy.library.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import stubs.server.StubServer;

/**
 * Jobs of the other-version screens (activity/*) against the stand-in server, with the device user
 * the app signs in at start.
 */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest {

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the server pick a free port, and useAsProxy routes the app's HTTP traffic
		// through it.
		StubServer.useAsProxy(StubServer.start(0));
		YoYoApplication app = (YoYoApplication) RuntimeEnvironment.getApplication();
		// The app's start fetch ran before the stand-in server was up; fetch the device user again.
		YoYoApplication.requestUserId();
		// Allows up to 60 rounds of pump(100), about 6 seconds of simulated time, before the
		// assertion below fails the setup.
		for (int i = 0; i < 60 && !app.getUserManager().hasUserInfo(); i++) {
			pump(100);
		}
		assertTrue(app.getUserManager().hasUserInfo());
	}

	@After
	public void tearDown() {
		// Runs after every test, including the one that stops the server itself partway through.
		StubServer.stop();
		StubServer.clearProxy();
	}

	/** Runs due main-looper tasks (a bounded number, as carousels repost themselves) while time passes. */
	private static void pump(int ms) throws InterruptedException {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// The step count is ms / 50, so pump(100) runs 2 steps and pump(3000) runs 60; any value
		// under 50 runs no steps at all.
		for (int t = 0; t < ms / 50; t++) {
			// Each step runs at most 200 tasks, so a task that keeps reposting itself cannot stall
			// the loop.
			for (int n = 0; n < 200 && !looper.isIdle(); n++) {
				looper.runOneTask();
			}
			// Moving the clock forward 50 ms makes delayed posts due in the next step.
			ShadowSystemClock.advanceBy(Duration.ofMillis(50));
			// The real sleep gives background network threads time to hand their results to the
			// looper.
			Thread.sleep(20);
		}
	}

	private static <T extends Activity> T open(Class<T> clazz, Intent intent) throws InterruptedException {
		// setup() takes the activity through create, start, resume and visible before any pumping.
		T activity = Robolectric.buildActivity(clazz, intent).setup().get();
		pump(3000);
		View decor = activity.getWindow().getDecorView();
		// Measures and lays out the whole window at 480x800, so views have sizes before tests
		// build rows or check visibility.
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		return activity;
	}

	@Test
	public void hatenaListsSeckillGifts() throws Exception {
		HatenaActivity activity = open(HatenaActivity.class, null);
		PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.gift_hatena_lv);
		ListAdapter adapter = list.getRefreshableView().getAdapter();
		// Checks the visibility of the list's container, not of the list itself.
		assertEquals(View.VISIBLE, ((View) list.getParent()).getVisibility());
		// 1014's seckill window started in the past and ends years ahead: its row counts down
		int running = -1;
		// Scans every item and keeps the last index whose activity id is 1014; items that are not
		// GiftItemBean are skipped.
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof GiftItemBean && "1014".equals(((GiftItemBean) adapter.getItem(i)).getActivity_id())) {
				running = i;
			}
		}
		assertTrue(running >= 0);
		// The row is built before pumping, so the same TextView is read again after 1.5 seconds of
		// ticks.
		TextView time = (TextView) adapter.getView(running, null, list.getRefreshableView()).findViewById(R.id.item_gift_restriction_time);
		pump(1500);
		// Passes when the text contains at least one digit; the text itself is used as the failure
		// message.
		assertTrue(time.getText().toString(), time.getText().toString().matches(".*\\d.*"));
	}

	@Test
	public void recommendedGiftRowOpensThatGift() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommendGiftActivity.class).putExtra("game_id", "101");
		RecommendGiftActivity activity = open(RecommendGiftActivity.class, intent);
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.choose_gift_list)).getRefreshableView();
		// mGifts is read by reflection, giving the gifts in the order the list shows them.
		java.util.List<GiftItemBean> gifts = org.robolectric.util.ReflectionHelpers.getField(activity, "mGifts");
		assertTrue(gifts.size() > 1);
		// the list's own loading row comes first; the first gift row opens the first gift
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		// The gift screen is started for a result, so its intent is read with
		// getNextStartedActivityForResult rather than getNextStartedActivity.
		Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(gifts.get(0).getActivity_id(), next.getStringExtra("activity_id"));
	}

	@Test
	public void rankingBoardListsGamesByRank() throws Exception {
		RankingActivity activity = open(RankingActivity.class, null);
		// Takes the first ListView found in a depth-first walk of the window.
		ListView list = findFirst(activity.getWindow().getDecorView(), ListView.class);
		ListAdapter adapter = list.getAdapter();
		int headers = list.getHeaderViewsCount();
		assertTrue(adapter.getCount() > headers);
		// The first item after the headers must carry rank "1".
		assertEquals("1", ((BoardBean) adapter.getItem(headers)).getRank());
	}

	@Test
	public void openingAnOldMessageMarksItRead() throws Exception {
		MyMessageActivity activity = open(MyMessageActivity.class, null);
		// The message list is reached through the activity's systemListView field.
		ListView list = org.robolectric.util.ReflectionHelpers.getField(activity, "systemListView");
		ListAdapter adapter = list.getAdapter();
		assertTrue(adapter != null && adapter.getCount() > 0);
		// A new row is built from the adapter both before and after the click, so the dot's
		// visibility reflects the adapter's data rather than a reused view.
		View row = adapter.getView(0, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.mess_dot).getVisibility());
		// Clicks the row view itself rather than calling performItemClick, so the click goes
		// through the row view's own click handling.
		row.performClick();
		assertEquals(MessageDetailActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(View.GONE, adapter.getView(0, null, list).findViewById(R.id.mess_dot).getVisibility());
	}

	@Test
	public void giftGroupListsTheGroupsGifts() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GiftActivityActivity.class);
		intent.putExtra("GroupId", "1");
		GiftActivityActivity activity = open(GiftActivityActivity.class, intent);
		// the content replaces the loading view once the gifts are sorted by group_rank
		assertTrue(activity.findViewById(R.id.gift_activity_name).isShown());
		assertEquals("仙境传说新手礼包", ((TextView) activity.findViewById(R.id.gift_activity_name)).getText().toString());
		// Group 1's gifts must split into 4 free and 1 paid.
		assertEquals(4, ((ListView) activity.findViewById(R.id.gift_activity_free_gift_list)).getAdapter().getCount());
		assertEquals(1, ((ListView) activity.findViewById(R.id.gift_activity_pay_gift_list)).getAdapter().getCount());
	}

	@Test
	public void giftGroupThatFailsToLoadOffersReload() throws Exception {
		StubServer.stop(); // the proxy setting stays: the request is refused at once
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GiftActivityActivity.class);
		intent.putExtra("GroupId", "1");
		GiftActivityActivity activity = open(GiftActivityActivity.class, intent);
		// With nothing listening, the reload view is shown and the loading view is hidden.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.base_reload_view).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.base_loading_view).getVisibility());
	}

	@Test
	public void memberLinkOfNewLoginOpensRegister() throws Exception {
		NewLoginActivity login = open(NewLoginActivity.class, null);
		login.findViewById(R.id.member_register).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
		// Opens the registration screen with the exact intent that was started, then checks it has
		// not finished itself during its three-second pump.
		assertTrue(!open(RegisterActivity.class, next).isFinishing());
	}

	/**
	 * Walks the tree depth-first and pre-order: the root is checked first, then its children left
	 * to right. It returns null when nothing matches, so a caller that uses the result without a
	 * check fails with a NullPointerException.
	 */
	private static <V extends View> V findFirst(View root, Class<V> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				V found = findFirst(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
