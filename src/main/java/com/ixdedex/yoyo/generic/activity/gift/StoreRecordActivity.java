/*
 * Shows one game's history records in pages of fifteen, with a header line that follows the date
 * of the topmost visible row. initView reads the "gameId" extra, binds the list and adapter to the
 * shared mList, and calls initData to load the first page. After that, onScroll calls
 * requestMoreData near the end of the list while mLoadMoreData is true. Both loaders append to
 * mList and refresh the adapter, and they advance mCurrentPage only after a full page, so a short
 * or empty page ends paging. onDestroy cancels the HTTP requests tagged with this activity.
 */
package com.ixdedex.yoyo.generic.activity.gift;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.adapter.StroeRecordAdapter;
import com.ixdedex.yoyo.generic.bcl.BaseActivity;
import com.ixdedex.yoyo.generic.bean.gift.StoreRecordBean;
import com.ixdedex.yoyo.generic.common.ListViewUtils;
import com.ixdedex.yoyo.generic.common.NetWorkStateUtils;
import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;
import com.ixdedex.yoyo.generic.common.StartUtils;
import com.ixdedex.yoyo.generic.common.TimeUtils;
import com.ixdedex.yoyo.generic.common.ToastUtils;
import com.ixdedex.yoyo.generic.http.HttpClient;
import com.ixdedex.yoyo.generic.http.model.GiftManager;

import java.util.ArrayList;
import java.util.List;

public class StoreRecordActivity extends BaseActivity implements
		AbsListView.OnScrollListener {

	private ListView mListView;
	private LinearLayout mTitlell;
	private TextView mTitleTv;
	private StroeRecordAdapter mAdapter;
	/**
	 * This is sent as the page-size parameter, but the callbacks test for a full page against the
	 * literal 15, so both must change together.
	 */
	private final int PAGE_SIZE = 15;
	private String mGameId;
	/**
	 * Page number for the next request: 1 for the first load, 2 after a full first page, 3 after a
	 * full second page, and so on.
	 */
	private int mCurrentPage = 1;
	private List<StoreRecordBean.ListEntity> mList = new ArrayList<StoreRecordBean.ListEntity>();
	/**
	 * Gate for requestMoreData: it becomes true only when a full page arrives, and it is cleared
	 * as a request starts so scroll callbacks during the request don't send the same page twice.
	 */
	private boolean mLoadMoreData = false;
	private boolean mNoMoreData = false;

	

	@Override
	protected void initView(LayoutInflater inflater) {
		setCenterTitle("补仓记录");
		mLeftMgView.setVisibility(View.VISIBLE);
		mGameId = getIntent().getStringExtra("gameId");
		View view = inflater.inflate(R.layout.activity_store_record, null);
		mListView = (ListView)view.findViewById(R.id.activity_store_record_lv);
		mTitlell = (LinearLayout)view.findViewById(R.id.activity_store_record_title_ll);
		mTitleTv = (TextView)view.findViewById(R.id.activity_store_record_title_cata_tv);
		mListView.setOnScrollListener(this);
		mAdapter = new StroeRecordAdapter(mContext, mList);
		mListView.setAdapter(mAdapter);
		addToContentLayout(view);
		initData();
	}
	
	private void initData(){
		showLoadingView();
		String user_id = SharePreferenceUtil.getAccount(mContext).getUser_id();
		// Page and size are sent as strings, and the user id comes from the stored account; the
		// activity is the request tag that onDestroy uses to cancel.
		GiftManager.getHistorylist(this, mGameId, PAGE_SIZE + "", (mCurrentPage + ""), user_id, StoreRecordBean.class, new GiftManager.OnResultListener() {

			@Override
			public void OnResult(boolean result, Object obj) {
				if (result && obj != null) {
					StoreRecordBean bean = (StoreRecordBean) obj;
					List<StoreRecordBean.ListEntity> list = bean.getList();
					if (list != null && list.size() > 0) {
						mList.addAll(list);
						mAdapter.notifyDataSetChanged();
						mTitlell.setVisibility(View.VISIBLE);
						// log_time is parsed as seconds and multiplied by 1000 for the millisecond
						// formatter, so 60 becomes 60000.
						long temp = new Long(mList.get(0).getLog_time());
						String time = TimeUtils.getFormatTitleTime(temp*1000);
						mTitleTv.setText(time);
						showContentView();
						// Exactly 15 rows means more may exist, so page 2 is requested next; fewer
						// rows end paging, and the footer is added only when 10 to 14 rows came
						// back.
						if (list.size() == 15) {
							mLoadMoreData = true;
							mCurrentPage = 2;
						} else if (list.size() < 15) {
							if (list.size() >= 10) {
								ListViewUtils.addFooter(mListView, mContext);
							}
							mNoMoreData = true;
						}

					} else {
						showEmptyView();
					}
				} else {
					// 显示重新加载
					showReloadView();
				}

			}
		});
	}

	
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The header shows the formatted time of the first visible row, and each of the three
		// scroll states sets the same text.
		int i = mListView.getFirstVisiblePosition();
		long temp = new Long(mList.get(i).getLog_time());
		String time = TimeUtils.getFormatTitleTime(temp*1000);
		switch (scrollState) {
		case SCROLL_STATE_IDLE:
			mTitleTv.setText(time);
			break;
		case SCROLL_STATE_TOUCH_SCROLL:
			mTitleTv.setText(time);
			break;
		case SCROLL_STATE_FLING:
			mTitleTv.setText(time);
			break;
		}
		
	}

	private void requestMoreData() {
		if (NetWorkStateUtils.isNetworkAvailable(this) == 0) {
			ToastUtils.showToast(mContext, "网络异常，请检查网络");
		}else {
			// Cleared before the request so repeated onScroll calls can't re-enter; it is set
			// again only when a full page returns.
			mLoadMoreData = false;
			String user_id = SharePreferenceUtil.getAccount(mContext).getUser_id();
			GiftManager.getHistorylist(this, mGameId, PAGE_SIZE + "", (mCurrentPage + ""), user_id, StoreRecordBean.class, new GiftManager.OnResultListener() {

				@Override
				public void OnResult(boolean result, Object obj) {
					if (result && obj != null) {
						StoreRecordBean bean = (StoreRecordBean) obj;
						List<StoreRecordBean.ListEntity> list = bean.getList();
						if (list != null && list.size() > 0) {
							mList.addAll(list);
							mAdapter.notifyDataSetChanged();
							long temp = new Long(mList.get(0).getLog_time());
							String time = TimeUtils.getFormatTitleTime(temp*1000);
							mTitleTv.setText(time);
							showContentView();
							// For example, if page 2 returns 15 rows, mCurrentPage becomes 3 and
							// loading stays enabled; 9 rows or none add the footer and leave
							// mLoadMoreData false, which stops further requests.
							if (list.size() == 15) {
								mCurrentPage += 1;
								mLoadMoreData = true;
							} else if (list.size() < 15) {
								mNoMoreData = true;
								ListViewUtils.addFooter(mListView, mContext);
							}
						} else {
							mNoMoreData = true;
							ListViewUtils.addFooter(mListView, mContext);
						}
					} else {
						// On failure mLoadMoreData stays false, so scrolling does not request this
						// page again.
						ToastUtils.showToast(mContext, "网络异常，请检查网络");
					}

				}
			});
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Only a list holding at least one full page can load more. The trigger fires when the
		// last visible position equals getCount()-5 or the last data index; for example, with 15
		// rows and no footer it fires at position 10 or 14.
		if (mList != null && mList.size() >= 15) {
			if (mListView.getLastVisiblePosition() == (mListView.getCount() - 5) ||mListView.getLastVisiblePosition() == (mList.size() - 1)) {
				if (mLoadMoreData) {
					requestMoreData();
				}
			}
		} else if(mList != null && mList.size() < 15 && mList.size()>=10){
			// While the list holds 10 to 14 rows, every scroll callback passes the list to
			// addFooter.
			ListViewUtils.addFooter(mListView, mContext);
		}
	}
	
	
	
	

	@Override
	protected void loadData() {
		// Re-runs the load with the current mCurrentPage and appends to mList without clearing it.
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
	protected void onDestroy() {
		super.onDestroy();
		// Requests tagged with this activity are cancelled so their callbacks are not delivered
		// after the activity is destroyed.
		HttpClient.getQueue().cancelAll(this);
	}
	
	
	
	
	
	

}
