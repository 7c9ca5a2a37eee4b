/*
 * Starts the server with AppRunner's seed, edited so the first notice in section 8002 refuses
 * access and carries its own description text. The app is then launched as a returning user.
 * Start-up must stop on InitializeActivity showing that text, and a click on its enter button must
 * neither start another activity nor finish the screen.
 */
package com.ixdedex.yoyo.generic.activity;

import android.app.Activity;
import android.widget.TextView;

import com.ixdedex.yoyo.generic.AppRunner;
import com.ixdedex.yoyo.generic.R;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start-up notice's gate: the server refuses access, so the app stays on its notice. */
@RunWith(RobolectricTestRunner.class)
public class StartGateTest {

	@BeforeClass
	public static void startServer() throws Exception {
		JSONObject seed = AppRunner.seed();
		// Edits the first object of the first array under sections.8002.data. If that path is
		// missing, the getJSON calls throw and the class setup fails.
		seed.getJSONObject("sections").getJSONObject("8002").getJSONArray("data").getJSONArray(0)
				.getJSONObject(0).put("allow_access", "0").put("description", "停服维护");
		AppRunner.startServer(seed);
	}

	@AfterClass
	public static void stopServer() {
		AppRunner.stopServer();
	}

	@Test
	public void noticeGateHoldsWhenAccessIsRefused() throws Exception {
		AppRunner.returningUser();
		Activity last = AppRunner.launch();
		assertTrue(last instanceof InitializeActivity);
		assertEquals("停服维护",
				((TextView) last.findViewById(R.id.activity_announcement_notice_content_tv)).getText().toString());
		last.findViewById(R.id.activity_announcement_enter_yoyo_btn).performClick();
		// Runs pending work, so any navigation the click had scheduled would show up before the
		// null check.
		AppRunner.idle();
		assertNull(shadowOf(last).getNextStartedActivity());
		assertFalse(last.isFinishing());
	}
}
