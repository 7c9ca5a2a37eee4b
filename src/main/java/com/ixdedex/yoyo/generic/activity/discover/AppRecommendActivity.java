/*
 * Shows a pull-to-refresh list of recommended apps fetched for the logged-in user, and keeps each
 * row's state current as apps are installed or removed. initView reads the title, activity id and
 * cj_id extras, builds the views, hooks pull-to-refresh to initData and makes the first request.
 * initData parses the response into mList, and showList binds it to a new adapter. An
 * AppUninstallReceiver, with this activity as its listener, receives the app's install and
 * uninstall broadcasts; OnAppInstall and OnAppUninstall, like onResume and callback, only make the
 * adapter redraw. onDestroy releases the receiver and any queued requests.
 */
package com.ixdedex.yoyo.generic.activity.discover;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.jy.jylibrary.common.ui.callback.OperateCompleteCallback;
import com.jy.library.android.download.DownloadItem;
import com.jy.library.util.NetWorkUtils;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.adapter.RecommendedApplicationAdapter;
import com.ixdedex.yoyo.generic.bcl.BaseActivity;
import com.ixdedex.yoyo.generic.bean.AppInfo;
import com.ixdedex.yoyo.generic.bean.discover.RecommendAppBean;
import com.ixdedex.yoyo.generic.broadcast.AppUninstallReceiver;
import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;
import com.ixdedex.yoyo.generic.common.StartUtils;
import com.ixdedex.yoyo.generic.common.ToastUtils;
import com.ixdedex.yoyo.generic.download.listener.OnAppUninstallListener;
import com.ixdedex.yoyo.generic.http.HttpClient;
import com.ixdedex.yoyo.generic.http.model.DiscoverManager;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用推荐界面
 */
public class AppRecommendActivity extends BaseActivity implements OnAppUninstallListener, OperateCompleteCallback {

    private ListView mListView;
    private RecommendedApplicationAdapter mAdapter;
    /**
     * Starts as an empty list so getAppRecommandBean and the failure path work before any response
     * arrives. After a successful load it is replaced by the items list of the parsed bean, which
     * is the same list handed to the adapter.
     */
    private List<RecommendAppBean.AppRecommendBean.ItemsBean> mList=new ArrayList<RecommendAppBean.AppRecommendBean.ItemsBean>();
    private AppUninstallReceiver mInstallReceiver;
    private PtrClassicFrameLayout ptrFram1;
    private RelativeLayout mNoData;
    private String mType;
    /**
     * Passed, together with mCjId, to every adapter built in showList.
     */
    private String mActivityId;
    private String mCjId;
    private String mTitle;
    @Override
    protected void initView(LayoutInflater inflater) {
        // Any of these extras may be absent; a null or empty title falls back to the default
        // heading.
        Intent intent1=getIntent();
        mTitle=intent1.getStringExtra("title");
        mActivityId=intent1.getStringExtra("activityid");
        mCjId=intent1.getStringExtra("cj_id");
        if (!TextUtils.isEmpty(mTitle)) {
            mCenterTv.setText(mTitle);
        }else {
            mCenterTv.setText("应用推荐");
        }
        mType=intent1.getStringExtra("type");
        mRighMgView.setVisibility(View.VISIBLE);
        View view=inflater.inflate(R.layout.activity_app_recommend,null);
        mLeftMgView.setVisibility(View.VISIBLE);
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setText("说明");
        if (!TextUtils.isEmpty(mTitle)) {
            mCenterTv.setText(mTitle);
        }else {
            mCenterTv.setText("应用推荐");
        }
        mListView=(ListView)view.findViewById(R.id.app_lv);
        ptrFram1 = (PtrClassicFrameLayout) view.findViewById(R.id.fragment_recommend_background_Ptr);
        mNoData=(RelativeLayout)view.findViewById(R.id.activity_my_gift_nodata_rl);
        addToContentLayout(view);
        // No ScrollView is passed, so the pull check in handerPullRefresh works on the frame's own
        // content.
        handerPullRefresh(ptrFram1,null);
        // The first load shows the full-screen loading view; pull-to-refresh reloads with isShow
        // false so the current list stays visible.
        initData(true);
        // Registered for the app's installed and uninstall actions, and paired with the
        // unregisterReceiver call in onDestroy.
        mInstallReceiver = new AppUninstallReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ixdedex.yoyo.generic.action.APP_INSTALLED");
        filter.addAction("com.ixdedex.yoyo.generic.action.APP_UNINSTALL");
        registerReceiver(mInstallReceiver, filter);
    }

    @Override
    protected void loadData() {
        // Repeats the initial request with the loading view, as initView's first call does.
        initData(true);
    }
    /**
     * 从网上获取数据
     */

    protected void initData(boolean isShow) {
        // isShow is true for a first or manual load and false for a pull refresh; it decides
        // whether the loading and reload views replace the content.
        if(isShow) {
            showLoadingView();
        }
        // Without a network no request is made; the header is closed and only a toast reports the
        // failure.
        if (NetWorkUtils.isNetworkAvailable(this)) {
            String user_id=SharePreferenceUtil.getAccount(mContext).getUser_id();
            DiscoverManager.getAppRec(this,user_id, RecommendAppBean.class, new DiscoverManager.OnResultListener() {
                @Override
                public void OnResult(boolean result, Object obj) {
                        // The content view returns on both success and failure, so the loading
                        // view never stays up once the server answers.
                        showContentView();
                        if (result && obj != null) {
                            Log.i("ssdf", "应用推荐界面现在的Json:" + obj.toString());
                            // The listener's object is turned back into text with toString and
                            // parsed again by fastjson as RecommendAppBean.
                            RecommendAppBean bean = JSON.parseObject(obj.toString(), RecommendAppBean.class);
                            // From here mList is the items list of this response, so later lookups
                            // in getAppRecommandBean see the new data.
                            mList = bean.getApp_recommend().getItems();
                            showList(mList);
                            // refreshComplete ends the pull header's animation; the isRefreshing
                            // check skips it for loads that did not start from a pull.
                            if(ptrFram1.isRefreshing()){
                                ptrFram1.refreshComplete();
                            }
                        } else {
                            // On failure the old rows are cleared in place and the adapter is
                            // redrawn before the no-data layout is shown, so stale apps do not
                            // stay on screen.
                            if(mList!=null){
                                mList.clear();
                            }
                            if(mAdapter!=null){
                                mAdapter.notifyDataSetChanged();
                            }

                            if(ptrFram1.isRefreshing()){
                                ptrFram1.refreshComplete();
                            }
                            mNoData.setVisibility(View.VISIBLE);
                        }
                }
            });
        } else {
            // Only a first or manual load switches to the reload view; a failed pull keeps the
            // current list and just closes the header.
            if(isShow) {
                showReloadView();
            }
            if (ptrFram1.isRefreshing()) {
                ptrFram1.refreshComplete();
            }
            ToastUtils.showToast(this,"请求失败，请检查网络");
        }
    }

    /**
     * 展示列表
     */
    private void showList(List<RecommendAppBean.AppRecommendBean.ItemsBean> list) {
        // Every successful load with items builds a new adapter instead of updating the old one. A
        // null or empty list leaves the previous adapter bound and only shows the no-data layout.
        if(list!=null&&list.size()>0){
            mNoData.setVisibility(View.GONE);
            mAdapter=new RecommendedApplicationAdapter(this,list,mActivityId,mCjId);
            mListView.setAdapter(mAdapter);
        }else {
            mNoData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onLeftMgViewClick() {
            // The activity finishes first, then StartUtils applies the exit transition.
            finish();
            StartUtils.outActivityAnim(AppRecommendActivity.this);
    }

    @Override
    protected void onRightMgViewClick() {
        // Opens the help page in the app's default web view activity.
        StartUtils.StartToDefWebview(AppRecommendActivity.this,"http://img.cardbox.example/templates/default/app/v204/help_zx.html?");    }

    @Override
    protected void onMarginRighMgViewClick() {
    }
    /**
     *处理下拉框刷新
     * @param ptrFram
     * @param scrView
     */
    private void handerPullRefresh(PtrClassicFrameLayout ptrFram, final ScrollView scrView) {
        ptrFram.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Uses the default check, which allows a pull only when the content is already
                // scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // Reloads without the full-screen loading view; initData calls refreshComplete on
                // every path, which closes the header.
                initData(false);
            }
        });
        ptrFram.setLastUpdateTimeRelateObject(this);//设置上次刷新的时间
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows when the activity returns to the front; the adapter stays null until
        // the first successful load with items.
        if (mAdapter!=null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clears the application-wide mRecommand collection whenever the system saves this
        // activity's state.
        YoYoApplication.mRecommand.clear();;
    }

    @Override
    public void OnAppUninstall(AppInfo appInfo) {
        // An uninstall only redraws the rows; no package lookup is made.
        if (mAdapter!=null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void OnAppInstall(AppInfo appInfo) {
        Integer position = null;
        // Finds the row whose package matches the installed app. The redraw happens only if the
        // download manager holds an item keyed by that row's download URL plus "__1"; a URL "x"
        // gives the key "x__1".
        position = getAppRecommandBean(appInfo.getPkgInfo().packageName);
        if (position != null) {
            RecommendAppBean.AppRecommendBean.ItemsBean bean = mList.get(position);
            DownloadItem item = YoYoApplication.downloadManager.getDownloadItem(bean.getDown_url()+"__"+1);
            if (item != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void OnAppReplace(AppInfo appInfo) {
    }

    /**
     * Scans the list in order and returns the index of the first item with that package. It
     * returns null when the list is empty or nothing matches, and items with a null package are
     * skipped. For packages [null, "a.b", "a.b"] and the query "a.b", the result is 1.
     */
    public Integer getAppRecommandBean(String packageName) {
        if (mList != null && !mList.isEmpty()) {
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).getPackage() != null) {
                    if (mList.get(i).getPackage().equals(packageName)) {
                        return i;
                    }
                }
            }
            return null;
        } else {
            return null;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in initView. cancelAll, with this activity as the tag, drops
        // HTTP requests still queued for it.
        unregisterReceiver(mInstallReceiver);
        HttpClient.getQueue().cancelAll(this);
    }
    public void changeDownloadStatus() {
        // Delegates to the shared download manager's startAllDownloadInWifi, passing this
        // activity.
        YoYoApplication.downloadManager.startAllDownloadInWifi(this);
    }

    @Override
    public void callback() {
        // An OperateCompleteCallback completion redraws the rows if an adapter exists.
        if (mAdapter!=null) {
            mAdapter.notifyDataSetChanged();
        }

    }
}
