/*
 * Checks that logging out from settings clears the user everywhere the app keeps it. The seed user
 * logs in and the settings screen shows its logout entry. Clicking it finishes the screen with its
 * result code and a toast, and clears the login flag, the stored account and the stored "islogin"
 * preference. A settings screen opened afterwards must hide the entry.
 */
package com.ixdedex.yoyo.generic.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.activity.AccountTestSupport;
import com.ixdedex.yoyo.generic.bean.login.UserDataBean;
import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@Before
	public void setUp() throws Exception {
		AccountTestSupport.startServer();
	}

	@After
	public void tearDown() {
		AccountTestSupport.stopServer();
	}

	@Test
	public void logoutFromSettingsClearsTheUser() throws Exception {
		// The login screen that logIn returns must be finishing, the sign that login succeeded.
		assertTrue(AccountTestSupport.logIn(AccountTestSupport.SEED_PHONE, AccountTestSupport.SEED_PASSWORD).isFinishing());
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// The logout entry is visible while logged in; the end of the test checks that it is gone
		// once logged out.
		View logout = settings.findViewById(R.id.activity_setting_exit_ll);
		assertEquals(View.VISIBLE, logout.getVisibility());

		logout.performClick();
		assertTrue(settings.isFinishing());
		// The screen finishes with SettingActivity.RESULT_CODE as its result.
		assertEquals(SettingActivity.RESULT_CODE, shadowOf(settings).getResultCode());
		assertEquals("您已成功登出", ShadowToast.getTextOfLatestToast());
		assertFalse(YoYoApplication.mIsLogin);
		UserDataBean account = SharePreferenceUtil.getAccount(RuntimeEnvironment.getApplication());
		// The stored account must no longer carry the seed user's id.
		assertNotEquals(AccountTestSupport.SEED_UID, account.getUser_id());
		// Token and nickname are emptied to "" rather than left holding the old values.
		assertEquals("", account.getToken());
		assertEquals("", account.getNickname());
		// The default passed is true, so false can only come from a stored false.
		assertFalse(SharePreferenceUtil.getBoolean(RuntimeEnvironment.getApplication(), "islogin", true));

		// A fresh settings screen must read the logged-out state and hide the logout entry.
		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(View.GONE, again.findViewById(R.id.activity_setting_exit_ll).getVisibility());
	}
}
