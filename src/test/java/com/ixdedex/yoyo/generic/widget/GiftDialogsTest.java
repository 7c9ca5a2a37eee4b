/*
 * Robolectric tests for two gift dialogs, each hosted by a fresh Activity. The first checks that a
 * listener given to the info dialog's close button is the one a click runs. The second checks that
 * a shown copy dialog has a broadcast receiver for the install-check result action, and that
 * pressing its button removes it.
 */
package com.ixdedex.yoyo.generic.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.bean.my.MyGiftBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GiftDialogsTest {

	@Test
	public void giftInfoDialogShowsItsCloseButton() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		GiftInfoDialog dialog = new GiftInfoDialog(activity);
		// A one-element array lets the anonymous listener set a flag the test can read, since a
		// captured local must be effectively final.
		final boolean[] closed = {false};
		dialog.setCloseButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closed[0] = true;
			}
		});
		View close = dialog.findViewById(R.id.alert_dialog_btn_close);
		assertEquals(View.VISIBLE, close.getVisibility());
		close.performClick();
		assertTrue(closed[0]);
	}

	@Test
	public void copyGiftDialogButtonLetsGoOfItsReceiver() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MyGiftBean.ListEntity gift = new MyGiftBean.ListEntity();
		gift.setCard_id("ABC123");
		gift.setGame_id("101");
		gift.setActivity_id("1001");
		CopyGiftDialog dialog = new CopyGiftDialog(activity, gift, 0);
		dialog.show();
		// The action string must match the receiver's filter exactly, because hasReceiverForIntent
		// matches on the intent's action.
		Intent result = new Intent("com.ixdedex.yoyo.generic.ACTION_CG_DIALOG_CHECK_IS_INSTALLED_RESULT");
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(result));
		// the button closes the dialog with dismiss, not cancel
		dialog.findViewById(R.id.dialog_copy_gift_btn).performClick();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(result));
		// The receiver check has already been made, so this cancel only tears the dialog down and
		// cannot affect the result.
		dialog.cancel();
	}
}
