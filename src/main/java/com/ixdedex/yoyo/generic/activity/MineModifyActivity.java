/*
 * Password-change screen. It inflates the modify-password layout with original, new and repeat
 * password fields and a confirm button, and sets the field hints in code. On confirm it checks the
 * inputs and shows an AccountUtils toast when they fail. The back image finishes the activity.
 */
package com.ixdedex.yoyo.generic.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.ixdedex.yoyo.framework.activity.BaseActivity;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.utils.AccountUtils;
import com.ixdedex.yoyo.generic.widget.PasswordEditView;
import com.ixdedex.yoyo.generic.widget.RePasswordEditView;

/**
 * 修改登录密码
 */
public class MineModifyActivity extends BaseActivity implements View.OnClickListener{

	private PasswordEditView passwordEditView;
	private PasswordEditView originalEditView;
	private RePasswordEditView rePasswordEditView;
	private Button confirmBtn;
	private YoYoApplication mApp;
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
		mCenterText.setText(R.string.mine_modify);
		mApp = (YoYoApplication) getApplication();
		View view = inflater.inflate(R.layout.mine_modify_password, null);
		mLeftImg.setVisibility(View.VISIBLE);
		mLeftImg.setOnClickListener(this);
		originalEditView = (PasswordEditView) view.findViewById(R.id.original_password);
		passwordEditView = (PasswordEditView) view.findViewById(R.id.password);
		rePasswordEditView = (RePasswordEditView) view.findViewById(R.id.modify_repassword);
		originalEditView.setTextHint("原始密码");
		passwordEditView.setTextHint("新密码6-16个字符组成");
		rePasswordEditView.setTextHint("再次确认新密码");
		confirmBtn = (Button) view.findViewById(R.id.fragment_mine_confirm_btn);
		confirmBtn.setOnClickListener(this);
		addToContentLayout(view);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.base_topbar_left_img:
			finish();
			break;
		case R.id.fragment_mine_confirm_btn:
			// All three fields must pass their own checks first, and any failure gives toast code
			// 3 without naming the field. Only then are the new and repeated passwords compared,
			// where a mismatch gives toast code 4. A mismatched pair that also fails a field check
			// therefore reports code 3.
			if(originalEditView.isContentVaild()&&passwordEditView.isContentVaild()&&rePasswordEditView.isRePasswordVaild()){
				if(!passwordEditView.getContent().equals(rePasswordEditView.getContent())){
					AccountUtils.showToast(MineModifyActivity.this, 4);
					return ;
				}
			}else{
				AccountUtils.showToast(MineModifyActivity.this, 3);
			}
			break;
		}
	}
}
