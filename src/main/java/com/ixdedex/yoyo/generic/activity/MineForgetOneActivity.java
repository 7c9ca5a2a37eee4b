/*
 * Runs the forgot-password flow: request a verification code for a phone number, then submit the
 * code and a new password. onClick routes the back image, the confirm button and the verify
 * button. The code request answers on mHandler with a toast. The reset itself goes to
 * UserManager.findPwdFromRemote with a callback.
 */
package com.ixdedex.yoyo.generic.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.ixdedex.yoyo.framework.activity.BaseActivity;
import com.ixdedex.yoyo.framework.error.U9Error;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.helper.HttpRequestHelper;
import com.ixdedex.yoyo.generic.user.IUserManager;
import com.ixdedex.yoyo.generic.user.KaUserInfo;
import com.ixdedex.yoyo.generic.user.WrongUserDataException;
import com.ixdedex.yoyo.generic.user.impl.UserManager;
import com.ixdedex.yoyo.generic.utils.AccountUtils;
import com.ixdedex.yoyo.generic.widget.PasswordEditView;
import com.ixdedex.yoyo.generic.widget.PhoneNumEditView;
import com.ixdedex.yoyo.generic.widget.RePasswordEditView;
import com.ixdedex.yoyo.generic.widget.VerifyEditView;

import java.util.Timer;

public class MineForgetOneActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private Button mConfirmBtn;
	private YoYoApplication mApp;

	private PhoneNumEditView mUsername;
	private VerifyEditView mVerifyCode;
	private PasswordEditView mPassword;
	private RePasswordEditView mRePassword;

	/**
	 * Number of seconds quoted in the send-failure toast.
	 */
	private final int COUNT_DOWN_TIME = 60;
	private int mCountdown = 0;
	private Timer mTimer = new Timer();

	private boolean isPhoneNumberValid;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// Result codes from requestVerifyCodePWD: 20769 on success, 20770 on failure. On
			// failure msg.obj may hold an error string, which falls back to a default text when
			// null.
			case 20769:
				Toast.makeText(MineForgetOneActivity.this, "验证码已发送！",
						Toast.LENGTH_SHORT).show();
				break;

			case 20770:
				String err_string = (String) msg.obj;
				if (err_string == null) {
					err_string = "未知错误";
				}
				Log.e("dss", "SNED_VERIFY_CODE_FAILER" + err_string);
				Toast.makeText(MineForgetOneActivity.this,
						"验证码发送失败，请" + COUNT_DOWN_TIME + "秒后重新获取验证码！",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}

	};

	@Override
	protected void initView(LayoutInflater inflater) {
		this.mCenterText.setText(R.string.mine_find);
		this.mApp = (YoYoApplication) this.getApplication();
		View view = inflater.inflate(R.layout.mine_find_password_one, null);
		mLeftImg.setVisibility(View.VISIBLE);
		mConfirmBtn = (Button) view
				.findViewById(R.id.fragment_mine_confirm_btn);
		mConfirmBtn.setOnClickListener(this);
		// The back image and the confirm button share this activity as their listener, so onClick
		// sorts their clicks by view id.
		mLeftImg.setOnClickListener(this);

		mUsername = (PhoneNumEditView) view.findViewById(R.id.username);
		mVerifyCode = (VerifyEditView) view.findViewById(R.id.verify_code);
		mPassword = (PasswordEditView) view.findViewById(R.id.mine_password);
		mRePassword = (RePasswordEditView) view.findViewById(R.id.mine_repassword);
		mVerifyCode.setOnClickListener(this);

		addToContentLayout(view);
	}

	@Override
	protected void onLeftBtnClick() {

	}

	@Override
	protected void onRightBtnClick() {
	}

	@Override
	protected void loadData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_topbar_left_img:
			finish();
			break;
		case R.id.fragment_mine_confirm_btn:
			// Checks run in order and stop at the first failure, each with its own toast code:
			// phone 1, verification code 2, password or repeat 3, mismatch 4.
			if (!mUsername.isPhoneVaild()) {
				AccountUtils.showToast(this, 1);
				return;
			}

			if (!mVerifyCode.isVerifyCodeVaild()) {
				AccountUtils.showToast(this, 2);
				return;
			}
			if (!mPassword.isContentVaild()
					|| !mRePassword.isRePasswordVaild()) {
				AccountUtils.showToast(this, 3);
				return;
			}
			// Both fields can pass their own checks and still differ, so equality is tested
			// separately.
			if (!mPassword.getContent().equals(mRePassword.getContent())) {
				AccountUtils.showToast(this, 4);
				return;
			}
			

			// The manager is cast to UserManager because findPwdFromRemote is called on that
			// class; any other IUserManager implementation would fail with ClassCastException.
			try {
				((UserManager) ((UserManager) (mApp.getUserManager())))
						.findPwdFromRemote(mVerifyCode.getContent(),
								mUsername.getPhoneText(),
								mPassword.getContent(),
								new IUserManager.LogInCallback() {

									@Override
									public void onSuccess(KaUserInfo bean) {
									}

									@Override
									public void onFailed(U9Error error) {
									}
								});
			} catch (WrongUserDataException e) {
				// A WrongUserDataException from the call is only printed, so the screen stays open
				// with no message.
				e.printStackTrace();
			}
			break;
		case R.id.mine_verify_btn:
			getVerifyCode();
			break;
		default:

			break;
		}
	}

	private void getVerifyCode() {
		String phoneNo = mUsername.getPhoneText();
		// With no phone text nothing is sent, and the code view's task is not started.
		if (null == phoneNo)
			return;
		// excuteTask is started before the request is sent, whatever the request's result.
		mVerifyCode.excuteTask();
		HttpRequestHelper.getInstance().requestVerifyCodePWD(
				MineForgetOneActivity.this, mHandler, phoneNo);
	}
	
	/**
	 * Both public checks forward to the field views' own validation.
	 */
	public boolean isPassWordVaild(){
		return mPassword.isContentVaild();
	}
	
	public boolean isRePasswordVaild(){
		return mRePassword.isRePasswordVaild();
	}

}
