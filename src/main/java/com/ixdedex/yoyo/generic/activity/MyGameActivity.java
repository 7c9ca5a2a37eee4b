/*
 * Shows the games the user has both received in a game list and installed on the device, and opens
 * a game's detail screen on tap. The list arrives over app-wide broadcasts: the activity sends a
 * request action, and MyBroadcastReceiver handles the loaded and respond actions. It converts the
 * payload, caches it in DataCacheUtils slot 5 and passes it to getGameList, which keeps only
 * entries whose package has a launcher activity. initView draws from that cache first, so the list
 * can show before any reply. mGames and isGameLoadedFail are shared by the receiver, loadData and
 * the pull-down listener, and the receiver registered in initView must be unregistered in
 * onDestroy.
 */
package com.ixdedex.yoyo.generic.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.jy.library.pulltorefresh.PullToRefreshBase;
import com.jy.library.pulltorefresh.PullToRefreshListView;
import com.jy.library.util.NetWorkUtils;
import com.ixdedex.yoyo.framework.activity.BaseActivity;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.adapter.ListViewMyGameAdapter;
import com.ixdedex.yoyo.generic.bean.GameInfoParcelableBean;
import com.ixdedex.yoyo.generic.bean.GameInfoSerializableBean;
import com.ixdedex.yoyo.generic.bean.MyGameBean;
import com.ixdedex.yoyo.generic.fragment.MyGameFragment;
import com.ixdedex.yoyo.generic.helper.LifeCycleManager;
import com.ixdedex.yoyo.generic.utils.DataCacheUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyGameActivity extends BaseActivity
		implements AdapterView.OnItemClickListener {
	private LifeCycleManager lifeCycleManager;
	private MyBroadcastReceiver mBroadcastReceiver;
	private ListViewMyGameAdapter mAdapter;
	/**
	 * Backs the adapter directly and is cleared and refilled in place, never replaced, so
	 * notifyDataSetChanged is enough to redraw the list.
	 */
	private List<MyGameBean> mGames = new ArrayList<MyGameBean>();
	private List<ResolveInfo> mAllApps;
	private PackageManager mPackageManager;
	private Class mClass = MyGameFragment.class;
	private PullToRefreshListView mPtrListView;
	/**
	 * Set when a loaded broadcast reports size -1; while it is set, loadData sends the reload
	 * action instead of the plain request, then clears it.
	 */
	private boolean isGameLoadedFail = false;
	@Override
	protected void initView(LayoutInflater inflater) {
		mLeftImg.setVisibility(View.VISIBLE);
		mLeftImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyGameActivity.this.finish();
			}
		});
		mCenterText.setText(R.string.my_game);
		mPackageManager = getPackageManager();

		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		mAllApps = mPackageManager.queryIntentActivities(mainIntent, 0);
		mAllApps.size();
		// The request is sent only when online; the reply is handled later by MyBroadcastReceiver.
		if (NetWorkUtils.isNetworkAvailable(MyGameActivity.this)) {
			requestGameListFormService();
		}
		View view = inflater.inflate(R.layout.fragment_my_game, null);
		addToContentLayout(view);
		mPtrListView = (PullToRefreshListView) view
				.findViewById(R.id.fragment_my_game_listview);
		mAdapter = new ListViewMyGameAdapter(this, mGames);
		mPtrListView.setAdapter(mAdapter);
		mPtrListView.setOnRefreshListener(refreshListener);
		mPtrListView.setOnItemClickListener(this);
		// Sets the message for an empty list; setEmptyView then lets the list show that tip view
		// by itself whenever the adapter has no rows.
		showEmptyView("亲，你还没有安装任何游戏呢！");
		mPtrListView
				.setEmptyView(view.getRootView().findViewById(R.id.base_list_empty_tip));
		mPtrListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				"正在刷新");
		mPtrListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		mPtrListView.getLoadingLayoutProxy(true, false).setReleaseLabel(
				"释放开始刷新");
		// Slot 5 holds the last non-empty list saved by the receiver, so the games can be shown
		// offline. With no usable cache, the screen shows a spinner when online, because a reply
		// is expected, or the reload view when offline.
		if(DataCacheUtils.isCacheExist(this, 5)){
			ArrayList<GameInfoSerializableBean> list = (ArrayList<GameInfoSerializableBean>) DataCacheUtils.getCacheData(this, 5);
			if(list !=null){
				getGameList(list);
				showContentView();
				mAdapter.notifyDataSetChanged();
			}else{
				if(NetWorkUtils.isNetworkAvailable(this)){
					showLoadingView();
				}else{
					showReloadView();
				}
			}
		}else{
			if(NetWorkUtils.isNetworkAvailable(this)){
				showLoadingView();
			}else{
				showReloadView();
			}
		}
		// Registered after mAdapter and mPtrListView exist, because the receiver's handlers use
		// both.
		registerFloatServiceReceiver();
	}
	@Override
	protected void onLeftBtnClick() {
		
	}

	@Override
	protected void onRightBtnClick() {
		
	}

	@Override
	protected void loadData() {
		if(NetWorkUtils.isNetworkAvailable(this)){
			// Games already on screen stay visible while refetching; the spinner is used only when
			// nothing is shown yet.
			if(mGames.isEmpty()){
				showLoadingView();
			}else{
				showContentView();
			}
			if(isGameLoadedFail){
				sendBroadcast(new Intent("com.ixdedex.yoyo.generic.ACTION_GENERIC_RELOAD_GAME_LIST"));
			}else{
				requestGameListFormService();
			}
			isGameLoadedFail = false;
		}else{
			if(mGames.isEmpty()){
				showReloadView();
			}else{
				showContentView();
			}
		}
	}
	
	public void onDestroy(){
		super.onDestroy();
		// Pairs with registerFloatServiceReceiver in initView; Context.unregisterReceiver throws
		// IllegalArgumentException for a receiver that was never registered, so initView must have
		// run.
		unregisterReceiver(mBroadcastReceiver);
	}
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			if (MyGameActivity.this != null) {
				// Online, a pull-down always sends the reload action rather than the plain request
				// and clears the failure flag. Offline, the spinner is closed at once and a toast
				// is shown, because no reply will close it.
				if (NetWorkUtils.isNetworkAvailable(MyGameActivity.this)) {
					if(isGameLoadedFail){
						isGameLoadedFail  = false;
					}
					sendBroadcast(new Intent("com.ixdedex.yoyo.generic.ACTION_GENERIC_RELOAD_GAME_LIST"));
				} else {
					mPtrListView.onRefreshComplete();
					Toast.makeText(MyGameActivity.this,
							R.string.disconnect_load_failed, Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		}

	};

	private void registerFloatServiceReceiver() {
		IntentFilter filter = new IntentFilter();
		// Only these two actions reach the receiver; the request and reload actions this class
		// sends are not among them.
		filter.addAction("com.ixdedex.yoyo.ACTION_GENERIC_GAMES_LOADED");
		filter.addAction("com.ixdedex.yoyo.generic.ACTION_MY_GAME_FRAGMENT_RESPOND_GAME_LIST");
		mBroadcastReceiver = new MyBroadcastReceiver();
		registerReceiver(mBroadcastReceiver, filter);
	}

	private void requestGameListFormService() {
		Intent intent = new Intent(
				"com.ixdedex.yoyo.generic.ACTION_MY_GAME_FRAGMENT_REQUEST_GAME_LIST");
		sendBroadcast(intent);
	}
	
	/**
	 * Fallback after a failed load: stale games stay visible if there are any, otherwise the
	 * reload view is shown. The spinner is closed in both cases so a pull-down does not keep
	 * spinning.
	 */
	public void showContentWhileFail(){
		if(!mGames.isEmpty()){
			showContentView();
			mAdapter.notifyDataSetChanged();
		}else{
			showReloadView();
		}
		if(mPtrListView.isRefreshing()){
			mPtrListView.onRefreshComplete();
		}
	}
	
	/**
	 * For each cached game in list order, scans the installed launcher activities and adds one
	 * MyGameBean per activity whose package matches, with its label, icon and an explicit launch
	 * intent. Games that are not installed are dropped, and a package with two launcher activities
	 * yields two rows; e.g. list [A, B, C] with only C and A installed gives [A, C]. The
	 * display-name sort therefore orders rows only within one package. The query uses flags value
	 * 32.
	 */
	private void getGameList(ArrayList<GameInfoSerializableBean> list) {
		PackageManager pm = getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> resolveInfos = pm.queryIntentActivities(mainIntent,
				32);
		Collections.sort(resolveInfos,
				new ResolveInfo.DisplayNameComparator(pm));
		if (mGames != null) {
			// Clearing first makes each call a full replacement of the shown rows.
			mGames.clear();
			for (GameInfoSerializableBean item : list) {
				for (ResolveInfo reInfo : resolveInfos) {
					// 包名
					String pkgName = reInfo.activityInfo.packageName;
					if (item.getPackageName().equals(pkgName)) {
						// 主Activity名字
						String mainActivityName = reInfo.activityInfo.name;
						// 应用名字
						String appName = reInfo.loadLabel(pm).toString();
						// 应用图标
						Drawable appIcon = reInfo.loadIcon(pm);
						// 应用Intent
						Intent launchIntent = new Intent();
						launchIntent.setComponent(new ComponentName(pkgName,
								mainActivityName));
						launchIntent
								.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
						mGames.add(new MyGameBean(appName, appIcon,
								launchIntent, pkgName, item.getChannel(),item.getGame_id()));
					}
				}
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row positions run one ahead of mGames indexes, so position 0 maps to -1 and is ignored,
		// and e.g. position 3 opens mGames.get(2); positions past the end are ignored too.
		int index = position - 1;
		if (index >= 0 && index < mGames.size()) {
			if (this != null) {
				// 详情
				MyGameBean bean =mGames.get(index);
				Intent intent = new Intent(this,
						GiftAndGameDetailActivity.class);
				// The detail screen gets the game id as content_id, mode 2 and the myGame flag.
				intent.putExtra("content_id", bean.getGame_id());
				intent.putExtra("mode", 2);
				intent.putExtra("myGame", true);
				startActivity(intent);
			}
		}
	}
	private class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing size extra reads as -1, so a loaded broadcast without it is treated as a
			// failure.
			int size = intent.getIntExtra("size", -1);
			String action = intent.getAction();
			if ("com.ixdedex.yoyo.ACTION_GENERIC_GAMES_LOADED".equals(action)) {
				if (size == -1) {
					isGameLoadedFail = true;
					showContentWhileFail();
				}else{
					// Any other size, including 0, triggers a fresh request; the list itself
					// arrives only with the respond action.
					requestGameListFormService();
				}
			}
			else if ("com.ixdedex.yoyo.generic.ACTION_MY_GAME_FRAGMENT_RESPOND_GAME_LIST".equals(action)) {
				ArrayList<GameInfoParcelableBean> temp = intent
						.getParcelableArrayListExtra("list");
				// A null list means the reply carried no payload, so the screen falls back as for
				// a failed load.
				if(temp == null){
					showContentWhileFail();
				}else{
					ArrayList<GameInfoSerializableBean> list = new ArrayList<GameInfoSerializableBean>();
					for(GameInfoParcelableBean item : temp){
						list.add(new GameInfoSerializableBean(item));
					}
					// Only non-empty lists are cached, so an empty reply leaves the previous cache
					// in slot 5.
					if(!list.isEmpty()){
						DataCacheUtils.saveCacheData(MyGameActivity.this, 5, list);
					}
					getGameList(list);
					showContentView();
					if(mPtrListView.isRefreshing()){
						mPtrListView.onRefreshComplete();
					}
					mAdapter.notifyDataSetChanged();
					
					// Checked after matching, because a non-empty reply can still yield zero rows
					// when none of its packages are installed.
					if(mGames!=null && mGames.size()==0){
						showEmptyView("亲，你还没有安装任何游戏呢！");
					}
				}
			}
		}
		
	}
	/**
	 * The empty body does not call super, so nothing is written to outState.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}
}
