/*
 * Shows the games the user has tapped in the mini-game list, newest first. initData reads the ids
 * that MiniOldGameActivity stores under PLAYED_GAME_LIST, reverses them, joins them with commas
 * and asks DiscoverManager for the matching details. The result fills the list or triggers the
 * empty or reload view. A tapped row is copied into a GameListBean and opened in
 * GamePlayingActivity, the same screen used for games without a runtime URL.
 */
package com.ixdedex.yoyo.generic.activity.discover;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.adapter.PlayedGamesAdapter;
import com.ixdedex.yoyo.generic.bcl.BaseActivity;
import com.ixdedex.yoyo.generic.bean.discover.PlayedGameBean;
import com.ixdedex.yoyo.generic.bean.discover.SmallGameItemBean.GameListBean;
import com.ixdedex.yoyo.generic.common.NetWorkStateUtils;
import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;
import com.ixdedex.yoyo.generic.common.StartUtils;
import com.ixdedex.yoyo.generic.common.ToastUtils;
import com.ixdedex.yoyo.generic.http.model.DiscoverManager;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 玩过的游戏界面
 */
public class PlayedGamesActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    private ListView        mListView;

    private List<PlayedGameBean> mBeans;

    @Override
    protected void initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.played_game_activity, null);
        mListView = (ListView) view.findViewById(R.id.activity_played_game_lv);
        mListView.setOnItemClickListener(this);

        mLeftMgView.setVisibility(View.VISIBLE);
        mCenterTv.setText("玩过的游戏");

        addToContentLayout(view);

        // When the check returns 0, no request is made; reload requests the list later.
        if (NetWorkStateUtils.isNetworkAvailable(this) == 0) { // 若有网络（1，0（异常））
            showReloadView();
            ToastUtils.showToast(mContext, "请求失败，请检查网络");
        } else {
            initData();
        }

    }

    private void initData() {
        showLoadingView();
        LinkedList<String> list = SharePreferenceUtil.getList(mContext, MiniOldGameActivity.PLAYED_GAME_LIST, "");
        // Stored ids are in tap order, so reversing puts the latest first: stored a, b, c is sent
        // as c,b,a.
        Collections.reverse(list);
        String gameIds = listToString(list);
        DiscoverManager.getPlayedGameList(this, gameIds, null, new DiscoverManager.OnResultListener() {
            @Override
            public void OnResult(boolean result, Object obj) {
                showContentView();
                if (obj != null && result) {
                    // mBeans is kept because onItemClick indexes it by list position.
                    mBeans = (List<PlayedGameBean>) obj;
                    if (mBeans != null && mBeans.size() > 0){
                        PlayedGamesAdapter mAdapter = new PlayedGamesAdapter(mContext,mBeans);
                        mListView.setAdapter(mAdapter);
                    }else {
                        showEmptyView();
                    }
                }else {
                    // A failed response shows the reload view; loadData retries and reads the
                    // stored ids afresh.
                    showReloadView();
                }
            }
        });
    }

    /**
     * Joins ids with commas and no trailing comma, so 12, 5, 9 gives 12,5,9, and an empty list
     * gives an empty string.
     */
    private String listToString(List<String> list){
        String gameIds = "";
        for (int i = 0; i < list.size(); i++) {
            if (i != list.size() - 1){
                gameIds += list.get(i) + ",";
            }else {
                gameIds += list.get(i);
            }
        }
        return gameIds;
    }


    @Override
    protected void loadData() {
        initData();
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
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // This list has no header, so position indexes mBeans directly.
        PlayedGameBean bean = mBeans.get(position);
        // The played-game fields are copied into a GameListBean because GamePlayingActivity is
        // also opened with that type under the same extra key.
        GameListBean gameBean = new GameListBean();
        gameBean.setGameId(bean.getGame_id());
        gameBean.setIcon(bean.getGame_icon());
        gameBean.setScreen(bean.getScreen());
        gameBean.setUrl(bean.getGame_url());
        gameBean.setName(bean.getGame_name());
        Intent intent = new Intent(mContext, GamePlayingActivity.class);
        intent.putExtra("INTENT_EXTRA_KEY_SMALL_GAME_BEAN", gameBean);
        startActivity(intent);
    }
}
