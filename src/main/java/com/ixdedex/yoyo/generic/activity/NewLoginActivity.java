/*
 * Runs the phone-number login screen: initView builds the title bar, inflates the form and
 * prefills the number from cache slot 10, and initWidget wires the buttons. login() checks the
 * input, shows the progress dialog and calls UserManager.loginCellFromRemote. On success it asks
 * for the user profile (handled by mUserInfoHandler) and calls initUser. initUser resets the score
 * owner, clears the local gift and card tables, broadcasts, returns result 12291 and finishes,
 * then requests subscriptions, which mPublishHandler saves to preferences. On failure
 * doRemoteLoginFailure turns the error code into a toast, and code 2 reveals the verification-code
 * field.
 */
package com.ixdedex.yoyo.generic.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.ixdedex.yoyo.generic.utils.AccountUtils;
import com.ixdedex.yoyo.generic.utils.DataCacheUtils;
import com.ixdedex.yoyo.generic.widget.PasswordEditView;
import com.ixdedex.yoyo.generic.widget.VerifyEditView;

import java.util.List;

public class NewLoginActivity extends BaseActivity {
	private EditText mPhoneNum;// 手机号码输入框
	private PasswordEditView mPas;// 输入密码
	private VerifyEditView mVerify;// 输入验证码
	private TextView mNoVerify;// 如果没有验证码
	private TextView mForgotPsw;// 忘记密码
	private TextView mMemberRegister;// 会员注册
	private Button mLoginBtn;// 登录
	private Button mSetPswBtn;// 设置密码按钮
	private YoYoApplication mApp;
	private FinalDb mFinalDb;
	/**
	 * Shown in login() just before the remote call; cancelled in the login failure callback,
	 * initUser and both doLoginSuccess callbacks.
	 */
	private BaseProgressDialog progressBar;

	private InputMethodManager mIMM;
	private LocalBroadcastManager mLocalBroadcastManager;

	@Override
	protected void initView(LayoutInflater inflater) {
		mApp = (YoYoApplication) getApplication();
		mIMM = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Keeps the soft keyboard closed when the screen opens, even though the phone field may be
		// prefilled.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		mCenterText.setText("用户登录");
		mLeftImg.setVisibility(View.VISIBLE);
		mLeftImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mRightBtn.setVisibility(View.VISIBLE);
		mRightBtn.setText("注册");
		mRightBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewLoginActivity.this,RegisterActivity.class);
				intent.putExtra("Title","快速注册");
				startActivity(intent);
			}
		});

		 // Created before the form exists so that login() can show it later.
		 progressBar = new BaseProgressDialog(this, "登录中...");
		mContentView = inflater.inflate(R.layout.activity_new_login, null);

		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);

		// The form must be attached and inflated before initWidget, which looks up every widget
		// inside mContentView.
		addToContentLayout(mContentView);
		initWidget();

		mFinalDb = mApp.getFinalDb();
		YoYoApplication.getInstance().addActivity(this);
		
		// 读取缓存的用户信息，预填手机号
		KaUserInfo user = null;
		// Slot 10 is read as a KaUserInfo; if nothing is cached the phone field stays empty.
		if (DataCacheUtils.isCacheExist(NewLoginActivity.this, 10)) {
			user = (KaUserInfo) DataCacheUtils.getCacheData(NewLoginActivity.this, 10);
		}
		if (user != null) {
			// getOpenId can throw WrongUserDataException; the stack trace is printed and the field
			// is left empty.
			try {
				mPhoneNum.setText(user.getOpenId());
			} catch (WrongUserDataException e) {
				e.printStackTrace();
			}
		}
	}

	private void initWidget() {
		mPhoneNum = (EditText) mContentView.findViewById(R.id.login_username);
		mPas = (PasswordEditView) mContentView.findViewById(R.id.new_login_psw);
		mVerify = (VerifyEditView) mContentView.findViewById(R.id.new_login_verify);


		// Tapping the verification view requests a code only for a valid mobile number, otherwise
		// it shows a toast. The reply goes to mHandler, and excuteTask starts the view's own task
		// at the same moment.
		mVerify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			
				String num = mPhoneNum.getText().toString();
				if(num == null || !AccountUtils.isMobileNo(num)){
					Toast.makeText(NewLoginActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
					return;
				}else{
					HttpRequestHelper.getInstance().requestVerifyCodeV2(NewLoginActivity.this, mHandler, num);
					mVerify.excuteTask();
				}
			}
		});
		
		mNoVerify = (TextView) mContentView.findViewById(R.id.no_verify);
		mForgotPsw = (TextView) mContentView.findViewById(R.id.forgot_psw);
		mMemberRegister = (TextView) mContentView.findViewById(R.id.member_register);
		mLoginBtn = (Button) mContentView.findViewById(R.id.login_btn);
		mSetPswBtn = (Button) mContentView.findViewById(R.id.set_psw_btn);
		mNoVerify.setOnClickListener(listener);
		mForgotPsw.setOnClickListener(listener);
		mMemberRegister.setOnClickListener(listener);
		mLoginBtn.setOnClickListener(listener);
		mSetPswBtn.setOnClickListener(listener);
	}

	@Override
	protected void loadData() {
		

	}
	/**
	 * One listener serves five widgets and dispatches on the view id; unknown ids do nothing.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.login_btn:
				login();
				
				break;
				
			case R.id.set_psw_btn:
				Intent intent = new Intent(NewLoginActivity.this,RegisterActivity.class);
				intent.putExtra("Title","设置密码");
				startActivity(intent);
				break;

			case R.id.no_verify:
				WebActivity.go(NewLoginActivity.this,"http://img.app.example/templates/default/question/question.html","用户帮助");
				break;
				
			case R.id.forgot_psw:
				Intent i =new Intent(NewLoginActivity.this,ForgetPswActivity.class);
				// Passes the trimmed phone number under the extra key "number".
				i.putExtra("number", mPhoneNum.getText().toString().trim());
				startActivity(i);
				break;
				
			case R.id.member_register:
				startActivity(RegisterActivity.class);
				break;

			default:
				break;
			}
			
		}
	};
	
	/**
	 * Checks run in a fixed order and stop at the first failure: phone format, then empty
	 * password, then a password shorter than 6 characters. For example, "12345" passes the empty
	 * check and stops at the length check.
	 */
	private void login(){
	
		String num = mPhoneNum.getText().toString().trim();
		String psw = mPas.getContent();
		// Stays empty unless the verification field is visible, so an empty code is sent until a
		// code 2 failure reveals the field.
		String verifiedCode ="";
		if(num == null || !AccountUtils.isMobileNo(num)){
			Toast.makeText(NewLoginActivity.this, "请输入正确格式的手机号", Toast.LENGTH_SHORT).show();
			return;
		}else if(psw.length()==0){
			Toast.makeText(NewLoginActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
			return;
		}else if(psw.length()<6){
			Toast.makeText(NewLoginActivity.this, "密码须大于等于六位字符或数字", Toast.LENGTH_SHORT).show();
			return;
		}else{
			// A visibility of 0 is View.VISIBLE.
			if(mVerify.getVisibility()==0){
				verifiedCode= mVerify.getContent();
			}
			
			try {
				progressBar.show();
				UserManager mUserManage = (UserManager) mApp.getUserManager();
				mUserManage.loginCellFromRemote(num, psw, verifiedCode, new IUserManager.LogInCallback() {
					
					@Override
					public void onSuccess(KaUserInfo bean) {
			             // The profile request runs alongside initUser, which finishes the
			             // activity right away, so mUserInfoHandler may receive the reply after
			             // the screen is closed.
			             HttpRequestHelper.getInstance().getUserInfo(NewLoginActivity.this, mUserInfoHandler, bean.getUid(),DeviceUtil.getDeviceUuid(NewLoginActivity.this));
						initUser(bean.getUid());
					}
					
					@Override
					public void onFailed(U9Error error) {
						Log.i("bzw", error.toString());
						progressBar.cancel();
						doRemoteLoginFailure(error);
					}
				});
			} catch (WrongUserDataException e) {
				e.printStackTrace();
			}
		}
	
		
		
	}
	
 /**
  * Fetches the user's gift list from the remote source. On success it stores the cards and then
  * takes the same closing steps as initUser; on failure it closes the dialog and falls back to
  * loadUserGiftDataFailure.
  */
 private void doLoginSuccess(final String uid) {
		
		mApp.getGiftManager().getMyGiftList(IGiftManager.DataSource.Remote, uid, new IGiftManager.GetMyGiftCallback() {
			
			@Override
			public void onSuccess(List<MyGiftBean> data, IGiftManager.DataSource from) {
				setUserGiftList(uid, data);// 登陆成功后 同步用户信息
				setResult(12291);
				progressBar.cancel();
				finish();
				HttpRequestHelper.getInstance().querySubscribe(NewLoginActivity.this,mPublishHandler,uid);
			}

			@Override
			public void onFailed(U9Error error) {
				progressBar.cancel(); //加载数据失败
				loadUserGiftDataFailure();
			}
		});
	}
	
	/**
	 * Points scoring at the new uid, wipes both tables, then saves one CardBean per gift, copying
	 * only activity_id and card_id. An empty list leaves both tables empty. The broadcast then
	 * tells listeners to reload user info.
	 */
	private void setUserGiftList(final String uid, List<MyGiftBean> data) {
		mApp.getScoreManager().setUid(uid);
		mApp.getScoreManager().refreshScore();
		mFinalDb.deleteAll(MyGiftBean.class);
		mFinalDb.deleteAll(CardBean.class);
		for (MyGiftBean item : data) {
			CardBean newBean = new CardBean();
			newBean.setActivity_id(item.getActivity_id());
			newBean.setCard_id(item.getCard_id());
			mFinalDb.save(newBean);
		}
		mLocalBroadcastManager.sendBroadcast(new Intent("BC_LOGIN_ACT_UPDATE_USER_INFO"));
	}
	
	/**
	 * Does the same reset as setUserGiftList but stores no cards, so the gift and card tables end
	 * up empty after login.
	 */
	private void initUser(final String uid){
		mApp.getScoreManager().setUid(uid);
		mApp.getScoreManager().refreshScore();
		mFinalDb.deleteAll(MyGiftBean.class);
		mFinalDb.deleteAll(CardBean.class);
		mLocalBroadcastManager.sendBroadcast(new Intent("BC_LOGIN_ACT_UPDATE_USER_INFO"));
		setResult(12291);
		progressBar.cancel();
		finish();
		// Runs after finish(); the reply still reaches mPublishHandler because that handler is not
		// tied to the activity's lifecycle.
		HttpRequestHelper.getInstance().querySubscribe(NewLoginActivity.this,mPublishHandler,uid);
	}


	/**
	 * Logs out the third-party session and points scoring back at the uid the user manager
	 * currently holds.
	 */
	private void loadUserGiftDataFailure() { // 处理从礼物服务作器获取数据失败时的情况
		mApp.getUserManager().logOut3rdParty();
		mApp.getScoreManager().setUid(mApp.getUserManager().getUserInfo().getUid());
		mApp.getScoreManager().refreshScore();
		Toast.makeText(this, getString(R.string.fail_to_load_user_gift_data), Toast.LENGTH_SHORT).show();
	}
	/**
	 * On code 200, each game id is written followed by "%". For example, ids 3 and 7 give "3%7%",
	 * stored under "gameid" in the private "publish" preferences. An empty list stores an empty
	 * string, and other codes are ignored.
	 */
	private Handler mPublishHandler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				List<SubscribeBean> list_hot = (List<SubscribeBean>) msg.obj;
				SharedPreferences  sp = getSharedPreferences("publish",Context.MODE_PRIVATE);
				StringBuffer sb =new StringBuffer();
				for(int i =0;i<list_hot.size();i++) {
					Log.i("sl", list_hot.get(i).getGame_id() +"bbb");
					sb.append(list_hot.get(i).getGame_id()).append("%");
				}
				SharedPreferences.Editor edit = sp.edit();
				// commit writes synchronously on the main thread and replaces any earlier value.
				edit.putString("gameid", sb.toString()).commit();
				break;
			default:
				break;
			}
		}
	};
	
	
	/**
	 * On code 200, hands the profile to EnergyManager and broadcasts "iconrefresh" so that
	 * listeners redraw the avatar; any other code is ignored.
	 */
	private Handler mUserInfoHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				MyCenterUserBean bean = (MyCenterUserBean) msg.obj;
				EnergyManager.GetInstance().setMyCenterUserBean(bean);
				mLocalBroadcastManager.sendBroadcast(new Intent("iconrefresh"));
				break;

			}
		};
	};

	/**
	 * Receives the result of the verification-code request sent from the verify view's click
	 * handler.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 20769:
				Toast.makeText(NewLoginActivity.this, "验证码已发送！", Toast.LENGTH_SHORT).show();
				break;
			case 20770:
				String errormsg = (String) msg.obj;
				// Falls back to a fixed text so the log line never shows null. The toast shows a
				// fixed message and ignores the server text.
				if(errormsg == null){
					errormsg = "未知错误";
				}
				Log.e("dss", "SNED_VERIFY_CODE_FAILER"+errormsg);
				Toast.makeText(NewLoginActivity.this, "验证码发送失败，请60秒后重新获取验证码！", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Left empty because the back action is set directly on mLeftImg in initView.
	 */
	@Override
	protected void onLeftBtnClick() {

	}

	/**
	 * Left empty because registration is set directly on mRightBtn in initView.
	 */
	@Override
	protected void onRightBtnClick() {

	}



/**
 * Maps the login error code to a toast. Code 2 also reveals the verification field so that the
 * next login() sends a code. Code -1 shows the error's own message, and unlisted codes get a
 * generic retry message.
 */
private void doRemoteLoginFailure(U9Error error){
	Log.i("dss",(error.getCode() + "   mmm"));
	String errorMsg = "";
	switch (error.getCode()) {
	case 4:
		errorMsg = "参数错误";
		break;
	case 1:
		errorMsg = "密码错误,请重新登录!";
		break;
	case 2:
		errorMsg = "用户信息异常，请输入验证码";
		mVerify.setVisibility(View.VISIBLE);
		break;
	case 5:
		errorMsg = "验证码错误,请重新登录";
		break;
	case -1:
		errorMsg = error.getMessage();
		break;
	default:
		errorMsg = "登录失败,请重新登录";
		break;
	}

	Log.e("login", "logInCell/onFailed = " + errorMsg);
	Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
}


}
