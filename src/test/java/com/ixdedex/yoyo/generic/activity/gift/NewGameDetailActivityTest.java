/*
 * Follows and then unfollows a game on NewGameDetailActivity. After each step it checks that the
 * subscriptions screen lists one game more or one fewer. setUp routes requests to a new StubServer
 * and stores logged-in user 10001. textIs builds wait conditions on a label's text.
 * subscribedGames builds a new SubscribeActivity for each count, so each count comes from a fresh
 * load of the server state.
 */
package com.ixdedex.yoyo.generic.activity.gift;

import static com.ixdedex.yoyo.generic.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.activity.discover.SubscribeActivity;
import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NewGameDetailActivityTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		StubServer.useAsProxy(StubServer.start(0));
		app = RuntimeEnvironment.getApplication();
		YoYoApplication.mNetState = 1;
		SharePreferenceUtil.saveString(app, "user_id", "10001");
		YoYoApplication.mIsLogin = true;
	}

	@After
	public void tearDown() {
		StubServer.stop();
		StubServer.clearProxy();
	}

	/**
	 * Compares against the text as a String, so styled text counts only by its characters.
	 */
	private static Callable<Boolean> textIs(final TextView view, final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(view.getText().toString());
			}
		};
	}

	/** Number of games the subscriptions screen lists. */
	private int subscribedGames() throws Exception {
		final SubscribeActivity activity = Robolectric.buildActivity(SubscribeActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.activity_concern_publish_lv);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The second condition lets a screen with no subscriptions end the wait instead of
				// running out the timeout on an empty list.
				return list.getAdapter().getCount() > 0 || activity.findViewById(R.id.concern_game_fl).getVisibility() == View.GONE;
			}
		});
		return list.getAdapter().getCount();
	}

	@Test
	public void followThenUnfollow() throws Exception {
		Intent intent = new Intent(app, NewGameDetailActivity.class).putExtra("game_id", "101");
		NewGameDetailActivity activity = Robolectric.buildActivity(NewGameDetailActivity.class, intent).setup().get();
		final TextView fan = (TextView) activity.findViewById(R.id.activity_game_detail_new_fan_tv);
		final TextView name = (TextView) activity.findViewById(R.id.activity_game_detail_new_name_tv);
		// The test waits for the name and the gift count, so the detail has loaded before the
		// follow label is asserted.
		waitFor(textIs(name, "仙境传说"));
		waitFor(textIs((TextView) activity.findViewById(R.id.activity_game_detail_new_gift_num_tv), "共6款礼包"));
		assertEquals("+关注", fan.getText().toString());
		assertEquals(0, subscribedGames());

		// Each click toggles the follow state. The test waits for the label to change before
		// counting, so the server has recorded the change.
		fan.performClick();
		waitFor(textIs(fan, "已关注"));
		assertEquals(1, subscribedGames());

		fan.performClick();
		waitFor(textIs(fan, "+关注"));
		assertEquals(0, subscribedGames());
	}
}
