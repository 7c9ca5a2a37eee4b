/*
 * Shared steps for account tests. They start and stop the StubServer while clearing app statics,
 * poll the main looper until a condition holds, and drive LoginAndRegisterActivity's register and
 * login panels by filling fields and clicking. register and logIn each build a fresh activity and
 * return it after the flow settles, leaving the assertions to the caller. A test calls startServer
 * before it and stopServer after it.
 */
package com.ixdedex.yoyo.generic.activity;

import android.view.View;
import android.widget.EditText;

import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;
import com.ixdedex.yoyo.generic.common.ToastUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/**
 * Shared steps of the account-screen tests: the stand-in server on loopback (reached through the
 * proxy properties), polling the main looper while Volley answers, logging in through
 * LoginAndRegisterActivity.
 */
public final class AccountTestSupport {
	/** Seeded user of stubs/server-data.json (password 123456). */
	public static final String SEED_PHONE = "13800000001";
	/**
	 * Password and user id of the seeded phone number.
	 */
	public static final String SEED_PASSWORD = "123456";
	public static final String SEED_UID = "10001";

	private AccountTestSupport() {
	}

	public static void startServer() throws Exception {
		StubServer.useAsProxy(StubServer.start(0));
		// Statics are also cleared on start, in case an earlier test left them set.
		forgetApplicationStatics();
	}

	public static void stopServer() {
		StubServer.stop();
		StubServer.clearProxy();
		forgetApplicationStatics();
	}

	/**
	 * Robolectric keeps the app's statics between tests; these two still hold this test's
	 * application objects, and its logged-in account must not reach the next test.
	 */
	private static void forgetApplicationStatics() {
		// Set by field name through reflection, so renaming that field breaks this only at run
		// time.
		ReflectionHelpers.setStaticField(SharePreferenceUtil.class, "mSharePreference", null);
		ToastUtils.sToast = null;
	}

	/**
	 * Runs the main looper (20 ms of its clock a round, so layout passes run too) until the
	 * condition holds (Volley delivers there); false after ~10 s.
	 */
	public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 400 rounds of 20 ms looper time and a 25 ms sleep, at least ten seconds of real
		// time.
		for (int i = 0; i < 400; i++) {
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			// Checked after each idle, so at least one idle always runs before the first check.
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(25);
		}
		return false;
	}

	/**
	 * Registers through the register panel: phone, password and inviter, "next" (the server sends
	 * an SMS code), then the code the phone got. Returns the screen once the reply has been handled.
	 */
	public static LoginAndRegisterActivity register(String phone, String password, String inviter)
			throws InterruptedException {
		final LoginAndRegisterActivity activity = Robolectric.buildActivity(LoginAndRegisterActivity.class).setup().get();
		// Switches from the login panel to the register panel before the fields are filled.
		activity.findViewById(R.id.include_login_register_new_tv).performClick();
		((EditText) activity.findViewById(R.id.include_register_phonenum_edtTxt)).setText(phone);
		((EditText) activity.findViewById(R.id.include_register_password_edtTxt)).setText(password);
		((EditText) activity.findViewById(R.id.include_register_inviter_num_edtTxt)).setText(inviter);
		activity.findViewById(R.id.include_register_sure_rl).performClick();
		final View codePanel = activity.findViewById(R.id.activity_recieve_message_layout);
		// If the code panel never appears, the code is not entered and the activity is returned
		// unfinished, so callers check isFinishing.
		if (waitFor(() -> codePanel.getVisibility() == View.VISIBLE)) {
			((EditText) activity.findViewById(R.id.include_recieve_messagecode_edtTxt)).setText(StubServer.smsCodeFor(phone));
			activity.findViewById(R.id.include_recieve_sure_rl).performClick();
			waitFor(activity::isFinishing);
		}
		return activity;
	}

	/** Fills the login panel and taps login; returns the screen once the reply has been handled. */
	public static LoginAndRegisterActivity logIn(String phone, String password) throws InterruptedException {
		final LoginAndRegisterActivity activity = Robolectric.buildActivity(LoginAndRegisterActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.include_login_phonenum_edtTxt)).setText(phone);
		final EditText passwordEdt = (EditText) activity.findViewById(R.id.include_login_password_edtTxt);
		passwordEdt.setText(password);
		final View loginBtn = activity.findViewById(R.id.include_login_login_rl);
		loginBtn.performClick();
		// Finishing means success; an emptied password field means refusal, as the wrong-password
		// test shows. Either one ends the wait.
		waitFor(() -> activity.isFinishing() || passwordEdt.getText().length() == 0);
		return activity;
	}
}
