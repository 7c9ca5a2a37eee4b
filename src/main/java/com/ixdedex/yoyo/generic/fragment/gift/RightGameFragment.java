/*
 * Shows the game recommendation page: a looping image banner set as the header of a game grid,
 * with pull-to-refresh. initView builds the views, loads data and registers a login-state receiver
 * that onDestroy unregisters. initData sends two GiftManager requests, one for banner entries
 * whose thumbnails go to showData and one for the game list that feeds the grid adapter. Both
 * banner clicks and grid clicks index lists filled by those callbacks. The status field records
 * the last state view shown, so onStop can replace a loading view that its cancelled requests will
 * never clear.
 */
package com.ixdedex.yoyo.generic.fragment.gift;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.ixdedex.yoyo.generic.AppConfig;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.activity.gift.NewGameDetailActivity;
import com.ixdedex.yoyo.generic.adapter.GameListAdapter;
import com.ixdedex.yoyo.generic.adapter.LocalImageHolderView;
import com.ixdedex.yoyo.generic.bcl.BaseFragment;
import com.ixdedex.yoyo.generic.bean.gift.GameListBean;
import com.ixdedex.yoyo.generic.bean.gift.GiftHomeViewPagerBean;
import com.ixdedex.yoyo.generic.common.JumpTypeUtils;
import com.ixdedex.yoyo.generic.common.LocalGameUtils;
import com.ixdedex.yoyo.generic.common.StartUtils;
import com.ixdedex.yoyo.generic.common.ToastUtils;
import com.ixdedex.yoyo.generic.http.HttpClient;
import com.ixdedex.yoyo.generic.http.model.GiftManager;
import com.ixdedex.yoyo.generic.widget.HeaderGridView;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏 右边Fragment 游戏推荐页面布局
 */

public class RightGameFragment extends BaseFragment implements AdapterView.OnItemClickListener, OnItemClickListener {

    /**
     * 自动轮播显示的views
     */
    private ConvenientBanner mViewPager;

    /**
     * 游戏推荐页面中显示图片的URL集合
     */
    private List<String> mGameImageUrl = new ArrayList<>();

    public static final int GAME_IMGS = 2;

    /**
     * 游戏推荐页面信息的bean类集合
     */
    private List<GiftHomeViewPagerBean.DataEntity> mGameMgViewList = new ArrayList<>();
    /**
     * 游戏列表
     */
    private List<GameListBean> mList = new ArrayList<>();
    private HeaderGridView mGameGridView;
    private GameListAdapter mGameAdapter;
    private PtrClassicFrameLayout mBackGroundPtr;
    private LoginGiftRightReceiver mLoginChangeReceiver;
    /**
     * Last of loading, content or reload view set by this class; null until initData first sets
     * it, and read only by onStop.
     */
    Signal status;

    /**
     * Banner click handler. Entry i of mGameMgViewList matches page i because showData gets
     * thumbnails collected in the same order.
     */
    @Override
    public void onItemClick(int position) {
        String type = mGameMgViewList.get(position).getType();
        String game_id = mGameMgViewList.get(position).getGame_id();
        String activity_id = mGameMgViewList.get(position).getActivity_id();
        String url = mGameMgViewList.get(position).getUrl();
        String title = mGameMgViewList.get(position).getTitle();

//        跳转
        if (game_id != null && type.equals("1")) {
            JumpTypeUtils.SkipTo(getActivity(), mContext, type, game_id, title, url);
        } else {
            JumpTypeUtils.SkipTo(getActivity(), mContext, type, activity_id, title, url);
        }



        // Only the first four banner pages send an analytics event; position 4 and above send
        // none.
        switch (position) {
            case 0:
                MobclickAgent.onEvent(mContext, "UM_EVENT_CAROUSEL_GAME_1");
                break;
            case 1:
                MobclickAgent.onEvent(mContext, "UM_EVENT_CAROUSEL_GAME_2");

                break;
            case 2:
                MobclickAgent.onEvent(mContext, "UM_EVENT_CAROUSEL_GAME_3");

                break;
            case 3:
                MobclickAgent.onEvent(mContext, "UM_EVENT_CAROUSEL_GAME_4");

                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initView(LayoutInflater inflater) {

        // Inflated with a null parent; addToContentLayout attaches it afterwards.
        View view = inflater.inflate(R.layout.fragment_game_right_buttom, null);
        mBackGroundPtr = (PtrClassicFrameLayout) view.findViewById(R.id.fragment_game_right_Ptr);
        // Horizontal drags, such as swiping the banner, do not start a pull-to-refresh.
        mBackGroundPtr.disableWhenHorizontalMove(true);

        mGameGridView = (HeaderGridView) view.findViewById(R.id.fragment_game_right_gv);
        mGameGridView.setOnItemClickListener(RightGameFragment.this);
        hideTopBar();
        addToContentLayout(view, false);
        // Must run after mGameGridView is found, because the banner is added to it as a header.
        addheadView(inflater);
        initData(true);
        handerPullRefresh(mBackGroundPtr, mGameGridView);

        // Registered once, on the application context. Only broadcasts from senders holding
        // AppConfig.PERMISSION_INNER_BROADCAST arrive. With a null handler, onReceive runs on the
        // main thread.
        if (mLoginChangeReceiver == null) {
            mLoginChangeReceiver = new LoginGiftRightReceiver();
            YoYoApplication.getInstance().registerReceiver(mLoginChangeReceiver, new IntentFilter("com.ixdedex.action_login_state_changed"), AppConfig.PERMISSION_INNER_BROADCAST, null);
        }

    }

    // 添加头部轮播图
    private void addheadView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.common_viewpager, null);

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // The banner is half as tall as the screen is wide, e.g. 1080 px wide gives 540 px.
        // AbsListView params are used because it sits inside the grid.
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, (int) (dm.widthPixels * 0.5F)));
        mViewPager = (ConvenientBanner) view.findViewById(R.id.common_viewpager_ll);
        // Grid positions passed to the item-click handler are shifted by the header; that handler
        // subtracts 2 before indexing mList.
        mGameGridView.addHeaderView(view);

    }

    /**
     * Reload triggered by the base class shows the full loading view.
     */
    @Override
    protected void loadData() {
        initData(true);
    }

    /**
     * 获取网络数据
     */

    public void initData(boolean isShowLoading) {
        // With no network, any pull spinner is stopped and the reload view shown without sending a
        // request.
        if (YoYoApplication.mNetState == 0) {//没有联网
            if (mBackGroundPtr.isRefreshing()) {
                // 刷新完成后刷新隐藏.
                mBackGroundPtr.refreshComplete();
            }
            showReloadView();
            status = Signal.showReloadView;

            ToastUtils.showToast(mContext, "请求失败，请检查网络");
        } else {
            if (isShowLoading) {
                showLoadingView();
                status = Signal.showLoadingView;

            }

            // Banner request. Success with a body refills both banner lists; success with no body
            // shows the error view; failure shows the reload view.
            GiftManager.getGameHomeViewPager(this, GiftHomeViewPagerBean.class, new GiftManager.OnResultListener() {
                @Override
                public void OnResult(boolean result, Object obj) {
                  /*游戏广告position*/
                    if (result && obj != null) {
                        GiftHomeViewPagerBean bean = (GiftHomeViewPagerBean) obj;
                        List<List<GiftHomeViewPagerBean.DataEntity>> data = bean.getData();
                        mGameMgViewList.clear();
                        // Flattens the nested lists in order, e.g. [[a,b],[c]] becomes [a,b,c], so
                        // banner pages are numbered across all groups.
                        for (int i = 0; i < data.size(); i++) {
                            for (int j = 0; j < data.get(i).size(); j++) {
                                GiftHomeViewPagerBean.DataEntity mgViewBean = data.get(i).get(j);
                                mGameMgViewList.add(mgViewBean);
                            }
                        }
                        mGameImageUrl.clear();
                        for (int i = 0; i < mGameMgViewList.size(); i++) {
                            mGameImageUrl.add(mGameMgViewList.get(i).getThumb());
                        }
                        showData(mGameImageUrl);
                    } else if (result) {
                        showErrorView();
                    } else {
                        showReloadView();
                        status = Signal.showReloadView;
                    }
                    // Runs after every branch above, so status ends as showContentView whatever
                    // the banner result.
                    if (mBackGroundPtr.isRefreshing()) {
                        // 刷新完成后刷新隐藏.
                        mBackGroundPtr.refreshComplete();
                    }
                    showContentView();
                    status = Signal.showContentView;

                }
            });


            // Sent straight after the banner request without waiting for its callback. The server
            // gets the installed package names from LocalGameUtils.
            String packageNameListStr = LocalGameUtils.getLoaclPackages(mContext);
            GiftManager.getGameListData(this, packageNameListStr, GameListBean.class, new GiftManager.OnResultListener() {

                @Override
                public void OnResult(boolean result, Object obj) {
                  /*游戏列表*/
                    if (result && obj != null) {
                        // Replaces mList rather than filling it, and builds a fresh adapter on
                        // every success. An empty list shows the reload view. This callback
                        // neither stops the pull spinner nor sets the content view.
                        RightGameFragment.this.mList = (List<GameListBean>) obj;
                        if (RightGameFragment.this.mList != null && RightGameFragment.this.mList.size() > 0) {
                            mGameAdapter = new GameListAdapter(mContext, RightGameFragment.this.mList);
                            mGameGridView.setAdapter(mGameAdapter);
                        } else {
                            showReloadView();
                            status = Signal.showReloadView;
                        }

                    } else if (result) {
                        showErrorView();
                    } else {
                        showReloadView();
                        status = Signal.showReloadView;
                    }


                }
            });

        }

    }

    /**
     * Called on every banner success, so pages are set again each refresh. Pages loop and turn
     * every 3000 ms. The two indicator images are the unselected and selected dots, and clicks go
     * to onItemClick(int).
     */
    private void showData(List<String> list) {
        this.mViewPager.setCanLoop(true);
        mViewPager.startTurning(3000);

        mViewPager.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
            @Override
            public LocalImageHolderView createHolder() {
                return new LocalImageHolderView();
            }
        }, list)
                .setPageIndicator(new int[]{R.mipmap.common_viewpager_nomorl, R.mipmap.common_viewpager_selected})
                .setOnItemClickListener(this);

        if (mBackGroundPtr.isRefreshing()) {
            // 刷新完成后刷新隐藏.
            mBackGroundPtr.refreshComplete();
        }
    }

    /**
     * 配置下拉刷新
     */

    private void handerPullRefresh(PtrClassicFrameLayout mBackGroundPtr, final GridView mGameGridView) {
        mBackGroundPtr.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts only when the grid cannot scroll further up. The grid passed in is
                // checked, not the content view argument.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mGameGridView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refresh reloads without the loading overlay. The banner callback and showData
                // end the spinner.
                initData(false);
            }
        });
        // The pull header's "last updated" time is stored per this fragment.
        mBackGroundPtr.setLastUpdateTimeRelateObject(this);
    }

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
    public void onPageSelected() {

    }

    @Override
    protected void onMarginRighMgViewClick() {

    }

    /**
     * Grid position 2 maps to mList index 0. Concatenating with "" sends game_id as a string extra
     * whatever its type.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mContext, NewGameDetailActivity.class);
        intent.putExtra("game_id", "" + mList.get(position - 2).getGame_id());
        startActivity(intent);
        // Applies the enter transition after the detail screen is started.
        StartUtils.enterActivityAnim(getActivity());
    }

    @Override
    protected void onEmptyViewClick() {

    }

    @Override
    protected void onLeftBtnClick() {

    }

    @Override
    protected void onRightBtnClick() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulled after unregistering so a later initView can register again.
        if (mLoginChangeReceiver != null) {
            YoYoApplication.getInstance().unregisterReceiver(mLoginChangeReceiver);
            mLoginChangeReceiver = null;
        }

    }

    /**
     * Reloads with the loading view only when the "isChanged" extra is false or missing, since it
     * defaults to false.
     */
    public class LoginGiftRightReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
                boolean isChanged = intent.getBooleanExtra("isChanged", false);
                if (!isChanged) {
                    initData(true);
                }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels requests queued with this fragment as tag, so their callbacks will not clear a
        // loading view.
        HttpClient.getQueue().cancelAll(this);
        if (mBackGroundPtr.isRefreshing()) {
            // 刷新完成后刷新隐藏.
            mBackGroundPtr.refreshComplete();
        }
        if (status != null){
            // A loading view left by a cancelled request becomes the reload view, so the user can
            // retry on return.
            if (status == Signal.showLoadingView) {
                showReloadView();
            }
        }
    }
    /**
     * The three state views tracked in status.
     */
    enum Signal{
        showLoadingView,showContentView,showReloadView
    }

}
