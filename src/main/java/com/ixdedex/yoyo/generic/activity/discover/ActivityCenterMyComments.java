/*
 * Shows the current user's comments on one activity, whose id comes from the intent extra
 * "activity_id". initView reads the id and the stored account's user id, then calls initData.
 * initData makes a single unpaged request through DiscoverManager.getActivityCenterListItemComment
 * and hands the items to showComments, which either builds the adapter or shows the reload view.
 */
package com.ixdedex.yoyo.generic.activity.discover;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.adapter.CommentsMyAdapter;
import com.ixdedex.yoyo.generic.bcl.BaseActivity;
import com.ixdedex.yoyo.generic.bean.discover.ActivityCenterMyCommentBean;
import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;
import com.ixdedex.yoyo.generic.common.StartUtils;
import com.ixdedex.yoyo.generic.http.model.DiscoverManager;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 展示从活动中心列表进去，我的评论.
 */
public class ActivityCenterMyComments extends BaseActivity {
    private ListView mMyConmentsListView;
    private CommentsMyAdapter mAdapter;
    private List<ActivityCenterMyCommentBean.CommentsBean.ItemsBean> mList;
    private String mActivityId, mUserId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
	}
    
    @Override
    protected void initView(LayoutInflater inflater) {
        // The activity id and user id are read once here and reused by every later initData call,
        // including the one from loadData.
        mActivityId = getIntent().getStringExtra("activity_id");
        mUserId = SharePreferenceUtil.getAccount(mContext).getUser_id();
        mLeftMgView.setVisibility(View.VISIBLE);
        mCenterTv.setVisibility(View.VISIBLE);
        mCenterTv.setText("我的回复");
        View view = inflater.inflate(R.layout.activity_center_my_comments, null);
        mMyConmentsListView = (ListView) view.findViewById(R.id.mycomments_listview);
        addToContentLayout(view);
        initData(true);
    }

    @Override
    protected void loadData() {
        initData(true);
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

    enum Signal {
        showLoadingView, showContentView, showReloadView
    }

    Signal status;

    /**
     * With no network, shows the reload view without a request, whatever isShowLoading is.
     * Otherwise the loading view appears only when isShowLoading is true.
     */
    private void initData(final boolean isShowLoading) {
        if (YoYoApplication.mNetState == 0) {
            showReloadView();
            status = Signal.showReloadView;
        } else {
            if (isShowLoading) {
                showLoadingView();
                status = Signal.showLoadingView;
            }
            DiscoverManager.getActivityCenterListItemComment(this, mUserId, mActivityId, ActivityCenterMyCommentBean.class, new DiscoverManager.OnResultListener() {
                @Override
                public void OnResult(boolean success, Object obj) {
                    // A success with a body shows the content. Any null body, even one from a
                    // failed call, shows the error view. Only a failure that still carries a body
                    // shows the reload view.
                    if (success && obj != null) {
                        ActivityCenterMyCommentBean activityCenterMyCommentBean = (ActivityCenterMyCommentBean) obj;
                        showContentView();
                        status = Signal.showContentView;
                        mList = activityCenterMyCommentBean.getComments().getItems();
                        showComments(mList);
                    } else if (obj == null) {
                        showErrorView();
                    } else {
                        showReloadView();
                        status = Signal.showReloadView;
                    }
                }
            });
        }
    }

    private void showComments(List<ActivityCenterMyCommentBean.CommentsBean.ItemsBean> list) {
        // A null or empty comment list shows the reload view instead of an empty list, so no
        // adapter is set in that case.
        if (list != null && list.size() > 0) {
            mAdapter = new CommentsMyAdapter((ArrayList) list);
            mMyConmentsListView.setAdapter(mAdapter);
        } else {
            showReloadView();
            status = Signal.showReloadView;
        }
    }

}
