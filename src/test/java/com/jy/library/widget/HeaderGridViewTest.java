/*
 * Checks how HeaderGridView numbers positions once a header is added. With 2 columns, one header
 * and three items, the header fills a whole row, so the first item lands at position 2, which
 * equals the column count.
 */
package com.jy.library.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HeaderGridViewTest {

	@Test
	public void headerFillsFirstRowSoFirstItemIsAtColumnCount() {
		Application app = RuntimeEnvironment.getApplication();
		HeaderGridView grid = new HeaderGridView(app);
		grid.setNumColumns(2);
		grid.addHeaderView(new View(app));
		grid.setAdapter(new ArrayAdapter<String>(app, android.R.layout.simple_list_item_1,
				Arrays.asList("v0", "v1", "v2")));
		grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 480, 800);

		ListAdapter adapter = grid.getAdapter();
		// Expected count of 5: the header takes a row of 2 slots (the header plus one filler), and
		// the 3 items follow, so 2 + 3 = 5.
		assertEquals(5, adapter.getCount());
		// Position 1 is the filler next to the header. It has no item and is disabled, so it
		// cannot be clicked.
		assertNull(grid.getItemAtPosition(1));
		assertFalse(adapter.isEnabled(1));
		assertEquals("v0", grid.getItemAtPosition(2));
		// The items fill positions 2 to 4, so v2, the third item, is at 2 + 2 = 4.
		assertEquals("v2", grid.getItemAtPosition(4));
	}
}
