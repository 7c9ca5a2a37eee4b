/*
 * Tests CommentFragment inside a plain FragmentActivity, with StubServer as proxy and a nickname
 * saved in shared preferences before each test. open() builds a new screen for content 77,
 * attaches the fragment at once and waits until its progress view is no longer visible; rows()
 * counts the list adapter's entries. A comment sent from one screen must come back from the server
 * on a second, new screen, so the server keeps its comments between the two open() calls of a
 * test.
 */
package com.ixdedex.yoyo.generic.fragment;

import static com.ixdedex.yoyo.generic.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.ixdedex.yoyo.generic.R;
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
public class CommentFragmentTest {

	@Before
	public void setUp() throws Exception {
		StubServer.useAsProxy(StubServer.start(0));
		// The test later expects this value as the author of the listed comment.
		SharePreferenceUtil.saveString(RuntimeEnvironment.getApplication(), "nickname", "小明");
	}

	@After
	public void tearDown() {
		StubServer.stop();
		StubServer.clearProxy();
	}

	/** Comments list of video 77, shown in a fresh screen. */
	private static CommentFragment open() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class).putExtra("content_id", "77");
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
		final CommentFragment fragment = new CommentFragment();
		fragment.setOnRefreshCompleteListener(new CommentFragment.onRefreshCompleteListener() {
			public void onRefreshComplete() {
			}
		});
		// commitNow attaches the fragment at once, so getView() is not null when waitFor starts
		// polling.
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return fragment.getView().findViewById(R.id.comment_content_progress).getVisibility() != android.view.View.VISIBLE;
			}
		});
		return fragment;
	}

	private static int rows(CommentFragment fragment) {
		return ((ListView) fragment.getView().findViewById(R.id.comment_content_lv)).getAdapter().getCount();
	}

	/** A comment sent on one screen is stored by the comment service and listed, with its author, on the next. */
	@Test
	public void sentCommentIsStoredAndListed() throws Exception {
		final CommentFragment first = open();
		// The server started in setUp holds no comments yet for content 77.
		assertEquals(0, rows(first));
		first.sendTopic("好游戏");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Both the list and the fragment's own count must reach 1 before the second screen
				// is opened.
				return rows(first) == 1 && first.getCount() == 1;
			}
		});

		CommentFragment second = open();
		assertEquals(1, rows(second));
		ListView list = (ListView) second.getView().findViewById(R.id.comment_content_lv);
		assertEquals("好游戏", ((CommentFragment.CommentAdapter) list.getAdapter()).getItem(0).content);
		assertEquals("小明", ((CommentFragment.CommentAdapter) list.getAdapter()).getItem(0).passport.nickname);
	}
}
