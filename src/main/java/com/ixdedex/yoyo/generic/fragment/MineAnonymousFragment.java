/*
 * Shows the "mine" tab for a user who is not signed in: a login form, links to the forgot-password
 * and register screens, and a settings button. initView looks up the views and attaches two
 * TextWatchers. On every edit they update the isPhoneNumberValid and isPasswordVaild flags and
 * swap the field icons. onClick reads those flags when the login control is tapped. The
 * IFragmentCallback hooks are empty, so the host can drive this tab like the others without it
 * reacting.
 */
package com.ixdedex.yoyo.generic.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdedex.yoyo.framework.fragment.IFragmentCallback;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.activity.MineForgetOneActivity;
import com.ixdedex.yoyo.generic.activity.MineRegisterActivity;
import com.ixdedex.yoyo.generic.activity.SettingsActivity;
import com.ixdedex.yoyo.generic.utils.AccountUtils;
import com.umeng.analytics.MobclickAgent;

public class MineAnonymousFragment extends Fragment implements
		IFragmentCallback, OnClickListener {
	protected TextView mCenterText; // 顶部导航条的中央文本控件
	protected ImageView mRightImg; // 顶部导航条的右侧图片控件
	private EditText mUsernameEdit; // 用户名编辑框
	private ImageView mUsernameImg; // 用户名背景图
	private EditText mPassWordEdit;// 密码编辑框
	private ImageView mPasswordImg;// 密码背景图
	private Button mLoginBtn; // 登录按钮
	private TextView mForgetTxt; // 忘记密码按钮
	private TextView mRegisterTxt; // 注册按钮
	private boolean isPhoneNumberValid = false; // 标识用户名是否合法
	private boolean isPasswordVaild = false; // 标识密码是否合法
	private YoYoApplication mApp;
	private TextView mLoginTxt;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent; the host attaches the returned view itself.
		View view = inflater.inflate(R.layout.mine_normal, null);
		initView(view);
		return view;
	}

	protected void initView(View view) {
		mApp = (YoYoApplication) getActivity().getApplication();
		mCenterText = (TextView) view
				.findViewById(R.id.base_topbar_center_text);
		mCenterText.setText(R.string.top_bar_title_mine);

		mRightImg = (ImageView) view.findViewById(R.id.base_topbar_right_img);
		mRightImg.setVisibility(View.VISIBLE);
		mRightImg
				.setImageResource(R.drawable.fragment_mine_topbar_right_btn_bg);
		mRightImg.setOnClickListener(this);

		// mLoginTxt and mLoginBtn resolve the same id, so they refer to one view, and its click
		// listener is set only here.
		mLoginTxt = (TextView) view.findViewById(R.id.fragment_mine_login_btn);
		mLoginTxt.setOnClickListener(this);

		mForgetTxt = (TextView) view.findViewById(R.id.forget_password);
		mRegisterTxt = (TextView) view.findViewById(R.id.register_user);
		mForgetTxt.setOnClickListener(this);
		mRegisterTxt.setOnClickListener(this);

		mUsernameEdit = (EditText) view.findViewById(R.id.mine_username);
		mUsernameImg = (ImageView) view.findViewById(R.id.mine_username_img);
		mPassWordEdit = (EditText) view.findViewById(R.id.mine_password);
		mPasswordImg = (ImageView) view.findViewById(R.id.mine_password_img);
		mLoginBtn = (Button) view.findViewById(R.id.fragment_mine_login_btn);

		mUsernameEdit.addTextChangedListener(new TextWatcher() {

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
				String temp = s.toString();
				// Reset first so that each edit starts out invalid and only a passing 11-character
				// value sets it true again.
				isPhoneNumberValid = false;
				// An 11-character value that isMobileNo accepts shows the confirmed icon. One it
				// rejects shows a short toast on every such edit and leaves the icon as it was.
				// Any other length restores the plain icon.
				if (temp.length() == 11) {
					if (AccountUtils.isMobileNo(temp)) {
						mUsernameImg
								.setBackgroundResource(R.drawable.mine_username_right);
						isPhoneNumberValid = true;
					} else {
						Toast.makeText(getActivity(), "请输入正确的手机号码", 0)
								.show();
					}
				} else {
					mUsernameImg
							.setBackgroundResource(R.drawable.mine_username);
				}

			}
		});

		mPassWordEdit.addTextChangedListener(new TextWatcher() {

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
				String temp = s.toString();
				// Length is the only rule, with no upper bound or character check: "abc12" (5) is
				// invalid and "abc123" (6) is valid.
				if (temp.length() >= 6) {
					isPasswordVaild = true;
					mPasswordImg
							.setBackgroundResource(R.drawable.mine_password_right);
				} else {
					isPasswordVaild = false;
					mPasswordImg
							.setBackgroundResource(R.drawable.mine_password);
				}

			}
		});

	}

	/**
	 * The lifecycle hooks are empty, so the form keeps its text and flags across pause and resume.
	 */
	@Override
	public void resume() {

	}

	@Override
	public void pause() {

	}

	@Override
	public void destroy() {

	}

	@Override
	public void onBackKeyDown() {

	}

	@Override
	public void onPageSelected() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Records the analytics event before opening the settings screen.
		case R.id.base_topbar_right_img:
			MobclickAgent.onEvent(getActivity(), "UM_EVENT_SETTINGS");
			startActivity(new Intent(getActivity(), SettingsActivity.class));
			break;

		case R.id.fragment_mine_login_btn: {
			// Both flags must hold, so a 10-digit username or a 5-character password falls to the
			// toast below.
			if (isPasswordVaild && isPhoneNumberValid) {

			} else {
				Toast.makeText(getActivity(), "请输入正确格式的用户名或者密码", 0).show();
			}
		}
			break;

		case R.id.forget_password: {
			startActivity(new Intent(getActivity(), MineForgetOneActivity.class));

		}
			break;

		case R.id.register_user: {
			startActivity(new Intent(getActivity(), MineRegisterActivity.class));
		}
			break;

		default:
			break;
		}

	}

}
