/*
 * Shows the games from the device's installed apps that the server recognises, in a
 * pull-to-refresh list. When the net state is 0, initView shows the reload view. Otherwise it
 * calls initData, which gathers installed packages through LocalGameUtils and sends their names
 * via MyManager. The callback then builds the list or shows the no-data layout. mGames is shared
 * between that callback and onItemClick, which opens the detail screen for the tapped row, and
 * pending requests are cancelled in onDestroy.
 */
package com.ixdedex.yoyo.generic.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.activity.gift.NewGameDetailActivity;
import com.ixdedex.yoyo.generic.adapter.MyInstallGameAdapter;
import com.ixdedex.yoyo.generic.bcl.BaseActivity;
import com.ixdedex.yoyo.generic.bean.GameInfoParcelableBean;
import com.ixdedex.yoyo.generic.bean.my.MyGameItemBean;
import com.ixdedex.yoyo.generic.common.LocalGameUtils;
import com.ixdedex.yoyo.generic.common.StartUtils;
import com.ixdedex.yoyo.generic.common.ToastUtils;
import com.ixdedex.yoyo.generic.http.HttpClient;
import com.ixdedex.yoyo.generic.http.model.MyManager;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyGameActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView mListView;
    private PtrClassicFrameLayout mBackGroundPtr;
    // 页面没数据显示
    private RelativeLayout mNoData;
    private MyInstallGameAdapter mGameAdapter;
    /**
     * Rows currently bound to the adapter; onItemClick indexes into it by position, so it has to
     * be replaced together with the adapter.
     */
    private List<MyGameItemBean> mGames;
    //本地安装游戏列表
    private List<GameInfoParcelableBean> mInstallGame;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(LayoutInflater inflater) {
        setCenterTitle("我的游戏");
        mLeftMgView.setVisibility(View.VISIBLE);
        // 添加ViewContent显示数据
        View view = inflater.inflate(R.layout.activity_mygame, null);
        mBackGroundPtr = (PtrClassicFrameLayout) view
                .findViewById(R.id.activity_my_game_Ptr);
        mListView = (ListView) view.findViewById(R.id.activity_my_game_listview);
        mNoData = (RelativeLayout) view
                .findViewById(R.id.activity_my_game_nodata_rl);
        mListView.setOnItemClickListener(this);
        addToContentLayout(view);
        // A net state of 0 is handled as offline: the reload view is shown and neither a request
        // nor the pull handler is set up; loadData, marked as reload, later re-enters initData
        // with the loading view.
        if (YoYoApplication.mNetState == 0) {
            if (mBackGroundPtr.isRefreshing()) {
                mBackGroundPtr.refreshComplete();
            }
            showReloadView();
            ToastUtils.showToast(mContext, "请求失败，请检查网络");
        } else {
            initData(true);
            hanlderPullToRefresh(mBackGroundPtr);
        }
    }

    /**
     * Installs the pull-to-refresh handler: a pull hides the no-data layout and reloads without
     * the full-screen loading view, because the refresh header already shows progress; pulling is
     * allowed only when the library's default check says the content can be pulled down.
     */
    private void hanlderPullToRefresh(PtrClassicFrameLayout ptr) {
        ptr.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mNoData.setVisibility(View.GONE);
                initData(false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                                             View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        content, header);
            }
        });
        // Keys the header's last-update time to this activity.
        ptr.setLastUpdateTimeRelateObject(this);
    }

    /**
     * Reloads the game list; loading true shows the full-screen loading view first (initial load
     * and retry), false relies on the refresh header. It re-installs the pull handler on each
     * call, and every exit path below ends a running refresh so the header does not keep spinning.
     */
    private void initData(boolean loading) {
        hanlderPullToRefresh(mBackGroundPtr);
        if (YoYoApplication.mNetState == 0) {
            if (mBackGroundPtr.isRefreshing()) {
                mBackGroundPtr.refreshComplete();
            }
            ToastUtils.showToast(mContext, "网络异常，请检查网络");
        } else {
            if (loading) {
                showLoadingView();
            }
            //读取本机安装的应用
            final HashMap<String, GameInfoParcelableBean>totalAppLis = LocalGameUtils.getTotalAppInfo(mContext);
            //将本地安装应用的包名拼成字符串
            String packageNameListStr = LocalGameUtils.getPackageNameListStr(totalAppLis);
            //将本地安装应用的包名传输至服务端
            MyManager.getInstalledAppInfo(this, packageNameListStr, new MyManager.OnResultListener() {
                @Override
                public void OnResult(boolean result, Object infos) {
                    // The content view is restored before the result is checked, so a failed
                    // request leaves the list area visible instead of the loading view.
                    showContentView();
                    if (result && infos != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(infos.toString());
                            //得到已安装的游戏
                            mInstallGame = LocalGameUtils.getAvailableGameList(mContext, jsonObject
                                    , totalAppLis);
                            //得到要显示的游戏列表
                            mGames = LocalGameUtils.getGameList(mContext, mInstallGame);
                            // A non-empty list gets a fresh adapter; a null or empty one detaches
                            // the adapter and shows the no-data layout, so a refresh that returns
                            // nothing clears the rows of a previous load.
                            if (mGames!=null && mGames.size() > 0){
                                mGameAdapter = new MyInstallGameAdapter(mContext, mGames);
                                mListView.setAdapter(mGameAdapter);
                            }else if (mGames == null || mGames.size() <= 0){
                                mGameAdapter = null;
                                mListView.setAdapter(null);
                                mNoData.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.v("HttpClient", "jsonObject parse Exception... ...");
                        }
                        if (mBackGroundPtr.isRefreshing()) {
                            mBackGroundPtr.refreshComplete();
                        }
                    } else {
                        if (mBackGroundPtr.isRefreshing()) {
                            mBackGroundPtr.refreshComplete();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent it = new Intent(mContext, NewGameDetailActivity.class);
        // The game id is sent as a string extra by concatenating it with an empty string.
        it.putExtra("game_id", mGames.get(position).getGame_id() + "");
        startActivity(it);
        StartUtils.enterActivityAnim(this);
    }

    @Override
    protected void loadData() {
        initData(true); // 重新加载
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests registered under this activity as tag, so no callback touches
        // the views after destruction.
        HttpClient.getQueue().cancelAll(this);
    }

}
