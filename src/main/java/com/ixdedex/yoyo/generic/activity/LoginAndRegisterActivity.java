/*
 * Runs one screen that swaps among five included panels: login, registration, SMS-code entry,
 * password recovery and password change. Only one panel is visible at a time, and onClick
 * dispatches each tap by view id to a handler that validates input and calls LoginRegisterManager.
 * Replies come back in OnResultListener callbacks as JSON text; the callbacks toast the server's
 * message, write account data through SharePreferenceUtil, set the activity result and finish.
 * Registration takes two requests: registerSendMessage stores phone, password and inviter in
 * fields and asks for a code, then registerResult submits the code using those fields and the
 * user_status kept in mState. The callbacks share the recent-number list, the Timer and its
 * countdown value, and the flags mTag and mState, so clearTimer must run before every countDown.
 */
package com.ixdedex.yoyo.generic.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.activity.my.PersonCenterActivity;
import com.ixdedex.yoyo.generic.adapter.LoginPhoneNumAdapter;
import com.ixdedex.yoyo.generic.bean.AppKeyBean;
import com.ixdedex.yoyo.generic.bean.login.GetBackPassWordBean;
import com.ixdedex.yoyo.generic.bean.login.GetBackPassWordSendMessageBean;
import com.ixdedex.yoyo.generic.bean.login.LoginBean;
import com.ixdedex.yoyo.generic.bean.login.ModifyPasswordBean;
import com.ixdedex.yoyo.generic.bean.login.RegisterBean;
import com.ixdedex.yoyo.generic.bean.login.RegisterSendMessageBean;
import com.ixdedex.yoyo.generic.bean.login.UserDataBean;
import com.ixdedex.yoyo.generic.common.DownloadUtils;
import com.ixdedex.yoyo.generic.common.NetWorkStateUtils;
import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;
import com.ixdedex.yoyo.generic.common.StartUtils;
import com.ixdedex.yoyo.generic.common.ToastUtils;
import com.ixdedex.yoyo.generic.http.HttpClient;
import com.ixdedex.yoyo.generic.http.model.LoginRegisterManager;
import com.ixdedex.yoyo.generic.http.model.OperationManager;
import com.ixdedex.yoyo.generic.widget.ImgUtil;
import com.ixdedex.yoyo.generic.widget.KeyboardLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录和注册Activity。
 */
public class LoginAndRegisterActivity extends Activity implements View.OnClickListener, KeyboardLayout.onKybdsChangeListener {
    /**
     * Root layout: tapping it hides the soft keyboard, and its keyboard-state events make
     * onKeyBoardStateChange swap the window background.
     */
    private KeyboardLayout mMainView;
    /**
     * Created on the main thread, so countDown's timer thread can post label changes through it;
     * views may only be touched on the main thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Application context set in onCreate and used for toasts, preferences, network checks and
     * broadcasts, including from network callbacks.
     */
    private Context mContext;

    private ImageView mDeleteCha;
    /**
     * Up to three recently used phone numbers, oldest first and most recent last. The list is
     * loaded from preferences under PHONENUM_LIST and saved back after each successful login or
     * registration.
     */
    private LinkedList<String> mPhoneNums;
    /**
     * One flag serves both the login and the registration dropdown: it is true while a number list
     * is open, and switching between those two panels resets it to false.
     */
    private boolean mIsShowPhoneNumsList = false;
    /**
     * One flag serves all three visibility toggles, so a tap on one toggle flips the state that
     * the next tap on any other toggle starts from.
     */
    private boolean mIsShowPassWord = false;
    /**
     * Set by loginResult to true when the user id of the previously stored account equals the id
     * just returned. It is sent in the broadcast as isChanged.
     */
    private boolean mIsChanged = false;
    /**
     * User data parsed from the last successful login. It is returned to the caller as the
     * activity result and sent in the login broadcast.
     */
    private UserDataBean mBean;

    private View mIncludeLogin;
    private EditText mLoginPhoneNum;
    private ImageView mLoginPhoneUp;
    private EditText mLoginPassw;
    private TextView mLoginTv;
    private RelativeLayout mLoginNow;
    private TextView mLoginRigsterNew;
    private TextView mLoginProblem;
    private ListView mLoginPhoneList;

    private View mIncludeRegister;
    private EditText mRegisterPhoneNum;
    private ImageView mRegisterPhoneUp;
    private EditText mRegisterPassw;
    private ImageView mRegisterPassMi;
    private EditText mRegisterInviterNum;
    private RelativeLayout mRegisterSure;
    private TextView mRegisterLogin;
    private TextView mRegisterProblem;
    private ListView mRegisterPhoneList;

    private View mIncludeRevieve;
    private TextView mRecievePhoneNum;
    private EditText mRecieveMessageCode;
    private TextView mRecieveSendAgain;
    private RelativeLayout mRecieveSure;
    private TextView mRecieveLogin;
    private TextView mRecieveInputPhonenumAgain;

    private View mIncludeGetback;
    private EditText mGetbackPhoneNum;
    private EditText mGetbackMessageCode;
    private TextView mGetbackSendAgain;
    private EditText mGetbackPassw;
    private ImageView mGetbackPasswMi;
    private RelativeLayout mGetbackSure;
    private TextView mGetBackLogin;

    private View mIncludeModify;
    private EditText mModifyPassw;
    private EditText mModifyNewPassw;
    private ImageView mModifyNewPasswMi;
    private RelativeLayout mModifySure;

    /**
     * Shared by both send-code buttons. countDown cancels it when it reaches zero, and a cancelled
     * Timer cannot schedule again, so clearTimer replaces it before each new countdown.
     */
    private Timer mTimer;
    /**
     * Seconds left in the running countdown. It is decremented on the timer thread and read by
     * runnables posted to the main thread.
     */
    private int mTime;
    /**
     * True for the first code request from the registration panel, whose successful reply switches
     * to the code panel. It is false for resends, so their reply does not switch panels again.
     * Every reply that does not switch panels sets it back to true.
     */
    private boolean mTag = true;
    /**
     * user_status from the last register-code reply, and -1 until one arrives. registerResult
     * handles 0 (creates the session itself) and 1 (logs in with the typed password); any other
     * value does nothing on success.
     */
    private int mState = -1;
    /**
     * -1 is the same value as Activity.RESULT_OK, so callers that check for RESULT_OK receive the
     * user data.
     */
    public static final int RESULT_CODE_1 = -1;//resultcode 回传
    public final static String PHONENUM_LIST = "phoneNumList";
    public static final String RESULT_DATA = "userData";
    /**
     * Intent extras naming where to go after login. doSendBroadcastAndStartNextActivity forwards
     * them in the broadcast and to the activity it starts by reflection.
     */
    private String mSonClass;
    private String mSonTitle;
    private String mSonUrl;
    private String mId;
    private String mActivityIdKey;
    private String mGameId;
    /**
     * Captured by registerSendMessage and read later by registerResult and by the resend button,
     * so the code panel submits exactly what was typed on the registration panel.
     */
    private String mRegisterPhone, mRegisterPass, mRegisterInviter;
    private String mRecieveMessageCod;
    /**
     * Copies of the recovery form, refilled from the fields on every tap of the recovery confirm
     * button.
     */
    private String mGetbackPhoneN, mGetbackMessageC, mGetbackPassW;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getApplication();
        // Created here so that clearTimer and countDown always have a Timer to cancel or schedule
        // on.
        mTimer = new Timer();
        if (getIntent() != null) {
            mSonClass = getIntent().getStringExtra("class");
            mSonTitle = getIntent().getStringExtra("title");
            mSonUrl = getIntent().getStringExtra("url");
            mId = getIntent().getStringExtra("activity_id");
            mActivityIdKey = getIntent().getStringExtra("activityid");
            mGameId = getIntent().getStringExtra("game_id");
        }
        // A missing or empty saved list is replaced by a new empty list, so later code never meets
        // null and can add to it directly.
        LinkedList<String> phoneNum = SharePreferenceUtil.getList(mContext, PHONENUM_LIST, null);
        if (phoneNum != null && phoneNum.size() > 0) {
            mPhoneNums = phoneNum;
        } else {
            mPhoneNums = new LinkedList<>();
        }
        // The background is set before the layout is inflated. It is the same image that
        // onKeyBoardStateChange restores for state -2.
        getWindow().setBackgroundDrawable(new BitmapDrawable(
                ImgUtil.readBitMap(LoginAndRegisterActivity.this, R.mipmap.activity_login_register_bg)));
        setContentView(R.layout.activity_login_register);
        // All views and listeners are bound here, after setContentView, because findViewById needs
        // the inflated layout.
        initView();
    }

    /**
     * 该Activity初始化 控件
     */
    private void initView() {
        mMainView = (KeyboardLayout) findViewById(R.id.activity_login_register_rl);
        mDeleteCha = (ImageView) findViewById(R.id.activity_delete_mgView);
        mIncludeLogin = findViewById(R.id.activity_login_layout);
        mIncludeRegister = findViewById(R.id.activity_register_layout);
        mIncludeRevieve = findViewById(R.id.activity_recieve_message_layout);
        mIncludeGetback = findViewById(R.id.activity_getback_password_layout);
        mIncludeModify = findViewById(R.id.activity_modify_password_layout);
        /**
         * 初始化 mIncludeLogin中的控件s
         */
        mLoginPhoneNum = (EditText) findViewById(R.id.include_login_phonenum_edtTxt);
        mLoginPhoneUp = (ImageView) findViewById(R.id.include_login_phonenum_up_mgView);
        mLoginPassw = (EditText) findViewById(R.id.include_login_password_edtTxt);
        mLoginNow = (RelativeLayout) findViewById(R.id.include_login_login_rl);
        mLoginTv = (TextView) findViewById(R.id.include_login_now_tv);
        mLoginRigsterNew = (TextView) findViewById(R.id.include_login_register_new_tv);
        mLoginProblem = (TextView) findViewById(R.id.include_login_problem_tv);
        mLoginPhoneList = (ListView) findViewById(R.id.include_login_lv);
        /**
         * 初始化 mIncludeRegister中的控件s
         */
        mRegisterPhoneNum = (EditText) findViewById(R.id.include_register_phonenum_edtTxt);
        mRegisterPhoneUp = (ImageView) findViewById(R.id.include_register_phonenum_up_mgView);
        mRegisterPassw = (EditText) findViewById(R.id.include_register_password_edtTxt);
        mRegisterPassMi = (ImageView) findViewById(R.id.include_register_password_mi_mgView);
        mRegisterInviterNum = (EditText) findViewById(R.id.include_register_inviter_num_edtTxt);
        mRegisterSure = (RelativeLayout) findViewById(R.id.include_register_sure_rl);
        mRegisterLogin = (TextView) findViewById(R.id.include_register_relogin_tv);
        mRegisterProblem = (TextView) findViewById(R.id.include_register_problem_tv);
        mRegisterPhoneList = (ListView) findViewById(R.id.include_register_lv);
        /**
         * 初始化 mIncludeRevieve中的控件s
         */
        mRecievePhoneNum = (TextView) findViewById(R.id.include_recieve_phonenum_tv);
        mRecieveMessageCode = (EditText) findViewById(R.id.include_recieve_messagecode_edtTxt);
        mRecieveSendAgain = (TextView) findViewById(R.id.include_recieve_send_again_tv);
        mRecieveSure = (RelativeLayout) findViewById(R.id.include_recieve_sure_rl);
        mRecieveLogin = (TextView) findViewById(R.id.include_recieve_login_again_tv);
        mRecieveInputPhonenumAgain = (TextView) findViewById(R.id.include_recieve_input_phonenum_again_tv);
        /**
         * 初始化 mIncludeGetback中的控件s
         */
        mGetbackPhoneNum = (EditText) findViewById(R.id.include_getback_phonenum_edtTxt);
        mGetbackMessageCode = (EditText) findViewById(R.id.include_getback_messagecode_edtTxt);
        mGetbackSendAgain = (TextView) findViewById(R.id.include_getback_send_again_tv);
        mGetbackPassw = (EditText) findViewById(R.id.include_getback_password_edtTxt);
        mGetbackPasswMi = (ImageView) findViewById(R.id.include_getback_passwod_mi_mgView);
        mGetbackSure = (RelativeLayout) findViewById(R.id.include_getback_sure_rl);
        mGetBackLogin = (TextView) findViewById(R.id.include_getback_login_again_tv);
        /**
         * 初始化 mIncludeModify中的控件s
         */
        mModifyPassw = (EditText) findViewById(R.id.include_modify_password_edtTxt);
        mModifyNewPassw = (EditText) findViewById(R.id.include_modify_new_password_edtTxt);
        mModifyNewPasswMi = (ImageView) findViewById(R.id.include_modify_new_password_mi_mgView);
        mModifySure = (RelativeLayout) findViewById(R.id.include_modify_sure_rl);
        /**
         * 初始化Listeners控件s
         */
        mDeleteCha.setOnClickListener(this);
        mLoginPhoneUp.setOnClickListener(this);
        mLoginNow.setOnClickListener(this);
        mLoginRigsterNew.setOnClickListener(this);
        mLoginProblem.setOnClickListener(this);
        mRegisterPhoneUp.setOnClickListener(this);
        mRegisterPassMi.setOnClickListener(this);
        mRegisterSure.setOnClickListener(this);
        mRegisterLogin.setOnClickListener(this);
        mRegisterProblem.setOnClickListener(this);
        mRecieveSendAgain.setOnClickListener(this);
        mRecieveSure.setOnClickListener(this);
        mRecieveLogin.setOnClickListener(this);
        mRecieveInputPhonenumAgain.setOnClickListener(this);
        mGetbackSendAgain.setOnClickListener(this);
        mGetbackPasswMi.setOnClickListener(this);
        mGetbackSure.setOnClickListener(this);
        mGetBackLogin.setOnClickListener(this);
        mModifyNewPasswMi.setOnClickListener(this);
        mModifySure.setOnClickListener(this);

        mMainView.setOnkbdStateListener(this);
        // Registered as a click listener too, so a tap on empty background reaches the
        // keyboard-hiding case in onClick.
        mMainView.setOnClickListener(this);
        // An extra modifyTag equal to "modify" opens directly on the password-change panel instead
        // of login. Any other value, or none, leaves the visibility set by the layout.
        String tag = getIntent().getStringExtra("modifyTag");
        if (tag != null) {
            if (tag.equals("modify")) {
                mIncludeModify.setVisibility(View.VISIBLE);
                mIncludeLogin.setVisibility(View.GONE);
            }
        }
        // The dropdown arrow is shown only when saved numbers exist, since showListView opens
        // nothing for an empty list.
        if (mPhoneNums == null || mPhoneNums.size() <= 0) {
            mLoginPhoneUp.setVisibility(View.GONE);
        } else {
            mLoginPhoneUp.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 这是该Activity控件的点击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Passing flag 0 hides the keyboard no matter how it was opened.
            case R.id.activity_login_register_rl:
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //强制隐藏键盘
                break;
            case R.id.activity_delete_mgView:
                // Closes the screen with the same exit animation used on every other finish path.
                finish();
                StartUtils.outLoginAnim(LoginAndRegisterActivity.this);
                break;
            case R.id.include_login_phonenum_up_mgView:
            // Both arrows share one handler, which tells them apart by id and uses the single
            // open-list flag.
            case R.id.include_register_phonenum_up_mgView:
                showListView(view);
                break;
            case R.id.include_getback_send_again_tv:
                getBackSendAgain();
                break;
            case R.id.include_getback_passwod_mi_mgView:
            // All three eye icons go to one handler, which toggles the shared mIsShowPassWord
            // flag.
            case R.id.include_modify_new_password_mi_mgView:
            case R.id.include_register_password_mi_mgView:
                showPasswordOrNot(view);
                break;
            case R.id.include_getback_sure_rl:
                getBackResult();
                break;
            case R.id.include_getback_login_again_tv:
                // The recovery button's countdown is stopped and its label reset before going back
                // to login, so a countdown no longer runs on a hidden panel.
                clearTimer(mGetbackSendAgain, "获取验证码");
                mIncludeModify.setVisibility(View.GONE);
                mIncludeRevieve.setVisibility(View.GONE);
                mIncludeRegister.setVisibility(View.GONE);
                mIncludeGetback.setVisibility(View.GONE);
                mIncludeLogin.setVisibility(View.VISIBLE);
                break;
            case R.id.include_login_login_rl:
                loginNow();
                break;
            case R.id.include_login_register_new_tv:
                mIncludeRevieve.setVisibility(View.GONE);
                mIncludeModify.setVisibility(View.GONE);
                mIncludeLogin.setVisibility(View.GONE);
                mIncludeGetback.setVisibility(View.GONE);
                mIncludeRegister.setVisibility(View.VISIBLE);
                // The dropdown flag is reset because the registration panel's list starts closed.
                mIsShowPhoneNumsList = false;
                break;
            case R.id.include_login_problem_tv:
                mIncludeRevieve.setVisibility(View.GONE);
                mIncludeModify.setVisibility(View.GONE);
                mIncludeLogin.setVisibility(View.GONE);
                mIncludeRegister.setVisibility(View.GONE);
                mIncludeGetback.setVisibility(View.VISIBLE);
                // The number typed on the login panel is copied into the recovery form so it need
                // not be typed again.
                String username = mLoginPhoneNum.getText().toString().trim();
                mGetbackPhoneNum.setText(username);
                break;
            case R.id.include_modify_sure_rl:
                modifyPassword();
                break;
            case R.id.include_recieve_send_again_tv:
                if (NetWorkStateUtils.isNetworkAvailable(mContext) == 0) {
                    ToastUtils.showToast(mContext, "网络异常，请检查网络");
                    return;
                }
                // A false mTag stops the reply from switching panels again. The countdown starts
                // right away, before the server replies, and clearTimer first cancels whatever
                // countdown was running and resets the recovery button's label.
                mTag = false;
                registerSendMessageResult(mRegisterPhone);
                clearTimer(mGetbackSendAgain, "获取验证码");
                countDown(mRecieveSendAgain);
                break;
            case R.id.include_recieve_sure_rl:
                // Submits the SMS code together with the registration data captured earlier by
                // registerSendMessage.
                registerResult();
                break;
            case R.id.include_recieve_login_again_tv:
                mIncludeModify.setVisibility(View.GONE);
                mIncludeRegister.setVisibility(View.GONE);
                mIncludeGetback.setVisibility(View.GONE);
                mIncludeRevieve.setVisibility(View.GONE);
                mIncludeLogin.setVisibility(View.VISIBLE);
                break;
            case R.id.include_recieve_input_phonenum_again_tv:
                mIncludeLogin.setVisibility(View.GONE);
                mIncludeGetback.setVisibility(View.GONE);
                mIncludeModify.setVisibility(View.GONE);
                mIncludeRevieve.setVisibility(View.GONE);
                // Goes back to the registration panel with its fields unchanged, so the number can
                // be corrected and sent again.
                mIncludeRegister.setVisibility(View.VISIBLE);
                break;
            case R.id.include_register_sure_rl:
                // First registration step: it validates the form and requests a code; switching to
                // the code panel happens only in the reply.
                registerSendMessage();
                break;
            case R.id.include_register_relogin_tv:
                mIncludeGetback.setVisibility(View.GONE);
                mIncludeRevieve.setVisibility(View.GONE);
                mIncludeModify.setVisibility(View.GONE);
                mIncludeRegister.setVisibility(View.GONE);
                mIncludeLogin.setVisibility(View.VISIBLE);
                mIsShowPhoneNumsList = false;
                break;
            case R.id.include_register_problem_tv:
                mIncludeLogin.setVisibility(View.GONE);
                mIncludeRevieve.setVisibility(View.GONE);
                mIncludeModify.setVisibility(View.GONE);
                mIncludeRegister.setVisibility(View.GONE);
                mIncludeGetback.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 判断手机号码格式是否正确
     *
     * @param mobiles
     * @return
     */
    private boolean isMobileNO(String mobiles) {
        // Accepts exactly eleven digits whose first three are 130–139, 150–159 except 154,
        // 160–169, 180 or 185–189. For example, "13812345678" matches, while "15412345678" and
        // "1381234567" (ten digits) do not. Only the recovery send-code path uses this check.
        Pattern p = Pattern
                .compile("^((16[0-9])|(13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * 修改密码
     */
    private void modifyPassword() {
        String passWordTv = mModifyPassw.getText().toString();
        final String newPasswordTv = mModifyNewPassw.getText().toString();
        // The account is the number stored under "username" at login, or an empty string if none
        // was stored.
        final String mobile = SharePreferenceUtil.getString(mContext, "username", "");
        if (passWordTv.equals("")) {
            ToastUtils.showToast(mContext, "当前密码不能为空");
            return;
        }
        if (newPasswordTv.equals("")) {
            ToastUtils.showToast(mContext, "新密码不能为空");
            return;
        }
        // Only the new password's length is checked, and the current password is sent to the
        // server as typed.
        if (newPasswordTv.length() < 6) {
            ToastUtils.showToast(mContext, "新密码不能少于6个字符");
            return;
        }
        if (NetWorkStateUtils.isNetworkAvailable(mContext) == 0) {
            ToastUtils.showToast(mContext, "网络原因，请求失败");
            return;
        }
        // Every reply is parsed as JSON with a "msg" field. On success the stored password is
        // replaced with the new one so it matches the account, and the screen closes. A null reply
        // is ignored, and a parse error is only logged.
        LoginRegisterManager.ModifyPassword(LoginAndRegisterActivity.this, mobile, passWordTv, newPasswordTv, ModifyPasswordBean.class, new LoginRegisterManager.OnResultListener() {
            @Override
            public void OnResult(boolean result, Object obj) {
                if (obj != null) {
                    try {
                        JSONObject json = new JSONObject(obj.toString());
                        String msg = json.getString("msg");
                        if (result) {
                            SharePreferenceUtil.saveString(mContext, "password", newPasswordTv);
                            ToastUtils.showToast(mContext, msg);
                            finish();
                            StartUtils.outLoginAnim(LoginAndRegisterActivity.this);
                        } else {
                            ToastUtils.showToast(mContext, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 请求发送验证码
     */
    private void getBackSendAgain() {
        String getback = mGetbackPhoneNum.getText().toString();
        // The format is computed first but checked after the emptiness test, so an empty field
        // shows the "enter number" toast.
        boolean isPhoneNo = isMobileNO(getback);
        if (getback.equals("")) {
            ToastUtils.showToast(mContext, "请输入手机号");
            return;
        }
        if (isPhoneNo == false) {
            ToastUtils.showToast(mContext, "手机号格式错误");
            return;
        }
        if (NetWorkStateUtils.isNetworkAvailable(mContext) == 0) {
            ToastUtils.showToast(mContext, "网络异常，请检查网络");
            return;
        }
        // Sets mTag false, the same as the resend path; the recovery reply handler itself never
        // reads it.
        mTag = false;
        getBackSendMessageResult(getback);
        // Cancels any running countdown and resets the registration resend label. The recovery
        // button's own countdown starts only when the server accepts the request, in
        // getBackSendMessageResult.
        clearTimer(mRecieveSendAgain, "重新获取");
    }

    /**
     * 找回密码接口
     */
    private void getBackResult() {
        mGetbackPhoneN = mGetbackPhoneNum.getText().toString();
        // Only the code is trimmed; the phone number and the password are sent exactly as typed.
        mGetbackMessageC = mGetbackMessageCode.getText().toString().trim();
        mGetbackPassW = mGetbackPassw.getText().toString();
        if (mGetbackPhoneN.equals("")) {
            ToastUtils.showToast(mContext, "您输入的手机号码不能为空");
            return;
        }
        if (mGetbackMessageC.equals("")) {
            ToastUtils.showToast(mContext, "请输入验证码");
            return;
        }
        if (mGetbackPassW.equals("")) {
            ToastUtils.showToast(mContext, "您输入的密码不能为空");
            return;
        }
        if (mGetbackPassW.length() < 6) {
            ToastUtils.showToast(mContext, "您输入的密码不能少于6个字符");
            return;
        }
        if (NetWorkStateUtils.isNetworkAvailable(mContext) == 0) {
            ToastUtils.showToast(mContext, "网络原因，请求失败");
            return;
        }
        // Arguments go in the order code, phone, password, then the bean class and the callback.
        LoginRegisterManager.GetBackPassword(LoginAndRegisterActivity.this, mGetbackMessageC, mGetbackPhoneN, mGetbackPassW
                , GetBackPassWordBean.class, new LoginRegisterManager.OnResultListener() {
                    @Override
                    public void OnResult(boolean result, Object obj) {
                        if (obj != null) {
                            try {
                                JSONObject json = new JSONObject(obj.toString());
                                // On success the form is left filled and the login panel shown;
                                // the user must then log in with the new password.
                                if (result) {
                                    ToastUtils.showToast(mContext, "恭喜您，密码找回成功");
                                    mIncludeGetback.setVisibility(View.GONE);
                                    mIncludeLogin.setVisibility(View.VISIBLE);
                                } else {
                                    String msg = json.getString("msg");
                                    // A failure with code 9 starts getNewSign before the server's
                                    // message is toasted; every failure shows the message.
                                    if (json.getInt("code") == 9) {
                                        getNewSign();
                                    }
                                    ToastUtils.showToast(mContext, msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 重新获取签名用的key
     */
    private void getNewSign() {
        // On success the key URL from AppKeyBean is handed to DownloadUtils and started. On
        // failure the reply is a plain String message and is toasted. A successful result with a
        // null object does nothing.
        OperationManager.getSinaInfo(mContext, AppKeyBean.class, new OperationManager.OnResultListener() {
            @Override
            public void OnResult(boolean result, Object obj) {
                if (result && obj != null) {
                    AppKeyBean bean = (AppKeyBean) obj;
                    DownloadUtils download = new DownloadUtils(bean.getKey_32_url());
                    download.execute("");
                } else if (result == false && obj != null) {
                    String msg = (String) obj;
                    ToastUtils.showToast(mContext, msg);
                }
            }
        });
    }

    /**
     * 注册界面，输入之已注册过的手机号下一步判断,验证登录
     */
    private void registerResult() {
        // An empty code stops here, before any network check or request.
        String recieveMessageCod = mRecieveMessageCode.getText().toString().trim();
        if (recieveMessageCod.equals("")) {
            ToastUtils.showToast(mContext, "请输入验证码");
            return;
        }
        if (NetWorkStateUtils.isNetworkAvailable(mContext) == 0) {
            ToastUtils.showToast(mContext, "网络原因，请求失败");
            return;
        }
        // Uses the fields captured by registerSendMessage. If this panel is reached without that
        // step, they hold whatever was captured last.
        LoginRegisterManager.Register(LoginAndRegisterActivity.this, recieveMessageCod, mRegisterInviter, mRegisterPhone, mRegisterPass
                , RegisterBean.class, new LoginRegisterManager.OnResultListener() {
                    @Override
                    public void OnResult(boolean result, Object obj) {
                        try {
                            if (obj != null) {
                                JSONObject json = new JSONObject(obj.toString());
                                Log.v("HttpClient", "注册结果" + json.toString());
                                // Reading "code" before the branch means a reply without that
                                // field throws JSONException; it is caught below, so nothing is
                                // shown and the screen stays as it is.
                                int code = json.getInt("code");
                                if (result) {
                                    // State 0 builds the session from this reply: it saves user_id
                                    // from "data" and the username, sets the login flag and
                                    // broadcasts the change, records the number, then opens
                                    // PersonCenterActivity. The password is not stored on this
                                    // path.
                                    if (mState == 0) {
                                        JSONObject json1 = json.getJSONObject("data");
                                        int userId = json1.getInt("user_id");
                                        SharePreferenceUtil.saveString(mContext, "user_id", "" + userId);
                                        SharePreferenceUtil.saveString(mContext, "username", mRegisterPhone);
                                        YoYoApplication.mIsLogin = true;
                                        SharePreferenceUtil.saveBoolean(mContext, "islogin", YoYoApplication.mIsLogin);
                                        Intent intentRegister = new Intent();
                                        intentRegister.setAction("com.ixdedex.action_login_state_changed");
                                        sendBroadcast(intentRegister);
                                        //保存手机号
                                        if (mPhoneNums.contains(mRegisterPhone) == false) {
                                            if (mPhoneNums.size() >= 3) {
                                                mPhoneNums.removeFirst();
                                                mPhoneNums.addLast(mRegisterPhone);
                                            } else {
                                                mPhoneNums.addLast(mRegisterPhone);
                                            }
                                        } else {
                                            mPhoneNums.remove(mPhoneNums.indexOf(mRegisterPhone));
                                            mPhoneNums.addLast(mRegisterPhone);
                                        }
                                        SharePreferenceUtil.saveList(mContext, PHONENUM_LIST, mPhoneNums);
                                        Intent intent1 = new Intent(mContext, PersonCenterActivity.class);
                                        intent1.putExtra("username", mRegisterPhone);
                                        startActivity(intent1);
                                        finish();
                                        StartUtils.outLoginAnim(LoginAndRegisterActivity.this);
                                    } else if (mState == 1) {
                                        // State 1 logs in with the password typed on the
                                        // registration panel. getUserData saves the session and
                                        // finishes on success, while the number is recorded here
                                        // at once.
                                        getUserData(mRegisterPhone, mRegisterPass);
                                        //保存手机号
                                        if (mPhoneNums.contains(mRegisterPhone) == false) {
                                            if (mPhoneNums.size() >= 3) {
                                                mPhoneNums.removeFirst();
                                                mPhoneNums.addLast(mRegisterPhone);
                                            } else {
                                                mPhoneNums.addLast(mRegisterPhone);
                                            }
                                        } else {
                                            mPhoneNums.remove(mPhoneNums.indexOf(mRegisterPhone));
                                            mPhoneNums.addLast(mRegisterPhone);
                                        }
                                        SharePreferenceUtil.saveList(mContext, PHONENUM_LIST, mPhoneNums);
                                    }
                                } else if (code == 1) {
                                    ToastUtils.showToast(mContext, "发送失败");
                                } else if (code == 5) {
                                    ToastUtils.showToast(mContext, "短信验证码错误");
                                } else if (code == 6) {
                                    ToastUtils.showToast(mContext, "注册失败");
                                } else if (code == 16) {
                                    mIncludeRevieve.setVisibility(View.GONE);
                                    mIncludeLogin.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 注册新用户,获取用户信息
     *
     * @param mRegisterPhone
     */
    private void getUserData(final String mRegisterPhone, final String mRegisterPass) {
        // The parameters share names with the register fields but are the values passed in. The
        // local mBean also shadows the field, so the field mBean is left unchanged on this path.
        LoginRegisterManager.Login(LoginAndRegisterActivity.this, mRegisterPhone, mRegisterPass, LoginBean.class, new LoginRegisterManager.OnResultListener() {
            @Override
            public void OnResult(boolean result, Object obj) {
                if (result && obj != null) {
                    try {
                        JSONObject json = new JSONObject(obj.toString());
                        UserDataBean mBean = JSON.parseObject(json.get("data").toString(), UserDataBean.class);
                        // mIsLogin is set before saveUserData because that method stores this flag
                        // under "islogin".
                        YoYoApplication.mIsLogin = true;
                        saveUserData(mRegisterPhone, mRegisterPass, mBean);
                        Intent intent = new Intent();
                        // The key "userData" is the same string as RESULT_DATA, so the caller
                        // reads it with that constant.
                        intent.putExtra("userData", mBean);
                        setResult(RESULT_CODE_1, intent);
                        finish();
                        StartUtils.outLoginAnim(LoginAndRegisterActivity.this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 点击下一步--即发送验证码
     */
    private void registerSendMessage() {
        // All three values are stored in fields before validation, so a later submit on the code
        // panel uses this latest entry.
        mRegisterPhone = mRegisterPhoneNum.getText().toString();
        mRegisterPass = mRegisterPassw.getText().toString();
        mRegisterInviter = mRegisterInviterNum.getText().toString();
        if (mRegisterPhone.equals("")) {
            ToastUtils.showToast(mContext, "请输入手机号");
            return;
        }
        if (mRegisterPass.equals("")) {
            ToastUtils.showToast(mContext, "请输入密码");
            return;
        }
        // Only the six-character minimum is enforced here, and the phone number is not checked
        // against isMobileNO.
        if (mRegisterPass.length() < 6) {
            ToastUtils.showToast(mContext, "密码必须为6-20位字符");
            return;
        }
        if (NetWorkStateUtils.isNetworkAvailable(mContext) == 0) {
            ToastUtils.showToast(mContext, "网络原因，请求失败");
            return;
        }
        // mTag true lets the successful reply switch from the registration panel to the code
        // panel.
        mTag = true;
        registerSendMessageResult(mRegisterPhone);
    }


    /**
     * 获取信息接口 找回密码
     */
    private void getBackSendMessageResult(String mGetbackPhoneN) {
        LoginRegisterManager.GetBackPasswordSendMessage(LoginAndRegisterActivity.this, mGetbackPhoneN, GetBackPassWordSendMessageBean.class
                , new LoginRegisterManager.OnResultListener() {
                    @Override
                    public void OnResult(boolean result, Object obj) {
                        // A failure message is read from "error.message" first, then from a
                        // top-level "msg". If neither parses, a generic toast is shown.
                        if (result == false && obj != null) {
                            try {
                                JSONObject json = new JSONObject(obj.toString());
                                JSONObject object = json.getJSONObject("error");
                                String msg = object.getString("message");
                                ToastUtils.showToast(LoginAndRegisterActivity.this, "" + msg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                try {
                                    JSONObject json = new JSONObject(obj.toString());
                                    String msg = json.getString("msg");
                                    ToastUtils.showToast(LoginAndRegisterActivity.this, msg);
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                    ToastUtils.showToast(LoginAndRegisterActivity.this, "数据异常");
                                }
                            }
                        } else if (result == true && obj != null) {
                            countDown(mGetbackSendAgain);
                            ToastUtils.showToast(LoginAndRegisterActivity.this, "验证码已发送");
                        }
                    }
                });
    }

    /*
        *   * 获取信息接口  注册
        *   */
    private void registerSendMessageResult(String mRegisterPhone) {
        LoginRegisterManager.RegisterSendMessage(LoginAndRegisterActivity.this, mRegisterPhone, RegisterSendMessageBean.class
                , new LoginRegisterManager.OnResultListener() {
                    @Override
                    public void OnResult(boolean result, Object obj) {
                        // code stays -1 when there is no reply or it fails to parse. Because
                        // "code" is read first, a reply missing it also leaves mState at its
                        // previous value.
                        int code = -1;
                        String contant = "手机号XXXXXXXXXXX会收到一条含有6位数验证码的短信";
                        String phone = mRegisterPhone;
                        if (obj != null) {
                            try {
                                JSONObject json = new JSONObject(obj.toString());
                                code = json.getInt("code");
                                mState = json.getInt("user_status");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Panels switch only for a successful first request (mTag true). A
                        // resend's success or any failure falls to the else branch below.
                        if (result && mTag) {
                            mIncludeRegister.setVisibility(View.GONE);
                            mIncludeRevieve.setVisibility(View.VISIBLE);
                            // Without a network connection the code panel is already shown, but
                            // this returns before the countdown and the prompt text are set.
                            if (NetWorkStateUtils.isNetworkAvailable(mContext) == 0) {
                                ToastUtils.showToast(mContext, "网络异常，请检查网络");
                                return;
                            }
                            // The recovery button is reset and the old Timer replaced, so the
                            // registration resend button can start its own countdown.
                            clearTimer(mGetbackSendAgain, "获取验证码");
                            countDown(mRecieveSendAgain);

                            // The prompt depends on mState: 0 and 1 fill in the number. Any other
                            // value keeps the default text.
                            if (mState == 0) {
                                contant = "手机号" + phone + "会收到一条含有6位数验证码的短信";
                            } else if (mState == 1) {
                                contant = "手机号" + phone + "已经注册，输入验证码账号密码将被设置成你刚才输入的密码";
                            }

                            mRecievePhoneNum.setText(contant);
                        } else {
                            // mTag is set back to true so the next first request from the
                            // registration panel switches panels again. Only codes 1 and 4 show a
                            // toast.
                            mTag = true;
                            if (code == 1) {
                                ToastUtils.showToast(mContext, "发送失败");
                            } else if (code == 4) {
                                ToastUtils.showToast(mContext, "您输入的手机格式错误");
                            }
                        }
                    }
                });
    }

    /**
     * 60秒倒计时
     *
     * @param view
     */
    private void countDown(final TextView view) {
        // Callers must run clearTimer first: this schedules on mTimer, which a finished or cleared
        // countdown leaves cancelled.
        mTime = 60;
        // The task runs at once and then every 1000 ms on the Timer's own thread.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // The label reads mTime when the posted runnable runs on the main thread,
                        // so it can show the value after the timer thread has already decremented
                        // it.
                        view.setText("重新发送" + mTime + "秒");
                        view.setEnabled(false);
                    }
                });

                // Starting from 60, the task runs sixty times. On the run that brings mTime to 0
                // it re-enables the button and cancels the Timer, about 59 seconds after the
                // start.
                mTime--;

                if (mTime == 0) {
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            view.setText("重新发送");
                            view.setEnabled(true);
                        }
                    });
                    mTimer.cancel();
                }

            }
        }, 0, 1000);
    }

    /*
        *
        *   清除定时器
        *
        */
    public void clearTimer(final TextView view, String text) {
        // mTimer is set in onCreate and replaced here, so it is never null and this branch always
        // runs; cancelling a Timer twice is harmless.
        if (mTimer != null) {
            mTimer.cancel();
            view.setText(text);
            view.setEnabled(true);
        }
        // A new Timer is always created because a cancelled one cannot accept new tasks.
        mTimer = new Timer();
    }

    /*
        *
        *   显示密码隐藏密码
        *
        */
    private void showPasswordOrNot(View view) {
        // While the flag is false, a tap masks the tapped field with PasswordTransformationMethod
        // and sets the flag. The next tap on any toggle clears it and shows the text through
        // HideReturnsTransformationMethod.
        if (mIsShowPassWord == false) {
            mIsShowPassWord = true;
            switch (view.getId()) {
                case R.id.include_getback_passwod_mi_mgView:
                    mGetbackPasswMi.setImageResource(R.mipmap.activity_login_password_num);
                    mGetbackPassw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    String Gpsw = mGetbackPassw.getText().toString().trim();
                    // Moves the cursor to the end after the transformation changes, measured on
                    // trimmed text, so trailing spaces stay after the cursor.
                    mGetbackPassw.setSelection(Gpsw.length());
                    break;
                case R.id.include_modify_new_password_mi_mgView:
                    mModifyNewPasswMi.setImageResource(R.mipmap.activity_login_password_num);
                    mModifyNewPassw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    String Mpsw = mModifyNewPassw.getText().toString().trim();
                    mModifyNewPassw.setSelection(Mpsw.length());
                    break;
                case R.id.include_register_password_mi_mgView:
                    mRegisterPassMi.setImageResource(R.mipmap.activity_login_password_num);
                    mRegisterPassw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    String Rpsw = mRegisterPassw.getText().toString().trim();
                    mRegisterPassw.setSelection(Rpsw.length());
                    break;
                default:
                    break;
            }
        } else {
            // This branch shows the typed characters and switches the tapped icon back.
            mIsShowPassWord = false;
            switch (view.getId()) {
                case R.id.include_getback_passwod_mi_mgView:
                    mGetbackPasswMi.setImageResource(R.mipmap.activity_login_password_xing);
                    mGetbackPassw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    String Gpsw = mGetbackPassw.getText().toString().trim();
                    mGetbackPassw.setSelection(Gpsw.length());
                    break;
                case R.id.include_modify_new_password_mi_mgView:
                    mModifyNewPasswMi.setImageResource(R.mipmap.activity_login_password_xing);
                    mModifyNewPassw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    String Mpsw = mModifyNewPassw.getText().toString().trim();
                    mModifyNewPassw.setSelection(Mpsw.length());
                    break;
                case R.id.include_register_password_mi_mgView:
                    mRegisterPassMi.setImageResource(R.mipmap.activity_login_password_xing);
                    mRegisterPassw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    String psw = mRegisterPassw.getText().toString().trim();
                    mRegisterPassw.setSelection(psw.length());
                    break;
                default:
                    break;
            }
        }
    }

    /*
        *
        *   登录点击事件
        *
        */
    private void loginNow() {
        // Neither value is trimmed, and the number's format is not checked before sending.
        final String phoneNum = mLoginPhoneNum.getText().toString();
        final String passW = mLoginPassw.getText().toString();
        if (phoneNum.equals("")) {
            ToastUtils.showToast(mContext, "您输入的手机号码不能为空");
            return;
        }
        if (passW.equals("")) {
            ToastUtils.showToast(mContext, "您输入的密码不能为空");
            return;
        }
        if (NetWorkStateUtils.isNetworkAvailable(mContext) == 0) {
            ToastUtils.showToast(mContext, "网络原因，请求失败");
        } else {
            // The button is disabled and its label hidden while the request runs. loginResult
            // turns both back on at the start of every callback, so a second tap cannot send a
            // duplicate request.
            mLoginNow.setEnabled(false);
            mLoginTv.setVisibility(View.INVISIBLE);
            loginResult(phoneNum, passW);
        }

    }


    /*
        *   * 发送广播的方法，并启动下一个Activity
        *   */
    private void doSendBroadcastAndStartNextActivity() {
        Intent intent1 = new Intent();
        intent1.setAction("com.ixdedex.action_login_state_changed");
        // setPackage limits delivery to receivers in this app.
        intent1.setPackage(getPackageName());
        intent1.putExtra("isChanged", mIsChanged);
        intent1.putExtra("data", mBean);
        intent1.putExtra("class", mSonClass);
        intent1.putExtra("id", mId);
        intent1.putExtra("game_id", mGameId);
        // url and title are added only when non-empty, so receivers see them missing rather than
        // empty.
        if (!TextUtils.isEmpty(mSonUrl)) {
            intent1.putExtra("url", mSonUrl);
        }
        if (!TextUtils.isEmpty(mSonTitle)) {
            intent1.putExtra("title", mSonTitle);
        }
        mContext.sendBroadcast(intent1);
        String sonClass = mSonClass;
        String url = mSonUrl;
        String title = mSonTitle;
        String id = mId;
        // Runs only when a target class was passed. loginResult has already removed its first six
        // characters. If the class is not found, the error is only logged and nothing starts, but
        // the broadcast has already gone out.
        if (!TextUtils.isEmpty(sonClass)) {
            Class aClass = null;      //根据反射获取Class
            try {
                aClass = Class.forName(sonClass);
                Intent intent7 = new Intent(LoginAndRegisterActivity.this, aClass);
                // Title is added only when a url is present; this condition tests url, not title.
                if (!TextUtils.isEmpty(url)) {
                    intent7.putExtra("title", title);
                }
                // With a url, the id is passed as "gameid"; without one, as "activity_id".
                if (!TextUtils.isEmpty(url)) {
                    intent7.putExtra("url", url);
                    if (!TextUtils.isEmpty(id)) {
                        intent7.putExtra("gameid", id);
                    }
                } else if (!TextUtils.isEmpty(id)) {
                    intent7.putExtra("activity_id", id);
                }
                if (!TextUtils.isEmpty(mActivityIdKey)) {
                    intent7.putExtra("activityid", mActivityIdKey);
                }
                startActivity(intent7);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 登录返回结果
     *
     * @param phonenum
     * @param passw
     */
    private void loginResult(final String phonenum, final String passw) {
        LoginRegisterManager.Login(LoginAndRegisterActivity.this, phonenum, passw, LoginBean.class, new LoginRegisterManager.OnResultListener() {
            @Override
            public void OnResult(boolean result, Object object) {
                // Re-enables the button on every reply, success or failure, undoing what loginNow
                // disabled.
                mLoginNow.setEnabled(true);
                mLoginTv.setVisibility(View.VISIBLE);
                if (result && object != null) {
                    try {
                        //保存手机号
                        if (mPhoneNums.contains(phonenum) == false) {
                            if (mPhoneNums.size() >= 3) {
                                mPhoneNums.removeFirst();
                                mPhoneNums.addLast(phonenum);
                            } else {
                                mPhoneNums.addLast(phonenum);
                            }
                        } else {
                            mPhoneNums.remove(mPhoneNums.indexOf(phonenum));
                            mPhoneNums.addLast(phonenum);
                        }
                        SharePreferenceUtil.saveList(mContext, PHONENUM_LIST, mPhoneNums);
                        JSONObject json = new JSONObject(object.toString());
                        // A reply without "data" throws JSONException. It is caught below after
                        // the number list was already saved, and the screen stays open.
                        mBean = JSON.parseObject(json.get("data").toString(), UserDataBean.class);
                        // The previous account must be read before saveUserData overwrites the
                        // stored values. If the stored user_id is null, mIsChanged keeps its
                        // earlier value.
                        UserDataBean bean = SharePreferenceUtil.getAccount(mContext);
                        String user_id = bean.getUser_id();
                        if (user_id != null) {
                            mIsChanged = user_id.equals(mBean.getUser_id()) ? true : false;
                        }
                        // Set before saveUserData, which writes this flag to preferences.
                        YoYoApplication.mIsLogin = true;
                        saveUserData(phonenum, passw, mBean);
                        //回传用户Bean
                        Intent intent = new Intent();
                        intent.putExtra("userData", mBean);
                        setResult(RESULT_CODE_1, intent);
                        ToastUtils.showToast(mContext, "登录成功");
                        if (!TextUtils.isEmpty(mSonClass)) {
                            // Removes the first six characters, so the class extra must be at
                            // least six characters long. For example, a twelve-character value
                            // keeps its last six.
                            mSonClass = mSonClass.substring(6);
                        }
                        doSendBroadcastAndStartNextActivity();
                        finish();
                        StartUtils.outLoginAnim(LoginAndRegisterActivity.this);
                    } catch (JSONException e) {
                        e.printStackTrace();

                        Log.v("HttpClient", "jsonData   parse  exception!");
                    }
                } else if (object != null) {
                    try {
                        JSONObject json = new JSONObject(object.toString());
                        String msg = json.getString("msg");
                        ToastUtils.showToast(mContext, msg);
                        mLoginPassw.setText("");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /*
        *   保存用户信息
        *
        */
    private void saveUserData(String phonenum, String passw, UserDataBean bean) {
        // Writes the whole account, including the password as typed, to preferences. "islogin" is
        // taken from YoYoApplication.mIsLogin, so callers set it first.
        SharePreferenceUtil.saveString(mContext, "username", phonenum);
        SharePreferenceUtil.saveString(mContext, "password", passw);
        SharePreferenceUtil.saveString(mContext, "user_id", bean.getUser_id());//user_id
        SharePreferenceUtil.saveString(mContext, "token", bean.getToken());//token
        SharePreferenceUtil.saveString(mContext, "device_id", bean.getDevice_id());
        SharePreferenceUtil.saveInt(mContext, "status", bean.getStatus());
        SharePreferenceUtil.saveString(mContext, "nickname", bean.getNickname());
        SharePreferenceUtil.saveString(mContext, "sex", bean.getSex());//用户性别
        SharePreferenceUtil.saveString(mContext, "profile_image_url", bean.getProfile_image_url());//用户头像，String类型的
        SharePreferenceUtil.saveString(mContext, "app_token", bean.getApp_token());//平台token串
        SharePreferenceUtil.saveBoolean(mContext, "islogin", YoYoApplication.mIsLogin);
    }

    /**
     * 显示手机list
     *
     * @param view
     */
    private void showListView(View view) {
        // Opening with no saved numbers does nothing and leaves the flag false, so the next tap
        // tries to open again.
        if (mIsShowPhoneNumsList == false) {
            if (mPhoneNums != null && mPhoneNums.size() > 0) {
                mIsShowPhoneNumsList = true;
                switch (view.getId()) {
                    case R.id.include_login_phonenum_up_mgView:
                        mLoginPhoneList.setVisibility(View.VISIBLE);
                        mLoginPhoneUp.setImageResource(R.mipmap.activity_login_down);
                        // A new adapter is built on every open. It is given the shared number list
                        // together with the matching field, list and arrow of the panel that was
                        // tapped.
                        mLoginPhoneList.setAdapter(new LoginPhoneNumAdapter(LoginAndRegisterActivity.this, mPhoneNums, mLoginPhoneNum, mLoginPhoneList, mLoginPhoneUp));
                        break;
                    case R.id.include_register_phonenum_up_mgView:
                        mRegisterPhoneList.setVisibility(View.VISIBLE);
                        mRegisterPhoneUp.setImageResource(R.mipmap.activity_login_down);
                        mRegisterPhoneList.setAdapter(new LoginPhoneNumAdapter(LoginAndRegisterActivity.this, mPhoneNums, mRegisterPhoneNum, mRegisterPhoneList, mRegisterPhoneUp));
                        break;
                    default:
                        break;
                }
            }
        } else {
            // Closing hides only the tapped panel's list. Because the flag is shared, a list left
            // open on the other panel is closed by its own next tap.
            mIsShowPhoneNumsList = false;
            switch (view.getId()) {
                case R.id.include_login_phonenum_up_mgView:
                    mLoginPhoneList.setVisibility(View.GONE);
                    mLoginPhoneUp.setImageResource(R.mipmap.activity_login_up);
                    break;
                case R.id.include_register_phonenum_up_mgView:
                    mRegisterPhoneList.setVisibility(View.GONE);
                    mRegisterPhoneUp.setImageResource(R.mipmap.activity_login_up);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 键盘状态变化时切换背景，-3 为模糊背景，-2 为普通背景
     *
     * @param state
     */
    @Override
    public void onKeyBoardStateChange(int state) {
        // Any state other than -3 or -2 leaves the background unchanged. Each change decodes a new
        // bitmap from the resource.
        switch (state) {
            case -3:
                getWindow().setBackgroundDrawable(new BitmapDrawable(
                        ImgUtil.readBitMap(LoginAndRegisterActivity.this, R.mipmap.activity_login_register_bg_mohu)));
                break;
            case -2:
                getWindow().setBackgroundDrawable(new BitmapDrawable(
                        ImgUtil.readBitMap(LoginAndRegisterActivity.this, R.mipmap.activity_login_register_bg)));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so Umeng analytics records time spent on this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the shared queue's requests tagged with this activity when the screen is
        // destroyed.
        HttpClient.getQueue().cancelAll(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) // 捕捉返回事件按钮
    {
        // Back closes the screen with the same exit animation as the close button and consumes the
        // event; every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            StartUtils.outLoginAnim(this);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
