/*
 * Checks how GiftListAdapter rows show a gift's state through the state label, the free mark and
 * the progress ring. gift builds an entry with fixed display fields and a given activity flag and
 * left share. The first row is rendered fresh, and that same view is then recycled for each later
 * row. Each step therefore also proves that the row resets what the previous gift set.
 */
package com.ixdedex.yoyo.generic.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.bean.gift.GiftHomeBean;
import com.ixdedex.yoyo.generic.widget.RoundProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GiftListAdapterTest {

	/**
	 * Every other field the row binds gets a plain value: price is empty, and score and energy are
	 * "0", so the gift costs nothing.
	 */
	private static GiftHomeBean.ListEntity gift(String flag, String leftPercent) {
		GiftHomeBean.ListEntity bean = new GiftHomeBean.ListEntity();
		bean.setGame_name("game");
		bean.setShort_activity_name("gift");
		bean.setBase_info("info");
		// mod_time is given as a string of seconds.
		bean.setMod_time("1500000000");
		bean.setSpecial_type("0");
		bean.setActivity_flag(flag);
		bean.setLeft_percent(leftPercent);
		bean.setPrice("");
		bean.setScore("0");
		bean.setEnergy("0");
		return bean;
	}

	@Test
	public void rowShowsFreeClaimedAndEndedStates() {
		List<GiftHomeBean.ListEntity> list = new ArrayList<GiftHomeBean.ListEntity>();
		// Flag "1" with a quarter left is a claimable free gift.
		list.add(gift("1", "0.25"));
		list.add(gift("9", "0.5"));
		list.add(gift("3", "0"));
		GiftHomeBean.ListEntity noSpecialType = gift("1", "0.25");
		// Special type is null; everything else matches row 0.
		noSpecialType.setSpecial_type(null);
		list.add(noSpecialType);
		GiftListAdapter adapter = new GiftListAdapter(RuntimeEnvironment.getApplication(), list);
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

		// claimable and free: no state label, the free mark, ring = taken share
		View row = adapter.getView(0, null, parent);
		// The state and ring views are taken once from the first row; they stay the same views
		// because the row is recycled below.
		TextView state = (TextView) row.findViewById(R.id.item_gift_state);
		RoundProgressBar ring = (RoundProgressBar) row.findViewById(R.id.item_gift_roundProgressBar);
		assertEquals(View.GONE, state.getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.free_t).getVisibility());
		// The ring shows the share taken: a quarter left gives (1 − 0.25) × 100 = 75.
		assertEquals(75, ring.getProgress());

		// the same row recycled for a claimed gift: label shown, cost marks hidden
		row = adapter.getView(1, row, parent);
		assertEquals("已领", state.getText().toString());
		assertEquals(View.VISIBLE, state.getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.free_t).getVisibility());

		// none left: ended, ring full
		row = adapter.getView(2, row, parent);
		assertEquals("结束", state.getText().toString());
		// Nothing left gives (1 − 0) × 100 = 100.
		assertEquals(100, ring.getProgress());

		// no special type: an ordinary claimable gift, not the ended state the row held before
		row = adapter.getView(3, row, parent);
		assertEquals(View.GONE, state.getVisibility());
		// The label shown for the ended gift must be hidden again, and the free mark restored.
		assertEquals(View.VISIBLE, row.findViewById(R.id.free_t).getVisibility());
	}
}
