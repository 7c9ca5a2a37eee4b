/*
 * Shows one page of restock records for the game id passed in the launching intent. initView
 * builds a RecyclerView with a vertical LinearLayoutManager, then initData asks GiftManager for
 * page mCurrentPage of PAGE_SIZE rows for the stored user. On success the rows are appended to
 * mList and a new adapter is bound; an empty result shows a toast over the content view; a failure
 * shows the reload view, whose retry comes back through loadData.
 */
package com.ixdedex.yoyo.generic.activity.gift;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.adapter.NewStroeRecordAdapter;
import com.ixdedex.yoyo.generic.bcl.BaseActivity;
import com.ixdedex.yoyo.generic.bean.gift.StoreRecordBean;
import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;
import com.ixdedex.yoyo.generic.common.StartUtils;
import com.ixdedex.yoyo.generic.common.ToastUtils;
import com.ixdedex.yoyo.generic.http.model.GiftManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 新版补仓记录
 */
public class NewStoreRecordActivity extends BaseActivity {
	private RecyclerView mRecycleList;
	private NewStroeRecordAdapter mAdapter;
	private List<StoreRecordBean.ListEntity> mList = new ArrayList<StoreRecordBean.ListEntity>();
	/**
	 * Sent to the server as a string; a response of exactly 20 rows is what sets mLoadMoreData,
	 * since a shorter page means no more rows follow.
	 */
	private final int PAGE_SIZE = 20;
	private int mCurrentPage = 1;
	private boolean mLoadMoreData = false;
	private LinearLayoutManager manager;
	private String mGameId;

	@Override
	protected void initView(LayoutInflater inflater) {
		setCenterTitle("补仓记录");
		mLeftMgView.setVisibility(View.VISIBLE);
		mGameId = getIntent().getStringExtra("gameId");
		View view = inflater.inflate(R.layout.activity_new_store_record, null);
		mRecycleList = (RecyclerView) view.findViewById(R.id.activity_store_recyclerview);
		manager = new LinearLayoutManager(this);
		mRecycleList.setLayoutManager(manager);
		addToContentLayout(view);
		initData();
	}

	private void initData() {
		showLoadingView();
		// The user id comes from the account saved through SharePreferenceUtil and is sent
		// together with the game id, page size and page number.
		String user_id = SharePreferenceUtil.getAccount(mContext).getUser_id();
		GiftManager.getHistorylist(this, mGameId, PAGE_SIZE + "", mCurrentPage + "", user_id, StoreRecordBean.class,
				new GiftManager.OnResultListener() {

					@Override
					public void OnResult(boolean result, Object obj) {
						if (result && obj != null) {
							StoreRecordBean bean = (StoreRecordBean) obj;
							List<StoreRecordBean.ListEntity> list = bean.getList();
							if (null != list && list.size() > 0) {
								mList.addAll(list);
								Log.v("ssdf", "请求接口拿到的礼包数:" + mList.size());
								showList(mList);
								showContentView();
								if (list.size() == PAGE_SIZE) {
									mLoadMoreData = true;
								}
							} else {
								ToastUtils.showToast(mContext, "暂无补仓记录");
								showContentView();
							}
						} else {
							showReloadView();
						}
					}
				});
	}

	/**
	 * A fresh adapter is built over the given list on every call instead of notifying an existing
	 * one, so each successful response rebinds the RecyclerView.
	 */
	private void showList(List<StoreRecordBean.ListEntity> mList2) {
		mAdapter = new NewStroeRecordAdapter(mContext, mList2);
		mRecycleList.setAdapter(mAdapter);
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
}
