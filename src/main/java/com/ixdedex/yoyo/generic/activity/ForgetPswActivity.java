/*
 * Collects a phone number and an SMS code for password recovery, then passes both to
 * RetrievePswActivity. initView builds the screen inside the base activity's content area,
 * pre-fills the phone field from an optional "number" extra, and wires two listeners. Tapping the
 * code field asks HttpRequestHelper to send a code, and mHandler reports the outcome only as a
 * toast. Tapping the button checks the code's length and, if it passes, starts the next screen
 * with the number and the code as extras.
 */
package com.ixdedex.yoyo.generic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import com.ixdedex.yoyo.framework.activity.BaseActivity;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.helper.HttpRequestHelper;
import com.ixdedex.yoyo.generic.widget.PhoneNumEditView;
import com.ixdedex.yoyo.generic.widget.VerifyEditView;

public class ForgetPswActivity extends BaseActivity{
    private VerifyEditView mVerify;
    private PhoneNumEditView mPhoneNum;
    private Button mRegisterBtn;
    private InputMethodManager mIMM;
    private YoYoApplication mApp;
    @Override
    protected void initView(LayoutInflater inflater) {
        mApp = (YoYoApplication) getApplication();
        mIMM = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Keeps the soft keyboard closed when the screen opens, even though the first field is
        // editable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mCenterText.setText("找回密码");
        mLeftImg.setVisibility(View.VISIBLE);
        mLeftImg.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ForgetPswActivity.this.finish();
            }
        });
        mContentView = inflater.inflate(R.layout.activity_forget_psw, null);
        addToContentLayout(mContentView);
        mPhoneNum = (PhoneNumEditView)mContentView.findViewById(R.id.forget_psw_phone);
        // The extra is optional, so both the bundle and the key are checked; without them the
        // phone field starts empty.
        if(getIntent().getExtras()!=null && getIntent().getExtras().getString("number") !=null ){
            mPhoneNum.setPhoneText(getIntent().getExtras().getString("number"));
        }
        mVerify = (VerifyEditView)mContentView.findViewById(R.id.forget_psw_verify);
        mRegisterBtn = (Button)mContentView.findViewById(R.id.forget_psw_btn);
        /**
         * 发送验证码
         */
        mVerify.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                String phone = mPhoneNum.getPhoneText();
                // A null phone text means there is no usable number, so no request is sent and
                // excuteTask is not run.
                if (phone != null) {
                        HttpRequestHelper.getInstance()
                                         .requestVerifyCodePWD(ForgetPswActivity.this, mHandler,
                                                               phone);
                        // This runs as soon as the request is issued, not when mHandler hears
                        // back, so it also runs when sending later fails.
                        mVerify.excuteTask();
                }
            }
        });
        YoYoApplication.getInstance().addActivity(this);
        mRegisterBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                String phoneNum = mPhoneNum.getPhoneText();
                String verify = mVerify.getContent();
                if (phoneNum != null) {
                    // Only the length is checked here, and six characters is the minimum: "12345"
                    // shows the prompt and stays, while "123456" moves on. Whether the code is
                    // correct is not checked on this screen.
                    if (verify.length() < 6) {
                        Toast.makeText(ForgetPswActivity.this, "请输入验证码",
                                       Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // This screen is not finished, so Back from the next screen returns here
                        // with the fields still filled.
                        Intent intent = new Intent(ForgetPswActivity.this, RetrievePswActivity.class);
                        intent.putExtra("verify", verify);
                        intent.putExtra("phoneNum", phoneNum);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override protected void loadData() {

    }

    @Override protected void onLeftBtnClick() {

    }

    @Override protected void onRightBtnClick() {

    }

    /**
     * Passed to requestVerifyCodePWD, so the request's result arrives here on the main thread;
     * msg.what picks the case, and on failure msg.obj may carry the error text.
     */
    private Handler mHandler = new Handler() {
        @Override public void handleMessage(Message msg) {
            if (ForgetPswActivity.this != null) {
                switch (msg.what) {
                    // verification code sent
                    case 20769:
                        Toast.makeText(ForgetPswActivity.this, "验证码已发送！", Toast.LENGTH_SHORT)
                             .show();
                        break;
                    // verification code sending failed
                    case 20770:
                        String err = (String) msg.obj;
                        // A missing error text gets a fallback so the log line always has a
                        // message; the user sees the same toast either way.
                        if (err == null) {
                            err = "未知错误";
                        }
                        Log.e("dss", "SNED_VERIFY_CODE_FAILER" + err);

                        Toast.makeText(ForgetPswActivity.this, "验证码发送失败，请60秒后重新获取验证码！",
                                       Toast.LENGTH_SHORT).show();
                        break;

                    default:
                        break;
                }
            }
        }
    };


}
