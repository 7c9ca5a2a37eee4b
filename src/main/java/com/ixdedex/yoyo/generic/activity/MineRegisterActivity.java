/*
 * Registration screen that collects a phone number, a password, a repeated password and a
 * verification code. Pressing the verify control starts the field's own task and asks
 * HttpRequestHelper for a code; the outcome comes back to mHandler as a Message and is turned into
 * a toast. Pressing register checks the passwords and the code locally in logInCellFromRemote.
 */
package com.ixdedex.yoyo.generic.activity;

import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.ixdedex.yoyo.framework.activity.BaseActivity;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.helper.HttpRequestHelper;
import com.ixdedex.yoyo.generic.widget.PasswordEditView;
import com.ixdedex.yoyo.generic.widget.PhoneNumEditView;
import com.ixdedex.yoyo.generic.widget.RePasswordEditView;
import com.ixdedex.yoyo.generic.widget.VerifyEditView;

import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MineRegisterActivity extends BaseActivity implements View.OnClickListener{

    private PhoneNumEditView mUsername;
    private PasswordEditView mPassword;
    private RePasswordEditView mRePassword;
    private VerifyEditView mVerifyCode;
    private Button mBtnOk;
    private LocalBroadcastManager mLocalBroadcastManager;

    private Timer mTimer;

    private YoYoApplication mApp;
    /**
     * Matches an 11-digit number that starts with 1 and has 3, 4, 5, 7 or 8 as its second digit.
     * Because matches() needs the whole string to fit, "13812345678" passes while "12812345678" or
     * any 12-digit string fails.
     */
    private Pattern mMobileNoPattern = Pattern.compile("1[34578]\\d{9}");
    private boolean isPhoneNumberValid = false;

    @Override
	protected void initView(LayoutInflater inflater) {
		mCenterText.setText(R.string.mine_register);
		View view = inflater.inflate(R.layout.mine_register, null);
		mLeftImg.setVisibility(View.VISIBLE);
		mLeftImg.setOnClickListener(this);
		
		mApp = (YoYoApplication) getApplication();
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		
		mTimer = new Timer();
		mUsername = (PhoneNumEditView) view.findViewById(R.id.username);
		mPassword = (PasswordEditView) view.findViewById(R.id.password);
		mRePassword = (RePasswordEditView) view.findViewById(R.id.re_password);
		mVerifyCode = (VerifyEditView) view.findViewById(R.id.verify_code);
		mVerifyCode.setOnClickListener(this);
		
		mBtnOk = (Button) view.findViewById(R.id.fragment_mine_register_btn);
		mBtnOk.setOnClickListener(this);
		
		addToContentLayout(view);
	}
	
	@Override
	protected void loadData() {
	}

	@Override
	protected void onRightBtnClick() {
	}
	
	@Override
	protected void onLeftBtnClick() {
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.base_topbar_left_img:
			finish();
			break;
		case R.id.mine_verify_btn:
			getVerifyCode();
			break;
		case R.id.fragment_mine_register_btn:
			logInCellFromRemote();
			break;
		}
	}
	
	public boolean isMobileNo(String mobiles) {
		Matcher m = mMobileNoPattern.matcher(mobiles);
		Log.e("", m.matches() + "---");
		return m.matches();
	}
	
	private void getVerifyCode(){
		String phoneNo = mUsername.getPhoneText();
		// A null phone text skips both the field's task and the request.
		if (phoneNo != null) {
			mVerifyCode.excuteTask();
			HttpRequestHelper.getInstance().requestVerifyCodeV2(this, mHandler, phoneNo);
		} 
	}
	
	private void logInCellFromRemote(){
	    String phoneNo = mUsername.getPhoneText();
		if (phoneNo == null){
			mBtnOk.setEnabled(true);
		}
		else {
			String password = mPassword.getContent();
			String repassword = mRePassword.getContent();
			// Both entries must be non-empty and at least 6 characters long, and no upper length
			// is checked here. A 5-character "abc12" is rejected, but any longer entry passes this
			// step.
			if(TextUtils.isEmpty(password)||TextUtils.isEmpty(repassword)||password.length()<6||repassword.length()<6){
				Toast.makeText(this, "密码为空或者不符合规则", Toast.LENGTH_SHORT).show();
				return;
			}
			// Equality is checked only after the length rule, so a short pair gets the rule toast
			// rather than the mismatch toast.
			if(!password.equals(repassword)){
				Toast.makeText(this, "密码不一致", Toast.LENGTH_SHORT).show();
				return ;
			}
			String verifyCode = mVerifyCode.getContent();
			if(verifyCode == null || verifyCode.equals("")){
				Toast.makeText(this, "验证码不能为空！", Toast.LENGTH_SHORT).show();
				mBtnOk.setEnabled(true);
				return;
			}
		}
		
	}
	
    /**
     * Created in a field initializer with the no-argument Handler constructor, so it is bound to
     * the looper of the thread that constructs the activity. handleMessage runs on that thread and
     * can show toasts directly.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 20769:
                // 提示发送成功
                Toast.makeText(MineRegisterActivity.this, "验证码已发送！", Toast.LENGTH_SHORT).show();
                break;
            case 20770:
                // 提示“验证码发送失败，请60秒后重新获取验证码！”
            	String errmsg = (String) msg.obj;
            	if(errmsg == null)
            		errmsg = "未知错误";
            	Log.e("dss", "SNED_VERIFY_CODE_FAILER" + errmsg);
            	Toast.makeText(MineRegisterActivity.this, "验证码发送失败，请60秒后重新获取验证码！", Toast.LENGTH_SHORT).show();
                break;
            }
        }

    };
	
}
