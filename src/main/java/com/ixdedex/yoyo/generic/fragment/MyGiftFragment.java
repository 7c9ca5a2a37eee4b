/*
 * Shows the signed-in user's claimed gifts in a pull-to-refresh list whose adapter is backed by
 * the shared mGifts list, so every change to mGifts is followed by notifyDataSetChanged. initView
 * first fills the list from the local gift cache, and onCreateView then either restores a saved
 * list and scroll position or calls loadData for a remote fetch. A remote result replaces mGifts,
 * stores a CardBean for each activity id not yet in the database, and then merges in the
 * database's MyGiftBean rows. Pull-down, page selection and a local user-info-update broadcast
 * each call loadData again, and the receiver is unregistered in onDestroyView.
 */
package com.ixdedex.yoyo.generic.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.jy.library.db.FinalDb;
import com.jy.library.pulltorefresh.PullToRefreshBase;
import com.jy.library.pulltorefresh.PullToRefreshListView;
import com.jy.library.util.L;
import com.jy.library.util.NetWorkUtils;
import com.ixdedex.yoyo.framework.error.U9Error;
import com.ixdedex.yoyo.framework.fragment.BaseNoTopbarFragment;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.activity.GiftActivityActivity;
import com.ixdedex.yoyo.generic.activity.GiftAndGameDetailActivity;
import com.ixdedex.yoyo.generic.adapter.ListViewMyGiftAdapter;
import com.ixdedex.yoyo.generic.bean.CardBean;
import com.ixdedex.yoyo.generic.bean.MyGiftBean;
import com.ixdedex.yoyo.generic.gift.IGiftManager;
import com.ixdedex.yoyo.generic.helper.LifeCycleManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 
 * <p>
 * 我的礼包界面
 * </p>
 * 
 */

public class MyGiftFragment extends BaseNoTopbarFragment implements
		AdapterView.OnItemClickListener {

	private ListViewMyGiftAdapter mAdapter;
	private PullToRefreshListView mPtrListView;
	private YoYoApplication mApp;
	private FinalDb mFinalDb;
	/**
	 * Key under which LifeCycleManager stores this fragment's saved flag and scroll position in
	 * the Bundle.
	 */
	private Class mClass = MyGiftFragment.class;
	private LifeCycleManager lifeCycleManager;

	// 刷新广播
	BroadcastReceiver mBroadcastReceiver;
	LocalBroadcastManager mLocalBroadcastManager;
	private List<MyGiftBean> mGifts = new ArrayList<MyGiftBean>();
	/**
	 * Scratch set of activity ids from the latest remote list; combineServiceWithDatabaseData
	 * rebuilds it on every call.
	 */
	Set<String> mGiftSet = new HashSet<String>();

	@Override
	public void onPause() {
		Log.e("dss", "MyGiftFragment-onPause");
		super.onPause();
	}

	@Override
	public void onResume() {
		Log.e("dss", "MyGiftFragment-onResume");
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		// The receiver is set to null after unregistering so that a second onDestroyView does not
		// unregister it twice.
		if (mLocalBroadcastManager != null && mBroadcastReceiver != null) {
			mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
		super.onDestroyView();
	}

	/**
	 * Handles the remote fetch started by loadData: the remote list becomes the base of mGifts,
	 * and combineServiceWithDatabaseData then adjusts it against cached rows.
	 */
	private IGiftManager.GetMyGiftCallback getMyGiftListFromRemoteCallback = new IGiftManager.GetMyGiftCallback() {
		@Override
		public void onSuccess(List<MyGiftBean> myGifts, IGiftManager.DataSource from) {
			if (mPtrListView.isRefreshing()) {
				mPtrListView.onRefreshComplete();
			}
			mGifts.clear();
			mGifts.addAll(myGifts);

			// Adds one CardBean per activity id that has no card row yet, so repeated refreshes do
			// not create duplicate card rows.
			for (MyGiftBean myGift : mGifts) {
				List<CardBean> noCardBeans = mFinalDb.findAllByWhere(
						CardBean.class,
						"activity_id = " + "'" + escapeSql(myGift.getActivity_id()) + "'");
				if (noCardBeans.size() == 0) {
					CardBean cardBean = new CardBean();
					cardBean.setActivity_id(myGift.getActivity_id());
					cardBean.setCard_id(myGift.getCard_id());
					mFinalDb.save(cardBean);
				}
			}

			// The merge runs after the card rows are written and before the list is redrawn, so
			// the adapter sees the combined list in one update.
			combineServiceWithDatabaseData();
			showContentView();
			mAdapter.notifyDataSetChanged();
		}

		@Override
		public void onFailed(U9Error error) {
			Activity activity = getActivity();
			if (activity == null) {
				return;
			}
			// The failure path posts to the UI thread because showContentWhileFail changes views.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showContentWhileFail();
				}
			});

		}

	};

	// 转义 SQL 字符串中的单引号
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Keeps whatever is already listed when a load fails and shows the reload view only when the
	 * list is empty. In every case it stops the pull-to-refresh spinner.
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

	/**
	 * Merges cached MyGiftBean rows into mGifts, which must already hold the remote list. For
	 * example, remote ids {A,B} and cached rows {B,C}: B's row is deleted from the database and C
	 * is appended, giving A,B,C.
	 */
	private void combineServiceWithDatabaseData() {
		List<MyGiftBean> mDBGiftlist = mFinalDb.findAll(MyGiftBean.class);
		// 记录最新的网络数据中的礼包Id
		mGiftSet.clear();
		for (MyGiftBean myGiftBean : mGifts) {
			mGiftSet.add(myGiftBean.getActivity_id());
		}

		for (MyGiftBean myGiftBean : mDBGiftlist) {
			// 遍历数据库中的数据，将网络数据中已有的礼包从数据库删除
			if (mGiftSet.contains(myGiftBean.getActivity_id())) {
				mFinalDb.deleteByWhere(
						MyGiftBean.class,
						"activity_id=" + "\'" + escapeSql(myGiftBean.getActivity_id())
								+ "\'");
			} else {// 将并不在网络数据的数据库中记录加入列表显示
				mGifts.add(myGiftBean);
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		// mApp and mFinalDb are set here because initView and the callbacks use them later.
		mApp = (YoYoApplication) getActivity().getApplication();
		mFinalDb = ((YoYoApplication) getActivity().getApplication())
				.getFinalDb();
		lifeCycleManager = LifeCycleManager.getInstance();
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		Bundle b = getArguments();
		// The restore path relies on mAdapter and mPtrListView having been created by initView
		// before this point.
		if (b != null && lifeCycleManager.isSaved(b, mClass)) {
			L.e("howe", "\nMyGiftFragment onRestoreInstanceState");
			List<MyGiftBean> list = (List<MyGiftBean>) lifeCycleManager
					.restoreObjectData(getActivity(), "MineGift_GiftItemBean");
			if (list != null) {
				showContentView();
				mGifts.clear();
				mGifts.addAll(list);
				mAdapter.notifyDataSetChanged();
				// Both scroll values default to 0, so a missing entry scrolls to the top.
				int firstIndex = lifeCycleManager.restoreFirstIndex(b, mClass,
						0);
				int firstIndexTop = lifeCycleManager.restoreFirstIndexTop(b,
						mClass, 0);
				mPtrListView.setSelectionFromTop(firstIndex, firstIndexTop);
			} else {
				loadData();
			}
		} else {
			loadData();
		}
		return v;
	}

	@Override
	protected void initView(LayoutInflater inflater) {
		// Everything below, including the broadcast receiver, is only set up when the fragment is
		// attached to an activity.
		if (getActivity() != null) {
			registerBroadcastReceiver();

			View contentView = inflater.inflate(
					R.layout.fragment_my_gift, null);
			addToContentLayout(contentView);
			mPtrListView = (PullToRefreshListView) contentView
					.findViewById(R.id.fragment_my_gift_listview);
			mAdapter = new ListViewMyGiftAdapter(getActivity(), mGifts);
			mPtrListView.setAdapter(mAdapter);
			mPtrListView.setOnRefreshListener(refreshListener);
			mPtrListView.setOnItemClickListener(this);
			setListEmptyTipText("亲，你还未领取任何礼包！");
			mPtrListView.setEmptyView(contentView.getRootView().findViewById(
					R.id.base_list_empty_tip));

			mPtrListView.getLoadingLayoutProxy(true, false)
					.setRefreshingLabel("正在刷新");
			mPtrListView.getLoadingLayoutProxy(true, false).setPullLabel(
					"下拉刷新");
			mPtrListView.getLoadingLayoutProxy(true, false).setReleaseLabel(
					"释放开始刷新");

			// 先用数据库的缓存显示列表
			mApp.getGiftManager().getMyGiftList(IGiftManager.DataSource.Local, null,
					new IGiftManager.GetMyGiftCallback() {
						@Override
						public void onSuccess(List<MyGiftBean> myGifts,
								IGiftManager.DataSource from) {
							mGifts.clear();
							mGifts.addAll(myGifts);
							showContentView();
							mAdapter.notifyDataSetChanged();
						}

						@Override
						public void onFailed(U9Error error) {
							L.e("gift", error.getMessage());
							if (NetWorkUtils
									.isNetworkAvailable(getActivity())) {
								showLoadingView();
							} else {
								showReloadView();
							}
						}
					});
		}
	}

	@Override
	protected void loadData() {
		// While online, existing content stays visible during the remote fetch and only an empty
		// list shows the loading view. While offline, an empty list shows the reload view.
		if (NetWorkUtils.isNetworkAvailable(getActivity())) {
			if (mGifts.isEmpty()) {
				showLoadingView();
			} else {
				showContentView();
			}
			String tmpUid = mApp.getUserManager().getUserInfo().getUid();
			Log.i("ZX", "我的礼包UID>>>>>>" + tmpUid);
			mApp.getGiftManager().getMyGiftList(IGiftManager.DataSource.Remote,
					mApp.getUserManager().getUserInfo().getUid(),
					getMyGiftListFromRemoteCallback);
		} else {
			if (mGifts.isEmpty()) {
				showReloadView();
			} else {
				showContentView();
			}
		}
	}

	@Override
	protected void onLeftBtnClick() {

	}

	@Override
	protected void onRightBtnClick() {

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

		Log.e("dss", "MyGiftFragment-onPageSelected");

		loadData();
	}

	// 为下拉刷新提供响应
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (getActivity() != null) {
				if (NetWorkUtils.isNetworkAvailable(getActivity())) {
					loadData();
				} else {
					mPtrListView.onRefreshComplete();
					Toast.makeText(getActivity(),
							R.string.disconnect_load_failed,
							Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		}
	};

	// 通过广播来刷新界面
	private void registerBroadcastReceiver() {
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
		mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (getActivity() != null) {
					String action = intent.getAction();
					if (!TextUtils.isEmpty(action)) {
						// Only this action triggers a reload; other or empty actions are ignored.
						if ("BC_LOGIN_ACT_UPDATE_USER_INFO".equals(action)) {
							loadData();// 用户信息更新，调取网络数据
						}
					}
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("BC_LOGIN_ACT_UPDATE_USER_INFO");
		mLocalBroadcastManager.registerReceiver(mBroadcastReceiver,filter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Item positions are offset by one, so position 1 maps to mGifts[0]. Position 0 and
		// positions past the end are ignored.
		int index = position - 1;
		if (index >= 0 && index < mGifts.size() && getActivity() != null) {
			MyGiftBean bean = mGifts.get(index);
			// A group id of "0" opens the single gift's detail page; any other group id opens the
			// group's activity page.
			if("0".equals(bean.getGroup_id())){
				Intent intent = new Intent(getActivity(),GiftAndGameDetailActivity.class);
				intent.putExtra("activity_id", bean.getActivity_id());
				intent.putExtra("content_id", bean.getGame_id());
				getActivity().startActivity(intent);
			}else {
				Intent intent = new Intent(getActivity(),GiftActivityActivity.class);
				intent.putExtra("GroupId", bean.getGroup_id());
				getActivity().startActivity(intent);
			}
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (getActivity() != null) {
			L.e("howe", "\nMyGiftFragment onSaveInstanceState");
			// Saves the saved flag and scroll position in the Bundle. The list itself goes through
			// saveObjectData under the key that onCreateView restores from.
			lifeCycleManager.saveIsSaved(outState, mClass, true);
			lifeCycleManager.saveFirstIndex(outState, mClass,
					mPtrListView.getFirstIndex());
			lifeCycleManager.saveFirstIndexTop(outState, mClass,
					mPtrListView.getFirstIndexTop());
			lifeCycleManager.saveObjectData(getActivity(), "MineGift_GiftItemBean", mGifts);
		}
	}

}
