/*
 * Lets a signed-in user change the password by entering the current password and the new password
 * twice. The submit click checks the three trimmed fields in a fixed order and shows the progress
 * dialog. It then passes the old and new passwords, with the stored user name, to
 * UserManager.modifyPasswordNew, which reports back through handler. handler always dismisses the
 * dialog, then finishes on what 200 and otherwise shows a retry toast.
 */
package com.ixdedex.yoyo.generic.activity;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jy.library.widget.BaseProgressDialog;
import com.ixdedex.yoyo.framework.activity.BaseActivity;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.user.WrongUserDataException;
import com.ixdedex.yoyo.generic.user.impl.UserManager;

public class ChangePswActivity extends BaseActivity {

	private EditText mPsw, mRetrierPsw, mRetrierRePsw;
	private Button mRegisterBtn;
	private YoYoApplication mApp;
	private BaseProgressDialog progressBar;

	private InputMethodManager mIMM;

	@Override
	protected void loadData() {

	}

	@Override
	protected void initView(LayoutInflater inflater) {
		mApp = (YoYoApplication) getApplication();
		mIMM = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		mCenterText.setText("修改密码");
		mLeftImg.setVisibility(View.VISIBLE);
		
		mLeftImg.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}			
		});
		
		// mContentView is replaced with the inflated layout before the field and button lookups
		// below, which all read from it.
		mContentView = inflater.inflate(R.layout.activity_retrier_psw, null);
		addToContentLayout(mContentView);
		progressBar = new BaseProgressDialog(this, "修改密码中...");

		mPsw = (EditText) mContentView.findViewById(R.id.psw);
		mRetrierPsw = (EditText) mContentView.findViewById(R.id.retrier_psw);
		mRetrierRePsw = (EditText) mContentView
				.findViewById(R.id.retrier_re_psw);
		mRegisterBtn = (Button) mContentView.findViewById(R.id.retrier_psw_btn);
		mRegisterBtn.setText("提交");
		mRegisterBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				String userName = mApp.getUserManager().getUserInfo()
						.getUserName();
				String psw = mPsw.getText().toString().trim();
				String retrierPsw = mRetrierPsw.getText().toString().trim();
				String retrierRePsw = mRetrierRePsw.getText().toString().trim();

				// The checks run in order and stop at the first failure: any empty field, then any
				// field shorter than 6, then a mismatch between new and confirmation, then new
				// equal to current. For example, current "abcdef", new "abcdef1" and confirm
				// "abcdef1" pass all four.
				if (psw.length() == 0 || retrierPsw.length() == 0
						|| retrierRePsw.length() == 0) {
					Toast.makeText(ChangePswActivity.this, "请输入密码",
							Toast.LENGTH_SHORT).show();
				} else if (psw.length() < 6 || retrierPsw.length() < 6
						|| retrierRePsw.length() < 6) {
					Toast.makeText(ChangePswActivity.this, "密码小于6位,请重试",
							Toast.LENGTH_SHORT).show();
				} else if (!retrierPsw.equals(retrierRePsw)) {
					Toast.makeText(ChangePswActivity.this, "两次密码输入不一致,请重试",
							Toast.LENGTH_SHORT).show();
				}else if(psw.equals(retrierPsw)){
					Toast.makeText(ChangePswActivity.this, "当前密码不能和新密码相同",
							Toast.LENGTH_SHORT).show();
				} else {
					// Only handler dismisses this dialog, once a reply arrives.
					progressBar.show();
					if (userName != null && retrierPsw.equals(retrierRePsw)) {
						try {
							((UserManager) mApp.getUserManager())
									.modifyPasswordNew(ChangePswActivity.this,
											psw, retrierPsw, userName, handler);
						} catch (WrongUserDataException e) {
							e.printStackTrace();
						}
					}

				}

				
			}
		});
	}

	@Override
	protected void onLeftBtnClick() {

	}

	@Override
	protected void onRightBtnClick() {

	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is cancelled for every reply before the code is examined.
			progressBar.cancel();
			if (ChangePswActivity.this != null) {
				switch (msg.what) {
				// Only 200 counts as success. Every other code shows the retry toast and keeps the
				// screen open, so the user can edit and resubmit.
				case 200: // 修改密码正常
					Toast.makeText(ChangePswActivity.this, "修改成功",
							Toast.LENGTH_SHORT).show();
					finish();
					break;
				default:
					Toast.makeText(ChangePswActivity.this, "修改失败，请重试",
							Toast.LENGTH_SHORT).show();					
					break;
				}
			}
		}
	};

}
