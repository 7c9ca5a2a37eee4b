/*
 * End-to-end tests of LoginAndRegisterActivity against the StubServer. They cover registration
 * with an SMS code, login, a wrong password, password recovery and password change. Each test
 * starts the server and clears statics through AccountTestSupport, and stops it afterwards.
 * Assertions check toasts, panel visibility, whether the screen finishes, and the account stored
 * in SharePreferenceUtil.
 */
package com.ixdedex.yoyo.generic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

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
		// A number other than the seeded one, so registration creates a new account.
		final String phone = "13912345678";
		// the SMS-code panel names the number the code went to
		LoginAndRegisterActivity activity = AccountTestSupport.register(phone, "abc12345", "");
		assertTrue(((TextView) activity.findViewById(R.id.include_recieve_phonenum_tv)).getText().toString().contains(phone));
		// A finished screen means the code was accepted.
		assertTrue(activity.isFinishing());
		// A successful registration opens PersonCenterActivity.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(PersonCenterActivity.class.getName(), next.getComponent().getClassName());
		String uid = SharePreferenceUtil.getString(RuntimeEnvironment.getApplication(), "user_id", "");
		assertFalse(uid.isEmpty());

		// After logging out, a login with the same credentials must store the same user id the
		// registration gave.
		YoYoApplication.doUserLogout();
		LoginAndRegisterActivity login = AccountTestSupport.logIn(phone, "abc12345");
		assertTrue(login.isFinishing());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(YoYoApplication.mIsLogin);
		assertEquals(uid, SharePreferenceUtil.getAccount(RuntimeEnvironment.getApplication()).getUser_id());
	}

	@Test
	public void wrongPasswordIsRefusedWithTheServersMessageAndTheUserStays() throws Exception {
		// Registering logs the new user in, so a logged-in account exists before the failed login.
		assertTrue(AccountTestSupport.register("13912340000", "mine1234", "").isFinishing());
		String uid = SharePreferenceUtil.getAccount(RuntimeEnvironment.getApplication()).getUser_id();

		// A wrong password for another, seeded account must not replace the account already logged
		// in.
		LoginAndRegisterActivity login = AccountTestSupport.logIn(AccountTestSupport.SEED_PHONE, "wrong-password");
		assertFalse(login.isFinishing());
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		// The password field is emptied on refusal, and logIn's wait relies on that.
		assertEquals("", ((EditText) login.findViewById(R.id.include_login_password_edtTxt)).getText().toString());
		assertTrue(YoYoApplication.mIsLogin);
		assertEquals(uid, SharePreferenceUtil.getAccount(RuntimeEnvironment.getApplication()).getUser_id());
		// The stored username is still the registered number, not the seeded one.
		assertEquals("13912340000", SharePreferenceUtil.getString(RuntimeEnvironment.getApplication(), "username", ""));
	}

	@Test
	public void passwordGotBackWithAnSmsCodeThenLogsIn() throws Exception {
		final LoginAndRegisterActivity activity = Robolectric.buildActivity(LoginAndRegisterActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.include_login_phonenum_edtTxt)).setText(AccountTestSupport.SEED_PHONE);
		// Opens the get-back panel with the phone number typed in the login panel.
		activity.findViewById(R.id.include_login_problem_tv).performClick();
		final View getBack = activity.findViewById(R.id.activity_getback_password_layout);
		assertEquals(View.VISIBLE, getBack.getVisibility());
		// Asks for a code, then waits for the toast confirming it was sent.
		activity.findViewById(R.id.include_getback_send_again_tv).performClick();
		assertTrue(AccountTestSupport.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
		((EditText) activity.findViewById(R.id.include_getback_messagecode_edtTxt))
				.setText(StubServer.smsCodeFor(AccountTestSupport.SEED_PHONE));
		((EditText) activity.findViewById(R.id.include_getback_password_edtTxt)).setText("found999");
		activity.findViewById(R.id.include_getback_sure_rl).performClick();
		// The get-back panel hides once the new password is accepted.
		assertTrue(AccountTestSupport.waitFor(() -> getBack.getVisibility() == View.GONE));
		assertEquals("恭喜您，密码找回成功", ShadowToast.getTextOfLatestToast());

		// The recovered password now logs in.
		assertTrue(AccountTestSupport.logIn(AccountTestSupport.SEED_PHONE, "found999").isFinishing());
	}

	@Test
	public void registerAfterAPasswordCodeWasAskedForStillShowsTheCodePanel() throws Exception {
		final LoginAndRegisterActivity activity = Robolectric.buildActivity(LoginAndRegisterActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.include_login_phonenum_edtTxt)).setText(AccountTestSupport.SEED_PHONE);
		activity.findViewById(R.id.include_login_problem_tv).performClick();
		activity.findViewById(R.id.include_getback_send_again_tv).performClick();
		assertTrue(AccountTestSupport.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
		// Returns from the get-back panel to the login panel.
		activity.findViewById(R.id.include_getback_login_again_tv).performClick();

		activity.findViewById(R.id.include_login_register_new_tv).performClick();
		((EditText) activity.findViewById(R.id.include_register_phonenum_edtTxt)).setText("13912345679");
		((EditText) activity.findViewById(R.id.include_register_password_edtTxt)).setText("abc12345");
		activity.findViewById(R.id.include_register_sure_rl).performClick();
		final View codePanel = activity.findViewById(R.id.activity_recieve_message_layout);
		// A recovery code asked for earlier must not stop the register flow from showing its own
		// code panel.
		assertTrue(AccountTestSupport.waitFor(() -> codePanel.getVisibility() == View.VISIBLE));
	}

	@Test
	public void passwordChangedThenTheNewOneLogsIn() throws Exception {
		// Logs in the seed user first, so the modify panel works on a logged-in account.
		assertTrue(AccountTestSupport.logIn(AccountTestSupport.SEED_PHONE, AccountTestSupport.SEED_PASSWORD).isFinishing());
		// The extra keyed by PersonCenterActivity.mModifyTag opens the screen on its
		// modify-password panel, as the next assertion checks.
		Intent modify = new Intent(RuntimeEnvironment.getApplication(), LoginAndRegisterActivity.class)
				.putExtra(PersonCenterActivity.mModifyTag, "modify");
		final LoginAndRegisterActivity activity = Robolectric.buildActivity(LoginAndRegisterActivity.class, modify).setup().get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_modify_password_layout).getVisibility());
		((EditText) activity.findViewById(R.id.include_modify_password_edtTxt)).setText(AccountTestSupport.SEED_PASSWORD);
		((EditText) activity.findViewById(R.id.include_modify_new_password_edtTxt)).setText("changed77");
		activity.findViewById(R.id.include_modify_sure_rl).performClick();
		assertTrue(AccountTestSupport.waitFor(activity::isFinishing));
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

		YoYoApplication.doUserLogout();
		// After the change the old password is refused and the new one accepted.
		assertFalse(AccountTestSupport.logIn(AccountTestSupport.SEED_PHONE, AccountTestSupport.SEED_PASSWORD).isFinishing());
		assertTrue(AccountTestSupport.logIn(AccountTestSupport.SEED_PHONE, "changed77").isFinishing());
	}
}
