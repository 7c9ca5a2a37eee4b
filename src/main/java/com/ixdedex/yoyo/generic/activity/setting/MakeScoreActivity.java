/*
 * Shows a list of score rules fetched from the server under a fixed header row. initView builds
 * the layout, attaches the header, starts the request through initData, and only then creates the
 * adapter over the shared mScoreRules list. The request callback appends into that same list and
 * refreshes mAdapter, which is assigned only after initData returns. loadData runs initData again,
 * and onDestroy cancels queued requests tagged with this activity.
 */
package com.ixdedex.yoyo.generic.activity.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.jy.library.util.NetWorkUtils;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.adapter.ScoreRuleListAdapter;
import com.ixdedex.yoyo.generic.bcl.BaseActivity;
import com.ixdedex.yoyo.generic.bean.my.ScoreRuleListBean;
import com.ixdedex.yoyo.generic.common.StartUtils;
import com.ixdedex.yoyo.generic.common.ToastUtils;
import com.ixdedex.yoyo.generic.http.HttpClient;
import com.ixdedex.yoyo.generic.http.model.MyManager;

import java.util.ArrayList;
import java.util.List;

public class MakeScoreActivity extends BaseActivity {
    /**
     * The adapter is given this same list instance, so rows appear by appending here and then
     * calling notifyDataSetChanged, not by handing the adapter a new list.
     */
    List<ScoreRuleListBean.DataEntity> mScoreRules = new ArrayList<ScoreRuleListBean.DataEntity>();
    private ScoreRuleListAdapter mAdapter;
    private ListView mMakeScoreLv;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void initView(LayoutInflater inflater) {
        setCenterTitle("获取积分");
        mLeftMgView.setVisibility(View.VISIBLE);
        
        View view = inflater.inflate(R.layout.activity_setting_makescore, null);
        mMakeScoreLv = (ListView) view.findViewById(R.id.activity_setting_make_score_lv);
        addToContentLayout(view);
        
        // The header is added before setAdapter, because older Android versions reject
        // addHeaderView once an adapter is set.
        initHeaderView();
        initData();
        mAdapter = new ScoreRuleListAdapter(mContext, mScoreRules);
        mMakeScoreLv.setAdapter(mAdapter);
    }

    
    private void initData() {
        if (NetWorkUtils.isNetworkAvailable(mContext)) {
            // A fetch happens only while the list is empty, so calling loadData again after a
            // successful load does not add duplicate rows.
            if (mScoreRules.isEmpty()) {
                showLoadingView();
                MyManager.getMakeScoreRule(this, ScoreRuleListBean.class, new MyManager.OnResultListener() {
                    
                    @Override
                    public void OnResult(boolean succsse, Object result) {
                        if (succsse && result != null) {
                            ScoreRuleListBean bean = (ScoreRuleListBean) result;
                            // The response holds a list of groups, and they are flattened in
                            // order: for example [[a, b], [c]] becomes a, b, c in mScoreRules.
                            List<List<ScoreRuleListBean.DataEntity>> dataList = bean.getData();
                            for (int i = 0; i <dataList.size(); i++) {
                                for (int j = 0; j < dataList.get(i).size(); j++) {
                                    mScoreRules.add(dataList.get(i).get(j));
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                            showContentView();
                        } else {
                            // A failure or a null result leaves the list empty, so a later
                            // loadData call will send the request again.
                            showReloadView();
                        }
                    }
                });
            } else {
                if (mScoreRules.isEmpty()) {
                    showReloadView();
                    ToastUtils.showToast(mContext, "请求失败，请检查网络");
                }
            }
        } else {
            showReloadView();
            ToastUtils.showToast(mContext, "请求失败，请检查网络");
        }
    }
    
    private void initHeaderView() {
        View view = View.inflate(mContext, R.layout.activity_setting_makescore_headerview, null);
        mMakeScoreLv.addHeaderView(view);
    }

    @Override
    protected void onRightMgViewClick() {
        
    }
    
    @Override
    protected void onMarginRighMgViewClick() {
        
    }

    @Override
    protected void onLeftMgViewClick() {
        finish();
        StartUtils.outActivityAnim(this);
    }

    /**
     * Reloading re-enters initData, which repeats the network and empty-list checks.
     */
    @Override
    protected void loadData() {
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending requests in the shared queue whose tag is this activity.
        HttpClient.getQueue().cancelAll(this);
    }
}
