/*
 * Shows the login screen. It inflates the login layout into the base activity's content area and
 * wires the back image, the forgot-password link, the register link and the login button to one
 * click handler. Pressing login checks the phone and password fields. Forgot-password and register
 * open their own activities, and back finishes this one.
 */
package com.ixdedex.yoyo.generic.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdedex.yoyo.framework.activity.BaseActivity;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.utils.AccountUtils;
import com.ixdedex.yoyo.generic.widget.PasswordEditView;
import com.ixdedex.yoyo.generic.widget.PhoneNumEditView;

/**
 * user的登录页面
 */
public class MineLoginActivity extends BaseActivity implements View.OnClickListener{

	private PhoneNumEditView mUsername;
	private PasswordEditView mPassword;
	private Button mLoginBtn;
	private TextView mForgetTxt;
	private TextView mRegisterTxt;
	private YoYoApplication mApp;
	protected ImageView mRightImg;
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
	protected void initView(LayoutInflater inflater) {
		// This title is overwritten by the one set in initView(View), so the top bar ends up
		// showing top_bar_title_login.
		mCenterText.setText(R.string.mine_login);
		//添加login页面
		View view =	inflater.inflate(R.layout.mine_login, null);
		// Views are looked up and given listeners on the inflated view before it is attached, so
		// clicks work as soon as the layout appears.
		initView(view);		
		addToContentLayout(view);
	}
	
	/**
	 * 初始化view
	 * @param view
	 */
	protected void initView(View view){
		mApp = (YoYoApplication) getApplication();
		mLeftImg.setVisibility(View.VISIBLE);
		mLeftImg.setOnClickListener(this);
		mCenterText.setText(R.string.top_bar_title_login);
		mForgetTxt= (TextView) view.findViewById(R.id.forget_password);
		mRegisterTxt = (TextView) view.findViewById(R.id.register_user);
		mForgetTxt.setOnClickListener(this);
		mRegisterTxt.setOnClickListener(this);
		mLoginBtn = (Button) view.findViewById(R.id.fragment_mine_login_btn);
		mLoginBtn.setOnClickListener(this);
		mUsername = (PhoneNumEditView) view.findViewById(R.id.username);
		mPassword = (PasswordEditView) view.findViewById(R.id.mine_password);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch(v.getId()){
		case R.id.base_topbar_left_img:
			finish();
			break;
		case R.id.forget_password:
			intent= new Intent(MineLoginActivity.this, MineForgetOneActivity.class);
			startActivity(intent);
			break;
		case R.id.register_user:
			intent  = new Intent(MineLoginActivity.this,MineRegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.fragment_mine_login_btn:
			// The phone is checked first. If both fields are invalid, only toast code 1 is shown;
			// toast code 3 for the password appears only once the phone passes.
			if(mUsername.isPhoneVaild()&&mPassword.isContentVaild()){
				// both inputs valid: nothing else happens here
			}else{
				if(!mUsername.isPhoneVaild()){
					AccountUtils.showToast(MineLoginActivity.this, 1);
					return ;
				}
				if(!mPassword.isContentVaild()){
					AccountUtils.showToast(MineLoginActivity.this, 3);
					return ;
				}
			}
			break;
		}
	}

}
