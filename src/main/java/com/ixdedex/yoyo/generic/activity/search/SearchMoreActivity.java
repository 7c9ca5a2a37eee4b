/*
 * Shows a pull-to-refresh list of games matching the "key" extra. The first load, each pull and
 * loadData all call initData, which fetches the games, installs a fresh adapter, and then ends any
 * running refresh. An empty reply reveals the no-data layout, and a failed one the reload view.
 * Tapping a row opens the game detail by game_id, and pending requests are cancelled in onStop.
 */
package com.ixdedex.yoyo.generic.activity.search;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.activity.gift.NewGameDetailActivity;
import com.ixdedex.yoyo.generic.adapter.SearchMoreAdapter;
import com.ixdedex.yoyo.generic.bcl.BaseActivity;
import com.ixdedex.yoyo.generic.bean.gift.GameListBean;
import com.ixdedex.yoyo.generic.common.ListViewUtils;
import com.ixdedex.yoyo.generic.common.StartUtils;
import com.ixdedex.yoyo.generic.common.ToastUtils;
import com.ixdedex.yoyo.generic.http.HttpClient;
import com.ixdedex.yoyo.generic.http.model.SearchManager;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

/**
 * 搜索更多游戏页
 */
public class SearchMoreActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView mSearchMoreLv;
	private RelativeLayout mNodataRl;// 没有更多数据时提示的布局
	private String mKey;

	private List<GameListBean> mList;// 总数据源集合
	private PtrClassicFrameLayout mPtrLay;

	@Override
	protected void initView(LayoutInflater mInflater) {
		mLeftMgView.setVisibility(View.VISIBLE);
		// If the extra is missing the key is null, and it is passed on to every request as it is.
		mKey = getIntent().getStringExtra("key");
		setCenterTitle("更多游戏");
		View mView = mInflater.inflate(R.layout.activity_search_more, null);
		mPtrLay = (PtrClassicFrameLayout) mView.findViewById(R.id.activity_search_more_Ptr);
		mSearchMoreLv = (ListView) mView.findViewById(R.id.activity_search_more_listview);
		mNodataRl = (RelativeLayout) mView.findViewById(R.id.activity_search_more_nodata_rl); // 没有更多情况下显示的布局提示

		addToContentLayout(mView);
		// The refresh handler is installed before the first load, so a pull made during loading
		// also routes to initData.
		ptrToRefresh();

		// 刚开始显示正在加载数据中
		showLoadingView();

		if (YoYoApplication.mNetState == 0) {
			showReloadView();
		} else {
			initData();
		}
	}

	private void ptrToRefresh() {
		mPtrLay.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A pull starts a refresh only when the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, mSearchMoreLv, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				initData();
			}
		});

		mPtrLay.setLastUpdateTimeRelateObject(this);
	}

	private void initData() {
		if (YoYoApplication.mNetState == 0) {
			// Ends any running refresh so the header does not keep spinning while offline.
			if (mPtrLay.isRefreshing()) {
				mPtrLay.refreshComplete();
			}
			ToastUtils.showToast(mContext, "网络异常，请检查网络");
		} else {
			SearchManager.getSearchMoreData(this, mKey, GameListBean.class, new SearchManager.OnResultListener() {

				@Override
				public void OnResult(boolean isSuc, Object obj) {
					if (isSuc && obj != null) {

						// Replaced on every load; onItemClick indexes this list directly by
						// position.
						mList = (List<GameListBean>) obj;
						if (mList != null && mList.size() > 0) {

							// The footer is added only when 10 or more games come back, for
							// example 12 games gets a footer and 9 do not.
							if (mList.size() >= 10) {
								ListViewUtils.addFooter(mSearchMoreLv, mContext);
							}
							final SearchMoreAdapter mGameAdapter = new SearchMoreAdapter(mContext, mList);

							mSearchMoreLv.setAdapter(mGameAdapter);

							mSearchMoreLv.setOnItemClickListener(SearchMoreActivity.this);

						} else {
							mNodataRl.setVisibility(View.VISIBLE); // 后台没有返回数据
						}
					} else {
						showReloadView();
					}

					// Every reply ends here, so the loading view is dismissed and any refresh is
					// finished whether or not the request succeeded.
					showContentView();// 或者显示内容布局

					if (mPtrLay.isRefreshing()) {
						mPtrLay.refreshComplete();
					}

				}
			});

		}

	}

	/**
	 * 后台返回有数据的情况下 item 的点击方法 点击跳转到对应游戏详情
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// An id of -1 marks a header or footer row, which has no game behind it.
		if (id != -1L) {
			Intent intent = new Intent(mContext, NewGameDetailActivity.class);
			// The numeric game id is passed on as a string extra.
			intent.putExtra("game_id", "" + mList.get(position).getGame_id());
			startActivity(intent);
		}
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
	protected void onStop() {
		super.onStop();
		// Cancels this activity's pending requests when it leaves the screen and closes any
		// refresh still in progress.
		HttpClient.getQueue().cancelAll(this);
		if (mPtrLay.isRefreshing()) {
			mPtrLay.refreshComplete();
		}
	}

}
