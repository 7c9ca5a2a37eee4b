/*
 * Shows the signed-in user's profile screen and lets the user change avatar, nickname, password
 * and sex. initView inflates the layout, builds the avatar display options and the sex-menu
 * animations, then loadData asks HttpRequestHelper for the user info. mUserInfoHandler takes the
 * reply, stores the bean in EnergyManager, and only then binds the views and attaches the shared
 * click listener. Sex and avatar edits go back through modifyUserInfo, and mHandler reports the
 * outcome by toast. Nickname and avatar results come back from child activities through
 * onActivityResult, and both back paths return the last picked photo to the caller.
 */
package com.ixdedex.yoyo.generic.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jy.library.db.FinalDb;
import com.jy.library.imageloader.core.DisplayImageOptions;
import com.jy.library.imageloader.core.ImageLoader;
import com.jy.library.util.DeviceUtil;
import com.jy.library.widget.BaseProgressDialog;
import com.ixdedex.yoyo.framework.activity.BaseActivity;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.bean.CardBean;
import com.ixdedex.yoyo.generic.bean.MyGiftBean;
import com.ixdedex.yoyo.generic.helper.HttpRequestHelper;
import com.ixdedex.yoyo.generic.score.EnergyManager;
import com.ixdedex.yoyo.generic.user.IUserManager;
import com.ixdedex.yoyo.generic.user.MyCenterUserBean;
import com.ixdedex.yoyo.generic.user.WrongUserDataException;
import com.ixdedex.yoyo.generic.utils.AccountUtils;
import com.ixdedex.yoyo.generic.common.FormFile;
import com.ixdedex.yoyo.generic.widget.ImgUtil;
import com.ixdedex.yoyo.generic.widget.AlertDialog;

import java.io.File;

public class MyCenterActivity extends BaseActivity{
	View view;
	private YoYoApplication mApp;
	/**
	 * Static, so it is shared by every instance of this screen; animation() resets it to false,
	 * and the listener sets it as the sex menu opens and closes.
	 */
	private static boolean menuShowed;
	/**
	 * Static like menuShowed; both animations are rebuilt by animation() on each initView, so a
	 * new instance replaces the objects used by an older one.
	 */
	private static Animation showAction;
	private static Animation hideAction;
	private RelativeLayout mNicknameLay;
	private RelativeLayout mUserIconLay;
	private RelativeLayout mChangePswLay;
	private BaseProgressDialog baseProgressDialog;
	private RelativeLayout mSexLay;
	private ImageView mSelectSexLay;
	private TextView mManText;
	private TextView mWomanText;
	private TextView mSexUndoText;
	private LinearLayout mSeSexLay;
	private ImageView mUserIconMyCenter;
	private FinalDb mFinalDb;
	
	/**
	 * Options for the avatar image, built in initView: no memory or disk caching, so each display
	 * fetches the image anew, with corners rounded at radius 28 and a 4444 bitmap config.
	 */
	private DisplayImageOptions mCaptchaOp;
	
	/**
	 * Read once in initView from the user manager and sent with every user-info and modify request
	 * made by this screen.
	 */
	private String uid;
	private String deviceid;
	
	protected void initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.activity_my_center, null);
	    addToContentLayout(view);
	    
	    /* 加载用户头像*/
	    mCaptchaOp = new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.cacheOnDisc(false)
				.setFillet(true).setFilletRadius(28.0f)
				.bitmapConfig(Bitmap.Config.ARGB_4444).build();
		
		// Shown only before the avatar upload in onActivityResult, but mHandler cancels it on
		// every modify reply, including sex changes where it was never shown.
		baseProgressDialog = new BaseProgressDialog(this, "保存信息中");
	    
	    mApp = (YoYoApplication)getApplication();
		uid = YoYoApplication.getInstance().getUserManager().getUserInfo().getUid();
		mFinalDb = mApp.getFinalDb();
		deviceid = DeviceUtil.getDeviceUuid(this);
		
		mCenterText.setText("个人中心");
		mLeftImg.setVisibility(View.VISIBLE);
		// Title-bar back returns the picked avatar bitmap as the "photo" extra, which is null
		// unless an avatar was chosen; onKeyDown does the same for the hardware back key.
		mLeftImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("photo", photo);
				setResult(RESULT_OK,intent);
				finish();
				
			}
		});
		// The animations must exist before the sex row can be tapped, and loadData comes last
		// because the rows are only bound once its reply arrives.
		animation();
		loadData();
	}

	
	protected void loadData() {
		// The loading view stays up until mUserInfoHandler gets code 200 and calls
		// showContentView; any other code leaves it up and opens the re-login dialog instead.
		showLoadingView();
		HttpRequestHelper.getInstance().getUserInfo(this,
				mUserInfoHandler, uid, DeviceUtil.getDeviceUuid(this));
	}

	@Override
	protected void onLeftBtnClick() {
		
	}

	@Override
	protected void onRightBtnClick() {
		
	}

	/**
	 * Attached only by homepageInit and subpage, which run after a 200 reply, so the view fields
	 * it touches are bound by the time a click arrives. Request codes 0 (avatar) and 1 (nickname)
	 * are matched in onActivityResult.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.user_icon_lay:
				Intent i = new Intent(MyCenterActivity.this,com.ixdedex.yoyo.generic.activity.my.ChangeHeaderActivity.class);
				startActivityForResult(i, 0);
				break;
				//修改昵称
			case R.id.nickname_lay:
				mNicknameText.getText().toString();
				Intent intent = new Intent(MyCenterActivity.this,ChangeNicknameActivity.class);
				intent.putExtra("nickname", mNicknameText.getText().toString().trim());
				startActivityForResult(intent,1);
				break;
				//修改密码
			case R.id.change_psw:
				startActivity(ChangePswActivity.class);
				break;
			case R.id.sex_lay:
				menuShowed = true;
				// The slide-in starts before the views are made visible, so the menu appears
				// already animating up from below.
				mSeSexLay.startAnimation(showAction);
				mSelectSexLay.setVisibility(View.VISIBLE);
				mSeSexLay.setVisibility(View.VISIBLE);
				mManText.setVisibility(View.VISIBLE);
				mWomanText.setVisibility(View.VISIBLE);
				mSexUndoText.setVisibility(View.VISIBLE);
				break;
			case R.id.select_sex_bg_lay:
				mSelectSexLay.setVisibility(View.GONE);
				mSeSexLay.setVisibility(View.GONE);
				mManText.setVisibility(View.GONE);
				mWomanText.setVisibility(View.GONE);
				mSexUndoText.setVisibility(View.GONE);
				menuShowed = false;
				mSeSexLay.startAnimation(hideAction);
				break;
			case R.id.man:
				mSexText.setBackgroundResource(R.drawable.man);
				menuShowed = false;
				mSeSexLay.startAnimation(hideAction);
				mSelectSexLay.setVisibility(View.GONE);
				mSeSexLay.setVisibility(View.GONE);
				mManText.setVisibility(View.GONE);
				mWomanText.setVisibility(View.GONE);
				mSexUndoText.setVisibility(View.GONE);
				// Sends sex "1" with the two other optional fields null. The icon changes before
				// the server answers, so a failure toast still leaves the new icon showing.
				HttpRequestHelper.getInstance().modifyUserInfo(MyCenterActivity.this, mHandler, uid, deviceid, "1", null, null);
				break;
			case R.id.woman:
				mSexText.setBackgroundResource(R.drawable.woman);
				menuShowed = false;
				mSeSexLay.startAnimation(hideAction);
				mSelectSexLay.setVisibility(View.GONE);
				mSeSexLay.setVisibility(View.GONE);
				mManText.setVisibility(View.GONE);
				mWomanText.setVisibility(View.GONE);
				mSexUndoText.setVisibility(View.GONE);
				HttpRequestHelper.getInstance().modifyUserInfo(MyCenterActivity.this, mHandler, uid, deviceid, "2", null, null);
				break;
			case R.id.sex_undo:
				mSelectSexLay.setVisibility(View.GONE);
				mSeSexLay.setVisibility(View.GONE);
				mManText.setVisibility(View.GONE);
				mWomanText.setVisibility(View.GONE);
				mSexUndoText.setVisibility(View.GONE);
				menuShowed = false;
				mSeSexLay.startAnimation(hideAction);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Handles replies to modifyUserInfo. msg.obj carries a Boolean, where false is reported as the
	 * account being signed in on another device.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			baseProgressDialog.cancel();
			if (MyCenterActivity.this != null) {
				boolean s = (Boolean) msg.obj;
				if (!s) {
					Toast.makeText(MyCenterActivity.this, "账号在其他设备登录,修改个人信息失败", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(MyCenterActivity.this, "修改个人信息成功", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	
	private TextView mNicknameText;
	private TextView mUserNameText;
	private TextView mSexText;
	
	/**
	 * msg.what is the reply code. 200 carries a MyCenterUserBean, and every other code, including
	 * 404 and 501, goes to the re-login dialog.
	 */
	private Handler mUserInfoHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				MyCenterUserBean myCenterUserBean = (MyCenterUserBean) msg.obj;
				// Must come before homepageInit, which reads the bean back from EnergyManager
				// rather than from this message.
				EnergyManager.GetInstance().setMyCenterUserBean(myCenterUserBean);
				showContentView();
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
		// The dialog cannot be dismissed without a choice. Confirm logs out, opens the login
		// screen and finishes this one; cancel only finishes this screen.
		private void login(){
			AlertDialog dialog = new AlertDialog(
					MyCenterActivity.this, R.style.alertDialog_style);
			dialog.setMessage("你的账号在其他设备上登陆，请重新登陆");
			dialog.setCancel(false);
			dialog.setPositiveButton("确定", new View.OnClickListener() {

				@Override
				public void onClick(View View) {
					logOut();
					Intent intent = new Intent(MyCenterActivity.this,
							NewLoginActivity.class);
					startActivityForResult(intent, 8196);
					dialog.dismiss();
					MyCenterActivity.this.finish();
				}
			});
			dialog.setNegativeButton("取消", new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					MyCenterActivity.this.finish();
					dialog.cancel();
				}
			});
			
			dialog.show();
		}
	};
	
	/**
	 * Binds the edit rows and fills avatar, nickname and sex from the stored bean. Any exception
	 * while reading it falls back to no avatar, an empty nickname and no sex icon.
	 */
	private void homepageInit(View view){
		//修改头像
		mUserIconLay = (RelativeLayout) view.findViewById(R.id.user_icon_lay);
		mUserIconLay.setOnClickListener(listener);
		//修改昵称
		mNicknameLay = (RelativeLayout) view.findViewById(R.id.nickname_lay);
		mNicknameLay.setOnClickListener(listener);
		//修改密码
		mChangePswLay = (RelativeLayout) view.findViewById(R.id.change_psw);
		mChangePswLay.setOnClickListener(listener);
		//修改性别
		mSexLay = (RelativeLayout) view.findViewById(R.id.sex_lay);
		mSexLay.setOnClickListener(listener);
		
		mUserIconMyCenter = (ImageView) view.findViewById(R.id.user_icon_my_center);
		
		/* 加载用户头像，昵称和性别*/
		String url;
		String nickname;
		String sex;
		try {
			url = EnergyManager.GetInstance().getMyCenterUserBean().getProfile_url_thum();
			nickname = EnergyManager.GetInstance().getMyCenterUserBean().getNickname();
			sex = EnergyManager.GetInstance().getMyCenterUserBean().getSex();
		} catch (Exception e) {
			e.printStackTrace();
			url = null;
			nickname = "";
			sex = null;
		}
		
		// With a null url, nothing is loaded and the layout's default image stays.
		if (url != null) {
			ImageLoader.getInstance().displayImage(
					AccountUtils.filterImgUrl(url), mUserIconMyCenter, mCaptchaOp);
		}
		
		mNicknameText = (TextView) view.findViewById(R.id.nickname);
		//加载昵称
		mNicknameText.setText(nickname);
		
		mSexText = (TextView) view.findViewById(R.id.sex);
		//判断性别 1：男；2：女
		if (sex != null) {
			if (sex.equals("1")) {
				mSexText.setBackgroundResource(R.drawable.man);
			} else if (sex.equals("2")) {
				mSexText.setBackgroundResource(R.drawable.woman);
			}
		}
		//加载用户名
		mUserNameText = (TextView) view.findViewById(R.id.user_name);
		// The user name comes from the user manager, not from the fetched bean.
		String userName = mApp.getUserManager().getUserInfo().getUserName();
		mUserNameText.setText(userName);
		
	}
	
	/**
	 * Binds the sex pop-up, made up of the dimmed background image and the three choices, all
	 * sharing one listener; tapping the background closes it like "undo".
	 */
	private void subpage(View view){
	//性别选择弹出菜单
	mSelectSexLay = (ImageView) view.findViewById(R.id.select_sex_bg_lay);
	mSelectSexLay.setOnClickListener(listener);
	mSeSexLay = (LinearLayout) view.findViewById(R.id.select_sex_lay);
	mSelectSexLay.setOnClickListener(listener);
	mManText = (TextView) view.findViewById(R.id.man);
	mManText.setOnClickListener(listener);
	mWomanText = (TextView) view.findViewById(R.id.woman);
	mWomanText.setOnClickListener(listener);
	mSexUndoText = (TextView) view.findViewById(R.id.sex_undo);
	mSexUndoText.setOnClickListener(listener);
	
	}
	

	/**
	 * Show slides the menu from one of its own heights below up into place over 300 ms, and hide
	 * does the reverse. setFillAfter keeps each end position after the animation finishes.
	 */
	public void animation(){
		showAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		showAction.setDuration(300);
		showAction.setFillAfter(true);
		hideAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f);
		hideAction.setDuration(300);
		hideAction.setFillAfter(true);
		menuShowed = false;
	}

	public ImageView getmUserIconMyCenter() {
		return mUserIconMyCenter;
	}

	public void setmUserIconMyCenter(ImageView mUserIconMyCenter) {
		this.mUserIconMyCenter = mUserIconMyCenter;
	}
	/**
	 * MIME type given to the FormFile built for the avatar upload.
	 */
	private String contentType = "application/octet-stream";
	private FormFile[] files;
	private File file1;
	private Bitmap photo;
	
	/**
	 * Only RESULT_OK results are handled. For request 0 the child must also put its own
	 * "resultCode" extra equal to RESULT_OK. The "data" bitmap is shown rounded at once, while the
	 * file at "path" is uploaded as form field "file1". Request 1 only updates the displayed
	 * nickname text.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				Bundle bundle = data.getExtras();
				String filename = data.getStringExtra("path");
				int resCode = data.getIntExtra("resultCode", 0);
				if (bundle != null && resCode == RESULT_OK) {
					photo = bundle.getParcelable("data");
					
					mUserIconMyCenter.setImageBitmap(ImgUtil.toRoundBitmap(photo));
					file1 = new File(filename);
					FormFile fromFile1 = new FormFile(file1.getName(),file1,"file1",contentType);
					baseProgressDialog.show();
					HttpRequestHelper.getInstance().modifyUserInfo(this, mHandler, uid, deviceid, null, null, fromFile1);
				}
				break;
				//修改昵称
			case 1:
				String nickname = data.getStringExtra("nickname");
				mNicknameText.setText(nickname);
				break;
			default:
				break;
			}
		}
	}
	
	
	/**
	 * Does work only when the user info reports a platform. It then logs that platform out, points
	 * the score manager at the uid now reported and refreshes it, clears the gift and card tables,
	 * and broadcasts BC_LOGIN_ACT_UPDATE_USER_INFO locally. If reading the platform throws, tp
	 * stays null and nothing is cleared.
	 */
	private void logOut() {

		IUserManager.ThirdParty tp = null;
		try {
			tp = mApp.getUserManager().getUserInfo().getPlatform();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (WrongUserDataException e) {
			e.printStackTrace();
		}
		if (tp != null) {
			mApp.getUserManager().logOut3rdParty();
			mApp.getScoreManager().setUid(mApp.getUserManager().getUserInfo().getUid());
			mApp.getScoreManager().refreshScore();
			mFinalDb.deleteAll(MyGiftBean.class);
			mFinalDb.deleteAll(CardBean.class);
			Intent b = new Intent("BC_LOGIN_ACT_UPDATE_USER_INFO");
			LocalBroadcastManager.getInstance(MyCenterActivity.this)
					.sendBroadcast(b);
		}
	}
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled (repeat count 0); held-key repeats and all other
		// keys fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK&&event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.putExtra("photo", photo);
			setResult(RESULT_OK,intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
