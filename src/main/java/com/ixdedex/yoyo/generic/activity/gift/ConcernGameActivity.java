/*
 * Lists the games the current account has subscribed to and opens a game's detail screen when a
 * row is tapped. initView builds the list with an adapter bound to mList, then either shows the
 * reload view when no network is reported or calls initData. initData fetches the list for the
 * stored user id and refills mList in place. loadData and onRestart both call initData again, so
 * the list is refreshed on reload and whenever the activity comes back to the foreground.
 */
package com.ixdedex.yoyo.generic.activity.gift;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.adapter.ConcernGameAdapter;
import com.ixdedex.yoyo.generic.bcl.BaseActivity;
import com.ixdedex.yoyo.generic.bean.gift.ConcernGameBean;
import com.ixdedex.yoyo.generic.common.NetWorkStateUtils;
import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;
import com.ixdedex.yoyo.generic.common.StartUtils;
import com.ixdedex.yoyo.generic.http.HttpClient;
import com.ixdedex.yoyo.generic.http.model.GiftManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏订阅
 */
public class ConcernGameActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    private TextView mPublishNumTv;
    private ListView mListView;
    private ConcernGameAdapter mAdapter;
    /**
     * Handed to the adapter in initView and afterwards only cleared and refilled, never
     * reassigned.
     */
    private List<ConcernGameBean.ResultEntity> mList = new ArrayList<>();
    private FrameLayout mConcernGameFl;
    private LinearLayout mBaseEmptyView;

    @Override
    protected void initView(LayoutInflater inflater) {
        setCenterTitle("游戏订阅");
        mLeftMgView.setVisibility(View.VISIBLE);

        View view = inflater.inflate(R.layout.activity_concern_game, null);
        mPublishNumTv = (TextView) view.findViewById(R.id.activity_concern_publish_num_tv);
        mListView = (ListView) view.findViewById(R.id.activity_concern_publish_lv);
        mConcernGameFl = (FrameLayout) view.findViewById(R.id.concern_game_fl);
        mBaseEmptyView = (LinearLayout) view.findViewById(R.id.base_empty_view);
        mAdapter = new ConcernGameAdapter(mContext,mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        addToContentLayout(view);
        // A return value of 0 is treated as no connection and skips the request.
        if (NetWorkStateUtils.isNetworkAvailable(this) == 0) {
            showReloadView();
        } else {
            initData();
        }
    }

    private void initData() {
        showLoadingView();
        // The user id comes from the account saved in shared preferences, and the list is
        // requested for that id.
        String user_id = SharePreferenceUtil.getAccount(mContext).getUser_id();
        GiftManager.getConcernGameList(this, user_id, ConcernGameBean.class,
                new GiftManager.OnResultListener() {
                    @Override
                    public void OnResult(boolean isSuccess, Object object) {
                        if (isSuccess && object != null) {
                            showContentView();
                            ConcernGameBean mConcernGameBean = (ConcernGameBean) object;
                            List<ConcernGameBean.ResultEntity> list = mConcernGameBean.getResult();
                            // Cleared before the result is checked, so an empty response also
                            // drops the games shown before.
                            mList.clear();
                            if (list != null && list.size() > 0) {
                            	mBaseEmptyView.setVisibility(View.GONE);
                                mList.addAll(list);
                                // For example, three returned games give the label 已订阅游戏：3.
                                mPublishNumTv.setText("已订阅游戏：" + mList.size());
                                mAdapter.notifyDataSetChanged();
                            }else {
                                // 显示没有数据时候的问题
                            	mConcernGameFl.setVisibility(View.GONE);
                            	// Hides the list container and shows the base empty view in its
                            	// place.
                            	showEmptyView();
                            }
                        } else {
                            // A failure or a null body shows the reload view and leaves mList as
                            // it was.
                            showReloadView();
                        }
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The tap position indexes mList, and the numeric game id is turned into a string with +
        // "" before it is passed as the game_id extra.
        Intent intent = new Intent(mContext, NewGameDetailActivity.class);
        intent.putExtra("game_id", mList.get(i).getGame_id() + "");
        startActivity(intent);
        StartUtils.enterActivityAnim(ConcernGameActivity.this);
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
    protected void onRestart() {
        // Reloads before the superclass call each time the activity restarts after being stopped,
        // such as after the detail screen closes, so subscription changes made there show up.
        initData();
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests in the shared queue that are matched by this activity.
        HttpClient.getQueue().cancelAll(this);

    }
}
