/*
 * Once content is shown, also shows the inherited right image view with the group icon.
 */
package com.ixdedex.yoyo.generic.bcl;

import android.view.View;

import com.ixdedex.yoyo.generic.R;

public abstract class BaseShareActivity extends BaseActivity{

	/**
	 * show content view
	 */
	@Override
	protected void showContentView() {
		super.showContentView();
		mRighMgView.setVisibility(View.VISIBLE); 
		mRighMgView.setImageResource(R.drawable.group);
	}

	
}
