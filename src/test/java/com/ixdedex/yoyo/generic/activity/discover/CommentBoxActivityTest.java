/*
 * Exercises the comment box screen with AppRunner's server started and a user logged in before
 * each test, and logged out after. The first test follows the whole flow: the add cell opens a
 * popup, the album choice starts PhotoPickerActivity for a result, and a JPEG in a temporary
 * folder is returned as the pick. Sending then finishes the box with result code 1, and
 * ActivityCenterMyComments lists the new comment with its image. The second test blocks the u9time
 * folder with a plain file and checks that the picked photo is dropped. Steps finished off the
 * main thread are awaited through AppRunner.waitFor with a condition.
 */
package com.ixdedex.yoyo.generic.activity.discover;

import static com.ixdedex.yoyo.generic.AppRunner.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixdedex.yoyo.generic.AppRunner;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.bean.discover.ActivityCenterMyCommentBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;


@RunWith(RobolectricTestRunner.class)
public class CommentBoxActivityTest {

	/**
	 * TemporaryFolder creates a fresh folder per test and deletes it afterwards, so photo files
	 * never carry over between tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void startServerAndLogIn() throws Exception {
		AppRunner.startServerLoggedIn();
	}

	@After
	public void stopServer() {
		AppRunner.stopServerLoggedOut();
	}

	@Test
	public void commentWithPhotoIsPublishedAndListed() throws Exception {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), CommentBoxActivity.class).putExtra("activity_id", "1");
		final CommentBoxActivity box = Robolectric.buildActivity(CommentBoxActivity.class, open).setup().get();
		((EditText) box.findViewById(R.id.et_sendmessage)).setText("截图已晒");

		// the add cell opens the source popup; the album choice opens the picker for up to 5
		final GridView grid = (GridView) box.findViewById(R.id.noScrollgridview);
		// Position 0 is the add cell while no photo is chosen. Its view is built fresh and passed
		// as the clicked view.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		// The popup is taken from the application shadow as the most recently shown PopupWindow.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
		ShadowActivity.IntentForResult picker = shadowOf(box).getNextStartedActivityForResult();
		assertEquals(PhotoPickerActivity.class.getName(), picker.intent.getComponent().getClassName());
		// getIntExtra falls back to 0, so a picker started without max_num fails this check.
		assertEquals(5, picker.intent.getIntExtra("max_num", 0));

		File photo = tmp.newFile("shot.jpg");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		ArrayList<String> chosen = new ArrayList<String>();
		chosen.add(photo.getAbsolutePath());
		// The chosen paths go back under the picker_result key, the same way the picker would
		// return them.
		shadowOf(box).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("picker_result", chosen));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The count reaches 2 only once the photo has been processed and added ahead of
				// the add cell.
				return grid.getAdapter().getCount() == 2; // the photo and the add cell
			}
		});

		box.findViewById(R.id.base_topbar_right_tv).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return box.isFinishing();
			}
		});
		// Finishing alone is not enough: the box must set result code 1 with message "success".
		assertEquals(1, shadowOf(box).getResultCode());
		assertEquals("success", shadowOf(box).getResultIntent().getStringExtra("message"));

		Intent mine = new Intent(RuntimeEnvironment.getApplication(), ActivityCenterMyComments.class).putExtra("activity_id", "1");
		ActivityCenterMyComments comments = Robolectric.buildActivity(ActivityCenterMyComments.class, mine).setup().get();
		final ListView list = (ListView) comments.findViewById(R.id.mycomments_listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A null adapter means the comments have not loaded yet. After that exactly one
				// comment is expected, with the typed text and one image.
				return list.getAdapter() != null;
			}
		});
		assertEquals(1, list.getAdapter().getCount());
		ActivityCenterMyCommentBean.CommentsBean.ItemsBean item = (ActivityCenterMyCommentBean.CommentsBean.ItemsBean) list.getAdapter().getItem(0);
		assertEquals("截图已晒", item.getContent());
		assertEquals(1, item.getImages().size());
	}

	@Test
	public void photoThatCannotBeSavedIsNotAttached() throws Exception {
		// a plain file where the u9time folder belongs, so the scaled copy cannot be written
		File u9time = new File(Environment.getExternalStorageDirectory(), "u9time");
		u9time.getParentFile().mkdirs();
		assertTrue(u9time.createNewFile());
		try {
			Intent open = new Intent(RuntimeEnvironment.getApplication(), CommentBoxActivity.class).putExtra("activity_id", "1");
			CommentBoxActivity box = Robolectric.buildActivity(CommentBoxActivity.class, open).setup().get();
			GridView grid = (GridView) box.findViewById(R.id.noScrollgridview);
			grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
					.findViewById(R.id.item_popupwindows_Photo).performClick();
			ShadowActivity.IntentForResult picker = shadowOf(box).getNextStartedActivityForResult();
			File photo = tmp.newFile("picked.jpg");
			ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
			ArrayList<String> chosen = new ArrayList<String>();
			chosen.add(photo.getAbsolutePath());
			shadowOf(box).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("picker_result", chosen));
			// sending is turned back on once the picked photo has been handled
			final View send = box.findViewById(R.id.base_topbar_right_tv);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					// Waiting on clickability, rather than on the grid, covers the case where
					// nothing is ever added.
					return send.isClickable();
				}
			});
			// Only the add cell remains, and the private stringlist must hold no path.
			assertEquals(1, grid.getAdapter().getCount()); // the add cell only
			assertTrue(ReflectionHelpers.<List<String>>getField(box, "stringlist").isEmpty());
		} finally {
			// Removing the blocking file in finally keeps it from affecting later tests, whatever
			// the outcome.
			u9time.delete();
		}
	}

}
