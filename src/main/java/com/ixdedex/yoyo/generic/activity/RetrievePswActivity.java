/*
 * Lets a user set a new password after phone verification: the phone number and verification code
 * arrive as intent extras, the two typed passwords are checked locally, and all three values go to
 * the user manager's remote recovery call. A progress dialog covers the request. Success unwinds
 * the activity stack through the application object, and failure shows a retry toast. Private
 * helpers also refresh scores, rewrite the stored gift cards and cache subscribed game ids.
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
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jy.library.db.FinalDb;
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
import com.ixdedex.yoyo.generic.user.IUserManager;
import com.ixdedex.yoyo.generic.user.KaUserInfo;
import com.ixdedex.yoyo.generic.user.WrongUserDataException;
import com.ixdedex.yoyo.generic.user.impl.UserManager;

import java.util.List;

public class RetrievePswActivity extends BaseActivity{

	private LinearLayout mPswLay;

	private InputMethodManager mIMM;
	
	/**
	 * Phone number and verification code from the launching intent; both must be non-null before
	 * the reset request is sent.
	 */
	private String mphoneNumString;
	
	private String mVerifyString;
	
	private EditText mRetrierPsw;
	
	private EditText mRetrierRePsw;
	/**
	 * Shown just before the reset request; both the success and failure callbacks cancel it.
	 */
	private BaseProgressDialog progressBar;
	
	private Button mRegisterBtn;

	private LocalBroadcastManager mLocalBroadcastManager;

	private YoYoApplication mApp;
	private FinalDb mFinalDb;
	
	@Override
	protected void initView(LayoutInflater inflater) {
		mApp = (YoYoApplication) getApplication();
		mIMM = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		this.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
        mCenterText.setText("找回密码");   
        mLeftImg.setVisibility(View.VISIBLE);
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);

        // getExtras() is not null-checked, so the launching intent must carry extras; a missing
        // key only leaves the field null.
        mphoneNumString=getIntent().getExtras().getString("phoneNum");
        mVerifyString=getIntent().getExtras().getString("verify");
        mLeftImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        progressBar=new BaseProgressDialog(this, "找回并重置密码中...");
        mContentView =inflater.inflate(R.layout.activity_retrier_psw, null);
        addToContentLayout(mContentView);
        YoYoApplication.getInstance().addActivity(this);  
		mFinalDb = mApp.getFinalDb();
		mPswLay=(LinearLayout)mContentView.findViewById(R.id.psw_lay);
		mPswLay.setVisibility(View.GONE);
		
		mRetrierPsw=(EditText)mContentView.findViewById(R.id.retrier_psw);
		mRetrierRePsw=(EditText)mContentView.findViewById(R.id.retrier_re_psw);
		mRegisterBtn=(Button)mContentView.findViewById(R.id.retrier_psw_btn);
		mRegisterBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Trimming means an entry of only spaces counts as empty, and spaces around a
				// password are dropped before it is sent.
				String newPsw=mRetrierPsw.getText().toString().trim();
				String OKPsw=mRetrierRePsw.getText().toString().trim();
				// Checks run in this order: both entries non-empty, both at least 6 characters,
				// both extras present, then equality. For example, '12345' with '123456' stops at
				// the too-short toast before equality is compared. With a null extra nothing is
				// sent and no toast appears.
				if(newPsw.length()!=0&&OKPsw.length()!=0){
					if(newPsw.length()>=6&&OKPsw.length()>=6){
						if(mphoneNumString!=null&&mVerifyString!=null){
							if(newPsw.equals(OKPsw)){
								try {
									progressBar.show();
									((UserManager) mApp.getUserManager()).findPwdFromRemote(mVerifyString, mphoneNumString, newPsw, new IUserManager.LogInCallback() {
										
										@Override
										public void onSuccess(KaUserInfo bean) {
											initUser();
										}
										
										@Override
										public void onFailed(U9Error error) {
											progressBar.cancel();
											doRemoteLoginFailure(error);
										}
									});
								} catch (WrongUserDataException e) {
									e.printStackTrace();
								}
							}else{
								Toast.makeText(RetrievePswActivity.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
							}
						}
					}else{
						Toast.makeText(RetrievePswActivity.this, "密码长度不够", Toast.LENGTH_SHORT).show();
					}
					
				}else{
					Toast.makeText(RetrievePswActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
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
	 * Path taken when the gift list fails to load: drops any third-party login, points the score
	 * manager at the uid of the current user info and refreshes scores before the toast.
	 */
	private void loadUserGiftDataFailure() {
		mApp.getUserManager().logOut3rdParty();
		mApp.getScoreManager().setUid(mApp.getUserManager().getUserInfo().getUid());
		mApp.getScoreManager().refreshScore();
		Toast.makeText(this, getString(R.string.fail_to_load_user_gift_data), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Fetches the remote gift list for uid. On success it stores the list, sets result 12291,
	 * closes the dialog, starts a subscription query whose reply goes to mPublishHandler, and then
	 * exits through the application object.
	 */
	private void doLoginSuccess(final String uid) {
		mApp.getGiftManager().getMyGiftList(IGiftManager.DataSource.Remote, uid, new IGiftManager.GetMyGiftCallback() {

			@Override
			public void onSuccess(List<MyGiftBean> data, IGiftManager.DataSource from) {
				setUserGiftList(uid, data);
				setResult(12291);
				progressBar.cancel();
				HttpRequestHelper.getInstance().querySubscribe(RetrievePswActivity.this, mPublishHandler , uid);
				YoYoApplication.getInstance().exit();
			}

			@Override
			public void onFailed(U9Error error) {
				loadUserGiftDataFailure();
			}
		});
	}
	
	/**
	 * Clears both the MyGiftBean and CardBean tables and saves one CardBean per gift, carrying
	 * that gift's activity and card ids, so three gifts give three rows. An empty list leaves both
	 * tables empty but still sends the update broadcast.
	 */
	private void setUserGiftList(String uid, List<MyGiftBean> data) {
		// 设置分数获取信息中的uid
		mApp.getScoreManager().setUid(uid);
		// 刷新分数
		mApp.getScoreManager().refreshScore();

		// 删除数据库，插入新的
		mFinalDb.deleteAll(MyGiftBean.class);
		mFinalDb.deleteAll(CardBean.class);
		for (MyGiftBean item : data) {
			CardBean newBean = new CardBean();
			newBean.setActivity_id(item.getActivity_id());
			newBean.setCard_id(item.getCard_id());
			mFinalDb.save(newBean);
		}

		// 发送用户信息改变广播
		mLocalBroadcastManager.sendBroadcast(new Intent("BC_LOGIN_ACT_UPDATE_USER_INFO"));
	}

	private void doRemoteLoginFailure(U9Error error) {
		Toast.makeText(this, "修改失败，请返回重试！", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Success path of the reset: closes the dialog, then calls ReduceActivity(0) and exit on the
	 * application object.
	 */
	private void initUser() {
		progressBar.cancel();
		YoYoApplication.getInstance().ReduceActivity(0);
		YoYoApplication.getInstance().exit();
	}
	
	/**
	 * Code 200 carries a SubscribeBean list. Each game id is appended followed by '%', and the
	 * result is stored as 'gameid' in the private 'publish' preferences, so ids 3 and 7 give
	 * '3%7%' and an empty list stores an empty string.
	 */
	private Handler mPublishHandler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			//公告
			case 200:
				List<SubscribeBean> list=(List<SubscribeBean>) msg.obj;
				SharedPreferences sp=getSharedPreferences("publish", Context.MODE_PRIVATE);
				StringBuffer sb=new StringBuffer();
				for (int i = 0; i < list.size(); i++) {
					Log.i("sl", list.get(i).getGame_id()+"bbb");
					sb.append(list.get(i).getGame_id()).append("%");
				}
				sp.edit().putString("gameid", sb.toString()).commit();
				break;
			default:
				break;
			}
		}
	};
}
