/*
 * Lets the user edit their nickname, save it to the server and hand the new name back to the
 * caller. initView sets up a top bar with a save text button and wires the edit box and clear
 * icon; initData then prefills the "nickname" extra and opens the keyboard. onClick sends the save
 * button to saveNickName, which checks the network and the input before calling
 * LoginRegisterManager.SaveUser. On success the name is stored in preferences and returned through
 * setResult, and the activity finishes. onTextChanged keeps the clear icon visible only while the
 * box has text.
 */
package com.ixdedex.yoyo.generic.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.bcl.BaseActivity;
import com.ixdedex.yoyo.generic.bean.login.SaveUserInfoBean;
import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;
import com.ixdedex.yoyo.generic.common.StartUtils;
import com.ixdedex.yoyo.generic.common.ToastUtils;
import com.ixdedex.yoyo.generic.http.HttpClient;
import com.ixdedex.yoyo.generic.http.model.LoginRegisterManager;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeNickNameActivity extends BaseActivity implements View.OnClickListener, TextWatcher{
	
	private EditText mChangeNickNameEdt;
	private ImageView mDeleteMgView;
	/**
	 * Result code sent back with the intent that carries the "nickname" extra.
	 */
	public static final int RESULT_CODE = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	

	@Override
	protected void initView(LayoutInflater inflater) {
		setCenterTitle("个人中心");
		mRightTv.setVisibility(View.VISIBLE);
		mRightTv.setText("保存");
		mLeftMgView.setVisibility(View.VISIBLE);
		View view = inflater.inflate(R.layout.activity_change_nickname, null);
		
		mChangeNickNameEdt = (EditText)view.findViewById(R.id.activity_change_nickname_edt);
		mDeleteMgView = (ImageView)view.findViewById(R.id.activity_change_nickname_delete_mgView);
		
		mRightTv.setOnClickListener(this);
		mDeleteMgView.setOnClickListener(this);
		mChangeNickNameEdt.addTextChangedListener(this);
		addToContentLayout(view);
		initData();
	}
	
	private void initData(){
		String nickname = getIntent().getStringExtra("nickname");
		if(nickname != null){
			mChangeNickNameEdt.setText(nickname);
		}
		
		// Focus is requested first so the delayed showSoftInput has a focused view to attach the
		// keyboard to.
		mChangeNickNameEdt.setFocusable(true); 
		mChangeNickNameEdt.setFocusableInTouchMode(true);  
		mChangeNickNameEdt.requestFocus(); 
		// One-shot timer: after 500 ms, on the timer's own thread, it asks the input method
		// manager to show the keyboard.
		Timer timer = new Timer();  
		timer.schedule(new TimerTask() {  
		    public void run() {  
		            InputMethodManager inputManager = (InputMethodManager) mChangeNickNameEdt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
		            inputManager.showSoftInput(mChangeNickNameEdt, 0);  
		       }  
		    }, 500);  
	}



	@Override
	protected void loadData() {
		
	}

	@Override
	protected void onLeftMgViewClick() {
		finish();
		StartUtils.outActivityAnim(this);
	}

	@Override
	protected void onRightMgViewClick() {
		
		
	}

	@Override
	protected void onMarginRighMgViewClick() {
		
	}
	
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_change_nickname_delete_mgView:
			mChangeNickNameEdt.setText("");
			mChangeNickNameEdt.setHint("请输入昵称");
			break;
		// The save button is the base top bar's right text view, matched here by its id.
		case R.id.base_topbar_right_tv:
			saveNickName();
			break;
		default:
			break;
		}
		
	}
	
	
	private void saveNickName() {
		// An mNetState of 0 is treated as offline, and no request is sent.
		if(YoYoApplication.mNetState == 0) {
			ToastUtils.showToast(mContext, "网络原因，修改失败");
			return;
		}
		// Only the exact empty string is rejected; a name made only of spaces passes.
		final String nickName = mChangeNickNameEdt.getText().toString();
		if(nickName.equals("")){
			ToastUtils.showToast(mContext, "请输入昵称");
			return;
		}
		// The user id is read from preferences with an empty default, so a missing value still
		// sends the request with an empty id.
		String uid = SharePreferenceUtil.getString(mContext,"user_id", "");
		// Only the nickname is sent; the two other user fields are passed as null.
		LoginRegisterManager.SaveUser(this, uid, null, nickName, null, SaveUserInfoBean.class, new LoginRegisterManager.OnResultListener(){
			
			@Override
			public void OnResult(boolean result, final Object obj) {
				try {
					JSONObject jsonObject;
					// The response is parsed from its string form. If the "msg" key is missing,
					// JSONException is thrown and only printed, so neither branch runs and the
					// screen stays open.
					jsonObject = new JSONObject(obj.toString());
					String msg = jsonObject.getString("msg");
					if(result) {
						SharePreferenceUtil.saveString(mContext, "nickname", nickName);
						Intent intent = new Intent();
						intent.putExtra("nickname", nickName + "");
						setResult(RESULT_CODE, intent);
						finish();
						StartUtils.outActivityAnim(ChangeNickNameActivity.this);
					}else {
						ToastUtils.showToast(mContext, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	
	

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
		
	}
	
	
	

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Reads the edit box rather than s; both hold the new text at this point.
		if(!mChangeNickNameEdt.getText().toString().equals("")){
			mDeleteMgView.setVisibility(View.VISIBLE);
		}else{
			mDeleteMgView.setVisibility(View.GONE);
		}
	}
	

	@Override
	public void afterTextChanged(Editable s) {

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		HttpClient.getQueue().cancelAll(this);
	}

	

}
