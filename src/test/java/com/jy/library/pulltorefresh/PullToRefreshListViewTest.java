/*
 * Tests the pull-to-refresh list wrapper under Robolectric. Each test builds a fresh view on the
 * application context and drives it with synthetic touch events or direct item clicks. It then
 * checks the refresh state, which listener callbacks ran, how visibility passes to the inner list,
 * and how item positions are numbered. The newList and touch helpers hold no state, so the tests
 * share nothing.
 */
package com.jy.library.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToRefreshListViewTest {

	/**
	 * Builds a wrapper with a three-row adapter. It then measures and lays it out at exactly
	 * 480x800, so the header and list have real sizes before any touch event is dispatched.
	 */
	private PullToRefreshListView newList() {
		PullToRefreshListView view = new PullToRefreshListView(RuntimeEnvironment.getApplication());
		view.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
				android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
		return view;
	}

	/**
	 * Builds a one-pointer event at x=100 and the given y, with down time and event time both set
	 * to now. It goes through the wrapper's dispatchTouchEvent, so the wrapper sees the gesture
	 * before the inner list does. The event is recycled afterwards because MotionEvent objects
	 * come from a shared pool.
	 */
	private static void touch(View view, int action, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent ev = MotionEvent.obtain(now, now, action, 100, y, 0);
		view.dispatchTouchEvent(ev);
		ev.recycle();
	}

	@Test
	public void pullDownPastHeaderRefreshesUntilComplete() {
		PullToRefreshListView view = newList();
		final List<String> calls = new ArrayList<String>();
		view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls.add("down");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls.add("up");
			}
		});

		// a short pull is released without refreshing
		touch(view, MotionEvent.ACTION_DOWN, 100);
		// This gesture moves 50 px in total (100 to 150), which must stay below the distance that
		// starts a refresh.
		touch(view, MotionEvent.ACTION_MOVE, 130);
		touch(view, MotionEvent.ACTION_MOVE, 150);
		touch(view, MotionEvent.ACTION_UP, 150);
		// After a release below the threshold the view is not refreshing and neither listener
		// callback has run.
		assertFalse(view.isRefreshing());
		assertTrue(calls.isEmpty());

		// pulled well past the header height
		touch(view, MotionEvent.ACTION_DOWN, 100);
		// This gesture moves 400 px in total (100 to 500), well past the header height.
		touch(view, MotionEvent.ACTION_MOVE, 130);
		touch(view, MotionEvent.ACTION_MOVE, 500);
		touch(view, MotionEvent.ACTION_UP, 500);
		assertTrue(view.isRefreshing());
		// Only onPullDownToRefresh ran, and only once, because the whole gesture moved downward.
		assertEquals(Arrays.asList("down"), calls);

		// The refresh ends as soon as onRefreshComplete returns; the next line checks this with no
		// wait.
		view.onRefreshComplete();
		assertFalse(view.isRefreshing());
	}

	@Test
	public void listLaidOutHiddenShowsItsRowsOnceShown() {
		// The visibility attribute is set to gone at construction. The test then checks that
		// making the wrapper visible also makes the inner ListView visible.
		PullToRefreshListView view = new PullToRefreshListView(RuntimeEnvironment.getApplication(),
				Robolectric.buildAttributeSet().addAttribute(android.R.attr.visibility, "gone").build());
		view.setVisibility(View.VISIBLE);
		assertEquals(View.VISIBLE, view.getRefreshableView().getVisibility());
	}

	/**
	 * Checks that the listener set on the wrapper is reached through the inner ListView. Clicking
	 * raw position 1 yields "a", the first adapter row, because position 0 is taken by the loading
	 * header.
	 */
	@Test
	public void itemPositionsCountTheLoadingHeader() {
		PullToRefreshListView view = newList();
		final List<Object> clicked = new ArrayList<Object>();
		view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				clicked.add(position);
				clicked.add(parent.getItemAtPosition(position));
			}
		});
		ListView lv = view.getRefreshableView();
		// The view argument is null and the id is 0. Only the position matters to the listener
		// being checked.
		lv.performItemClick(null, 1, 0);
		assertEquals(Arrays.<Object>asList(1, "a"), clicked);
	}
}
