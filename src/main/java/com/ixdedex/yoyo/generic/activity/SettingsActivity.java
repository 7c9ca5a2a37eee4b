/*
 * Shows a settings screen with the image-cache and downloaded-package cache sizes, the app
 * version, a switch for loading media over mobile data, and rows for update checking, the about
 * page, feedback, password change and logout. initView builds the view, sends every row's clicks
 * to the one onClick dispatcher, and sets row visibility from the login method. Each cache is
 * cleared in an AsyncTask whose onPostExecute dismisses the shared progress dialog and re-reads
 * the size. Logout for phone-number accounts asks for confirmation, clears local gift and card
 * records, refreshes the score and broadcasts a user-info update before closing.
 */
package com.ixdedex.yoyo.generic.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jy.library.db.FinalDb;
import com.jy.library.imageloader.core.ImageLoader;
import com.jy.library.update.DownloadCacheBean;
import com.jy.library.update.DownloadManager;
import com.jy.library.update.UpdateUtils;
import com.jy.library.util.GRPSMediaSwitcher;
import com.jy.library.util.StorageUtils;
import com.jy.library.widget.BaseProgressDialog;
import com.ixdedex.yoyo.framework.activity.BaseActivity;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.bean.CardBean;
import com.ixdedex.yoyo.generic.bean.MyGiftBean;
import com.ixdedex.yoyo.generic.user.IUserManager;
import com.ixdedex.yoyo.generic.user.WrongUserDataException;
import com.ixdedex.yoyo.generic.common.DialogUtils;

import java.io.File;

import org.json.JSONObject;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout mItemLayout1, mItemLayout2, mItemLayout4, mItemLayout5, mItemLayout6, mItemLayout7,mItemLayout8,mItemLayout9;
	private TextView mCacheText, mApkCacheText, mVersionCode, mVersionName;
	private CheckBox mLoadImgCheckBox;

	private FinalDb mFinalDb;
	private BaseProgressDialog mProgressDialog;
	private LocalBroadcastManager mLocalBroadcastManager;

	private YoYoApplication mApp;
	/**
	 * Directory named files under the app cache directory; getApkCacheSize sums its files and
	 * ClearApkCache empties it.
	 */
	private File mApkCacheFile;
	private View settings_item_layout_7_v;
	private View settings_item_layout_10_v;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView reads mApp and getApkCacheSize reads mApkCacheFile, so both must be set before
		// initView runs.
		mApp = (YoYoApplication) getApplication();

		mApkCacheFile = new File(StorageUtils.getCacheDirectory(this) + "/files/");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void initView(LayoutInflater inflater) {
		mFinalDb = mApp.getFinalDb();
		mCenterText.setText(R.string.top_bar_title_settings);
		mLeftImg.setVisibility(View.VISIBLE);
		mLeftImg.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});

		View view = inflater.inflate(R.layout.activity_settings, null);
		mCacheText = (TextView) view.findViewById(R.id.settings_button_value_1_tv);
		// getMemoryCacheSize gives megabytes truncated to two decimals, so a value such as 5.24 is
		// shown.
		mCacheText.setText(getMemoryCacheSize() + getString(R.string.mb));

		mApkCacheText = (TextView) view.findViewById(R.id.settings_button_value_6_tv);
		mApkCacheText.setText(getApkCacheSize() + getString(R.string.mb));

		mVersionCode = (TextView) view.findViewById(R.id.settings_version_code_tv);
		mVersionName = (TextView) view.findViewById(R.id.settings_version_name_tv);

		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(),
					PackageManager.GET_CONFIGURATIONS);

			// Appending an empty string turns the int into text; setText(int) would instead treat
			// the number as a string resource id.
			mVersionCode.setText(packageInfo.versionCode + "");
			mVersionName.setText(packageInfo.versionName + "");
		} catch (PackageManager.NameNotFoundException e) {
			mVersionCode.setText("");
			mVersionName.setText("");
			e.printStackTrace();
		}

		mLoadImgCheckBox = (CheckBox) view.findViewById(R.id.settings_button_value_2_cb);
		// The checkbox starts from the stored mobile-data media setting, which the row-2 click
		// later writes back.
		mLoadImgCheckBox.setChecked(GRPSMediaSwitcher.getLoadMediaUnderGPRS(this));

		mItemLayout1 = (RelativeLayout) view.findViewById(R.id.settings_item_layout_1_rl);
		mItemLayout2 = (RelativeLayout) view.findViewById(R.id.settings_item_layout_2_rl);
		mItemLayout4 = (RelativeLayout) view.findViewById(R.id.settings_item_layout_4_rl);
		mItemLayout5 = (RelativeLayout) view.findViewById(R.id.settings_item_layout_5_rl);
		mItemLayout6 = (RelativeLayout) view.findViewById(R.id.settings_item_layout_6_rl);
		mItemLayout7 = (RelativeLayout) view.findViewById(R.id.settings_item_layout_7_rl);
		mItemLayout8 = (RelativeLayout) view.findViewById(R.id.settings_item_layout_8_rl);
		mItemLayout9 = (RelativeLayout) view.findViewById(R.id.settings_item_layout_9_rl);
		
		settings_item_layout_7_v = (View) view.findViewById(R.id.settings_item_layout_7_v);
		// This view is looked up by the _10_rl id and is always shown or hidden together with row
		// 9.
		settings_item_layout_10_v = (View) view.findViewById(R.id.settings_item_layout_10_rl);
		// This must run after rows 7 and 9 and both companion views are found, because it changes
		// their visibility.
		updateLogoutBtn();
		
		mItemLayout1.setOnClickListener(this);
		mItemLayout2.setOnClickListener(this);
		mItemLayout4.setOnClickListener(this);
		mItemLayout5.setOnClickListener(this);
		mItemLayout6.setOnClickListener(this);
		mItemLayout7.setOnClickListener(this);
		mItemLayout8.setOnClickListener(this);
		mItemLayout9.setOnClickListener(this);

		addToContentLayout(view);
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
	}
	
	/**
	 * Device-login users get the logout row and its separator hidden, while other users see them;
	 * in both branches row 9 and its companion view are hidden.
	 */
	private void updateLogoutBtn(){
		if ( 
				mApp.getUserManager().getUserInfo().getLoginMethod()
				== IUserManager.LoginMethod.DEVICE_LOGIN
			 	) {
			settings_item_layout_7_v.setVisibility(View.GONE);
			mItemLayout7.setVisibility(View.GONE);
			
			mItemLayout9.setVisibility(View.GONE);
			settings_item_layout_10_v.setVisibility(View.GONE);
		}
		else{
			settings_item_layout_7_v.setVisibility(View.VISIBLE);
			mItemLayout7.setVisibility(View.VISIBLE);
			
			mItemLayout9.setVisibility(View.GONE);
			settings_item_layout_10_v.setVisibility(View.GONE);
		}
	}

	@Override
	protected void loadData() {
	}

	@Override
	protected void onLeftBtnClick() {
	}

	@Override
	protected void onRightBtnClick() {
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.settings_item_layout_1_rl:
			// The dialog opens before the task starts, and the task's onPostExecute closes it.
			showProgressDialog(getString(R.string.cleaning));
			new ClearCache().execute();

			break;
		case R.id.settings_item_layout_6_rl:
			showProgressDialog(getString(R.string.cleaning));
			new ClearApkCache().execute();

			break;

		case R.id.settings_item_layout_2_rl:
			// A tap anywhere on the row flips the checkbox itself, and the new value is saved at
			// once.
			boolean checked = !mLoadImgCheckBox.isChecked();

			mLoadImgCheckBox.setChecked(checked);
			GRPSMediaSwitcher.setLoadMediaUnderGPRS(this, checked);
			break;

		case R.id.settings_item_layout_4_rl:
			// The update flag and update info come from the application object; when the flag is
			// false, only a "newest version" toast appears.
			if (mApp.isNeedUpdateApk) {
				UpdateUtils.noticUpdateApk(this, getString(R.string.app_name),
						mApp.mUpdateInfo.getDown_url(), mApp.mUpdateInfo.getUpdate_msg(), R.drawable.ic_launcher,
						UpdateUtils.mDefaultLength);
			} else {
				Toast.makeText(SettingsActivity.this, R.string.update_tips_apk_newest,
						Toast.LENGTH_SHORT).show();
			}

			break;

		case R.id.settings_item_layout_5_rl:
			startActivity(AboutActivity.class);
			break;

		case R.id.settings_item_layout_9_rl:
			startActivity(ChangePswActivity.class);
			break;
			
		case R.id.settings_item_layout_8_rl:
			WebActivity.go(this, "http://forum.example/forum-76-1.html", "问题反馈");
			break;
			
		case R.id.settings_item_layout_7_rl:
			logOut();
			break;

		default:
			break;
		}
	}

	private void logOut() {
		// tp stays null if reading the user info throws, and then nothing happens. Only the
		// CELL_PHONE platform gets the confirmation dialog; other platforms fall to default.
		IUserManager.ThirdParty tp = null;
		try {
			tp = mApp.getUserManager().getUserInfo().getPlatform();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (WrongUserDataException e) {
			e.printStackTrace();
		}
		if (tp != null) {
			switch (tp) {
			case CELL_PHONE:
				DialogUtils.showDialog(this, "退出登录", "确定要退出登录吗？", new DialogUtils.IDialogCallBack() {

					public void onConfirm(DialogInterface dialog) {
						mApp.getUserManager().logOut3rdParty();
						
						// The uid is read again after logOut3rdParty, so the score manager gets
						// the uid of the user info as it stands after logout.
						mApp.getScoreManager().setUid(mApp.getUserManager().getUserInfo().getUid());
						mApp.getScoreManager().refreshScore();
						
						// 清除个人信息
						mFinalDb.deleteAll(MyGiftBean.class);
						mFinalDb.deleteAll(CardBean.class);

						// A local broadcast tells in-process receivers that the user info changed
						// before this screen closes.
						mLocalBroadcastManager.sendBroadcast(new Intent(
								"BC_LOGIN_ACT_UPDATE_USER_INFO"));
						finish();
					}

					public void onCancel() {
					}
				});

				break;

			default:
				break;

			}
		}
	}

	/**
	 * Clears the image loader's memory and disc caches off the main thread; the result is always
	 * null and onPostExecute only refreshes the label and shows a toast.
	 */
	private class ClearCache extends AsyncTask<Void, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(Void... params) {
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiscCache();
			return null;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);

			dismissProgressDialog();
			mCacheText.setText(getMemoryCacheSize() + getString(R.string.mb));
			Toast.makeText(SettingsActivity.this, getString(R.string.success_to_clear_cache),
					Toast.LENGTH_SHORT).show();
		}
	}

	private class ClearApkCache extends AsyncTask<Void, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(Void... params) {
			try {
				// This local variable opens a separate download.db and hides the mFinalDb field;
				// download records are deleted before the files.
				FinalDb mFinalDb = FinalDb.create(SettingsActivity.this, "download.db");
				mFinalDb.deleteAll(DownloadCacheBean.class);
				if (mApkCacheFile != null && mApkCacheFile.exists()) {
					File[] files = mApkCacheFile.listFiles();
					// listFiles returns null when the path is not a directory or cannot be read,
					// so both null and empty mean there is nothing to delete.
					if (files != null && files.length > 0) {
						for (File f : files) {
							// 检测是否被占用
							if (!DownloadManager.getInstance().isFileLocked(f.getName())) {
								// Files that DownloadManager reports as locked are skipped, so
								// they stay and still count in the refreshed size.
								f.delete();
							}
						}
					}
				}
			} catch (Exception e) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);

			dismissProgressDialog();
			mApkCacheText.setText(getApkCacheSize() + getString(R.string.mb));
			Toast.makeText(SettingsActivity.this, getString(R.string.success_to_clear_cache),
					Toast.LENGTH_SHORT).show();
		}
	}

	private float getMemoryCacheSize() {
		// The byte count is scaled to hundredths of a MiB and truncated. For example, 5,500,000
		// bytes times 100 divided by 1048576 is 524.5, the cast gives 524, and dividing by 100
		// gives 5.24. The result is cut off, not rounded.
		int mCacheSize = (int) (ImageLoader.getInstance().getMemoryCacheSize() * 100.0F / 1048576);
		float aa = (float) mCacheSize / 100;
		return aa;
	}

	private int getApkCacheSize() {
		int cacheSize = 0;
		if (mApkCacheFile.exists()) {
			File[] files = mApkCacheFile.listFiles();
			if (files != null && files.length > 0) {
				for (File f : files) {
					cacheSize += f.length();
				}
				// Whole-MiB integer division truncates, so 3,000,000 bytes shows as 2 and anything
				// under 1 MiB shows as 0. A missing or empty directory also gives 0.
				cacheSize = cacheSize / 1048576;
			}
		}
		return cacheSize;
	}

	/**
	 * One dialog is created lazily and reused. The constructor message applies only to the first
	 * creation, and setMessage updates it on later calls.
	 */
	protected void showProgressDialog(String msg) {
		if (mProgressDialog == null) {
			mProgressDialog = new BaseProgressDialog(this, msg);
		}
		mProgressDialog.setMessage(msg);
		mProgressDialog.show();
	}

	protected void dismissProgressDialog() {
		// This does nothing if no dialog has been created yet.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}
}
