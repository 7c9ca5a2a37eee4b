/*
 * Shows the score rules in a list with a header. The list is filled first from rules cached in the
 * local database, then from a network request whose reply arrives on mHandler. Fresh rules replace
 * both the cache and the in-memory list. While nothing is cached, a loading or reload view is
 * shown until data arrives.
 */
package com.ixdedex.yoyo.generic.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.jy.library.db.FinalDb;
import com.jy.library.util.L;
import com.jy.library.util.NetWorkUtils;
import com.ixdedex.yoyo.framework.activity.BaseActivity;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.adapter.ScoreRuleListAdapter;
import com.ixdedex.yoyo.generic.bean.ScoreRuleListBean;
import com.ixdedex.yoyo.generic.bean.ScoreRuleListBean.ScoreRuleItemBean;
import com.ixdedex.yoyo.generic.helper.HttpRequestHelper;

import java.util.ArrayList;
import java.util.List;

public class ScoreRuleActivity extends BaseActivity{

	View mContentView;
	
	/**
	 * Backing list handed to the adapter in initView. It is cleared and refilled rather than
	 * reassigned, and whether it is empty decides if the loading or reload view is shown.
	 */
	List<ScoreRuleItemBean> mScoreRules = new ArrayList<ScoreRuleItemBean>();
	
	ListView mListView;
	ScoreRuleListAdapter mAdapter;
	
	private FinalDb mFinalDb;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// loadLocalData calls mAdapter, which initView creates, so these calls rely on initView
		// having run during super.onCreate.
		super.onCreate(savedInstanceState);
		// init data
		mFinalDb = ((YoYoApplication) getApplication()).getFinalDb();
		loadLocalData();
		loadData();
	}
	
	@Override
	protected void onResume() {
		L.e("howe", "ScoreRuleActivity+++++++++++++++onResume()");
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		L.e("howe", "ScoreRuleActivity+++++++++++++++onPause()");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		L.e("howe", "ScoreRuleActivity+++++++++++++++onDestory()");
	}
	
	@Override
	protected void initView(LayoutInflater inflater) {
		mCenterText.setText(R.string.top_bar_title_score_rule);
		mLeftImg.setVisibility(View.VISIBLE);
		
		// set content view
		mContentView = inflater.inflate(R.layout.activity_receive_score_method, null);
		addToContentLayout(mContentView);
		
		// find and set listview
		mListView = (ListView)findViewById(R.id.score_rule_listview);
		// set header view
		initHeaderView();
		mAdapter = new ScoreRuleListAdapter(this, mScoreRules);
		mListView.setAdapter(mAdapter);
	}
	
	private void initHeaderView() {
		View view = View.inflate(this, R.layout.header_view_score_rule, null);
		mListView.addHeaderView(view);
	}

	private void loadLocalData() {
		List<ScoreRuleItemBean> list = mFinalDb.findAll(ScoreRuleItemBean.class);
		if (list != null && !list.isEmpty()) {
			mScoreRules.clear();
			mScoreRules.addAll(list);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void loadData() {
		// When offline, any cached rules stay on screen; the reload view appears only if the list
		// is empty.
		if (NetWorkUtils.isNetworkAvailable(this)) {
			// show loading
			if (mScoreRules.isEmpty()) showLoadingView();
			HttpRequestHelper.getInstance().getScoreRule(this, mHandler);
		} else {
			if (mScoreRules.isEmpty()) showReloadView();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		
	}

	@Override
	protected void onLeftBtnClick() {
		finish();
	}

	@Override
	protected void onRightBtnClick() {
		
	}
	
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Success reply. A null bean shows the reload view. A non-empty list replaces both the
			// database rows and the in-memory rules. An empty list keeps the current rules but
			// still switches to the content view.
			case 20755:
				ScoreRuleListBean bean = (ScoreRuleListBean)msg.obj;
				if (bean == null) {
					showReloadView();
					return;
				}
				List<ScoreRuleItemBean> list = bean.getData();
				if (list != null && !list.isEmpty()) {
					// 防止数据重复， 先删除再添加
					mScoreRules.clear();
					mFinalDb.deleteAll(ScoreRuleItemBean.class);
					// 添加列表条目
					for (int i = 0; i < list.size(); i++) {
						ScoreRuleItemBean item = list.get(i);
						mFinalDb.save(item);
						mScoreRules.add(item);
					}
					// 刷新
					mAdapter.notifyDataSetChanged();
				}
				// 显示内容
				showContentView();
				break;
			// Failure reply: cached rules stay visible, and only an empty list falls back to the
			// reload view.
			case 20756:
				if (mScoreRules.isEmpty()) showReloadView();
				break;
			}
		}
	};
	
}
