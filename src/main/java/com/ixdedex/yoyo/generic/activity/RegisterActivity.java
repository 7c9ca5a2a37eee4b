/*
 * Runs the phone registration screen. The phone, password, repeated password, verification code
 * and optional invite code are read from custom input widgets. Tapping the verify widget asks
 * HttpRequestHelper for a code, and the outcome arrives in mHandler. The register button checks
 * the input and then calls UserManager.registerCellFromRemote. On success, initUser resets the
 * score manager, local tables and activity result, subscriptions are saved through
 * mPublishHandler, user info is passed through mUserInfoHandler to EnergyManager, and
 * OrganizingDataActivity is started; on failure, doRemoteLoginFailure turns the error code into a
 * toast.
 */
package com.ixdedex.yoyo.generic.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jy.library.db.FinalDb;
import com.jy.library.util.DeviceUtil;
import com.jy.library.widget.BaseProgressDialog;
import com.ixdedex.yoyo.framework.activity.BaseActivity;
import com.ixdedex.yoyo.framework.error.U9Error;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.bean.CardBean;
import com.ixdedex.yoyo.generic.bean.MyGiftBean;
import com.ixdedex.yoyo.generic.bean.SubscribeBean;
import com.ixdedex.yoyo.generic.gift.IGiftManager;
import com.ixdedex.yoyo.generic.helper.HttpRequestHelper;
import com.ixdedex.yoyo.generic.score.EnergyManager;
import com.ixdedex.yoyo.generic.user.IUserManager;
import com.ixdedex.yoyo.generic.user.KaUserInfo;
import com.ixdedex.yoyo.generic.user.MyCenterUserBean;
import com.ixdedex.yoyo.generic.user.WrongUserDataException;
import com.ixdedex.yoyo.generic.user.impl.UserManager;
import com.ixdedex.yoyo.generic.widget.PasswordEditView;
import com.ixdedex.yoyo.generic.widget.PhoneNumEditView;
import com.ixdedex.yoyo.generic.widget.RePasswordEditView;
import com.ixdedex.yoyo.generic.widget.VerifyEditView;

import java.util.List;

/**
 * Built through BaseActivity's initView hook; mCenterText, mLeftImg, mContentView and
 * addToContentLayout are inherited from that base class.
 */
public class RegisterActivity extends BaseActivity {

    /**
     * Local database taken from the application; initUser and setUserGiftList clear its MyGiftBean
     * and CardBean tables.
     */
    private FinalDb mFinalDb;

    private YoYoApplication mApp;

    private EditText mInviteEdit;

    /**
     * The phone widget's getPhoneText can return null, and both click listeners check for that
     * before using the phone number.
     */
    private PhoneNumEditView mPhoneNum;
    private PasswordEditView mPsw;
    private RePasswordEditView mRePsw;
    private VerifyEditView mVerify;
    private Button mRegisterBtn;
    private TextView mNoVerify;

    private InputMethodManager mIMM;

    /**
     * Shown just before the registration request and cancelled either in onFailed or in initUser
     * on success.
     */
    private BaseProgressDialog progressBar;

    private LocalBroadcastManager mLocalBroadcastManager;

    /**
     * A no-argument Handler binds to the looper of the thread that creates the activity, so
     * requestVerifyCodeV2 results are handled on that thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // verify code sent
                case 20769:
                    Toast.makeText(RegisterActivity.this, "验证码已发送！",
                            Toast.LENGTH_SHORT).show();

                    break;
                // verify code sending failed
                case 20770:
                    // msg.obj is read as the error text; a null is replaced with fallback text so
                    // the log line always has a message.
                    String err = (String) msg.obj;
                    if (err == null) {
                        err = "未知错误";
                    }
                    Log.e("dss", "SNED_VERIFY_CODE_FAILER" + err);
                    // The user always sees the same retry-after-60-seconds toast; the specific
                    // error is only logged.
                    Toast.makeText(RegisterActivity.this, "验证码发送失败，请60秒后重新获取验证码！",
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void initView(LayoutInflater inflater) {

        // The "Title" extra may be missing (NewLogin's member link starts this screen without
        // extras).
        String Title = getIntent().getStringExtra("Title");
        // The application must be fetched here because mFinalDb is read from it further down.
        mApp = (YoYoApplication) this.getApplication();
        mIMM = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // Keeps the soft keyboard hidden when the screen opens, even though it holds several text
        // fields.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // A title of at least two characters replaces the heading; a null, empty or one-character
        // title falls back to the default text.
        if (Title != null && Title.length() > 1) {
            mCenterText.setText(Title);
        } else {
            mCenterText.setText("快速注册");
        }

        mLeftImg.setVisibility(View.VISIBLE);

        mLeftImg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

        progressBar = new BaseProgressDialog(RegisterActivity.this, "注册中...");
        // Inflated with no parent and then attached through the base class, so the form appears
        // below the shared title bar.
        mContentView = inflater.inflate(R.layout.activity_register, null);
        addToContentLayout(mContentView);

        mFinalDb = mApp.getFinalDb();
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);

        mPhoneNum = (PhoneNumEditView) mContentView
                .findViewById(R.id.register_phone);
        mPsw = (PasswordEditView) mContentView.findViewById(R.id.register_psw);
        mRePsw = (RePasswordEditView) mContentView
                .findViewById(R.id.register_re_psw);
        mVerify = (VerifyEditView) mContentView
                .findViewById(R.id.register_verify);
        mInviteEdit = (EditText) mContentView.findViewById(R.id.invite_edit);
        mRegisterBtn = (Button) mContentView.findViewById(R.id.register_btn);
        // An exact match on this title only changes the button label; the same registration flow
        // still runs.
        if (Title != null && Title.equals("设置密码")) {
            mRegisterBtn.setText("提    交");
        }

        mNoVerify = (TextView) mContentView.findViewById(R.id.no_verify);
        mNoVerify.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                WebActivity.go(RegisterActivity.this,"http://img.help-site.example/templates/default/help_question/question.html","用户帮助");
            }
        });
        // The code is requested only when the phone widget returns a non-null number. excuteTask
        // starts right after the request is sent, without waiting for mHandler's result.
        mVerify.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String phone = mPhoneNum.getPhoneText();
                if (phone != null) {
                    HttpRequestHelper.getInstance().requestVerifyCodeV2(
                            RegisterActivity.this, mHandler, phone);
                    mVerify.excuteTask();
                }
            }
        });
        // Registers this screen with the application; the success path later calls the
        // application's exit().
        YoYoApplication.getInstance().addActivity(this);
        mRegisterBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                String phone = mPhoneNum.getPhoneText();
                String psw = mPsw.getContent();
                String pepsw = mRePsw.getContent();
                String verify = mVerify.getContent();
                String invite = mInviteEdit.getText().toString().trim();
                // Null checks cover the phone and both passwords only. Any null falls through to
                // the generic "enter correct information" toast.
                if(phone != null && psw != null && pepsw != null)
                {
                    // Checks run in order: phone format, a code of at least 6 characters,
                    // non-empty passwords, passwords of at least 6 characters, then equality. For
                    // example, "abc12" stops at the length check, and "abc123" with "abc124"
                    // passes the length check but fails the match.
                    if (!mPhoneNum.isPhoneVaild()) {
                        Toast.makeText(RegisterActivity.this,
                                "请输入正确手机号码", Toast.LENGTH_SHORT).show();
                    } else if (verify.length() < 6) {
                        Toast.makeText(RegisterActivity.this, "请输入验证码",
                                Toast.LENGTH_SHORT).show();
                    } else if (psw.length() == 0 || pepsw.length() == 0) {
                        Toast.makeText(RegisterActivity.this, "请输入密码",
                                Toast.LENGTH_SHORT).show();
                    } else if (psw.length() < 6 || pepsw.length() < 6) {
                        Toast.makeText(RegisterActivity.this, "密码必须大于等于六位数字或字符", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        if (psw.equals(pepsw)) {
                            try
                            {
                                // The progress dialog is shown first because the call is
                                // asynchronous. The user manager is cast to UserManager, because
                                // registerCellFromRemote is called through that concrete class.
                                progressBar.show();
                                ((UserManager)mApp.getUserManager()).registerCellFromRemote(phone, verify, psw,
                                        invite, new IUserManager.LogInCallback() {
                                            @Override
                                            public void onSuccess(KaUserInfo bean) {
                                                // initUser runs first. It cancels the dialog and
                                                // sets result 12291, and only then are the user-info
                                                // request and the next screen started.
                                                initUser(bean.getUid());
                                                // The reply goes to mUserInfoHandler, which stores
                                                // the profile in EnergyManager.
                                                HttpRequestHelper.getInstance().getUserInfo(RegisterActivity.this,mUserInfoHandler, bean.getUid(), DeviceUtil.getDeviceUuid(RegisterActivity.this));
                                                Intent intent = new Intent(RegisterActivity.this, OrganizingDataActivity.class);
                                                startActivity(intent);
                                            }

                                            @Override
                                            public void onFailed(U9Error error) {
                                                progressBar.cancel();
                                                doRemoteLoginFailure(error);
                                            }
                                        });
                            } catch (WrongUserDataException e)
                            {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(RegisterActivity.this, "两次密码输入不一致",
                                    Toast.LENGTH_SHORT).show();

                        }
                    }
                }else
                {
                    Toast.makeText(RegisterActivity.this, "请输入正确信息", Toast.LENGTH_SHORT).show();
                }
            }
        });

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

    /**
     * On message 200, each subscribed game id is joined with a trailing "%" and saved under
     * "gameid" in the private "publish" preferences. For example, ids 12 and 34 become "12%34%",
     * and an empty list stores "".
     */
    private Handler mPublishHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    List<SubscribeBean> list2 = (List<SubscribeBean>) msg.obj;
                    SharedPreferences sp = RegisterActivity.this
                            .getSharedPreferences("publish", Context.MODE_PRIVATE);
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < list2.size(); i++) {
                        Log.i("sl", list2.get(i).getGame_id() + "bbb");
                        sb.append(list2.get(i).getGame_id());
                        sb.append("%");
                    }
                    // commit() writes synchronously, so the string is saved before the handler
                    // returns.
                    sp.edit().putString("gameid", sb.toString()).commit();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Fetches the user's remote gift list. On success it stores the list, sets result 12291,
     * cancels the dialog, shows a success toast, queries subscriptions and calls exit(); on
     * failure it falls back to loadUserGiftDataFailure.
     */
    private void doLoginSuccess(final String uid) {
        mApp.getGiftManager().getMyGiftList(
                IGiftManager.DataSource.Remote,
                uid,
                new IGiftManager.GetMyGiftCallback() {
                    @Override
                    public void onSuccess(List<MyGiftBean> data,
                            IGiftManager.DataSource from) {
                        setUserGiftList(uid, data);
                        RegisterActivity.this
                                .setResult(12291);
                        progressBar.cancel();
                        Toast.makeText(RegisterActivity.this, "注册成功",
                                Toast.LENGTH_SHORT).show();
                        HttpRequestHelper.getInstance().querySubscribe(
                                RegisterActivity.this, mPublishHandler, uid);
                        YoYoApplication.getInstance().exit();
                    }

                    @Override
                    public void onFailed(U9Error error) {
                        loadUserGiftDataFailure();
                    }
                });
    }

    /**
     * Points the score manager at the new uid, then replaces both gift tables. Each gift becomes
     * one CardBean that keeps only its activity_id and card_id, and an empty list leaves the
     * tables empty. The broadcast tells local listeners to refresh user info.
     */
    private void setUserGiftList(String uid, List<MyGiftBean> data) {
        mApp.getScoreManager().setUid(uid);
        mApp.getScoreManager().refreshScore();
        mFinalDb.deleteAll(MyGiftBean.class);
        mFinalDb.deleteAll(CardBean.class);
        for (MyGiftBean bean : data) {
            CardBean newBean = new CardBean();
            newBean.setActivity_id(bean.getActivity_id());
            newBean.setCard_id(bean.getCard_id());
            mFinalDb.save(newBean);
        }
        mLocalBroadcastManager.sendBroadcast(new Intent(
                "BC_LOGIN_ACT_UPDATE_USER_INFO"));
    }

    /**
     * Does the same score and table reset as setUserGiftList but saves no gifts. It sets result
     * 12291, cancels the dialog and calls exit() before the subscription query, whose reply is
     * handled by mPublishHandler.
     */
    private void initUser(final String uid) {
        mApp.getScoreManager().setUid(uid);
        mApp.getScoreManager().refreshScore();
        mFinalDb.deleteAll(MyGiftBean.class);
        mFinalDb.deleteAll(CardBean.class);
        mLocalBroadcastManager.sendBroadcast(new Intent(
                "BC_LOGIN_ACT_UPDATE_USER_INFO"));
        RegisterActivity.this.setResult(12291);
        progressBar.cancel();
        YoYoApplication.getInstance().exit();
        HttpRequestHelper.getInstance().querySubscribe(
                RegisterActivity.this, mPublishHandler, uid);
    }

    /**
     * After logOut3rdParty, the score manager is set back to the uid the user manager now reports,
     * so scores follow whichever user remains.
     */
    private void loadUserGiftDataFailure() {
        mApp.getUserManager().logOut3rdParty();
        mApp.getScoreManager().setUid(
                mApp.getUserManager().getUserInfo().getUid());
        mApp.getScoreManager().refreshScore();
        Toast.makeText(RegisterActivity.this,
                getString(R.string.fail_to_load_user_gift_data),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Code -1 shows the server's own message, codes 1, 4, 5 and 16 show fixed texts, and any other
     * code keeps the default text. For example, code 16 tells the user the number is already
     * registered.
     */
    private void doRemoteLoginFailure(U9Error error) {
        String err = "注册失败,请重新注册";
        switch (error.getCode()) {
            case -1:
                err = error.getMessage();
                break;

            case 1:
                err = "注册失败,请重新注册!";
                break;

            case 4:
                err = "参数错误";
                break;

            case 16:
                err = "手机号已经注册过了，请直接登录！";
                break;
            case 5:
                err = "验证码错误,请重新注册";
                break;
        }
            Log.e("login", "logInCell/onFailed = " + err);
            Toast.makeText(RegisterActivity.this, err, Toast.LENGTH_SHORT).show();

    }

    /**
     * Only message 200 is handled: its MyCenterUserBean is stored in the EnergyManager singleton,
     * and other codes are ignored.
     */
    private Handler mUserInfoHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 200:
                    MyCenterUserBean myCenterUserBean = (MyCenterUserBean) msg.obj;
                    EnergyManager.GetInstance().setMyCenterUserBean(myCenterUserBean);

                    break;
                default:
                    break;
            }
        }
    };
}
