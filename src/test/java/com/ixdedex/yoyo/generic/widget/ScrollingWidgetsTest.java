/*
 * Covers two layout widgets. ListViewForScrollView must report the full height of all its rows
 * when measured with an unspecified height. KeyboardLayout must turn successive layout heights
 * into keyboard state callbacks, reporting each change once.
 */
package com.ixdedex.yoyo.generic.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScrollingWidgetsTest {

	@Test
	public void listInScrollViewMeasuresAllRows() {
		final Application app = RuntimeEnvironment.getApplication();
		ListViewForScrollView list = new ListViewForScrollView(app);
		// With no divider, the expected height is simply rows times row height: 30 × 50 = 1500.
		list.setDividerHeight(0);
		list.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return 30;
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = new View(app);
				row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
				return row;
			}
		});
		// a ScrollView measures its child with an unbounded height
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		assertEquals(30 * 50, list.getMeasuredHeight());
	}

	@Test
	public void keyboardLayoutReportsShowAndHideOnce() {
		KeyboardLayout layout = new KeyboardLayout(RuntimeEnvironment.getApplication());
		final List<Integer> states = new ArrayList<Integer>();
		layout.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {
			@Override
			public void onKeyBoardStateChange(int state) {
				states.add(state);
			}
		});
		// The first layout at 800 sets the reference height and reports nothing.
		layout.layout(0, 0, 480, 800);
		layout.layout(0, 0, 480, 450); // keyboard shown
		layout.layout(0, 0, 480, 430); // keyboard taller, still shown
		layout.layout(0, 0, 480, 800); // keyboard hidden
		// Going 800 → 450 reports -3. Shrinking further to 430 adds nothing because the state is
		// unchanged. Returning to 800 reports -2.
		assertEquals(java.util.Arrays.asList(-3, -2), states);
	}
}
