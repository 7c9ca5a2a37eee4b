/*
 * Changes the nickname through ChangeNickNameActivity and checks that the profile screen and the
 * mine tab both show it. The seeded user logs in and PersonCenterActivity loads the seeded name.
 * The edit screen, started for a result, saves the new name, and its result is delivered to the
 * profile by hand. A bare FragmentActivity then hosts MyFragment, which must show the new name as
 * well.
 */
package com.ixdedex.yoyo.generic.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.activity.AccountTestSupport;
import com.ixdedex.yoyo.generic.fragment.MyFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ChangeNickNameActivityTest {

	@Before
	public void setUp() throws Exception {
		AccountTestSupport.startServer();
	}

	@After
	public void tearDown() {
		AccountTestSupport.stopServer();
	}

	@Test
	public void nicknameChangedIsShownInProfileAndOnMineTab() throws Exception {
		assertTrue(AccountTestSupport.logIn(AccountTestSupport.SEED_PHONE, AccountTestSupport.SEED_PASSWORD).isFinishing());
		final PersonCenterActivity profile = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
		final TextView shownNickname = (TextView) profile.findViewById(R.id.activity_person_center_nickname_tv);
		// The profile fills the nickname after its request returns, so the test waits for the
		// seeded name.
		assertTrue(AccountTestSupport.waitFor(() -> "玩家10001".equals(shownNickname.getText().toString())));

		profile.findViewById(R.id.activity_person_center_nickname_rl).performClick();
		ShadowActivity.IntentForResult open = shadowOf(profile).getNextStartedActivityForResult();
		final ChangeNickNameActivity edit = Robolectric.buildActivity(ChangeNickNameActivity.class, open.intent).setup().get();
		// The edit field starts with the current nickname.
		assertEquals("玩家10001", ((EditText) edit.findViewById(R.id.activity_change_nickname_edt)).getText().toString());
		((EditText) edit.findViewById(R.id.activity_change_nickname_edt)).setText("礼包猎人");
		// The top bar's right label saves the name, and the screen finishes after the save, which
		// the wait below detects.
		edit.findViewById(R.id.base_topbar_right_tv).performClick();
		assertTrue(AccountTestSupport.waitFor(edit::isFinishing));
		// The result is passed by hand. The profile label is checked right after, without waiting,
		// so it must update while the result is handled.
		shadowOf(profile).receiveResult(open.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("礼包猎人", shownNickname.getText().toString());

		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commitNow attaches the fragment synchronously, so its views exist for findViewById.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyFragment()).commitNow();
		final TextView mineName = (TextView) host.findViewById(R.id.fragment_my_user_name_tv);
		// The mine tab puts "昵称：" before the name and fills it after loading, hence the wait.
		assertTrue(AccountTestSupport.waitFor(() -> "昵称：礼包猎人".equals(mineName.getText().toString())));
	}
}
