/*
 * Shows and edits the signed-in user's profile: avatar, nickname, sex and user name. initView sets
 * up the title bar and then calls loadData to fetch user info. Only when mUserInfoHandler receives
 * what 200 does it store the bean in EnergyManager and call homepageInit and subpage, so the row
 * fields and their listeners stay null until that reply arrives. Sex choices and new avatars go to
 * the server through modifyUserInfo, and the reply reaches mHandler. On success, mHandler fetches
 * user info again into mUserInfoHandler1, which replaces the stored bean and sends a local
 * "iconrefresh" broadcast.
 */
package com.ixdedex.yoyo.generic.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jy.library.imageloader.core.DisplayImageOptions;
import com.jy.library.imageloader.core.ImageLoader;
import com.jy.library.util.DeviceUtil;
import com.jy.library.widget.BaseProgressDialog;
import com.ixdedex.yoyo.framework.activity.BaseActivity;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.dao.UserDAO;
import com.ixdedex.yoyo.generic.helper.HttpRequestHelper;
import com.ixdedex.yoyo.generic.score.EnergyManager;
import com.ixdedex.yoyo.generic.user.MyCenterUserBean;
import com.ixdedex.yoyo.generic.utils.AccountUtils;
import com.ixdedex.yoyo.generic.common.FormFile;
import com.ixdedex.yoyo.generic.widget.ImgUtil;

import java.io.File;

/*
 * 完善个人信息
 */
public class OrganizingDataActivity extends BaseActivity {

	/**
	 * The row views are assigned in homepageInit, so they stay null until the first user-info
	 * reply with what 200 arrives.
	 */
	private RelativeLayout mUserIconLay;// 头像
	private RelativeLayout mNicknameLay;// 昵称
	private RelativeLayout mChangePswLay;// 修改密码
	private RelativeLayout mSexLay;// 性别

	private ImageView mUserIconMyCenter;// 头像

	private TextView mNicknameText;// 昵称

	private LinearLayout mSelectSexLay;// 选择性别的线性框架
	private TextView mManText;// 选择男
	private TextView mWomanText;// 选择女
	private TextView mSexUndoText;// 性别取消
	private TextView mSexText;// 性别显示

	private YoYoApplication mApp;
	/**
	 * MIME type given to the FormFile built for the avatar upload in onActivityResult.
	 */
	private String contentType = "application/octet-stream";/** 内容类型 **/
	private FormFile[] files;
	private String uid;
	private File file1;
	/**
	 * Bitmap from the last accepted avatar pick; onKeyDown returns it as the "photo" extra, and it
	 * is null if no avatar was chosen.
	 */
	private Bitmap photo;
	private String deviceid;
	private TextView mUserNameText;// 用户名
	View view;

	private LocalBroadcastManager mLocalBroadcastManager;
	/*
	 * 头像的显示配置
	 */
	private DisplayImageOptions mCaptchaOp;
	/**
	 * Shown only before an avatar upload; mHandler cancels it on every modifyUserInfo reply.
	 */
	private BaseProgressDialog baseProgressDialog;

	@SuppressLint("NewApi")
	@Override
	protected void initView(LayoutInflater inflater) {
		// The inflated view is kept in a field because homepageInit and subpage look up their
		// views in it later, from mUserInfoHandler.
		view = inflater.inflate(R.layout.activity_my_center, null);
		addToContentLayout(view);
		// Memory and disc caching are both off, so each display loads the avatar again; it is
		// drawn with rounded corners of radius 28.
		mCaptchaOp = new DisplayImageOptions.Builder()
				// 不缓存到内存和磁盘
				.cacheInMemory(false).cacheOnDisc(false).setFillet(true)
				.setFilletRadius(28.0F)
				// 设置较低的解码策略以减少内存
				.bitmapConfig(Bitmap.Config.ARGB_4444).build();
		baseProgressDialog = new BaseProgressDialog(OrganizingDataActivity.this,
				"保存信息中");
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		mApp = (YoYoApplication) getApplication();
		// uid and deviceid are read once here and passed to every modifyUserInfo call in this
		// activity.
		uid = YoYoApplication.getInstance().getUserManager().getUserInfo().getUid();
		deviceid = DeviceUtil.getDeviceUuid(this);
		mCenterText.setText("完善资料");
		mLeftBtn1.setVisibility(View.VISIBLE);
		mLeftBtn1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// If no UserDAO row exists for the user name, save creates one with the current
				// time; otherwise update writes the current time into it.
				boolean usrAdsFindbyName = UserDAO.getUsrAdsInfoDAO(
						OrganizingDataActivity.this).find(
						mApp.getUserManager().getUserInfo().getUserName());
				if (usrAdsFindbyName == false) {
					UserDAO.getUsrAdsInfoDAO(OrganizingDataActivity.this).save(
							mApp.getUserManager().getUserInfo().getUserName(),
							System.currentTimeMillis());

				} else {
					UserDAO.getUsrAdsInfoDAO(OrganizingDataActivity.this)
							.update(mApp.getUserManager().getUserInfo()
									.getUserName(),
									System.currentTimeMillis());
				}
				OrganizingDataActivity.this.finish();
			}
		});
		mRightBtn.setVisibility(View.VISIBLE);
		mRightBtn.setBackgroundDrawable(null);
		mRightBtn.setText("确定");
		mRightBtn.setOnClickListener(new View.OnClickListener() {
			// Sex and avatar changes are sent as soon as they are chosen, so confirming does the
			// same timestamp record as the left button and closes.
			public void onClick(View v) {
				boolean usrAdsFindbyName = UserDAO.getUsrAdsInfoDAO(
						OrganizingDataActivity.this).find(
						mApp.getUserManager().getUserInfo().getUserName());
				if (usrAdsFindbyName == false) {
					UserDAO.getUsrAdsInfoDAO(OrganizingDataActivity.this).save(
							mApp.getUserManager().getUserInfo().getUserName(),
							System.currentTimeMillis());
				} else {
					UserDAO.getUsrAdsInfoDAO(OrganizingDataActivity.this)
							.update(mApp.getUserManager().getUserInfo()
									.getUserName(),
									System.currentTimeMillis());
				}
				OrganizingDataActivity.this.finish();
			}
		});
		// Called last, after both title buttons are wired, so the buttons work while the loading
		// view is up.
		loadData();

	}

	/**
	 * 绑定点击事件
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Request code 0 is handled as the avatar branch in onActivityResult.
			case R.id.user_icon_lay:
				Intent intent = new Intent(OrganizingDataActivity.this,
						com.ixdedex.yoyo.generic.activity.my.ChangeHeaderActivity.class);
				startActivityForResult(intent, 0);
				break;
			case R.id.nickname_lay:
				String mNicknameTextString = mNicknameText.getText().toString();
				Intent intent1 = new Intent(OrganizingDataActivity.this,
						ChangeNicknameActivity.class);
				// The current nickname, trimmed, is handed to the editor; request code 1 brings
				// the new one back.
				intent1.putExtra("nickname", mNicknameText.getText().toString()
						.trim());
				startActivityForResult(intent1, 1);
				break;
			case R.id.change_psw:
				startActivity(ChangePswActivity.class);
				break;
			case R.id.sex_lay:
				// The chooser overlay covers the page; tapping the overlay itself (select_sex_lay)
				// or sex_undo hides it without a change.
				mSelectSexLay.setVisibility(View.VISIBLE);
				break;
			case R.id.select_sex_lay:
				mSelectSexLay.setVisibility(View.GONE);
				break;
			case R.id.man:
				// The icon changes before the server answers; "1" is the man code that
				// homepageInit also maps to R.drawable.man, and the woman branch sends "2".
				mSexText.setBackgroundResource(R.drawable.man);
				mSelectSexLay.setVisibility(View.GONE);
				HttpRequestHelper.getInstance().modifyUserInfo(
						OrganizingDataActivity.this, mHandler, uid, deviceid,
						"1", null, null);

				break;
			case R.id.woman:

				mSexText.setBackgroundResource(R.drawable.woman);
				mSelectSexLay.setVisibility(View.GONE);
				HttpRequestHelper.getInstance().modifyUserInfo(
						OrganizingDataActivity.this, mHandler, uid, deviceid,
						"2", null, null);
				break;
			case R.id.sex_undo:
				mSelectSexLay.setVisibility(View.GONE);
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Binds the rows and fills them from the bean that mUserInfoHandler stored in EnergyManager
	 * just before this call.
	 */
	private void homepageInit(View view) {
		mUserIconLay = (RelativeLayout) view.findViewById(R.id.user_icon_lay);
		mUserIconLay.setOnClickListener(listener);
		mNicknameLay = (RelativeLayout) view.findViewById(R.id.nickname_lay);
		mNicknameLay.setOnClickListener(listener);
		mChangePswLay = (RelativeLayout) view.findViewById(R.id.change_psw);
		mChangePswLay.setOnClickListener(listener);
		// The change-password row gets the listener but is hidden, so its branch cannot be reached
		// from this screen.
		mChangePswLay.setVisibility(View.GONE);
		mSexLay = (RelativeLayout) view.findViewById(R.id.sex_lay);
		mSexLay.setOnClickListener(listener);

		mUserIconMyCenter = (ImageView) view
				.findViewById(R.id.user_icon_my_center);
		String mip = null;
		String mNickname = "";
		String sex = null;
		// Any exception while reading the bean resets all three values, so the page still renders
		// with an empty nickname, no avatar and no sex icon.
		try {
			mip = EnergyManager.GetInstance().getMyCenterUserBean()
					.getProfile_url_thum();
			mNickname = EnergyManager.GetInstance().getMyCenterUserBean()
					.getNickname();

			sex = EnergyManager.GetInstance().getMyCenterUserBean().getSex();
		} catch (Exception e) {
			e.printStackTrace();
			mip = null;
			mNickname = "";
			sex = null;
		}

		// The avatar is loaded only when a thumbnail URL exists, and the URL goes through
		// AccountUtils.filterImgUrl first.
		if (null != mip) {
			ImageLoader.getInstance().displayImage(
					AccountUtils.filterImgUrl(mip), mUserIconMyCenter,
					mCaptchaOp);
		}
		mNicknameText = (TextView) view.findViewById(R.id.nickname);
		mNicknameText.setText(mNickname);
		mSexText = (TextView) view.findViewById(R.id.sex);

		// Only "1" and "2" set an icon; any other value or null leaves the layout's default
		// background.
		if (null != sex) {
			if (sex.equals("1")) {
				mSexText.setBackgroundResource(R.drawable.man);
			} else if (sex.equals("2")) {
				mSexText.setBackgroundResource(R.drawable.woman);
			}
		}
		mUserNameText = (TextView) view.findViewById(R.id.user_name);
		String mUserName = mApp.getUserManager().getUserInfo().getUserName();
		mUserNameText.setText(mUserName);

	}

	/**
	 * Wires the sex chooser overlay and its three options to the shared listener.
	 */
	private void subpage(View view) {
		mSelectSexLay = (LinearLayout) view.findViewById(R.id.select_sex_lay);
		mSelectSexLay.setOnClickListener(listener);
		mManText = (TextView) view.findViewById(R.id.man);
		mManText.setOnClickListener(listener);
		mWomanText = (TextView) view.findViewById(R.id.woman);
		mWomanText.setOnClickListener(listener);
		mSexUndoText = (TextView) view.findViewById(R.id.sex_undo);
		mSexUndoText.setOnClickListener(listener);

	}

	public ImageView getmUserIconMyCenter() {
		return mUserIconMyCenter;
	}

	public void setmUserIconMyCenter(ImageView mUserIconMyCenter) {
		this.mUserIconMyCenter = mUserIconMyCenter;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, such as a cancelled picker, is ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				// The avatar is used only if extras exist and the inner "resultCode" extra equals
				// RESULT_OK (-1); a missing extra defaults to 0 and fails the check.
				Bundle extras = data.getExtras();
				String filename = data.getStringExtra("path");
				int resultCode1 = data.getIntExtra("resultCode", 0);
				if (extras != null && resultCode1 == RESULT_OK) {
					// The bitmap in "data" is shown rounded right away, while the file at "path"
					// is uploaded as form field "file1".
					photo = extras.getParcelable("data");
					mUserIconMyCenter.setImageBitmap(ImgUtil
							.toRoundBitmap(photo));
					file1 = new File(filename);
					FormFile formfile1 = new FormFile(file1.getName(), file1,
							"file1", contentType);
					baseProgressDialog.show();
					HttpRequestHelper.getInstance().modifyUserInfo(this,
							mHandler, uid, deviceid, null, null, formfile1);
				}
				break;
			case 1:
				// Only the label is updated here; the stored user bean is not touched.
				String mNickname = data.getStringExtra("nickname");
				mNicknameText.setText(mNickname);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Receives each modifyUserInfo reply; msg.obj must be a Boolean, because it is unboxed
	 * directly.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is cancelled first, so it closes whatever the outcome.
			baseProgressDialog.cancel();
			if (OrganizingDataActivity.this == null) {
				return;
			}
			boolean obj = (Boolean) msg.obj;
			// On false, the toast reports that the account is logged in on another device; on
			// true, user info is fetched again into mUserInfoHandler1.
			if (!obj) {
				Toast.makeText(OrganizingDataActivity.this, "账号在其他设备登录,修改个人信息失败",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(OrganizingDataActivity.this, "修改个人信息成功",
						Toast.LENGTH_SHORT).show();
				HttpRequestHelper.getInstance().getUserInfo(
						OrganizingDataActivity.this, mUserInfoHandler1, uid,
						DeviceUtil.getDeviceUuid(OrganizingDataActivity.this));
			}
		}
	};

	@Override
	protected void loadData() {
		// The loading view stays up until mUserInfoHandler receives what 200 and calls
		// showContentView.
		showLoadingView();
		HttpRequestHelper.getInstance().getUserInfo(this, mUserInfoHandler, uid,
				DeviceUtil.getDeviceUuid(OrganizingDataActivity.this));

	}

	private Handler mUserInfoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only 200 is handled; 404, 501 and all other codes call login, whose body is empty,
			// so the content view is never shown and the rows are never bound.
			switch (msg.what) {
			case 200:
				MyCenterUserBean myCenterUserBean = (MyCenterUserBean) msg.obj;
				EnergyManager.GetInstance().setMyCenterUserBean(
						myCenterUserBean);
				showContentView();
				// Must run after setMyCenterUserBean, since homepageInit reads the bean back from
				// EnergyManager.
				homepageInit(view);
				subpage(view);

				break;
			case 404:
				login();
				break;
			case 501:
				login();
				break;
			default:
				login();
				break;
			}
		}

		private void login() {

		}

	};

	/**
	 * Handles the re-fetch after a successful change: it replaces the stored bean and sends a
	 * local broadcast with action "iconrefresh".
	 */
	private Handler mUserInfoHandler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				MyCenterUserBean myCenterUserBean = (MyCenterUserBean) msg.obj;
				EnergyManager.GetInstance().setMyCenterUserBean(
						myCenterUserBean);
				Intent mIntent = new Intent("iconrefresh");
				mLocalBroadcastManager.sendBroadcast(mIntent);
				break;
			case 404:
				login();
				break;
			case 501:
				login();
				break;
			default:
				login();
				break;
			}
		}

		private void login() {

		}

	};

	@Override
	protected void onLeftBtnClick() {

	}

	@Override
	protected void onRightBtnClick() {

	}

	/**
	 * Only the first back press (repeat count 0) is consumed; it returns RESULT_OK with the
	 * "photo" extra, which is null if no avatar was chosen. Other keys and repeats go to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.putExtra("photo", photo);
			this.setResult(RESULT_OK, intent);
			finish();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

}
