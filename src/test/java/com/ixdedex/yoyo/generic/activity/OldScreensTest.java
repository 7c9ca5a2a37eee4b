/*
 * Drives several older activities under Robolectric with all network traffic sent through the
 * local server that StubServer starts and installs as the proxy. setUp starts the server, fetches
 * the device user again and pumps the main looper until the user manager holds user info; tearDown
 * stops the server and removes the proxy. Each test calls open, which builds the activity, pumps
 * about three seconds of simulated time so replies reach the main thread, and then lays the window
 * out at 480 by 800. Tests then read views, adapters or private fields and check what the screen
 * shows or which activity it starts.
 */
package com.ixdedex.yoyo.generic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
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

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

import stubs.server.StubServer;

/**
 * Jobs of the other-version screens (activity/*) against the stand-in server, with the device user
 * the app signs in at start.
 */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest {

	@Before
	public void setUp() throws Exception {
		// The address returned by start goes straight into useAsProxy, so the proxy always points
		// at the server started for this test.
		StubServer.useAsProxy(StubServer.start(0));
		YoYoApplication app = (YoYoApplication) RuntimeEnvironment.getApplication();
		// The app's start fetch ran before the stand-in server was up; fetch the device user again.
		YoYoApplication.requestUserId();
		// The wait is bounded at 60 rounds of pump(100). Each round is 2 steps of 50 ms simulated
		// time plus 20 ms of real sleep per step, so the loop spends at most 6 s of simulated time
		// and about 2.4 s of real time. The assert below then fails the test instead of letting it
		// hang.
		for (int i = 0; i < 60 && !app.getUserManager().hasUserInfo(); i++) {
			pump(100);
		}
		assertTrue(app.getUserManager().hasUserInfo());
	}

	@After
	public void tearDown() {
		// JUnit runs this after every test, failed ones included, so each setUp begins with no
		// server running and no proxy set.
		StubServer.stop();
		StubServer.clearProxy();
	}

	/** Runs due main-looper tasks (a bounded number, as carousels repost themselves) while time passes. */
	private static void pump(int ms) throws InterruptedException {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// The number of steps is ms / 50 with integer division: pump(3000) gives 60 steps,
		// pump(100) gives 2, and any value under 50 gives none. Each step runs at most 200 queued
		// tasks, so a task that reposts itself cannot keep the loop spinning. It then moves the
		// simulated clock 50 ms so delayed messages become due, and sleeps 20 ms of real time so
		// other threads can post their results.
		for (int t = 0; t < ms / 50; t++) {
			for (int n = 0; n < 200 && !looper.isIdle(); n++) {
				looper.runOneTask();
			}
			ShadowSystemClock.advanceBy(Duration.ofMillis(50));
			Thread.sleep(20);
		}
	}

	private static <T extends Activity> T open(Class<T> clazz, Intent intent) throws InterruptedException {
		// setup() takes the activity through creation, start and resume before any pumping, so
		// requests made in those callbacks are already under way when pump(3000) runs.
		T activity = Robolectric.buildActivity(clazz, intent).setup().get();
		pump(3000);
		View decor = activity.getWindow().getDecorView();
		// Exact 480 by 800 measure specs followed by layout give every view a fixed frame before
		// the test inspects rows or visibility.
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
		assertEquals(View.VISIBLE, ((View) list.getParent()).getVisibility());
		// 1014's seckill window started in the past and ends years ahead: its row counts down
		int running = -1;
		// The scan keeps the last position whose item is a GiftItemBean with activity id 1014.
		// Rows of other types are skipped by the instanceof check. If nothing matches, running
		// stays -1 and the assert below fails.
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof GiftItemBean && "1014".equals(((GiftItemBean) adapter.getItem(i)).getActivity_id())) {
				running = i;
			}
		}
		assertTrue(running >= 0);
		// A null convertView makes the adapter inflate a fresh row. The following pump(1500), 30
		// steps of 50 ms, lets the countdown tick so the text holds at least one digit.
		View row = adapter.getView(running, null, list.getRefreshableView());
		TextView time = (TextView) row.findViewById(R.id.item_gift_restriction_time);
		pump(1500);
		assertTrue(time.getText().toString(), time.getText().toString().matches(".*\\d.*"));
		// once the list hands the row back for another binding, its old countdown stops writing to it
		adapter.getView(running, row, list.getRefreshableView());
		// The text is cleared only after the row was handed back, so any write during the next
		// 1500 ms would have to come from a timer still tied to the old binding.
		time.setText("");
		pump(1500);
		assertEquals("", time.getText().toString());
	}

	@Test
	public void recommendedGiftRowOpensThatGift() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommendGiftActivity.class).putExtra("game_id", "101");
		RecommendGiftActivity activity = open(RecommendGiftActivity.class, intent);
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.choose_gift_list)).getRefreshableView();
		// The private mGifts list is read through reflection, so the expected id comes from the
		// activity's own data rather than a fixed value. Needing more than one gift means a click
		// on the wrong position would pick a different id.
		java.util.List<GiftItemBean> gifts = org.robolectric.util.ReflectionHelpers.getField(activity, "mGifts");
		assertTrue(gifts.size() > 1);
		// the list's own loading row comes first; the first gift row opens the first gift
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		// The gift screen is started for a result, so it is fetched with
		// getNextStartedActivityForResult. Its activity_id extra must match the first gift in
		// mGifts.
		Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(gifts.get(0).getActivity_id(), next.getStringExtra("activity_id"));
	}

	@Test
	public void rankingBoardListsGamesByRank() throws Exception {
		RankingActivity activity = open(RankingActivity.class, null);
		// The board's ListView is found by type, taking the first one in depth-first order from
		// the decor view.
		ListView list = findFirst(activity.getWindow().getDecorView(), ListView.class);
		ListAdapter adapter = list.getAdapter();
		int headers = list.getHeaderViewsCount();
		assertTrue(adapter.getCount() > headers);
		// Positions below headers belong to header rows. Position headers is the first data row,
		// and its rank must be "1", so the board starts at the top rank.
		assertEquals("1", ((BoardBean) adapter.getItem(headers)).getRank());
	}

	@Test
	public void openingAnOldMessageMarksItRead() throws Exception {
		MyMessageActivity activity = open(MyMessageActivity.class, null);
		// systemListView is a private field, read through reflection.
		ListView list = org.robolectric.util.ReflectionHelpers.getField(activity, "systemListView");
		ListAdapter adapter = list.getAdapter();
		assertTrue(adapter != null && adapter.getCount() > 0);
		View row = adapter.getView(0, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.mess_dot).getVisibility());
		row.performClick();
		assertEquals(MessageDetailActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// A new row is built for position 0 after the click. The dot being GONE therefore shows
		// that the adapter's data changed, not only the clicked view.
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
		// Group 1 must give four rows in the free list and one in the paid list.
		assertEquals(4, ((ListView) activity.findViewById(R.id.gift_activity_free_gift_list)).getAdapter().getCount());
		assertEquals(1, ((ListView) activity.findViewById(R.id.gift_activity_pay_gift_list)).getAdapter().getCount());
	}

	@Test
	public void giftGroupThatFailsToLoadOffersReload() throws Exception {
		StubServer.stop(); // the proxy setting stays: the request is refused at once
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GiftActivityActivity.class);
		intent.putExtra("GroupId", "1");
		GiftActivityActivity activity = open(GiftActivityActivity.class, intent);
		// With the request refused, the three seconds that open pumps are enough for the failure
		// to reach the screen: the reload view is shown and the loading view is hidden.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.base_reload_view).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.base_loading_view).getVisibility());
	}

	@Test
	public void memberLinkOfNewLoginOpensRegister() throws Exception {
		NewLoginActivity login = open(NewLoginActivity.class, null);
		login.findViewById(R.id.member_register).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
		// Reusing the captured intent checks that what the login screen sends is enough for the
		// register screen to stay open.
		assertTrue(!open(RegisterActivity.class, next).isFinishing());
	}

	@Test
	public void leavingFullscreenVideoShowsThePageAgain() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConsultingActivity.class)
				.putExtra("url", "http://www.example.com/news/1").putExtra("game_id", "101");
		ConsultingActivity activity = open(ConsultingActivity.class, intent);
		WebView page = (WebView) activity.findViewById(R.id.news_webview);
		WebChromeClient chrome = shadowOf(page).getWebChromeClient();
		View video = new View(activity);
		// A plain View stands in as the video content. The callback is left empty because only the
		// page's state after hiding is checked.
		chrome.onShowCustomView(video, new WebChromeClient.CustomViewCallback() {
			public void onCustomViewHidden() {
			}
		});
		chrome.onHideCustomView();
		// After onHideCustomView, the video view must be detached from the container it was added
		// to, and the web page must be visible again.
		assertNull(video.getParent());
		assertTrue(page.isShown());
	}

	@Test
	public void newsAndForumPagesOpenOtherSitesOutside() throws Exception {
		Intent news = new Intent(RuntimeEnvironment.getApplication(), ConsultingActivity.class)
				.putExtra("url", "http://www.example.com/news/1").putExtra("game_id", "101");
		Intent forum = new Intent(RuntimeEnvironment.getApplication(), WebdiscuzzActivity.class)
				.putExtra("extra_url", "http://www.events.example/zt/hd/app/huodong/5");
		// Both screens are opened before the loop; pages[i] is the WebView id of screens[i].
		Activity[] screens = {open(ConsultingActivity.class, news), open(WebdiscuzzActivity.class, forum)};
		int[] pages = {R.id.news_webview, R.id.WebView01};
		for (int i = 0; i < screens.length; i++) {
			WebView page = (WebView) screens[i].findViewById(pages[i]);
			// Index 0 gets an address on the news page's own host, and index 1 one on the forum
			// page's own host.
			String own = i == 0 ? "http://www.example.com/news/2" : "http://www.events.example/zt/6";
			shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, own);
			assertEquals(own, shadowOf(page).getLastLoadedUrl());
			// A foreign address must leave the last loaded URL at own. Instead, the screen starts
			// an activity whose data string is that address.
			shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://other.example/ad.html");
			assertEquals(own, shadowOf(page).getLastLoadedUrl());
			assertEquals("http://other.example/ad.html", shadowOf(screens[i]).getNextStartedActivity().getDataString());
		}
	}

	@Test
	public void galleryPhotoThatCannotBeSavedIsNotAttached() throws Exception {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "shot.jpg");
		ContentResolver media = RuntimeEnvironment.getApplication().getContentResolver();
		// A MediaStore entry is inserted, and a 40 by 30 RGB JPEG is written through the resolver,
		// so the picker result points at a readable image.
		Uri picked = media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		OutputStream photo = media.openOutputStream(picked);
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		photo.close();
		// a plain file where the u9time folder belongs, so the scaled copy cannot be written
		File u9time = new File(Environment.getExternalStorageDirectory(), "u9time");
		u9time.getParentFile().mkdirs();
		// createNewFile returns false if something named u9time already exists, so this assert
		// also guards the test's starting state.
		assertTrue(u9time.createNewFile());
		try {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebdiscuzzActivity.class)
					.putExtra("extra_url", "http://www.events.example/zt/hd/app/huodong/5");
			WebdiscuzzActivity activity = open(WebdiscuzzActivity.class, intent);
			activity.findViewById(R.id.tuku).performClick();
			// The intent that the tuku click started for a result is answered with RESULT_OK and
			// the picked image's Uri as data.
			shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
					Activity.RESULT_OK, new Intent().setData(picked));
			List<String> attached = org.robolectric.util.ReflectionHelpers.getField(activity, "stringlist");
			// Both the private attachment list and the hint layout must show that no photo was
			// attached.
			assertTrue(attached.isEmpty());
			assertEquals(View.GONE, activity.findViewById(R.id.hint_lay1).getVisibility());
		} finally {
			// The blocking file is removed even when an assertion above fails.
			u9time.delete();
		}
	}

	/**
	 * Searches depth-first in pre-order: root itself first, then children in index order,
	 * recursing into each before moving to the next. For a root holding [FrameLayout containing a
	 * ListView, ListView], the nested ListView is returned. Returns null when no view of the type
	 * exists.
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
