/*
 * Opens the picker in single mode once, then turns the chosen image into the header in
 * onActivityResult. Every result path ends by finishing with the exit animation. cropHeader does
 * the sampling and cropping, and save writes the JPEG that the result points to.
 */
package com.ixdedex.yoyo.generic.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.ixdedex.yoyo.generic.activity.discover.PhotoPickerActivity;
import com.ixdedex.yoyo.generic.common.StartUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 更换头像：用图册(PhotoPickerActivity 单选)选一张图片，居中裁成正方形、缩到 HEADER_SIZE，
 * 存成 jpg 后回传给 PersonCenterActivity：path（文件路径）、resultCode（RESULT_OK；
 * 图片不存在或读不出时 -2）、data（裁好的 Bitmap）。取消选图时不回传数据。
 */
public class ChangeHeaderActivity extends Activity {
	private static final int REQUEST_CODE_PICK = 1;
	private static final int HEADER_SIZE = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on first creation, so a recreated screen does not open a second picker while the
		// first result is pending.
		if (savedInstanceState == null) {
			Intent pick = new Intent(this, PhotoPickerActivity.class);
			pick.putExtra(PhotoPickerActivity.EXTRA_SELECT_MODE, PhotoPickerActivity.MODE_SINGLE);
			startActivityForResult(pick, REQUEST_CODE_PICK);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A missing intent or an empty path list is treated like a cancelled pick.
		ArrayList<String> paths = data == null ? null
				: data.getStringArrayListExtra(PhotoPickerActivity.KEY_RESULT);
		if (resultCode != RESULT_OK || paths == null || paths.isEmpty()) {
			setResult(RESULT_CANCELED);
		} else {
			Intent result = new Intent();
			Bitmap header = cropHeader(paths.get(0));
			// A fixed name in the cache directory, so every new header overwrites the previous
			// file.
			File file = new File(getCacheDir(), "header.jpg");
			if (header != null && save(header, file)) {
				result.putExtra("path", file.getAbsolutePath());
				result.putExtra("resultCode", RESULT_OK);
				result.putExtra("data", header);
			} else {
				result.putExtra("resultCode", -2);
			}
			// The outer result is RESULT_OK even when cropping or saving failed; the failure shows
			// only as -2 in the resultCode extra.
			setResult(RESULT_OK, result);
		}
		finish();
		StartUtils.outActivityAnim(this);
	}

	/** 读图（按比例缩小采样），居中裁成正方形并缩到 HEADER_SIZE；读不出时为 null */
	private Bitmap cropHeader(String path) {
		if (!new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Bounds-only decoding reads the size without loading pixels. A file that is not an image
		// leaves the size at zero or below and returns null.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int side = Math.min(options.outWidth, options.outHeight);
		if (side <= 0) {
			return null;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		// Doubles the sample while the halved side still reaches HEADER_SIZE. For a 3000x4000
		// image, 1500, 750 and 375 pass and 187 stops the loop at 8, decoding about 375x500.
		while (side / (options.inSampleSize * 2) >= HEADER_SIZE) {
			options.inSampleSize *= 2;
		}
		Bitmap src = BitmapFactory.decodeFile(path, options);
		if (src == null) {
			return null;
		}
		// Recomputed from the decoded bitmap, because sampling has changed the dimensions.
		side = Math.min(src.getWidth(), src.getHeight());
		// The offsets center the square. For 375x500 the crop starts at x 0, y 62.
		Bitmap square = Bitmap.createBitmap(src, (src.getWidth() - side) / 2, (src.getHeight() - side) / 2, side, side);
		// Always exactly HEADER_SIZE square, so an image smaller than that is scaled up.
		return Bitmap.createScaledBitmap(square, HEADER_SIZE, HEADER_SIZE, true);
	}

	private boolean save(Bitmap bitmap, File file) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Quality 90; compress returns false when encoding fails, and finally closes the
			// stream in every case.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
