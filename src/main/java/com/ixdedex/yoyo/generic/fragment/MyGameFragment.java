/*
 * Shows the installed games the user owns by matching a game list delivered over broadcasts
 * against the apps that appear in the launcher. The fragment sends a request broadcast, and
 * MyBroadcastReceiver takes the reply, caches it, rebuilds mGames through getGameList and
 * refreshes the adapter. A "games loaded" broadcast with size -1 marks failure, so the next
 * loadData or pull-down sends a reload broadcast instead of a plain request. On start the list
 * comes from saved instance data, then cache slot 5, then the network, and scroll position and
 * list are saved again in onSaveInstanceState.
 */
package com.ixdedex.yoyo.generic.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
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
import com.ixdedex.yoyo.framework.fragment.BaseNoTopbarFragment;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.activity.GiftAndGameDetailActivity;
import com.ixdedex.yoyo.generic.adapter.ListViewMyGameAdapter;
import com.ixdedex.yoyo.generic.bean.GameInfoParcelableBean;
import com.ixdedex.yoyo.generic.bean.GameInfoSerializableBean;
import com.ixdedex.yoyo.generic.bean.MyGameBean;
import com.ixdedex.yoyo.generic.helper.LifeCycleManager;
import com.ixdedex.yoyo.generic.utils.DataCacheUtils;
import com.ixdedex.yoyo.generic.widget.floatwindow.CheckLocalGameService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 我的游戏
 * 
 */
public class MyGameFragment extends BaseNoTopbarFragment implements
		AdapterView.OnItemClickListener {
	private PullToRefreshListView mPtrListView;
	private PackageManager mPackageManager;
	private List<ResolveInfo> mAllApps;

	/**
	 * Shared with the adapter by reference, so it is cleared and refilled in place and then
	 * notifyDataSetChanged is called.
	 */
	private List<MyGameBean> mGames = new ArrayList<MyGameBean>();
	private ListViewMyGameAdapter mAdapter;
	private LifeCycleManager lifeCycleManager;
	/**
	 * Key under which lifeCycleManager stores and reads this fragment's saved flag and scroll
	 * position.
	 */
	private Class mClass = MyGameFragment.class;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		lifeCycleManager = LifeCycleManager.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		mPackageManager = getActivity().getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// queryIntentActivities这方法可获得所有应用程序
		mAllApps = mPackageManager.queryIntentActivities(mainIntent, 0);
		mAllApps.size();

		Bundle bundle = getArguments();
		// A saved list is used only when the arguments carry this class's saved flag; otherwise
		// the code falls through to a network request.
		if (bundle != null && lifeCycleManager.isSaved(bundle, mClass)) {
			L.e("howe", "\nMyGameFragment onRestoreInstanceState");
			List<MyGameBean> restoredGames = (List<MyGameBean>) lifeCycleManager
					.restoreObjectData(getActivity(), "MineGame_MyGameBean");

			if (null != restoredGames) {
				showContentView();
				mGames.clear();
				mGames.addAll(restoredGames);
				mAdapter.notifyDataSetChanged();
				// Scroll position defaults to index 0, offset 0 when nothing was stored, which
				// puts the list back at its top.
				int index = lifeCycleManager.restoreFirstIndex(bundle, mClass,
						0);
				int top = lifeCycleManager.restoreFirstIndexTop(bundle, mClass,
						0);
				mPtrListView.setSelectionFromTop(index, top);
				// Returning here skips the network request, because the restored list is already
				// on screen.
				return view;
			}

		}

		if (NetWorkUtils.isNetworkAvailable(getActivity())) {
			requestGameListFormService();
		}
		return view;
	}

	@Override
	protected void initView(LayoutInflater inflater) {
		View contentView = inflater.inflate(R.layout.fragment_my_game, null);
		addToContentLayout(contentView);

		// 初始化View
		mPtrListView = (PullToRefreshListView) contentView
				.findViewById(R.id.fragment_my_game_listview);
		mAdapter = new ListViewMyGameAdapter(getActivity(), mGames);
		mPtrListView.setAdapter(mAdapter);// 为ListView添加Adapter
		mPtrListView.setOnRefreshListener(refreshListener);
		mPtrListView.setOnItemClickListener(this);
		setListEmptyTipText("亲，你还没有安装任何游戏呢！");
		mPtrListView.setEmptyView(contentView.getRootView().findViewById(
				R.id.base_list_empty_tip));

		mPtrListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				"正在刷新");
		mPtrListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		mPtrListView.getLoadingLayoutProxy(true, false).setReleaseLabel(
				"释放开始刷新");

		// Cache slot 5 holds the last non-empty server list that the receiver saved, so games can
		// show before any broadcast reply arrives.
		if (DataCacheUtils.isCacheExist(getActivity(), 5)) {
			ArrayList<GameInfoSerializableBean> beans = (ArrayList<GameInfoSerializableBean>) DataCacheUtils
					.getCacheData(getActivity(), 5);
			if (beans != null) {
				getGameList(beans);
				showContentView();
				mAdapter.notifyDataSetChanged();
			} else {
				if (NetWorkUtils.isNetworkAvailable(getActivity())) {
					showLoadingView();
				} else {
					showReloadView();
				}
			}

		} else {

			if (NetWorkUtils.isNetworkAvailable(getActivity())) {
				showLoadingView();
			} else {
				showReloadView();
			}

		}

		// Registered here so replies to the request sent from onCreateView can be received.
		registerFloatServiceReceiver();

	}

	@Override
	protected void loadData() {
		if (NetWorkUtils.isNetworkAvailable(getActivity())) {
			if (mGames.isEmpty()) {
				showLoadingView();
			} else {
				showContentView();
			}
			// 只有加载游戏列表失败时才发重新加载的广播
			if (isGameLoadedFail) {
				getActivity().sendBroadcast(
						new Intent(
								"com.ixdedex.yoyo.generic.ACTION_GENERIC_RELOAD_GAME_LIST"));
			} else {
				requestGameListFormService();
			}
			// Cleared on both paths so that one failure triggers at most one reload from this
			// method.
			isGameLoadedFail = false;
		} else {
			if (mGames.isEmpty()) {
				showReloadView();
			} else {
				showContentView();
			}
		}
	}

	private void registerFloatServiceReceiver() {
		// Guards against registering a second receiver if initView runs again, since onDestroy
		// unregisters only the single stored instance.
		if (mBroadcastReceiver != null) {
			return;
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.ixdedex.yoyo.ACTION_GENERIC_GAMES_LOADED");
		intentFilter.addAction("com.ixdedex.yoyo.generic.ACTION_MY_GAME_FRAGMENT_RESPOND_GAME_LIST");
		mBroadcastReceiver = new MyBroadcastReceiver();
		getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
	}

	private void requestGameListFormService() {
		Intent intent = new Intent(
				"com.ixdedex.yoyo.generic.ACTION_MY_GAME_FRAGMENT_REQUEST_GAME_LIST");
		getActivity().sendBroadcast(intent);
	}
	
	/**
	 * 用于服务通知游戏列表加载失败时的显示
	 */
	public void showContentWhileFail() {
		if (!mGames.isEmpty()) {
			showContentView();
			mAdapter.notifyDataSetChanged();
		} else {
			showReloadView();
		}
		if (mPtrListView.isRefreshing()) {
			mPtrListView.onRefreshComplete();
		}
	}

	private MyBroadcastReceiver mBroadcastReceiver;
	/**
	 * Set when a loaded broadcast reports size -1; loadData and pull-down read it to choose
	 * between reload and request.
	 */
	private boolean isGameLoadedFail = false;

	private class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing size extra also reads as -1, so it is treated the same as a reported
			// failure.
			int size = intent.getIntExtra("size", -1);
			String action = intent.getAction();
			if ("com.ixdedex.yoyo.ACTION_GENERIC_GAMES_LOADED".equals(action)) {
				if (size == -1) {
					// 此处对列表的加载，呈现错误页面的情况
					isGameLoadedFail = true;
					
					showContentWhileFail();
				} else {
					// 进入此处加载完游戏列表 去请求和游戏信息

					requestGameListFormService();
				}
			} else if ("com.ixdedex.yoyo.generic.ACTION_MY_GAME_FRAGMENT_RESPOND_GAME_LIST".equals(action)) {
				ArrayList<GameInfoParcelableBean> temp = intent
						.getParcelableArrayListExtra("list");
				if (temp == null) {
					showContentWhileFail();
					return;
				}
				// Parcelable beans are copied into serializable ones so that the list can be
				// written to the data cache.
				ArrayList<GameInfoSerializableBean> arrayList = new ArrayList<GameInfoSerializableBean>();
				for (GameInfoParcelableBean gameInfoBean : temp) {
					 GameInfoSerializableBean gameInfoSerializableBean = new GameInfoSerializableBean(
							 gameInfoBean);
					arrayList.add(gameInfoSerializableBean);
				}

					// An empty reply is not cached, so a good earlier list in slot 5 stays
					// available; the screen is still rebuilt from the empty list.
					if (!arrayList.isEmpty()) {
					DataCacheUtils.saveCacheData(getActivity(),
							5, arrayList);
				}

				getGameList(arrayList);
				showContentView();
				if (mPtrListView.isRefreshing()) {
					mPtrListView.onRefreshComplete();
				}

				mAdapter.notifyDataSetChanged();
			}

		}

	}

	/**
	 * Builds mGames with one entry for each pair of a server game and a launcher activity whose
	 * package names match. Entries follow the order of the server list, and the display-name sort
	 * decides only the order among several launcher activities of one package. For example, a
	 * server list [B, A] with A installed twice and B not installed gives two A entries. Games
	 * that are not installed are left out.
	 */
	private void getGameList(ArrayList<GameInfoSerializableBean> arrayList) {
		PackageManager packageManager = getActivity().getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// queryIntentActivities这方法可获得所有应用程序
		List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(
				mainIntent, PackageManager.GET_INTENT_FILTERS);
		// 按应用显示名称排序
		Collections.sort(resolveInfos, new ResolveInfo.DisplayNameComparator(
				packageManager));
		if (mGames != null) {
			mGames.clear();
			for (GameInfoSerializableBean serverInfo : arrayList) {
				for (ResolveInfo reInfo : resolveInfos) {
					String pkgName = reInfo.activityInfo.packageName; // 包名
					if (serverInfo.getPackageName().equals(pkgName)) {

						String mainActivityName = reInfo.activityInfo.name;
						String appName = reInfo.loadLabel(packageManager).toString();
						Drawable appIcon = reInfo.loadIcon(packageManager);
						Intent appLaunchIntent = new Intent();
						appLaunchIntent.setComponent(new ComponentName(pkgName,
								mainActivityName));
						// NEW_TASK lets the intent start the game as its own task, and
						// BROUGHT_TO_FRONT is added alongside it.
						appLaunchIntent
								.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
										| Intent.FLAG_ACTIVITY_NEW_TASK);
						mGames.add(new MyGameBean(appName, appIcon,
								appLaunchIntent, pkgName, serverInfo
										.getChannel(), serverInfo.getGame_id()));

					}
				}
			}

		}
	}

	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			if (getActivity() != null) {
				if (NetWorkUtils.isNetworkAvailable(getActivity())) {
					// The flag is cleared because a pull-down always sends a reload itself; the
					// refresh indicator stops only when the receiver handles the reply.
					if (isGameLoadedFail) {
						isGameLoadedFail = false;
					}
					getActivity()
							.sendBroadcast(
									new Intent(
											"com.ixdedex.yoyo.generic.ACTION_GENERIC_RELOAD_GAME_LIST"));
				} else {
					// With no network the indicator is closed at once, since no reply broadcast
					// will arrive to close it.
					mPtrListView.onRefreshComplete();
					Toast.makeText(getActivity(), R.string.disconnect_load_failed,
							Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		}
	};

	@Override
	protected void onLeftBtnClick() {
	}

	@Override
	protected void onRightBtnClick() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerFloatServiceReceiver; the receiver registered in initView is removed
		// here.
		getActivity().unregisterReceiver(mBroadcastReceiver);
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
		Log.e("dss", "MyGameFragment-onPageSelected");
		// 只有游戏没有被加载才显示Loading页面
		
			if (getActivity() != null) {
				if (NetWorkUtils.isNetworkAvailable(getActivity())) {
					// Loads only while the local game check has not finished, which avoids showing
					// the loading page again on every page switch.
					if (!CheckLocalGameService.isFinishLoadGames) {
						loadData();
					}
				}
			}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Adapter position 1 maps to mGames index 0; position 0 and anything past the list end are
		// ignored.
		position = position - 1;
		if (position < 0 || position >= mGames.size()) {
			return;
		}
		if (getActivity() != null) {
			MyGameBean bean = mGames.get(position);
			Intent intent = new Intent(getActivity(),
					GiftAndGameDetailActivity.class);
			intent.putExtra("content_id", bean.getGame_id());
			// Mode 2 and the game id are the extras the detail activity receives for this screen.
			intent.putExtra("mode", 2);
			getActivity().startActivity(intent);

		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (getActivity() != null) {
			L.e("howe", "\nMyGameFragment onSaveInstanceState");
			// Stores the flag and scroll position that onCreateView checks, and stores the list
			// under the same "MineGame_MyGameBean" key it restores from.
			lifeCycleManager.saveIsSaved(outState, mClass, true);
			lifeCycleManager.saveFirstIndex(outState, mClass, mPtrListView.getFirstIndex());
			lifeCycleManager.saveFirstIndexTop(outState, mClass, mPtrListView.getFirstIndexTop());
			lifeCycleManager.saveObjectData(getActivity(),
					"MineGame_MyGameBean", mGames);
		}
	}

}
