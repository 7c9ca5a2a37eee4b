package com.ixdedex.yoyo.generic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.activity.my.PersonCenterActivity;
import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginAndRegisterActivityTest {

	@Before
	public void setUp() throws Exception {
		AccountTestSupport.startServer();
	}

	@After
	public void tearDown() {
		AccountTestSupport.stopServer();
	}

	@Test
	public void registerWithSmsCodeThenLogIn() throws Exception {
		final String phone = "13912345678";
		// the SMS-code panel names the number the code went to
		LoginAndRegisterActivity activity = AccountTestSupport.register(phone, "abc12345", "");
		assertTrue(((TextView) activity.findViewById(R.id.include_recieve_phonenum_tv)).getText().toString().contains(phone));
		assertTrue(activity.isFinishing());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(PersonCenterActivity.class.getName(), next.getComponent().getClassName());
		String uid = SharePreferenceUtil.getString(RuntimeEnvironment.getApplication(), "user_id", "");
		assertFalse(uid.isEmpty());

		YoYoApplication.doUserLogout();
		LoginAndRegisterActivity login = AccountTestSupport.logIn(phone, "abc12345");
		assertTrue(login.isFinishing());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(YoYoApplication.mIsLogin);
		assertEquals(uid, SharePreferenceUtil.getAccount(RuntimeEnvironment.getApplication()).getUser_id());
	}

	@Test
	public void wrongPasswordIsRefusedWithTheServersMessage() throws Exception {
		LoginAndRegisterActivity login = AccountTestSupport.logIn(AccountTestSupport.SEED_PHONE, "wrong-password");
		assertFalse(login.isFinishing());
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertNotNull(login.findViewById(R.id.include_login_password_edtTxt));
		assertEquals("", ((EditText) login.findViewById(R.id.include_login_password_edtTxt)).getText().toString());
		assertFalse(YoYoApplication.mIsLogin);
	}
}
