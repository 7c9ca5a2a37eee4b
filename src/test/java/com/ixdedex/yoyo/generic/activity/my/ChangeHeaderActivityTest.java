/*
 * Follows the avatar flow from the profile screen. The profile starts ChangeHeaderActivity for a
 * result, and that screen starts PhotoPickerActivity. The test plays back the picker's result and
 * then passes the avatar screen's result to the profile. setUp starts the account server, logs in
 * the seeded user, opens PersonCenterActivity and captures the intent its header row starts, which
 * pick reuses. One test crops and uploads a real JPEG; the other passes a path that does not
 * exist.
 */
package com.ixdedex.yoyo.generic.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.activity.AccountTestSupport;
import com.ixdedex.yoyo.generic.activity.discover.PhotoPickerActivity;
import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)

public class ChangeHeaderActivityTest {
	/**
	 * Kept so that pick can deliver the avatar screen's result to the screen that asked for it.
	 */
	private PersonCenterActivity profile;
	/**
	 * Captured in setUp, before pick builds the avatar screen from this intent.
	 */
	private ShadowActivity.IntentForResult openHeader;

	@Before
	public void setUp() throws Exception {
		AccountTestSupport.startServer();
		// logIn returns the login screen, and a finishing login screen means the login succeeded.
		assertTrue(AccountTestSupport.logIn(AccountTestSupport.SEED_PHONE, AccountTestSupport.SEED_PASSWORD).isFinishing());
		profile = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
		profile.findViewById(R.id.activity_person_center_header_rl).performClick();
		openHeader = shadowOf(profile).getNextStartedActivityForResult();
	}

	@After
	public void tearDown() {
		AccountTestSupport.stopServer();
	}

	/** Opens the avatar screen, lets the picker return the given path, and returns the avatar screen. */
	private ChangeHeaderActivity pick(String path) {
		ChangeHeaderActivity header = Robolectric.buildActivity(ChangeHeaderActivity.class, openHeader.intent).setup().get();
		// Building the avatar screen starts the picker at once, so its intent is already queued.
		ShadowActivity.IntentForResult picker = shadowOf(header).getNextStartedActivityForResult();
		assertEquals(PhotoPickerActivity.class.getName(), picker.intent.getComponent().getClassName());
		// The picker's answer is a one-path list under PhotoPickerActivity.KEY_RESULT.
		Intent picked = new Intent().putStringArrayListExtra(PhotoPickerActivity.KEY_RESULT, new ArrayList<String>(Arrays.asList(path)));
		shadowOf(header).receiveResult(picker.intent, Activity.RESULT_OK, picked);
		// The avatar screen finishes as soon as it has handled the picked path, in both tests.
		assertTrue(header.isFinishing());
		// Robolectric does not pass results between separately built activities, so the code and
		// intent are forwarded to the profile by hand.
		shadowOf(profile).receiveResult(openHeader.intent, shadowOf(header).getResultCode(), shadowOf(header).getResultIntent());
		return header;
	}

	@Test
	public void pickedPictureIsCroppedAndUploadedAsTheAvatar() throws Exception {
		// A 400 × 300 red JPEG in the cache directory gives the avatar screen a real file it can
		// decode.
		Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
		FileOutputStream out = new FileOutputStream(file);
		photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();

		Intent result = shadowOf(pick(file.getAbsolutePath())).getResultIntent();
		assertEquals(Activity.RESULT_OK, result.getIntExtra("resultCode", 0));
		Bitmap avatar = result.getParcelableExtra("data");
		// The 400 × 300 input comes back as a 200 × 200 bitmap in the "data" extra.
		assertEquals(200, avatar.getWidth());
		assertEquals(200, avatar.getHeight());
		assertTrue(new File(result.getStringExtra("path")).length() > 0);
		// The upload finishes later. It is detected by the stored profile_image_url containing the
		// upload path.
		assertTrue(AccountTestSupport.waitFor(() -> SharePreferenceUtil.getString(RuntimeEnvironment.getApplication(),
				"profile_image_url", "").contains("/stub_upload/")));
	}

	@Test
	public void missingPictureIsReportedWithoutUpload() throws Exception {
		Intent result = shadowOf(pick("/no/such/picture.jpg")).getResultIntent();
		// The failure is reported as -2 in the result's resultCode extra, together with the toast.
		assertEquals(-2, result.getIntExtra("resultCode", 0));
		assertEquals("头像路径不存在，请重试", ShadowToast.getTextOfLatestToast());
	}
}
