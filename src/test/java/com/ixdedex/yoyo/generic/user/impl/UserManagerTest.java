/*
 * Runs UserManager logins against StubServer. Each test checks both the callback result and what
 * was stored, by reading the user back through a fresh UserManager on the same application. Every
 * test first logs in anonymously as a device, because phone login and logout are judged against
 * that device user. Result adapts the login callback and waits until either a user or an error
 * arrives.
 */
package com.ixdedex.yoyo.generic.user.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.ixdedex.yoyo.framework.error.U9Error;
import com.ixdedex.yoyo.generic.user.IUserManager;
import com.ixdedex.yoyo.generic.user.KaUserInfo;
import com.ixdedex.yoyo.generic.utils.DataCacheUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserManagerTest {

	/** Seeded user of the stand-in server; its password is 123456. */
	private static final String PHONE = "13800000001";

	private Application app;

	/**
	 * Records whichever callback fires. The field for the other outcome stays null, so asserting
	 * on the wrong one fails.
	 */
	private static class Result implements IUserManager.LogInCallback {
		KaUserInfo user;
		U9Error error;

		public void onSuccess(KaUserInfo userInfo) {
			user = userInfo;
		}

		public void onFailed(U9Error e) {
			error = e;
		}

		/**
		 * Idles the main looper between checks because callbacks are delivered there. On a 10
		 * second timeout it returns with both fields still null, and the caller's next dereference
		 * or assertion fails.
		 */
		Result await() throws InterruptedException {
			long end = System.currentTimeMillis() + 10000;
			while (user == null && error == null && System.currentTimeMillis() < end) {
				ShadowLooper.idleMainLooper();
				Thread.sleep(10);
			}
			return this;
		}
	}

	@Before
	public void setUp() throws Exception {
		StubServer.useAsProxy(StubServer.start(0));
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		StubServer.stop();
		StubServer.clearProxy();
	}

	/**
	 * Returns a manager that already holds a device login, which is the starting state for every
	 * phone-login test.
	 */
	private UserManager deviceLoggedIn() throws Exception {
		UserManager manager = new UserManager(app);
		Result r = new Result();
		manager.logInAnonymous("device-1", r);
		assertNotNull(r.await().user);
		return manager;
	}

	@Test
	public void rightPasswordLogsInAndStoresTheUser() throws Exception {
		UserManager manager = deviceLoggedIn();
		Result r = new Result();
		manager.loginCellFromRemote(PHONE, "123456", "", r);
		assertEquals("10001", r.await().user.getUid());
		// a new manager (next start) reads the stored user
		KaUserInfo stored = new UserManager(app).getUserInfo();
		assertEquals("10001", stored.getUid());
		assertEquals(PHONE, stored.getOpenId());
		// The cache entry read with key 10 must hold the same phone user, so the cache and
		// UserManager agree.
		assertEquals(PHONE, ((KaUserInfo) DataCacheUtils.getCacheData(app, 10)).getOpenId());
	}

	@Test
	public void wrongPasswordFailsAndKeepsTheDeviceUser() throws Exception {
		UserManager manager = deviceLoggedIn();
		Result r = new Result();
		manager.loginCellFromRemote(PHONE, "654321", "", r);
		// A wrong password must fail with error code 3. The stored login method must remain
		// DEVICE_LOGIN instead of a partly applied phone login.
		assertEquals(3, r.await().error.getCode());
		assertEquals(IUserManager.LoginMethod.DEVICE_LOGIN, new UserManager(app).getUserInfo().getLoginMethod());
	}

	@Test
	public void logoutClearsTheStoredPhoneUser() throws Exception {
		UserManager manager = deviceLoggedIn();
		Result r = new Result();
		manager.loginCellFromRemote(PHONE, "123456", "", r);
		assertNotNull(r.await().user);
		// Logging out of the phone account falls back to a device user with a uid other than the
		// phone user's, not to an empty user.
		manager.logOut3rdParty();
		KaUserInfo stored = new UserManager(app).getUserInfo();
		assertEquals(IUserManager.LoginMethod.DEVICE_LOGIN, stored.getLoginMethod());
		assertNotEquals("10001", stored.getUid());
	}
}
