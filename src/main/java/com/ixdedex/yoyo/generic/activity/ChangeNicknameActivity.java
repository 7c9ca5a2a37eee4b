/*
 * Lets the user edit the nickname passed in the launching intent's "nickname" extra, sends it to
 * the server, and returns the resulting name to the caller. initView builds the title bar and the
 * save check, and submits through modifyUserInfo with mHandler. mHandler handles the reply on the
 * main thread: it updates the cached user bean, broadcasts "iconrefresh", sets RESULT_OK with the
 * new nickname and finishes. The clear button beside the field shows only while the field has
 * text, and the TextWatcher from setTextChange keeps it that way.
 */
package com.ixdedex.yoyo.generic.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.jy.library.util.DeviceUtil;
import com.ixdedex.yoyo.framework.activity.BaseActivity;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.helper.HttpRequestHelper;
import com.ixdedex.yoyo.generic.score.EnergyManager;

public class ChangeNicknameActivity extends BaseActivity {

	private YoYoApplication mApp;
	private EditText mNickname;
	private ImageView mNicknameBtn;

	private InputMethodManager mIMM;
	private String uid, deviceid;
	private LocalBroadcastManager mLocalBroadcastManager;

	/**
	 * When what is 99, obj must be a String, which is shown as a toast and the screen stays open.
	 * Any other what must carry a Boolean success flag in obj, and the activity finishes after
	 * either outcome.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 99) {
				Toast.makeText(ChangeNicknameActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
			} else {
				boolean s = (Boolean) msg.obj;
				if (!s) {
					Toast.makeText(getApplicationContext(), "修改个人信息失败",
							Toast.LENGTH_SHORT).show();
				} else {
				
					
			// The shared user bean may not exist yet, so the nickname is written into it only when
			// it is present. The broadcast, the result and the toast below run either way.
			if(	EnergyManager.GetInstance().getMyCenterUserBean()!=null)			
					EnergyManager.GetInstance().getMyCenterUserBean().setNickname(mNickname.getText().toString());
				
					mLocalBroadcastManager.sendBroadcast(new Intent("iconrefresh"));
					Intent intent = new Intent();
					// The untrimmed field text is returned here and sent to the server, while the
					// save check compares trimmed text.
					intent.putExtra("nickname", mNickname.getText().toString());
					setResult(RESULT_OK, intent);
					Toast.makeText(getApplicationContext(), "修改个人信息成功",
							Toast.LENGTH_SHORT).show();
				}
				finish();
			}
		}
	};

	@Override
	protected void loadData() {

	}

	@Override
	protected void initView(LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.activity_change_nickname, null);
		addToContentLayout(v);
		mApp = (YoYoApplication) getApplication();
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		uid = YoYoApplication.getInstance().getUserManager().getUserInfo().getUid();
		deviceid = DeviceUtil.getDeviceUuid(this);

		mCenterText.setText("个人中心");
		mLeftImg.setVisibility(View.VISIBLE);
		mLeftImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Going back returns the original nickname from the launch extras with RESULT_OK,
				// so the caller always gets a nickname. Here and on save, getIntent().getExtras()
				// must be non-null.
				Intent intent = new Intent();
				intent.putExtra("nickname", getIntent().getExtras().getString(
						"nickname"));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		mRightBtn.setVisibility(View.VISIBLE);
		mRightBtn.setText("保存");
		mRightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The trimmed length must be 1 to 6 characters. For example, "  abc  " trims to 3
				// and passes, while "abcdefg" is 7 and is rejected.
				if (mNickname.getText().toString().trim().length() > 0&&
						mNickname.getText().toString().trim().length() < 7) {
					// 1.昵称不可为空 2.昵称长度不能大于六个字符
					if (getIntent().getExtras().getString("nickname")
							.equals(mNickname.getText().toString().trim())) {
						// A trimmed nickname equal to the original is not submitted, so no request
						// is made when nothing changed.
						Toast.makeText(ChangeNicknameActivity.this, "请修改昵称后保存",
								Toast.LENGTH_SHORT).show();
					} else {
						HttpRequestHelper.getInstance().modifyUserInfo(ChangeNicknameActivity.this,
								mHandler, uid, deviceid, null,
								mNickname.getText().toString(), null);
					}
				} else {
					Toast.makeText(ChangeNicknameActivity.this, "请输入正确的昵称",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		mNicknameBtn = (ImageView) mContentView.findViewById(R.id.nickname_btn);
		mNickname = (EditText) mContentView.findViewById(R.id.nickname);
		// The watcher is attached before setText, so filling in the initial nickname runs
		// afterTextChanged and shows the clear button when the name is non-empty.
		setTextChange(mNickname);
		mNickname.setText(getIntent().getExtras().getString("nickname"));
		mNicknameBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mNickname.setText("");
			}
		});
	}

	@Override
	protected void onLeftBtnClick() {

	}

	@Override
	protected void onRightBtnClick() {

	}

	private void setTextChange(EditText et) {
		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = mNickname.getText().toString();
				if (str.length() > 0) {
					mNicknameBtn.setVisibility(View.VISIBLE);
				} else {
					mNicknameBtn.setVisibility(View.GONE);
				}

			}
		});
	}

}
