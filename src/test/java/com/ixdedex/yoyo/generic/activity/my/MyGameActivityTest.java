/*
 * Checks that the my-games screen lists only the installed packages it treats as games, and that a
 * row opens that game's detail screen. Each test starts the stub account server before it runs and
 * stops it afterwards, so the screen's requests are answered locally. install puts a package and a
 * launcher activity into the shadow package manager. The test then builds the screen, waits for
 * its list, reads the one row, clicks it and checks the intent that starts next.
 */
package com.ixdedex.yoyo.generic.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.activity.AccountTestSupport;
import com.ixdedex.yoyo.generic.activity.gift.NewGameDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class MyGameActivityTest {

	@Before
	public void setUp() throws Exception {
		AccountTestSupport.startServer();
	}

	@After
	public void tearDown() {
		AccountTestSupport.stopServer();
	}

	/**
	 * Registers both the package record and a MAIN/LAUNCHER filter on a made-up "<package>.Main"
	 * activity. Without the filter the package exists but has no launchable activity.
	 */
	private static void install(String packageName, String label) {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		pm.installPackage(info);
		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		pm.addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, launcher);
	}

	@Test
	public void installedGamesAreListedAndOpenTheirDetail() throws Exception {
		install("com.example.xianjing", "仙境传说");
		install("com.example.notes", "便签");
		MyGameActivity activity = Robolectric.buildActivity(MyGameActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.activity_my_game_listview);
		// The adapter is set only once the screen's data has loaded, so the test polls for it
		// instead of reading it at once.
		assertTrue(AccountTestSupport.waitFor(() -> list.getAdapter() != null));
		// Two packages are installed but only one row is expected, so the notes package must be
		// left out.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("仙境传说", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.item_my_game_name_tv)).getText().toString());

		list.performItemClick(null, 0, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewGameDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The row's game id travels as the "game_id" extra; "101" is the value expected for the
		// listed game.
		assertEquals("101", detail.getStringExtra("game_id"));
	}
}
