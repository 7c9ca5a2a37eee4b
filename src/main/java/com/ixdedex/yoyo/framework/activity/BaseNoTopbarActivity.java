/*
 * Variant of the base screen that hides the top bar once the base onCreate has built and bound all
 * the shared views.
 */
package com.ixdedex.yoyo.framework.activity;

import android.os.Bundle;
import android.view.View;

/**
 * ClassName: BaseNoTopbarActivity
 * 不含topbar的activity
 *
 */
public abstract class BaseNoTopbarActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTopBar.setVisibility(View.GONE);
	}
}
