/*
 * Checks that calling ListViewUtils.addFooter twice on one list leaves a single footer, and that
 * removerFooter then leaves none.
 */
package com.ixdedex.yoyo.generic.common;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListViewUtilsTest {

	@Test
	public void footerAddedOnEachLastPageLoadIsRemoved() {
		Context context = RuntimeEnvironment.getApplication();
		ListView list = new ListView(context);
		ListViewUtils.addFooter(list, context);
		ListViewUtils.addFooter(list, context);
		assertEquals(1, list.getFooterViewsCount());
		ListViewUtils.removerFooter(list);
		assertEquals(0, list.getFooterViewsCount());
	}
}
