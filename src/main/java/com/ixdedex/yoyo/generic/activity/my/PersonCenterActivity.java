/*
 * Shows and edits the signed-in user's profile: avatar, nickname and sex, plus an entry to the
 * password-change screen. initView picks one of two top-bar modes from the "username" extra and
 * builds the rows. initData then fetches the user record, and on code 0 showData fills the views
 * from the locally saved account. Avatar and nickname edits run in child activities whose results
 * arrive in onActivityResult, while sex is picked from a bottom popup and saved at once by
 * changeSex. The back key, the left top-bar image and the skip and right buttons all leave through
 * backData, which returns result code 3 to the caller.
 */
package com.ixdedex.yoyo.generic.activity.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jy.library.imageloader.core.DisplayImageOptions;
import com.jy.library.imageloader.core.ImageLoader;
import com.jy.library.widget.AlertDialogYOYO;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.activity.LoginAndRegisterActivity;
import com.ixdedex.yoyo.generic.bcl.BaseActivity;
import com.ixdedex.yoyo.generic.bean.login.SaveUserInfoBean;
import com.ixdedex.yoyo.generic.bean.login.UserDataBean;
import com.ixdedex.yoyo.generic.bean.my.MyInfoBean;
import com.ixdedex.yoyo.generic.common.FormFile;
import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;
import com.ixdedex.yoyo.generic.common.StartUtils;
import com.ixdedex.yoyo.generic.common.ToastUtils;
import com.ixdedex.yoyo.generic.http.HttpClient;
import com.ixdedex.yoyo.generic.http.model.LoginRegisterManager;
import com.ixdedex.yoyo.generic.http.model.MyManager;
import com.ixdedex.yoyo.generic.widget.RoundedImageView;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the single click listener for the page rows, the top-bar buttons and the popup rows,
 * dispatching on view id in onClick.
 */
public class PersonCenterActivity extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout mHeaderRL, mNickNameRL, mSexRL;
	private RoundedImageView mHeaderMgView;
	private TextView mUsername, mNickNameTv, mSexTv;
	private ImageView mBlackMgView;
	private PopupWindow mPopup;
	/**
	 * Extra key sent to LoginAndRegisterActivity with the value "modify" when the password row is
	 * tapped.
	 */
	public static final String mModifyTag = "modifyTag";
	public final int REQUEST_CODE_HEADER = 1;
	public final int REQUEST_CODE_NICKNAME = 2;
	private UserDataBean mBean;
	/**
	 * Bitmap returned by the avatar picker; it stays null until a header result with data arrives,
	 * and backData passes it on as the "photo" extra.
	 */
	private Bitmap mPhoto;
	private String contentType = "application/octet-stream";
	/**
	 * Set only after an avatar upload succeeds; returned as the "modify" extra so the caller can
	 * tell whether the avatar changed.
	 */
	private boolean mHasModify = false;
	/**
	 * Result code that backData sets on every exit it handles.
	 */
	public static int RESULT_DODE_PERSON_CENTER = 3;
	private DisplayImageOptions mCaptchaOp;
	private RelativeLayout mModifyPassword;
	private View mView;
	private String mUserName;
	private String mUid;
	private final int REQUEST_CODE_LOGIN = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mUid = SharePreferenceUtil.getString(mContext, "user_id", "");
		// Rounded-corner avatar options; showData uses them so the default head image shows while
		// loading and when the URL is empty.
		mCaptchaOp = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).setFillet(true).setFilletRadius(28f)
				.showImageOnLoading(R.mipmap.fragment_my_default_head)
				.showImageForEmptyUri(R.mipmap.fragment_my_default_head)
				.bitmapConfig(Bitmap.Config.ARGB_4444).build();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView(LayoutInflater inflater) {

		if (getIntent() != null) {
			mUserName = getIntent().getStringExtra("username");
		}
		// A non-empty "username" extra switches to the profile-completion mode: the back arrow is
		// hidden, and the skip and right buttons both finish through backData.
		if (!TextUtils.isEmpty(mUserName)) {
			mLeftMgView.setVisibility(View.GONE);
			mSkipBtn.setVisibility(View.VISIBLE);
			mRightTv.setVisibility(View.VISIBLE);
			mSkipBtn.setOnClickListener(this);
			mRightTv.setOnClickListener(this);
			setCenterTitle("完善资料");
		} else {
			mLeftMgView.setVisibility(View.VISIBLE);
			mSkipBtn.setVisibility(View.GONE);
			mRightTv.setVisibility(View.GONE);
			setCenterTitle("个人中心");
		}
		View view = inflater.inflate(R.layout.activity_personcenter, null);
		mView = view.findViewById(R.id.activity_person_center_ll);
		mHeaderRL = (RelativeLayout) view
				.findViewById(R.id.activity_person_center_header_rl);
		mHeaderMgView = (RoundedImageView) view
				.findViewById(R.id.activity_person_center_header_mgView);
		mUsername = (TextView) view
				.findViewById(R.id.activity_person_center_username_tv);
		mNickNameRL = (RelativeLayout) view
				.findViewById(R.id.activity_person_center_nickname_rl);
		mNickNameTv = (TextView) view
				.findViewById(R.id.activity_person_center_nickname_tv);
		mSexRL = (RelativeLayout) view
				.findViewById(R.id.activity_person_center_sex_rl);
		mSexTv = (TextView) view
				.findViewById(R.id.activity_person_center_sex_tv);
		mBlackMgView = (ImageView) view
				.findViewById(R.id.activity_person_center_bg_mgView);
		mModifyPassword = (RelativeLayout) view
				.findViewById(R.id.activity_person_center_modify_password_rl);

		mHeaderRL.setOnClickListener(this);
		mNickNameRL.setOnClickListener(this);
		mSexRL.setOnClickListener(this);
		mModifyPassword.setOnClickListener(this);
		addToContentLayout(view);
		// Runs right after the content is attached, because the request callback toggles mView and
		// calls showData, which both need the views found above.
		initData();
	}

	/**
	 * Also reached through loadData when the reload view is retried.
	 */
	private void initData() {
		String user_id = SharePreferenceUtil.getAccount(mContext).getUser_id();
		// When mNetState is 0, no request is sent and only the reload view and a toast are shown.
		if (YoYoApplication.mNetState == 0) {
			showReloadView();
			ToastUtils.showToast(mContext, "网络异常，请检查网络");
		} else {
			MyManager.getUserData(this, user_id,
					new MyManager.OnResultListener() {

						@Override
						public void OnResult(boolean result, Object obj) {
							// A false result or a null body both fall to the reload view.
							if (result&&null!=obj) {
								MyInfoBean bean = JSON.parseObject(obj.toString(),
										MyInfoBean.class);
								int code=bean.getCode();
								// Code 11 opens the re-login dialog and hides the content instead
								// of calling showContentView.
								if (code==11) {
									showDial("你的账号在其他设备上登陆，请重新登陆");
									mView.setVisibility(View.INVISIBLE);
								}else {
									// Only code 0 fills the views, and showData reads the saved
									// account rather than this bean. Any other code still shows
									// the content area without filling it.
									if (code==0) {
										mView.setVisibility(View.VISIBLE);
										showData();
									}
									showContentView();
								}
								
							}else {
								showReloadView();
							}
						}
					});
		}
	}

	private void showData() {
		mBean = SharePreferenceUtil.getAccount(mContext);
		if (mBean != null) {
			String username = SharePreferenceUtil.getString(mContext,
					"username", "");
			// The "?t=" suffix carries YoYoApplication.CURRENT_TIME, so after an avatar upload
			// changes that value, the next load asks for a different URL than before.
			String url = mBean.getProfile_image_url() + "?t="
					+ YoYoApplication.CURRENT_TIME;
			ImageLoader.getInstance().displayImage(url, mHeaderMgView,
					mCaptchaOp);
			mUsername.setText(username);
			mNickNameTv.setText(mBean.getNickname());
			// Only "1" picks the man image; every other value shows the women image.
			int sexBackground = mBean.getSex().equals("1") ? R.mipmap.activity_person_center_man
					: R.mipmap.activity_person_center_women;
			mSexTv.setBackgroundResource(sexBackground);
		}
		// A username passed in the intent overrides the one read from preferences.
		if (mUserName != null) {
			mUsername.setText(mUserName);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_person_center_header_rl:
			Intent headerIntent = new Intent(mContext,
					ChangeHeaderActivity.class);
			startActivityForResult(headerIntent, REQUEST_CODE_HEADER);
			StartUtils.enterActivityAnim(this);
			break;
		case R.id.activity_person_center_nickname_rl:
			Intent nicknameIntent = new Intent(mContext,
					ChangeNickNameActivity.class);
			// The current nickname text is passed along so the edit screen can start from it.
			nicknameIntent.putExtra("nickname", mNickNameTv.getText()
					.toString());
			startActivityForResult(nicknameIntent, REQUEST_CODE_NICKNAME);
			StartUtils.enterActivityAnim(this);
			break;
		case R.id.activity_person_center_sex_rl:
			showPopupWindow();
			break;
		case R.id.activity_person_center_modify_password_rl:
			Intent passwordIntent = new Intent(mContext,
					LoginAndRegisterActivity.class);
			passwordIntent.putExtra(mModifyTag, "modify");
			startActivity(passwordIntent);
			StartUtils.enterLoginAnim(this);
			break;
		// Skip and the right text button are only visible in profile-completion mode, and both
		// return through backData.
		case R.id.base_topbar_skip_btn:
			backData();

			break;
		case R.id.base_topbar_right_tv:
			backData();
			break;
		// Tapping the popup's outer layout acts the same as cancel: it hides the dark overlay and
		// closes the popup.
		case R.id.layout_popup_parent:
		case R.id.popupwindow_cancle_tv:
			mBlackMgView.setVisibility(View.GONE);
			mPopup.dismiss();
			break;
		// Sex codes are "1" for the man row and "2" for the women row, the same values showData
		// compares against.
		case R.id.popupwindow_man_tv:
			changeSex("1", v);
			break;
		case R.id.popupwindow_women_tv:
			changeSex("2", v);
			break;
		default:
			break;
		}
	}

	/**
	 * The tapped row is passed in so that the callback can set the matching icon and saved "sex"
	 * value. For example, the man row stores "1" and shows the man image only after the server
	 * reports success.
	 */
	private void changeSex(String sex, final View view) {
		if (YoYoApplication.mNetState == 0) {
			ToastUtils.showToast(mContext, "网络原因，修改失败");
			mPopup.dismiss();
			mBlackMgView.setVisibility(View.GONE);
		} else {
			// Only the sex argument is given; the other profile fields go as null.
			String user_id = SharePreferenceUtil.getAccount(mContext)
					.getUser_id();
			LoginRegisterManager
					.SaveUser(this, user_id, sex, null, null,
							SaveUserInfoBean.class,
							new LoginRegisterManager.OnResultListener() {

								@Override
								public void OnResult(boolean result, Object obj) {
									try {
										JSONObject json = new JSONObject(obj
												.toString());
										String msg = json.getString("msg");
										// On failure, the server's "msg" is toasted and the
										// current icon stays as it was.
										if (result) {
											switch (view.getId()) {
											case R.id.popupwindow_man_tv:
												mSexTv
														.setBackgroundResource(R.mipmap.activity_person_center_man);
												SharePreferenceUtil.saveString(
														mContext, "sex", "1");
												break;
											case R.id.popupwindow_women_tv:
												mSexTv
														.setBackgroundResource(R.mipmap.activity_person_center_women);
												SharePreferenceUtil.saveString(
														mContext, "sex", "2");
												break;
											default:
												break;
											}
										} else {
											ToastUtils.showToast(mContext, msg);
										}
										// The popup and the overlay are closed after either
										// outcome, as long as the response parsed as JSON.
										mPopup.dismiss();
										mBlackMgView.setVisibility(View.GONE);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
		}

	}

	/**
	 * A new popup is inflated on each call and stored in mPopup, which the cancel and sex handlers
	 * later dismiss.
	 */
	private void showPopupWindow() {
		mBlackMgView.setVisibility(View.VISIBLE);
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.popupwindow_sex_selector,
				null);
		mPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		RelativeLayout mPopupParent = (RelativeLayout) view
				.findViewById(R.id.layout_popup_parent);
		TextView manTv = (TextView) view.findViewById(R.id.popupwindow_man_tv);
		TextView womenTv = (TextView) view
				.findViewById(R.id.popupwindow_women_tv);
		TextView cancleTv = (TextView) view
				.findViewById(R.id.popupwindow_cancle_tv);
		mPopup.setTouchable(true);
		mPopup.setFocusable(true);
		mPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
		// The popup is anchored to mView at the bottom and spans the full width.
		mPopup.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
		mPopup.setOutsideTouchable(true);
		mPopup.setBackgroundDrawable(new BitmapDrawable());
		// The popup rows reuse this activity's onClick, so their ids are handled there next to the
		// page rows.
		mPopupParent.setOnClickListener(this);
		manTv.setOnClickListener(this);
		womenTv.setOnClickListener(this);
		cancleTv.setOnClickListener(this);
	}

	/**
	 * Dispatches on the request code only; the header case reads its own "resultCode" extra
	 * instead of the resultCode argument.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_HEADER:
			if (YoYoApplication.mNetState == 0) {
				ToastUtils.showToast(mContext, "网络原因，修改失败");
			} else {
				String user_id = SharePreferenceUtil.getAccount(mContext)
						.getUser_id();
				if (data != null) {
					Bundle bundle = data.getExtras();
					String filename = data.getStringExtra("path");
					int resCode = data.getIntExtra("resultCode", 0);
					// The upload runs only when the picker sent extras and set its "resultCode"
					// extra to RESULT_OK. A missing extra reads as 0 and does nothing.
					if (bundle != null && resCode == RESULT_OK) {
						mPhoto = bundle.getParcelable("data");
						// A final copy is kept for the callback, so the view shows the bitmap that
						// was picked for this upload.
						final Bitmap returnBitmap = mPhoto;
						// The "path" extra gives the file that is sent as the multipart part
						// "file1" with a generic binary content type.
						File file = new File(filename);
						FormFile formFile = new FormFile(file.getName(), file,
								"file1", contentType);
						LoginRegisterManager.SaveUser(
								this,
								user_id,
								null,
								null,
								formFile,
								SaveUserInfoBean.class,
								new LoginRegisterManager.OnResultListener() {

									@Override
									public void OnResult(boolean result,
											Object obj) {
										// On success, the picked bitmap is shown right away and
										// the new profile URL from the response is saved for
										// showData.
										if (result&&null!=obj) {
											SaveUserInfoBean bean=JSON.parseObject(obj.toString(), SaveUserInfoBean.class);
											mHeaderMgView
													.setImageBitmap(returnBitmap);
											mHasModify = true;
											long time = System
													.currentTimeMillis();
											// Adding the current millis changes the "?t=" value
											// that showData appends to the avatar URL.
											YoYoApplication.CURRENT_TIME += time;
											SharePreferenceUtil
													.saveString(
															mContext,
															"profile_image_url",
															bean.getProfile_image_url());
										} else {
											try {
												JSONObject json = new JSONObject(
														obj.toString());
												int code = json.getInt("code");
												String msg = json
														.getString("msg");
												// Code 11 opens the re-login dialog and code 99
												// toasts the server message; any other failure code
												// is silent.
												switch (code) {
												case 11:
													showDial("为了您的账户安全，请重新登录");
													break;
												case 99:
													ToastUtils
															.showToast(
																	mContext,
																	msg);
													break;
												default:
													break;
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									}
								});
					} else if (resCode == -2) {
						// the header picker reports a missing image path with -2
						ToastUtils.showToast(mContext, "头像路径不存在，请重试");
					}
				}
			}
			break;
		// A null data intent leaves the nickname text unchanged.
		case REQUEST_CODE_NICKNAME:
			if (data != null) {
				String nickname = data.getStringExtra("nickname");
				mNickNameTv.setText(nickname);
			}
			break;
		// On return from the login screen, the content is made visible again and refilled from the
		// saved account.
		case REQUEST_CODE_LOGIN:
			mView.setVisibility(View.VISIBLE);
			showData();
			break;
		default:
			break;
		}
	}

	/**
	 * The positive button, labeled first, simply closes this screen. The negative button opens the
	 * login screen and then closes this one.
	 */
	private void showDial(String message) {
		final AlertDialogYOYO dialog = new AlertDialogYOYO(this,
				R.style.alertDialog_style);
		dialog.setTitle("提示");
		dialog.setMessage(message);
		dialog.setPositiveButton("取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PersonCenterActivity.this.finish();
				StartUtils.outActivityAnim(PersonCenterActivity.this);
				dialog.dismiss();
			}
		});
		dialog.setNegativeButton("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(PersonCenterActivity.this,LoginAndRegisterActivity.class), REQUEST_CODE_LOGIN);
				StartUtils.enterLoginAnim(PersonCenterActivity.this);
				dialog.dismiss();
				PersonCenterActivity.this.finish();
				StartUtils.outActivityAnim(PersonCenterActivity.this);
			}
		});
		dialog.show();
	}

	/**
	 * Only the first back press is consumed; repeat events from a held key go to the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			backData();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onLeftMgViewClick() {
		backData();
	}

	private void backData() {
		Intent intent = new Intent();
		// mPhoto is null unless a header result with extras came back during this visit.
		intent.putExtra("photo", mPhoto);
		intent.putExtra("modify", mHasModify);
		setResult(RESULT_DODE_PERSON_CENTER, intent);
		finish();
		StartUtils.outActivityAnim(this);
	}

	@Override
	protected void onRightMgViewClick() {
	}

	@Override
	protected void onMarginRighMgViewClick() {
	}

	/**
	 * Called for a reload, and repeats the same request and network check as the first load.
	 */
	@Override
	protected void loadData() {
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Asks the shared request queue to cancel the requests tied to this activity once it is
		// destroyed.
		HttpClient.getQueue().cancelAll(this);
	}

	
}
