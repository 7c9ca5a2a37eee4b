/*
 * Exercises ScoreManager with StubServer acting as the HTTP proxy, and observes results only
 * through the local broadcasts the manager sends. setUp points the proxy at the server and
 * initialises HttpClient with the application. It also registers the receiver before the manager
 * is built, so no score broadcast is missed. Each test calls a manager method and then uses next
 * to wait for the resulting broadcast and check its status code. tearDown stops the server and
 * clears the proxy, so later test classes do not route through it.
 */
package com.ixdedex.yoyo.generic.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.ixdedex.yoyo.generic.http.HttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScoreManagerTest {

	/**
	 * Filled by the receiver on the main looper and never cleared. next compares its size before
	 * and after idling to detect a new broadcast.
	 */
	private final List<Intent> broadcasts = new ArrayList<Intent>();
	private ScoreManager manager;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the server pick a free port. Whatever start returns is passed to useAsProxy,
		// so HttpClient traffic reaches the server.
		StubServer.useAsProxy(StubServer.start(0));
		Application app = RuntimeEnvironment.getApplication();
		HttpClient.initClient(app);
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts.add(intent);
			}
		}, new IntentFilter("SM_ACTION_SCORE_CHANGE"));
		manager = new ScoreManager(app);
		manager.setUid("10001");
	}

	@After
	public void tearDown() {
		StubServer.stop();
		StubServer.clearProxy();
	}

	/** Waits for the next score broadcast and returns its status. */
	private ScoreChangedBean next(int expectedStatus) throws InterruptedException {
		// The size is taken before polling, so only a broadcast that arrives after the triggering
		// call counts. On a 10 second timeout, the last older broadcast is inspected instead. If
		// the list is empty, that lookup throws.
		int seen = broadcasts.size();
		long end = System.currentTimeMillis() + 10000;
		while (broadcasts.size() == seen && System.currentTimeMillis() < end) {
			// Robolectric runs the main looper only when it is idled, and broadcasts are delivered
			// through that looper. Without this call the receiver never fires.
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		Intent intent = broadcasts.get(broadcasts.size() - 1);
		assertEquals(expectedStatus, intent.getIntExtra("SM_BROAD_CAST_STATUS", 0));
		return (ScoreChangedBean) intent.getSerializableExtra("SM_BROAD_CAST_MSG");
	}

	@Test
	public void commentGainsScoreOncePerDay() throws Exception {
		manager.refreshScore();
		int start = next(16434).getCurrScore();

		manager.submitComment();
		// Each manager call is paired with the status the test expects its broadcast to carry. The
		// bean must report the comment action, the refreshed score as its last score, and a higher
		// current score that the manager also holds.
		ScoreChangedBean gained = next(16424);
		assertEquals(ScoreManager.ActionType.ACTION_SUBMIT_COMMENT.getValue(), gained.getAction());
		assertEquals(start, gained.getLastScore());
		assertTrue(gained.getCurrScore() > start);
		assertEquals(gained.getCurrScore(), manager.getCurrentScore());

		// the server counts the same action only once a day
		manager.submitComment();
		assertEquals(gained.getCurrScore(), next(16431).getCurrScore());

		// the server holds the same score
		manager.refreshScore();
		assertEquals(gained.getCurrScore(), next(16434).getCurrScore());
	}
}
