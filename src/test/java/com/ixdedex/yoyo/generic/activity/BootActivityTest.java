/*
 * Checks BootActivity's routing. With no stored version it starts GuideActivity; once
 * SP_KEY_VERSION holds the current version name it starts InitializeActivity. Each test builds
 * BootActivity from the launcher intent, advances the main looper by one second, and reads the
 * first activity started.
 */
package com.ixdedex.yoyo.generic.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.ixdedex.yoyo.generic.YoYoApplication;
import com.jy.library.util.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BootActivityTest {

	private Intent startFromLauncher() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		ActivityController<BootActivity> controller = Robolectric.buildActivity(BootActivity.class, launch).setup();
		// Advances the looper clock by one second so tasks posted within that time run; a start
		// scheduled later would leave the result null.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return shadowOf(controller.get()).getNextStartedActivity();
	}

	@Test
	public void freshInstallGoesToGuide() {
		// Nothing has been stored under SP_KEY_VERSION yet, so the fresh-install path is taken.
		assertEquals("com.ixdedex.yoyo.generic.activity.GuideActivity", startFromLauncher().getComponent().getClassName());
	}

	@Test
	public void currentVersionStoredGoesToInitialize() {
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "SP_KEY_VERSION", YoYoApplication.getVersionName());
		assertEquals("com.ixdedex.yoyo.generic.activity.InitializeActivity", startFromLauncher().getComponent().getClassName());
	}
}
