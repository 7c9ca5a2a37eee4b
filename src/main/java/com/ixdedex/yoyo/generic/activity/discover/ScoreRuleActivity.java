/*
 * Static screen showing how points are earned. initView sets the title and inflates a fixed layout
 * into the content area, and the back button closes it with the exit animation. Nothing is
 * fetched, so loadData does nothing.
 */
package com.ixdedex.yoyo.generic.activity.discover;

import android.view.LayoutInflater;
import android.view.View;

import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.bcl.BaseActivity;
import com.ixdedex.yoyo.generic.common.StartUtils;

/**
 * 积分规则界面
 */
public class ScoreRuleActivity extends BaseActivity {

    @Override
    protected void initView(LayoutInflater inflater) {
        mCenterTv.setText("积分获取途径");
        mLeftMgView.setVisibility(View.VISIBLE);

        View view = inflater.inflate(R.layout.activity_receive_score_method, null);

        addToContentLayout(view);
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
}
