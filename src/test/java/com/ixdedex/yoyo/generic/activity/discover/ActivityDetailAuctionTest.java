/*
 * Logs in on a fresh server before each test and logs out afterward. The test drives an auction on
 * ActivityDetail end to end: open the bid dialog, raise the bid past the user's points, lower it
 * again, then place it. It checks the record on the detail screen and in ActionPayListActivity.
 * Each step waits on visible state, such as clickability, toast text or adapter counts, because
 * server replies arrive asynchronously.
 */
package com.ixdedex.yoyo.generic.activity.discover;

import static com.ixdedex.yoyo.generic.AppRunner.waitFor;
import static com.ixdedex.yoyo.generic.AppRunner.idle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdedex.yoyo.generic.AppRunner;
import com.ixdedex.yoyo.generic.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;


@RunWith(RobolectricTestRunner.class)
public class ActivityDetailAuctionTest {

	@Before
	public void startServerAndLogIn() throws Exception {
		AppRunner.startServerLoggedIn();
	}

	@After
	public void stopServer() {
		AppRunner.stopServerLoggedOut();
	}

	@Test
	public void bidOverScoreIsRefusedAndBidWithinScoreIsRecorded() throws Exception {
		// activity 3 carries auction 7: start 500, step 50; the user holds 1000 points
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ActivityDetail.class).putExtra("activity_id", "3");
		final ActivityDetail detail = Robolectric.buildActivity(ActivityDetail.class, open).setup().get();
		final TextView bidButton = (TextView) detail.findViewById(R.id.action_pay_jipai_now_tv);
		// Waits for the bid button to become clickable before clicking it.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return bidButton.isClickable();
			}
		});
		assertEquals(View.VISIBLE, detail.findViewById(R.id.center_detail_jingpai_moudle).getVisibility());

		bidButton.performClick();
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		final TextView bid = (TextView) dialog.findViewById(R.id.dialog_my_jifen_tv);
		// The dialog opens at the start price plus one step: 500 + 50 = 550.
		assertEquals("550积分", bid.getText().toString());
		// Ten raises of 50 give 550 + 500 = 1050, which is above the user's 1000 points.
		for (int i = 0; i < 10; i++) {
			dialog.findViewById(R.id.dialog_add_jifen_tv).performClick();
		}
		assertEquals("1050积分", bid.getText().toString());
		dialog.findViewById(R.id.dialog_sure_put_prise_tv).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "积分不足".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// After the refusal the dialog stays open so the bid can be changed.
		assertTrue(dialog.isShowing());

		// Ten cuts of 50 bring the bid back to 550, within the user's points.
		for (int i = 0; i < 10; i++) {
			dialog.findViewById(R.id.dialog_minuse_jifen_tv).performClick();
		}
		assertEquals("550积分", bid.getText().toString());
		dialog.findViewById(R.id.dialog_sure_put_prise_tv).performClick();
		final RecyclerView records = (RecyclerView) detail.findViewById(R.id.action_pay_paimai_recode_lv);
		// Waits until the record list on the detail screen holds exactly the one new bid.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return records.getAdapter() != null && records.getAdapter().getItemCount() == 1;
			}
		});
		assertEquals("出价成功", ShadowToast.getTextOfLatestToast());
		// The current price now shows the accepted 550.
		assertEquals("550积分", ((TextView) detail.findViewById(R.id.action_pay_current_price_tv)).getText().toString());

		detail.findViewById(R.id.action_pay_recorde_rl).performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(ActionPayListActivity.class.getName(), next.getComponent().getClassName());
		ActionPayListActivity recordList = Robolectric.buildActivity(ActionPayListActivity.class, next).setup().get();
		final ListView rows = (ListView) recordList.findViewById(R.id.activity_action_pay_rv);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getAdapter() != null && rows.getAdapter().getCount() > 0;
			}
		});
		// The full record list holds the same single bid.
		assertEquals(1, rows.getAdapter().getCount());
	}


}
