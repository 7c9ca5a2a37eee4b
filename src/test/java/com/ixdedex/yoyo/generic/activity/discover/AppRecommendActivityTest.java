/*
 * Checks that the reward for opening a recommended app is paid only once. The test first sends the
 * open report for user 10001 and app 1 through DiscoverManager.AppRecommDown, and the score must
 * stay at 1000. On AppRecommendActivity, claiming from the first row must then raise the score by
 * 20, and a second click must change nothing. serverScore reads the score straight from the server
 * over HTTP rather than from the app's screens. Each test logs in on a fresh server first and logs
 * out afterward.
 */
package com.ixdedex.yoyo.generic.activity.discover;

import static com.ixdedex.yoyo.generic.AppRunner.waitFor;
import static com.ixdedex.yoyo.generic.AppRunner.idle;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.ixdedex.yoyo.generic.AppRunner;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.http.model.DiscoverManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;


@RunWith(RobolectricTestRunner.class)
public class AppRecommendActivityTest {

	@Before
	public void startServerAndLogIn() throws Exception {
		AppRunner.startServerLoggedIn();
	}

	@After
	public void stopServer() {
		AppRunner.stopServerLoggedOut();
	}

	@Test
	public void rewardOfOpenedAppIsReceivedOnce() throws Exception {
		// the report the app sends once the recommended app 1 (20 points) has been opened
		final boolean[] reported = new boolean[1];
		DiscoverManager.AppRecommDown(this, "10001", "1", new DiscoverManager.OnResultListener() {
			@Override
			public void OnResult(boolean result, Object obj) {
				reported[0] = result;
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return reported[0];
			}
		});
		// Sending the report alone grants no points.
		assertEquals(1000, serverScore());

		AppRecommendActivity screen = Robolectric.buildActivity(AppRecommendActivity.class).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.app_lv);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		// Row 0 is built from the adapter to reach its claim button.
		View row = list.getAdapter().getView(0, null, list);
		final Button claim = (Button) row.findViewById(R.id.item_recomm_tag);
		assertEquals("领取", claim.getText().toString());

		claim.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "已完成".contentEquals(claim.getText());
			}
		});
		assertEquals("领取奖励成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1020, serverScore());

		// Clicks the same button again; idle runs anything the click scheduled, and the score must
		// stay at 1020.
		claim.performClick();
		idle();
		assertEquals(1020, serverScore());
		// A newly built row must also show the claimed state, so that state comes from the
		// adapter's data and not only from the old view.
		Button shown = (Button) list.getAdapter().getView(0, null, list).findViewById(R.id.item_recomm_tag);
		assertEquals("已完成", shown.getText().toString());
	}



	/** The user's score as the server keeps it. */
	private static int serverScore() throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://i.service.example/appnewapi/getUserScore?uid=10001").openConnection();
		InputStream in = c.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Copies until read returns -1 at the end of the stream.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		// Decodes the body as UTF-8 and returns data.cur_score; if either key is missing, it
		// throws.
		return new JSONObject(out.toString("UTF-8")).getJSONObject("data").getInt("cur_score");
	}
}
