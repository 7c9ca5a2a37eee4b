/*
 * Checks FloatWindowAppService after OperationManager has fetched the float-window data from
 * StubServer. The service must add exactly one view to the window manager, a tap on it must start
 * NewGameDetailActivity for game 101, and destroying the service must remove the view. The fetch
 * has to finish before the service starts, so the test waits on a flag set by the result listener.
 * Window views are read through ShadowWindowManagerImpl, and started activities through the
 * application's shadow.
 */
package com.ixdedex.yoyo.generic.service;

import static com.ixdedex.yoyo.generic.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.ixdedex.yoyo.generic.activity.gift.NewGameDetailActivity;
import com.ixdedex.yoyo.generic.http.model.OperationManager;
import com.ixdedex.yoyo.generic.widget.FloatWindowSmallAppView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowAppServiceTest {

	private Application app;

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
	 * Sends a down and an up 50 ms apart that move only 4 px and 3 px, so the view sees a short
	 * tap rather than a drag.
	 */
	private static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 104, 203, 0));
	}

	/** The float icon the server names (page type 1, game 101) shows over the app and opens that game. */
	@Test
	public void showsTheIconAndOpensItsGame() throws Exception {
		// A one-element array lets the anonymous listener write a value the enclosing method
		// reads. It holds success, so a failed fetch keeps waitFor polling on false.
		final boolean[] loaded = new boolean[1];
		OperationManager.getFloatWindow(this, new OperationManager.OnResultListener() {
			@Override
			public void OnResult(boolean success, Object result) {
				loaded[0] = success;
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return loaded[0];
			}
		});
		// startCommand(0, 1) passes flags 0 and start id 1 to onStartCommand.
		ServiceController<FloatWindowAppService> service = Robolectric.buildService(FloatWindowAppService.class).create()
				.startCommand(0, 1);
		WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
		assertEquals(1, views.size());
		tap(views.get(0));
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(NewGameDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("101", opened.getStringExtra("game_id"));

		service.destroy();
		// The destroyed service must have taken its icon back out of the window manager.
		assertEquals(0, ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().size());
	}
}
