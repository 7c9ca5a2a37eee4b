/*
 * Sets upgrade_level to "2" in the server's version info for section 8004. It then launches as a
 * returning user and expects MainActivity with a showing UpgradeDialog. The server is set up once
 * for the class.
 */
package com.ixdedex.yoyo.generic.activity;

import android.app.Activity;
import android.app.Dialog;

import com.ixdedex.yoyo.generic.AppRunner;
import com.jy.library.widget.UpgradeDialog;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;

/** The server's update info says upgrade level 2: the main screen prompts the forced update. */
@RunWith(RobolectricTestRunner.class)
public class ForcedUpdateTest {

	@BeforeClass
	public static void startServer() throws Exception {
		JSONObject seed = AppRunner.seed();
		// getJSONObject throws if any step of this path is missing from the seed.
		seed.getJSONObject("sections").getJSONObject("8004").getJSONObject("result")
				.getJSONObject("version_info").put("upgrade_level", "2");
		AppRunner.startServer(seed);
	}

	@AfterClass
	public static void stopServer() {
		AppRunner.stopServer();
	}

	@Test
	public void forcedUpdateIsPromptedWhenTheServerSaysSo() throws Exception {
		// Skips the guide so that launch can reach MainActivity.
		AppRunner.returningUser();
		Activity main = AppRunner.launch();
		assertTrue(main instanceof MainActivity);
		// Takes the most recently created dialog, whichever screen showed it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof UpgradeDialog);
		assertTrue(dialog.isShowing());
	}
}
