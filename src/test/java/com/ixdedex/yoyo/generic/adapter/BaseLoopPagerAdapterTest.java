/*
 * Tests the looping pager adapter through a three-page subclass that records selections.
 * BaseLoopPagerAdapter exposes many pager positions that map back onto the real pages by
 * remainder, reports the real page when one is selected, and turns the pager on a timer until stop
 * is called. The first test calls the adapter directly. The second attaches it to a real ViewPager
 * and advances the main looper's clock.
 */
package com.ixdedex.yoyo.generic.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A plain Application keeps these view-only tests from starting the app's own application class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseLoopPagerAdapterTest {

	/**
	 * A minimal subclass: each page is a TextView labelled "page<n>", so a page can be identified
	 * by its text.
	 */
	static class Pages extends BaseLoopPagerAdapter {
		int count;
		/**
		 * Holds each real page index passed to onPageItemSelected, in call order.
		 */
		List<Integer> selected = new ArrayList<Integer>();

		Pages(ViewPager pager, int count) {
			super(pager);
			this.count = count;
		}

		@Override
		public int getPagerCount() {
			return count;
		}

		@Override
		public String getItem(int position) {
			return "page" + position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Reuses a view when one is passed in and creates a TextView only when it is null.
			TextView text = view == null ? new TextView(parent.getContext()) : (TextView) view;
			text.setText(getItem(position));
			return text;
		}

		@Override
		public void onPageItemSelected(int position) {
			selected.add(position);
		}

		/**
		 * The click handler does nothing here; no test clicks a page.
		 */
		@Override
		public void onClick(View v) {
		}
	}

	@Test
	public void pagerPositionsMapOntoPages() {
		ViewPager pager = new ViewPager(RuntimeEnvironment.getApplication());
		Pages pages = new Pages(pager, 3);
		FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());

		// Three pages expose 3000 positions, one thousand per page.
		assertEquals(3000, pages.getCount());
		// Position 23 = 3 × 7 + 2, and 23 mod 3 = 2, so the view shows "page2".
		assertEquals("page2", ((TextView) pages.instantiateItem(container, 3 * 7 + 2)).getText().toString());
		// Position 1501 = 3 × 500 + 1, and 1501 mod 3 = 1, so page 1 is reported.
		pages.onPageSelected(3 * 500 + 1);
		assertEquals(Integer.valueOf(1), pages.selected.get(0));

		// a single page does not loop and reports no selection
		Pages one = new Pages(pager, 1);
		// With one page the count is 1, so there is no loop, and selecting position 0 records
		// nothing.
		assertEquals(1, one.getCount());
		one.onPageSelected(0);
		assertEquals(0, one.selected.size());
	}

	@Test
	public void startsOnFirstPageAndTurnsUntilStopped() {
		ViewPager pager = new ViewPager(RuntimeEnvironment.getApplication());
		Pages pages = new Pages(pager, 3);
		pager.setAdapter(pages);
		pager.addOnPageChangeListener(pages);
		// The adapter is set and the listener added before this call; afterwards the pager must
		// stand on a position that maps to page 0, a multiple of 3.
		pages.notifyDataSetChanged();
		int start = pager.getCurrentItem();
		assertEquals(0, start % 3);

		// Five seconds of main-looper time move the pager exactly one position forward.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(start + 1, pager.getCurrentItem());

		pages.stop();
		// After stop, ten more seconds leave the pager where it was.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(start + 1, pager.getCurrentItem());
	}
}
