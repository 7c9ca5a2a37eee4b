/*
 * Shows a paged, pull-to-refresh list of activities for the logged-in user and a game id, which
 * defaults to "0". initData(true) loads page 1 and replaces mList with it. requestMoreData appends
 * later pages when onScroll nears the end, and mCurrentPager, mLastPager and mIsNotRequesting
 * track the paging. A login-state broadcast, or a detail screen that reports "success", sets a
 * flag, and onRestart then reloads from page 1. status records which state view is showing, so
 * onStop can replace a loading view after it cancels this screen's requests.
 */
package com.ixdedex.yoyo.generic.activity.discover;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixdedex.yoyo.generic.AppConfig;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.adapter.ActivityCenterListAdapter;
import com.ixdedex.yoyo.generic.bcl.BaseActivity;
import com.ixdedex.yoyo.generic.bean.discover.ActivityCenterBean;
import com.ixdedex.yoyo.generic.common.ListViewUtils;
import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;
import com.ixdedex.yoyo.generic.common.StartUtils;
import com.ixdedex.yoyo.generic.common.ToastUtils;
import com.ixdedex.yoyo.generic.http.HttpClient;
import com.ixdedex.yoyo.generic.http.model.DiscoverManager;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示活动中心的活动列表
 * 
 */
public class ActivityCenter extends BaseActivity implements AbsListView.OnScrollListener,AdapterView.OnItemClickListener{

    private static final String TAG = "ActivityCenter";
    private PtrClassicFrameLayout mDiscoverActivityCenterPtr;
    private ListView mDiscoverActivityCenterListview;
    private ActivityCenterListAdapter mAdapter;
    // 当前页码
    private int mCurrentPager = 1;
    //是否到最后一页了
    private boolean mLastPager;
    //当前登录用户的id
    private String mUserId;
    /**
     * Replaced by each first-page load, and it is the list the adapter is built on.
     * requestMoreData appends to this same object before notifying the adapter.
     */
    private List<ActivityCenterBean.ActivityBean.ItemsBean> mList = new ArrayList<ActivityCenterBean.ActivityBean.ItemsBean>();
    private String mGameId;
    //用户登录时刷新ui
    private boolean mIsLoginFirst;
    /**
     * Set by the receiver only when the user was logged out as this screen opened. onRestart then
     * reloads with the new user id.
     */
    private boolean mIsLoginLater;

    private static final int LIST_SIZE = 15;
    //标记是否没有正在请求数据
    private boolean mIsNotRequesting = true;
    /**
     * Last state view shown by this screen. onStop reads it to tell whether a load was still in
     * progress.
     */
    Signal status;
    enum Signal {
        showLoadingView,showContentView,showReloadView
    }

    /**
     * When the login-state broadcast arrives, only marks the list for reload. The reload itself
     * waits for onRestart.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!mIsLoginFirst) {
                mIsLoginLater = true;
            }
        }
    };
    
    /**
     * Set when ActivityDetail returns result code 1 with message "success". onRestart reloads the
     * list and clears it.
     */
    private boolean mIsAttendComment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
	}
    
    @Override
    protected void initView(LayoutInflater inflater) {
        mIsLoginFirst = YoYoApplication.mIsLogin;
        mGameId = getIntent().getStringExtra("game_id");
        if (mGameId == null) {
            mGameId = "0";
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ixdedex.action_login_state_changed");
        // The receiver gets the top priority, and it only receives broadcasts from senders that
        // hold AppConfig.PERMISSION_INNER_BROADCAST.
        filter.setPriority(Integer.MAX_VALUE);
        registerReceiver(myReceiver, filter, AppConfig.PERMISSION_INNER_BROADCAST, null);
        mLeftMgView.setVisibility(View.VISIBLE);
        mCenterTv.setVisibility(View.VISIBLE);
        mCenterTv.setText("活动中心");
        // The user id is read once here and read again in loadAgainWhenLoginOrAttendcomments,
        // because the account may change while this screen is open.
        mUserId = SharePreferenceUtil.getAccount(mContext).getUser_id();
        View view = inflater.inflate(R.layout.activity_center_local, null);
        mDiscoverActivityCenterListview = (ListView) view.findViewById(R.id.discover_activity_center_listview);
        mDiscoverActivityCenterPtr = (PtrClassicFrameLayout) view.findViewById(R.id.discover_activity_center__Ptr);
        mDiscoverActivityCenterPtr.disableWhenHorizontalMove(true);
        mDiscoverActivityCenterListview.setOnScrollListener(this);
        mDiscoverActivityCenterListview.setOnItemClickListener(this);
        addToContentLayout(view);
        initData(true);
        handerPullRefresh(mDiscoverActivityCenterPtr);
    }
    
    /**
     * Restarts paging from page 1 without the loading view and reloads with the current user id.
     * The footer is removed first because it was only added for the previous last page.
     */
    private void loadAgainWhenLoginOrAttendcomments() {
        if (mLastPager == true) {
            ListViewUtils.removerFooter(mDiscoverActivityCenterListview);
        }
        mLastPager = false;
        mUserId = SharePreferenceUtil.getAccount(mContext).getUser_id();
        mCurrentPager = 1;
        initData(false);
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
    protected void onResume() {
        super.onResume();
        // Redraws the rows, so changes made while this screen was hidden appear without a new
        // request.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    
    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads at most once per return to this screen, then clears both flags so the next
        // restart does not load again.
        if (mIsAttendComment || mIsLoginLater) {
            loadAgainWhenLoginOrAttendcomments();
            mIsAttendComment = false;
            mIsLoginLater = false;
        }
    }

    @Override
    protected void onRightMgViewClick() {

    }

    @Override
    protected void onMarginRighMgViewClick() {

    }
    
    @Override
    public void onScrollStateChanged(AbsListView absListView, int state) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        if (mList != null && mList.size() >= 15) {
            // Paging needs at least one full page. A request fires when the last visible row is 5
            // from the end, or when the final row is on screen.
            if (mDiscoverActivityCenterListview.getLastVisiblePosition() == mDiscoverActivityCenterListview.getCount()-5 || firstVisibleItem + visibleItemCount == totalItemCount) {
                if (mIsNotRequesting) {
                    mIsNotRequesting = false;
                    requestMoreData();
                }
            }
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        if (id == -1) {
            //页脚等非数据项
            return;
        }
        // The row position is used directly as the index into mList.
        String activityId = mList.get(position).getActivity_id();
        MobclickAgent.onEvent(mContext, "UM_EVENT_ACTION_LIST_ITEM", activityId);
        Intent intent = new Intent(this, ActivityDetail.class);
        intent.putExtra("activity_id", activityId);
        startActivityForResult(intent, 1);
        StartUtils.enterActivityAnim(this);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches startActivityForResult in onItemClick. Only result code 1 with
        // the message "success" marks the list for reload.
        if (requestCode == 1 && resultCode == 1) {
            String message = data.getStringExtra("message");
            if ("success".equals(message)) {
                mIsAttendComment = true;
            }
        }
    }

    private void requestMoreData() {
        // Once a page has come back empty, scrolling only shows the footer.
        if (mLastPager == true) {
            ListViewUtils.addFooter(mDiscoverActivityCenterListview, mContext);
        } else {
            DiscoverManager.getActivityCenterList(this, LIST_SIZE + "", mCurrentPager + "", mUserId, mGameId,
                    ActivityCenterBean.class,
                    new DiscoverManager.OnResultListener() {
                        @Override
                        public void OnResult(boolean success, Object obj) {
                            // The flag is reset before checking the result, so a failure still
                            // allows another scroll-triggered request.
                            mIsNotRequesting = true;
                            if (success && obj != null) {
                                ActivityCenterBean activityCenterBean = (ActivityCenterBean) obj;
                                List<ActivityCenterBean.ActivityBean.ItemsBean> list = activityCenterBean.getActivity().getItems();
                                // The page number advances on every successful response, even an
                                // empty one. An empty response also marks the end of the list.
                                mCurrentPager ++;
                                if (list != null && list.size() > 0) {
                                    mList.addAll(list);
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    mLastPager = true;
                                }
                            } else {
                                ToastUtils.showToast(mContext, "请求失败，请检查网络");
                            }
                        }
                    });
        }
    }

    
    private void handerPullRefresh(final PtrClassicFrameLayout ptrFram) {
        ptrFram.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFram, View view, View view2) {
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFram, view, view2);
            }
            
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFram) {
                // Pull-to-refresh uses the same reset as loadAgainWhenLoginOrAttendcomments, and
                // also clears mIsNotRequesting, but keeps the cached user id.
                if (mLastPager == true) {
                    ListViewUtils.removerFooter(mDiscoverActivityCenterListview);
                }
                mLastPager = false;
                mIsNotRequesting = true;
                mCurrentPager = 1;
                initData(false);
            }
        });
        ptrFram.setLastUpdateTimeRelateObject(this);
    }

    /**
     * isShowLoading decides how the first-page load is shown. If true, it shows the loading view
     * and, with no network, the reload view. If false (refresh or reload), existing content stays
     * and only a toast reports having no network.
     */
    private void initData(final boolean isShowLoading) {
        if (YoYoApplication.mNetState == 0) {
            if (mDiscoverActivityCenterPtr.isRefreshing()) {
                mDiscoverActivityCenterPtr.refreshComplete();
            }
            if (isShowLoading) {
                showReloadView();
                status = Signal.showReloadView;
            } else {
                ToastUtils.showToast(mContext, "请求失败，请检查网络");
            }
        } else {
            if (isShowLoading) {
                showLoadingView();
                status = Signal.showLoadingView;
            }
            DiscoverManager.getActivityCenterList(this, LIST_SIZE + "", mCurrentPager + "", mUserId, mGameId,
                    ActivityCenterBean.class,
                    new DiscoverManager.OnResultListener() {
                        @Override
                        public void OnResult(boolean success, Object obj) {
                            if (success && obj != null) {
                                ActivityCenterBean activityCenterBean = (ActivityCenterBean) obj;
                                List<ActivityCenterBean.ActivityBean.ItemsBean> items = activityCenterBean.getActivity().getItems();
                                // A null item list becomes an empty list, so the size checks below
                                // and showList never see null.
                                mList = items != null ? items : new ArrayList<ActivityCenterBean.ActivityBean.ItemsBean>();
                                showContentView();
                                status = Signal.showContentView;
                                showList(mList);
                                // A first page shorter than 15 is also the last page, so the
                                // footer is added at once. For example, 9 items add it, while 0
                                // items go to the reload view in showList instead.
                                if (mList.size() < LIST_SIZE && mList.size() > 0) {
                                    ListViewUtils.addFooter(mDiscoverActivityCenterListview, mContext);
                                }
                            } else if(success) {
                                // The request succeeded but returned no body, so the error view is
                                // shown.
                                showErrorView();
                            } else {
                                // On failure, items already shown are kept. The reload view
                                // appears only if nothing has been loaded yet.
                                if (mList != null && mList.size() == 0) {
                                    showReloadView();
                                    status = Signal.showReloadView;
                                }
                                if (mDiscoverActivityCenterPtr.isRefreshing()) {
                                    mDiscoverActivityCenterPtr.refreshComplete();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * A new adapter is built for every first page. Setting mCurrentPager to 2 makes the next
     * scroll request ask for page 2.
     */
    private void showList(List<ActivityCenterBean.ActivityBean.ItemsBean> list) {
        if (list != null && list.size() > 0) {
            mAdapter = new ActivityCenterListAdapter(mContext, list);
            mDiscoverActivityCenterListview.setAdapter(mAdapter);
            mCurrentPager = 2;
        } else {
            showReloadView();
            status = Signal.showReloadView;
        }
        if (mDiscoverActivityCenterPtr.isRefreshing()) {
            mDiscoverActivityCenterPtr.refreshComplete();
        }
    }
        
    @Override
    protected void onStop() {
        super.onStop();
        // Cancels every request queued with this activity as its tag. A cancelled request may
        // never call back, so the spinner, loading view and request flag are reset here.
        HttpClient.getQueue().cancelAll(this);
        if (mDiscoverActivityCenterPtr.isRefreshing()) {
            mDiscoverActivityCenterPtr.refreshComplete();
        }
        // If the loading view was still up, it is replaced by the reload view, so the user can
        // retry after returning.
        if (status != null && status == Signal.showLoadingView) {
            showReloadView();
        }
        mIsNotRequesting = true;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initView, so the receiver stays registered for the whole
        // life of the activity.
        unregisterReceiver(myReceiver);
    }
}
