/*
 * Builds its layout in code, a done button above a three-column grid, and reads every image path
 * from MediaStore once in onCreate. Taps change mSelected: single mode returns at once, while
 * multi mode toggles the path within the mMaxNum limit and refreshes the grid and the button.
 * returnResult puts a copy of the selection into the result and finishes.
 */
package com.ixdedex.yoyo.generic.activity.discover;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixdedex.yoyo.generic.common.ToastUtils;

import java.util.ArrayList;

/**
 * 图册选图：列出相册(MediaStore)中的图片，选好后以 picker_result 返回所选路径。
 * 附加参数：select_mode 0 单选（点即返回）、1 多选；max_num 多选上限。
 */
public class PhotoPickerActivity extends Activity implements AdapterView.OnItemClickListener {

	public static final String EXTRA_SELECT_MODE = "select_mode";
	public static final String EXTRA_SELECT_COUNT = "max_num";
	public static final String KEY_RESULT = "picker_result";
	public static final int MODE_SINGLE = 0;
	public static final int MODE_MULTI = 1;

	private int mMode;
	private int mMaxNum;
	private final ArrayList<String> mPaths = new ArrayList<String>();
	private final ArrayList<String> mSelected = new ArrayList<String>();
	private Button mDoneBtn;
	private PhotoAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without extras the picker is multi-select with a limit of 9.
		mMode = getIntent().getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);
		mMaxNum = getIntent().getIntExtra(EXTRA_SELECT_COUNT, 9);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		mDoneBtn = new Button(this);
		mDoneBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnResult();
			}
		});
		root.addView(mDoneBtn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		mAdapter = new PhotoAdapter();
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(this);
		// A zero height with weight 1 lets the grid take all the space under the button.
		root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		// The adapter must exist before loadImages notifies it. updateDoneButton then shows
		// "0/max" on a disabled button.
		loadImages();
		updateDoneButton();
	}

	/** 按加入时间倒序读出相册图片的路径 */
	private void loadImages() {
		Cursor cursor = null;
		try {
			// Only the DATA column is requested, so column 0 holds the file path; rows with a null
			// path are skipped. Without read permission the SecurityException shows a toast and
			// leaves the grid empty, and finally always closes the cursor.
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_ADDED + " DESC");
			while (cursor != null && cursor.moveToNext()) {
				String path = cursor.getString(0);
				if (path != null) {
					mPaths.add(path);
				}
			}
		} catch (SecurityException e) {
			ToastUtils.showToast(this, "无法读取相册");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Grid positions index mPaths directly, because the adapter shows exactly that list.
		String path = mPaths.get(position);
		if (mMode == MODE_SINGLE) {
			mSelected.clear();
			mSelected.add(path);
			returnResult();
			return;
		}
		// Deselection is checked before the limit, so with 9 of 9 chosen a selected image can
		// still be removed. A new image shows the toast and returns without refreshing.
		if (mSelected.contains(path)) {
			mSelected.remove(path);
		} else if (mSelected.size() >= mMaxNum) {
			ToastUtils.showToast(this, "最多选择" + mMaxNum + "张图片");
			return;
		} else {
			mSelected.add(path);
		}
		mAdapter.notifyDataSetChanged();
		updateDoneButton();
	}

	private void updateDoneButton() {
		mDoneBtn.setText("完成(" + mSelected.size() + "/" + mMaxNum + ")");
		// Disabled while nothing is chosen, so the button never returns an empty selection.
		mDoneBtn.setEnabled(!mSelected.isEmpty());
	}

	private void returnResult() {
		Intent data = new Intent();
		// A copy is sent, so later changes to mSelected do not reach the result.
		data.putStringArrayListExtra(KEY_RESULT, new ArrayList<String>(mSelected));
		setResult(RESULT_OK, data);
		finish();
	}

	private class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mPaths.size();
		}

		@Override
		public Object getItem(int position) {
			return mPaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView image = (ImageView) convertView;
			if (image == null) {
				// A new cell is a square one third of the screen width, set once when the view is
				// created.
				int size = parent.getResources().getDisplayMetrics().widthPixels / 3;
				image = new ImageView(PhotoPickerActivity.this);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				image.setLayoutParams(new GridView.LayoutParams(size, size));
			}
			String path = mPaths.get(position);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 8 decodes each side at one eighth, so a 4000x3000 photo decodes to
			// 500x375. A file that cannot be decoded gives null and an empty cell.
			options.inSampleSize = 8;
			image.setImageBitmap(BitmapFactory.decodeFile(path, options));
			// 已选中的图片变暗显示
			image.setAlpha(mSelected.contains(path) ? 0.4f : 1f);
			return image;
		}
	}
}
