/*
 * Phone-number login screen that tries a local login first and falls back to an SMS-verified
 * remote login. The first OK press calls logInCellFromLocal. If that fails, an animation ends by
 * showing the verify-code area and requesting a code, and later presses call logInCellFromRemote
 * with that code. A shared Timer runs CountDownTask to relabel and then re-enable the get-code
 * button. isPhoneNumberValid, set by the TextWatcher or by the cached user restore, gates every
 * request. On login success, doLoginSuccess fetches the remote gift list, rewrites the local
 * database, sets result 12291, finishes, and stores subscribed game ids in SharedPreferences.
 */
package com.ixdedex.yoyo.generic.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jy.library.db.FinalDb;
import com.jy.library.util.DensityUtil;
import com.ixdedex.yoyo.framework.error.U9Error;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.bean.CardBean;
import com.ixdedex.yoyo.generic.bean.MyGiftBean;
import com.ixdedex.yoyo.generic.bean.SubscribeBean;
import com.ixdedex.yoyo.generic.gift.IGiftManager;
import com.ixdedex.yoyo.generic.helper.HttpRequestHelper;
import com.ixdedex.yoyo.generic.user.IUserManager;
import com.ixdedex.yoyo.generic.user.KaUserInfo;
import com.ixdedex.yoyo.generic.user.WrongUserDataException;
import com.ixdedex.yoyo.generic.utils.DataCacheUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CellLoginActivity extends Activity {
    private final int MOBILE_NO_LENGTH = 11;// 手机号码长度
    /**
     * matches() needs the whole string: a 1, one of 3/4/5/7/8, then nine digits, 11 digits in all.
     * For example 13812345678 passes and 16812345678 fails.
     */
    private Pattern mMobileNoPattern = Pattern.compile("1[34578]\\d{9}");// 正则表达式：验证手机号
    /**
     * Read by getValidPhoneNo instead of running the pattern again, so it must be kept in step
     * with the field's text.
     */
    private boolean isPhoneNumberValid = false;// 是否有输入有效的手机号码
    private Drawable mOk, mError, mIcon;// 手机号输入框的状态图标
    private final int COUNT_DOWN_TIME = 60; // 倒计时时间
    /**
     * Written on the UI thread by getVerifyCode and decremented on the Timer thread by
     * CountDownTask.
     */
    private int mCountdown = 0;// 倒计时时间
    /**
     * A single Timer for the whole activity; each successful getVerifyCode schedules a new
     * CountDownTask on it.
     */
    private Timer mTimer;// 定时器

    private YoYoApplication mApp;
    private LocalBroadcastManager mLocalBroadcastManager;

    // UI控件
    private TextView mTitleText;
    private ImageView mLeftBtn;
    private Button mBtnGetVerifyCode, mBtnOk;
    private EditText mVerifyCodeEditText, mPhoneEditText;
    private LinearLayout mllVerfiyArea;// 验证码区域

    private FinalDb mFinalDb;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cell_login);

        mApp = (YoYoApplication) getApplication();
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        mTimer = new Timer();

        // 关闭界面
        mLeftBtn = (ImageView) findViewById(R.id.base_topbar_left_img);
        mLeftBtn.setVisibility(View.VISIBLE);
        mLeftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mllVerfiyArea = (LinearLayout) findViewById(R.id.login_cell_ll_verify);
        mllVerfiyArea.setVisibility(View.GONE);

        mVerifyCodeEditText = (EditText) findViewById(R.id.login_cell_et_verify_code);
        mBtnGetVerifyCode = (Button) findViewById(R.id.login_cell_btn_get_verify_code);
        mBtnGetVerifyCode.setOnClickListener(onGetVerifyCodeBtnClickListener);

        mTitleText = (TextView) findViewById(R.id.base_topbar_center_text);
        mTitleText.setText("登录");


        mBtnOk = (Button) findViewById(R.id.login_cell_btn_ok);
        mBtnOk.setOnClickListener(onOkBtnClickListener);


        int len = DensityUtil.dp2px(this, 30);
        mOk = getResources().getDrawable(R.drawable.icon_login_ok);
        mOk.setBounds(0, 0, len, len);
        mError = getResources().getDrawable(R.drawable.icon_login_error);
        mError.setBounds(0, 0, len, len);

        mIcon = getResources().getDrawable(R.drawable.icon_login_cell);
        mIcon.setBounds(0, 0, DensityUtil.dp2px(this, 20), DensityUtil.dp2px(this, 28));

        mPhoneEditText = (EditText) findViewById(R.id.login_cell_et_phone_no);
        mPhoneEditText.setCompoundDrawables(mIcon, null, null, null);
        mPhoneEditText.setCompoundDrawablePadding(DensityUtil.dp2px(this, 10));


        // 获取缓存数据，并显示在界面中。初始时候，登陆按钮一直是可用的。
        KaUserInfo userInfo = null;
        // This runs before the TextWatcher is attached, so setText below does not trigger
        // validation. The cached open id is shown with the ok icon and marked valid without being
        // checked against the pattern.
        if (DataCacheUtils.isCacheExist(this, 10)) {
            userInfo = (KaUserInfo) DataCacheUtils.getCacheData(this, 10);
        }
        if (userInfo != null) {
            try {
                mPhoneEditText.setText(userInfo.getOpenId());
                mPhoneEditText.setCompoundDrawables(mIcon, null, mOk, null);

                isPhoneNumberValid = true;
            } catch (WrongUserDataException e) {
                e.printStackTrace();
            }
        }

        mFinalDb = mApp.getFinalDb();


        // 添加手机号的输入验证.
        mPhoneEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                // Reset first, so any edit leaves the number invalid until the text is again
                // exactly 11 characters and matches.
                isPhoneNumberValid = false;

                // For example, 10 characters clear the right icon, 11 non-matching characters show
                // the error icon, and a matching 11 show the ok icon.
                if (temp.length() == MOBILE_NO_LENGTH) {
                    if (isMobileNo(temp)) {
                        mPhoneEditText.setCompoundDrawables(mIcon, null, mOk, null);
                        isPhoneNumberValid = true;
                    } else {
                        mPhoneEditText.setCompoundDrawables(mIcon, null, mError, null);
                    }
                } else {
                    mPhoneEditText.setCompoundDrawables(mIcon, null, null, null);
                }
            }
        });// end 输入验证

    }
    
    
    /**
     * 倒计时任务
     *
     */
    public class CountDownTask extends TimerTask {
        @Override
        public void run() {
            // Runs once a second on the Timer thread, so UI work is posted to the UI thread.
            // Starting from 60, the button shows 60, 59, ... 1. When the count reaches 0, the
            // label is restored, the button is re-enabled and this task cancels itself. mCountdown
            // is read when each Runnable runs, not when it is posted.
            if (mCountdown > 0) {
                CellLoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mBtnGetVerifyCode.setText(String.format(
                                CellLoginActivity.this.getResources().getString(R.string.login_get_verifycode_countdown_text), mCountdown));
                    }
                });
            } else {
                CellLoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mBtnGetVerifyCode.setText(CellLoginActivity.this.getResources().getString(R.string.login_get_verifycode_text));
                        mBtnGetVerifyCode.setEnabled(true);
                        // purge drops cancelled tasks from the Timer's queue so they are not kept
                        // after the countdown ends.
                        mTimer.purge();// 冲洗任务队列，以释放内存
                    }
                });
                this.cancel();
            }

            // The decrement also runs on the final tick, leaving mCountdown at -1; the task is
            // already cancelled, so it does not run again.
            mCountdown--;
        }
    }
    
    /**
     * 短信验证码发送结果的事件处理
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.what values come from HttpRequestHelper.requestVerifyCode; any other value is
            // ignored.
            if (CellLoginActivity.this != null) {
                switch (msg.what) {
                case 20769: // 验证码发送成功
                    Toast.makeText(CellLoginActivity.this, "验证码已发送！", Toast.LENGTH_SHORT).show();
                    break;
                case 20770: // 验证码发送失败
                    String err = (String) msg.obj;
                    if (err == null) err = "未知错误";
                    Log.e("dss", "SNED_VERIFY_CODE_FAILER"+err);
                    // Only the error text is logged; the user sees a fixed hint to wait
                    // COUNT_DOWN_TIME seconds, which matches the countdown already started in
                    // getVerifyCode.
                    Toast.makeText(CellLoginActivity.this, "验证码发送失败，请" + COUNT_DOWN_TIME + "秒后重新获取验证码！", Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        }
    };
    
    
    /**
     * 获取验证码按钮的点击事件
     */
    private View.OnClickListener onGetVerifyCodeBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            getVerifyCode();
        }
    };

    /* 获取验证码调用过程 */
    private void getVerifyCode() {
        String phoneNo = getValidPhoneNo();
        // getValidPhoneNo has already shown a toast, so nothing more is done here.
        if (phoneNo == null) {
            // 手机号验证不通过！
        } else {
            // The button is disabled and the countdown starts at once (delay 0, period 1000 ms)
            // before the request is sent, whatever the request's outcome. A second task cannot be
            // scheduled until CountDownTask re-enables the button.
            mBtnGetVerifyCode.setEnabled(false);
            mCountdown = COUNT_DOWN_TIME;
            mTimer.scheduleAtFixedRate(new CountDownTask(), 0, 1000);

			HttpRequestHelper.getInstance().requestVerifyCode(this, mHandler, phoneNo);
        }
    }
    
    
    /**
     * 获取经过验证的手机号码
     * @return String 经过验证的手机号码，验证不通过时为null
     */
    private String getValidPhoneNo() {
        String phoneNo = mPhoneEditText.getText().toString();

        // Returns null after showing a toast; both callers treat null as "stop here".
        if (phoneNo == null || phoneNo.equals("") || !isPhoneNumberValid) {
            Toast.makeText(CellLoginActivity.this, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();

            return null;
        }

        return phoneNo;
    }


    /**
     * 确认按钮事件
     */
    private View.OnClickListener onOkBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The verify area starts GONE and is made visible only by doLocalLoginFailure. So the
            // first press tries a local login, and later presses send the entered code remotely.
            if (mllVerfiyArea.isShown()) { // 远程登陆
                // Disabled to block double submission; every failure path of the remote login
                // restores the button, and success finishes the activity.
                mBtnOk.setEnabled(false);// 禁止点击
                mBtnOk.setText("登录中...");

                logInCellFromRemote();
            } else { // 本地登陆
                logInCellFromLocal();
            }
        }
    };

    /* 本地登陆调用过程 */
    private void logInCellFromLocal() {
        String phoneNo = getValidPhoneNo();
        if (phoneNo != null) {
            try {
                // The local login passes an empty verify code. On success, the user info is cached
                // under key 8 before the shared success path; on failure, the flow moves on to SMS
                // verification.
                mApp.getUserManager().logInCell(phoneNo, "", IUserManager.LoginSource.LOCAL, new IUserManager.LogInCallback() {
                    @Override
                    public void onSuccess(KaUserInfo bean) {
                        DataCacheUtils.saveCacheData(CellLoginActivity.this, 8,
                                bean);

                        doLoginSuccess(bean.getUid());
                    }

                    @Override
                    public void onFailed(U9Error error) {
                        doLocalLoginFailure(error);
                    }
                });

            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (WrongUserDataException e) {
                e.printStackTrace();
            }
        }// end 本地登陆调用过程
    }


    /* 远程登陆调用过程 */
    private void logInCellFromRemote() {
        String phoneNo = getValidPhoneNo();
        if (phoneNo == null) {
            // 手机号验证不通过！
            mBtnOk.setEnabled(true);
            mBtnOk.setText("确定");
        } else {
            String verifyCode = mVerifyCodeEditText.getText().toString();
            // An empty code is rejected locally so no request is sent, and the button is restored
            // because no callback will arrive.
            if (verifyCode == null || verifyCode.equals("")) { // 验证码验证不通过！
                Toast.makeText(CellLoginActivity.this, "验证码不能为空！", Toast.LENGTH_SHORT).show();

                mBtnOk.setEnabled(true);
                mBtnOk.setText("确定");
            } else {
                try {
                    // Unlike the local path, success here does not write the user cache.
                    mApp.getUserManager().logInCell(phoneNo, verifyCode, IUserManager.LoginSource.REMOTE,
                            new IUserManager.LogInCallback() {
                                @Override
                                public void onSuccess(KaUserInfo bean) {
                                    doLoginSuccess(bean.getUid());
                                }

                                @Override
                                public void onFailed(U9Error error) {
                                    doRemoteLoginFailure(error);
                                }
                            });
                } catch (NullPointerException e) {
                    mBtnOk.setEnabled(true);
                    mBtnOk.setText("确定");

                    e.printStackTrace();
                } catch (WrongUserDataException e) {
                    mBtnOk.setEnabled(true);
                    mBtnOk.setText("确定");

                    e.printStackTrace();
                }
            }
        }
    }//end 远程登陆调用过程

    /**
     * 正则表达式：验证手机号
     *
     * @param mobiles
     * @return
     */
    public boolean isMobileNo(String mobiles) {
        // matches() is evaluated once for the log and again for the return value; both give the
        // same result for the same input.
        Matcher m = mMobileNoPattern.matcher(mobiles);
        Log.e("", m.matches() + "---");
        return m.matches();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }



    /**
     * The gift list is fetched from the remote source before the activity finishes. The activity
     * closes only if that fetch succeeds; if it fails, loadUserGiftDataFailure logs the user out.
     * The subscription query is sent after finish(), and its reply is handled by mPublishHandler.
     */
    private void doLoginSuccess(final String uid) {
        mApp.getGiftManager().getMyGiftList(IGiftManager.DataSource.Remote, 
        		uid, new IGiftManager.GetMyGiftCallback() {
					
					@Override
					public void onSuccess(List<MyGiftBean> data, IGiftManager.DataSource from) {
						setUserGiftList(uid, data);

						CellLoginActivity.this.setResult(12291);
						CellLoginActivity.this.finish();// 结束当前的活动，并返回到登陆界面
						
						HttpRequestHelper.getInstance().querySubscribe(CellLoginActivity.this,mPublishHandler,uid);
						
					}
					@Override
					public void onFailed(U9Error error) {
						loadUserGiftDataFailure();
					}
				});
        
    }
	/**
	 * On what == 200, msg.obj is treated as a List<SubscribeBean>, and its game ids are stored
	 * with a '%' after each. For example, ids 3 and 7 are stored as "3%7%", and an empty list
	 * stores "". Other codes are ignored.
	 */
	private Handler mPublishHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 200:
					List<SubscribeBean> data= (List<SubscribeBean>) msg.obj;
					SharedPreferences pp = getSharedPreferences("publish",MODE_PRIVATE);
					StringBuffer sb = new StringBuffer();
					for(int i = 0; i < data.size() ; i++){
						Log.i("sl",data.get(i).getGame_id()+"bbb");
						sb.append(data.get(i).getGame_id());
						sb.append("%");
					}
					// commit() writes synchronously, so the value is on disk before the handler
					// returns.
					pp.edit().putString("gameid",sb.toString()).commit();
				break;
			}
		}
	};
	
	/**
	 * Sets the score owner and refreshes the score, then replaces both tables. Every MyGiftBean
	 * and CardBean row is deleted, and one CardBean with only the activity and card ids is saved
	 * per gift. The MyGiftBean rows are not written back here.
	 */
	private void setUserGiftList(String uid, List<MyGiftBean> data) {
		mApp.getScoreManager().setUid(uid);

		mApp.getScoreManager().refreshScore();

		//先清除数据库，再保存刷新后的礼品数据
		mFinalDb.deleteAll(MyGiftBean.class);
		mFinalDb.deleteAll(CardBean.class);
		for(MyGiftBean item : data) {
            CardBean newBean = new CardBean();
            newBean.setActivity_id(item.getActivity_id());
            newBean.setCard_id(item.getCard_id());
			mFinalDb.save(newBean);
		}

		// Only receivers registered with LocalBroadcastManager for this action string get the
		// update.
		mLocalBroadcastManager.sendBroadcast(new Intent("BC_LOGIN_ACT_UPDATE_USER_INFO"));
	}

	private void doLocalLoginFailure(U9Error error) {
        // The error argument is not used. When the move-down animation on the OK button ends, the
        // verify area is shown and focused, and a code is requested at once, which also starts the
        // countdown.
        Animation animBtnMoveDown = AnimationUtils.loadAnimation(this, R.anim.login_btn_move_down);
        animBtnMoveDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mllVerfiyArea.setVisibility(View.VISIBLE);
                mllVerfiyArea.requestFocus();

                // 获取短信验证码
                getVerifyCode();
            }
        });
        mBtnOk.startAnimation(animBtnMoveDown);
    }

	private void doRemoteLoginFailure(U9Error error) {
        mBtnOk.setEnabled(true);
        mBtnOk.setText("确定");

        String err = null;
        // The mapped text is only logged: -1 uses the error's own message, and any unlisted code
        // becomes "未知错误". The user always sees the same login_fail toast.
        switch (error.getCode()) {
            case -1:
                err = error.getMessage();
                break;
            case 4: // 参数错误
                err = "参数错误";
                break;
            case 5: // 验证码错误
                err = "验证码错误";
                break;
            case 6:  // 注册失败
                err = "注册失败";
                break;
            default:
                err = "未知错误";
                break;
        }

        Log.e("login", "logInCell/onFailed = " + err);

        Toast.makeText(CellLoginActivity.this, R.string.login_fail, Toast.LENGTH_SHORT).show();
    }

	/**
	 * 由于登陆操作失败，而导致用户数据相关的获取操作失败。此时，只能将登陆状态注销，以便用户知道无法登陆成功。
	 */
	private void loadUserGiftDataFailure() {
        // The login is undone via logOut3rdParty. The score manager then takes whatever uid the
        // user manager reports after logout, and the OK button is re-enabled with the login title.
        mApp.getUserManager().logOut3rdParty();

		mApp.getScoreManager().setUid(mApp.getUserManager().getUserInfo().getUid());
		mApp.getScoreManager().refreshScore();

		mBtnOk.setEnabled(true);
        mBtnOk.setText(R.string.top_bar_title_login);

		Toast.makeText(this, getString(R.string.fail_to_load_user_gift_data), Toast.LENGTH_SHORT).show();
	}
}
