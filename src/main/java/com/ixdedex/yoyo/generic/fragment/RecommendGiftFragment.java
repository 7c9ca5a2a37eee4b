/*
 * Shows recommended gifts, and fetches them only after obtaining a game id list through broadcasts
 * with another component. initView first shows the locally cached list and registers a receiver
 * for two actions. A games-loaded broadcast either marks the game load as failed or sends a
 * request for the game id list, and the matching response stores the ids and loads the gift list
 * through the gift manager. Every gift-manager result lands in one callback that switches to the
 * UI thread and replaces the adapter-backed mGifts list. The isGameLoadedFail flag decides whether
 * loadData retries the game list or the gift list, and destroy unregisters the receiver.
 */
package com.ixdedex.yoyo.generic.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.jy.library.pulltorefresh.PullToRefreshBase;
import com.jy.library.pulltorefresh.PullToRefreshListView;
import com.jy.library.util.L;
import com.jy.library.util.NetWorkUtils;
import com.jy.library.util.NetworkConnectUtil;
import com.ixdedex.yoyo.framework.error.U9Error;
import com.ixdedex.yoyo.framework.fragment.BaseNoTopbarFragment;
import com.ixdedex.yoyo.framework.niki.CachePolicy;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.activity.GiftActivityActivity;
import com.ixdedex.yoyo.generic.activity.GiftAndGameDetailActivity;
import com.ixdedex.yoyo.generic.adapter.ListViewGiftAdapter;
import com.ixdedex.yoyo.generic.gift.GiftItemBean;
import com.ixdedex.yoyo.generic.gift.GiftListBean;
import com.ixdedex.yoyo.generic.gift.IGiftManager;
import com.ixdedex.yoyo.generic.helper.LifeCycleManager;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 推荐礼包界面
 * </p>
 * 
 */
public class RecommendGiftFragment extends BaseNoTopbarFragment {
	private List<GiftItemBean> mGifts = new ArrayList<GiftItemBean>();
	private ListViewGiftAdapter mAdapter;
	private PullToRefreshListView mPtrListView;
	private Class mClass = RecommendGiftFragment.class;
	private YoYoApplication mApp;
	private LifeCycleManager lifeCycleManager;
	private MyBroadcastReceiver mBroadcastReceiver;

	/**
	 * Game ids received in the response broadcast. The value is null until the first response
	 * arrives and is passed to every recommended-list request.
	 */
	private String mGameIdList = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mApp = (YoYoApplication) activity.getApplication();
		lifeCycleManager = LifeCycleManager.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		Bundle b = getArguments();
		// On a cold start the game id list is requested only when a network is available;
		// otherwise the list keeps whatever the local cache query in initView produced.
		if (b != null && lifeCycleManager.isSaved(b, mClass)) {
			L.e("howe", "\nRecommendGift onRestoreInstanceState");
			List<GiftItemBean> list = (List<GiftItemBean>) lifeCycleManager
					.restoreObjectData(getActivity(), "RecGift_GiftItemBean");
			if (list != null) {
				showContentView();
				mGifts.clear();
				mGifts.addAll(list);
				mAdapter.notifyDataSetChanged();
				int firstIndex = lifeCycleManager.restoreFirstIndex(b,
						mClass, 0);
				int firstIndexTop = lifeCycleManager.restoreFirstIndexTop(
						b, mClass, 0);
				mPtrListView.setSelectionFromTop(firstIndex, firstIndexTop);
			} else {
				if(NetWorkUtils.isNetworkAvailable(getActivity())){
					requestGameIdListFromService();
				}
			}
		} else {
			if(NetWorkUtils.isNetworkAvailable(getActivity())){
				requestGameIdListFromService();
			}
		}
		return v;
	}

	/**
	 * Shared by the local-cache query and the local-then-remote query, so each result replaces the
	 * whole list.
	 */
	private IGiftManager.GetGiftListCallback getGiftListFromRemoteCallback = new IGiftManager.GetGiftListCallback() {
		@Override
		public void onSuccess(final GiftListBean list, final int page,
				IGiftManager.DataSource from) {
			Activity activity = getActivity();
			if (activity == null) {
				return;
			}
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mPtrListView.isRefreshing()) {
						mPtrListView.onRefreshComplete();
					}
					mGifts.clear();
					mGifts.addAll(list.getList());
					showContentView();
					mAdapter.notifyDataSetChanged();
				}
			});
		}

		@Override
		public void onFailed(U9Error error, final IGiftManager.DataSource from) {
			Activity activity = getActivity();
			if (activity == null) {
				return;
			}
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(getActivity() != null){
						// A local failure while online shows the reload view even if content
						// exists; every other failure keeps existing content when there is any.
						if (from == IGiftManager.DataSource.Local && NetworkConnectUtil.isNetworkConnected(getActivity().getApplicationContext())) {
							showReloadView();
						} else {
							showContentWhileFail();
						}
					}
				}
			});
		}
	};
	/**
	 * Set when a games-loaded broadcast reports size -1. loadData and pull-down clear it.
	 */
	private boolean isGameLoadedFail = false;

	@Override
	protected void initView(LayoutInflater inflater) {
		View contentView = inflater.inflate(
				R.layout.fragment_gift_recommend, null);
		addToContentLayout(contentView);
		mPtrListView = (PullToRefreshListView) contentView
				.findViewById(R.id.fragment_gift_recommend_listview);
		mAdapter = new ListViewGiftAdapter(getActivity(), mGifts);
		mPtrListView.setAdapter(mAdapter);
		mPtrListView.setOnRefreshListener(refreshListener);

		mPtrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int index = position - 1;
				if (index >= 0 && index < mGifts.size()) {
					GiftItemBean bean = mGifts.get(index);
					if("0".equals(bean.getGroup_id())){
						Intent intent = new Intent(getActivity(),GiftAndGameDetailActivity.class);
						intent.putExtra("game_id",bean.getGame_id());
						intent.putExtra("content_id", bean.getGame_id());
						intent.putExtra("activity_id",bean.getActivity_id());
						getActivity().startActivity(intent);
					}else {
						Intent intent = new Intent(getActivity(),GiftActivityActivity.class);
						intent.putExtra("GroupId", bean.getGroup_id());
						getActivity().startActivity(intent);
					}
				}
			}
		});

		setListEmptyTipText(getString(R.string.recommend_gift_empty_tips));
		mPtrListView.setEmptyView(contentView.getRootView().findViewById(
				R.id.base_list_empty_tip));

		mPtrListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				"正在刷新");
		mPtrListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		mPtrListView.getLoadingLayoutProxy(true, false).setReleaseLabel(
				"释放开始刷新");

		// 先用本地缓存显示列表
		mApp.getGiftManager().getRecommendGiftList(
				CachePolicy.LOCAL_ONLY_WHEN_EXIST, mGameIdList,
				getGiftListFromRemoteCallback);
		registerFloatServiceReceiver();
	}

	@Override
	protected void loadData() {
		// After a failed game load, the fix is to reload the game list, whose games-loaded
		// broadcast then restarts the id request; otherwise the gift list is reloaded directly.
		// The flag is cleared either way.
		if (isGameLoadedFail) {
			getActivity()
					.sendBroadcast(
							new Intent(
									"com.ixdedex.yoyo.generic.ACTION_GENERIC_RELOAD_GAME_LIST"));
		} else {
			loadRecommendGiftList();
		}
		isGameLoadedFail = false;
	}

	/**
	 * Shows the loading view first, then asks for local-then-remote data when connected and for
	 * the local cache only when offline.
	 */
	private void loadRecommendGiftList() {
		showLoadingView();
		if (NetworkConnectUtil.isNetworkConnected(getActivity()
				.getApplicationContext())) {
			mApp.getGiftManager().getRecommendGiftList(
					CachePolicy.LOCAL_THEN_REMOTE, mGameIdList,
					getGiftListFromRemoteCallback);
		} else {
			mApp.getGiftManager().getRecommendGiftList(
					CachePolicy.LOCAL_ONLY_WHEN_EXIST, mGameIdList,
					getGiftListFromRemoteCallback);
		}
	}

	// 为下拉刷新提供响应
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			if(getActivity() != null){
				if (NetWorkUtils.isNetworkAvailable(getActivity())) {
					if (isGameLoadedFail) {
						isGameLoadedFail = false;
					}
					getActivity()
							.sendBroadcast(
									new Intent(
											"com.ixdedex.yoyo.generic.ACTION_GENERIC_RELOAD_GAME_LIST"));
				} else {
					mPtrListView.onRefreshComplete();
					Toast.makeText(getActivity(),
							R.string.disconnect_load_failed,
							Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ListView> refreshView) {

		}
	};

	@Override
	protected void onLeftBtnClick() {

	}

	@Override
	protected void onRightBtnClick() {

	}

	private void registerFloatServiceReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.ixdedex.yoyo.ACTION_GENERIC_GAMES_LOADED");
		intentFilter
				.addAction("com.ixdedex.yoyo.generic.ACTION_REC_GIFT_FRAGMENT_RESPOND_GAME_ID_LIST");

		mBroadcastReceiver = new MyBroadcastReceiver();
		// The receiver is registered on the activity, so it lives until destroy unregisters it.
		getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
	}

	private class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, final Intent intent) {
			// A missing size extra also reads as -1 and is treated as a failed game load.
			int size = intent.getIntExtra("size", -1);
			final String action = intent.getAction();
			if ("com.ixdedex.yoyo.ACTION_GENERIC_GAMES_LOADED".equals(action)) {
				if (size == -1) {
					isGameLoadedFail = true;
					showContentWhileFail();
				} else {
					requestGameIdListFromService();
				}
			} else if ("com.ixdedex.yoyo.generic.ACTION_REC_GIFT_FRAGMENT_RESPOND_GAME_ID_LIST".equals(action)) {
				// The response carries the ids as a single string extra, and a missing extra sets
				// mGameIdList back to null.
				mGameIdList = intent.getStringExtra("game_id_list");
				loadRecommendGiftList();
			}
		}
	}

	/**
	 * Keeps existing content after a failure and shows the reload view only when the list is
	 * empty; the pull-to-refresh spinner is always stopped.
	 */
	public void showContentWhileFail() {
		if (!mGifts.isEmpty()) {
			showContentView();
			mAdapter.notifyDataSetChanged();
		} else {
			showReloadView();
		}
		if (mPtrListView.isRefreshing()) {
			mPtrListView.onRefreshComplete();
		}
	}

	private void requestGameIdListFromService() {
		Intent intent = new Intent(
				"com.ixdedex.yoyo.generic.ACTION_REC_GIFT_FRAGMENT_REQUEST_GAME_ID_LIST");
		getActivity().sendBroadcast(intent);
	}

	@Override
	public void resume() {

	}

	@Override
	public void pause() {

	}

	@Override
	public void destroy() {
		if (mBroadcastReceiver != null && getActivity() != null) {
			getActivity().unregisterReceiver(mBroadcastReceiver);
		}
	}

	@Override
	public void onPageSelected() {
        if(getActivity() != null){
        	// Only retries when the page holds nothing and is showing the reload view, so
        	// switching back to a filled page does not refetch.
        	if(mGifts.isEmpty() && isShowingReloadView()){
        		loadData();
        	}	
        }
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (getActivity() != null) {
			L.e("howe", "\nRecommendGift onSaveInstanceState");
			lifeCycleManager.saveIsSaved(outState, mClass, true);
			lifeCycleManager.saveFirstIndex(outState, mClass,
					mPtrListView.getFirstIndex());
			lifeCycleManager.saveFirstIndexTop(outState, mClass,
					mPtrListView.getFirstIndexTop());
			// The list is stored under the same key that onCreateView restores from.
			lifeCycleManager.saveObjectData(getActivity(),"RecGift_GiftItemBean",mGifts);
		}
	}

}
