/*
 * Shows the gifts the user has claimed and opens a gift's detail or group screen on tap. initView
 * first fills mGifts from the gift manager's local source, then loadData asks the remote source
 * with the current user's uid. The remote callback replaces the list, adds a CardBean row in
 * FinalDb for any activity id not yet stored, and merges in database gifts that the server did not
 * return. Every load refills mGifts in place, so the adapter built in initView stays bound to it.
 * A local broadcast receiver is registered in initView and removed in onDestroy.
 */
package com.ixdedex.yoyo.generic.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.jy.library.db.FinalDb;
import com.jy.library.pulltorefresh.PullToRefreshBase;
import com.jy.library.pulltorefresh.PullToRefreshListView;
import com.jy.library.util.L;
import com.jy.library.util.NetWorkUtils;
import com.ixdedex.yoyo.framework.activity.BaseActivity;
import com.ixdedex.yoyo.framework.error.U9Error;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.adapter.ListViewMyGiftAdapter;
import com.ixdedex.yoyo.generic.bean.CardBean;
import com.ixdedex.yoyo.generic.bean.MyGiftBean;
import com.ixdedex.yoyo.generic.fragment.MyGiftFragment;
import com.ixdedex.yoyo.generic.gift.IGiftManager;
import com.ixdedex.yoyo.generic.helper.LifeCycleManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MyGiftActivity extends BaseActivity
		implements AdapterView.OnItemClickListener {

	private LifeCycleManager lifeCycleManager;
	private ListViewMyGiftAdapter mAdapter;
	private Class mClass = MyGiftFragment.class;
	private PullToRefreshListView mPtrListView;
	private List<MyGiftBean> mGifts = new ArrayList<MyGiftBean>();
	private YoYoApplication mApp;
	private FinalDb mFinalDb;
	LocalBroadcastManager mLocalBroadcastManager;
	BroadcastReceiver mBroadcastReceiver;
	@Override
	protected void initView(LayoutInflater inflater) {
		
		mApp = (YoYoApplication) this.getApplication();
		mFinalDb = mApp.getFinalDb();
		mLeftImg.setVisibility(View.VISIBLE);
		mLeftImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyGiftActivity.this.finish();
			}
		});
		// The uid is read here only for the log line; loadData reads it again for the remote
		// request.
		String s = mApp.getUserManager().getUserInfo().getUid();
		Log.i("ZX", "我的礼包传的UID为"+s);
		mCenterText.setText(R.string.my_gift);
		registerBroadcastReceiver();
		
		View view = inflater.inflate(R.layout.fragment_my_gift, null);
		addToContentLayout(view);
		mPtrListView = (PullToRefreshListView) view
				.findViewById(R.id.fragment_my_gift_listview);
		mAdapter = new ListViewMyGiftAdapter(this, mGifts);
		mPtrListView.setAdapter(mAdapter);
		mPtrListView.setOnRefreshListener(refreshListener);
		mPtrListView.setOnItemClickListener(this);
		showEmptyView("亲，你还未领取任何礼包！");
		mPtrListView
				.setEmptyView(view.getRootView().findViewById(R.id.base_list_empty_tip));
		mPtrListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				"正在刷新");
		mPtrListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		mPtrListView.getLoadingLayoutProxy(true, false).setReleaseLabel(
				"释放开始刷新");
		// The local source is called with a null uid, and its result fills the screen before the
		// remote reply. On failure the spinner is shown when online, since loadData below starts a
		// remote request, or the reload view when offline.
		mApp.getGiftManager().getMyGiftList(IGiftManager.DataSource.Local, null, new IGiftManager.GetMyGiftCallback() {
			
			@Override
			public void onSuccess(List<MyGiftBean> data, IGiftManager.DataSource from) {
				mGifts.clear();
				mGifts.addAll(data);
				showContentView();
				mAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void onFailed(U9Error error) {
				L.e("gift", error.getMessage());
				if(NetWorkUtils.isNetworkAvailable(MyGiftActivity.this)){
					showLoadingView();
				}else{
					showReloadView();
				}
			}
		});
		// Starts the remote fetch; when it returns it replaces whatever the local callback put in
		// mGifts.
		loadData();
	}

	private IGiftManager.GetMyGiftCallback getMyGiftListFromRemoteCallback = new IGiftManager.GetMyGiftCallback() {
		
		@Override
		public void onSuccess(List<MyGiftBean> data, IGiftManager.DataSource from) {
			// Closes the pull-down spinner before the list is rebuilt.
			if(mPtrListView.isRefreshing()){
				mPtrListView.onRefreshComplete();
			}
			mGifts.clear();
			mGifts.addAll(data);	
			// For each server gift, looks up CardBean rows by activity id and saves a new one with
			// that gift's activity and card ids only when none exist, so repeated loads add no
			// duplicate rows.
			for (MyGiftBean b : mGifts) {
				// Doubling single quotes keeps the id inside the quoted SQL literal; e.g. a'b is
				// written as 'a''b'.
				List<CardBean> CardBeans = mFinalDb.findAllByWhere(CardBean.class, "activity_id = '" + String.valueOf(b.getActivity_id()).replace("'", "''") + "'");
				if (CardBeans.size() == 0) {
					CardBean cb = new CardBean();
					cb.setActivity_id(b.getActivity_id());		
					cb.setCard_id(b.getCard_id());
					mFinalDb.save(cb);
				}
			}
			// The merge must follow the replacement above, because it appends database-only gifts
			// onto the server list.
			combineServiceWithDatabaseData();
			if(mGifts.size()==0){
				showEmptyView();
			}else{
				showContentView();
			}
			mAdapter.notifyDataSetChanged();
		}
		
		@Override
		public void onFailed(U9Error error) {
			// The failure handler is posted to the UI thread because it changes views.
			MyGiftActivity.this.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					showContentWhileFail();
				}
			});

		}
	};
	@Override
	protected void onLeftBtnClick() {
		
	}

	@Override
	protected void onRightBtnClick() {
		
	}

	@Override
	protected void loadData() {
		if(NetWorkUtils.isNetworkAvailable(this)){
			if(mGifts.isEmpty()){
				showLoadingView();
			}else{
				showContentView();
			}
			// The remote request is made even when gifts are already shown, so the list always
			// refreshes.
			mApp.getGiftManager().getMyGiftList(IGiftManager.DataSource.Remote, mApp.getUserManager().getUserInfo().getUid(), getMyGiftListFromRemoteCallback);
		}else{
			if(mGifts.isEmpty()){
				showReloadView();
			}else{
				showContentView();
			}
		}
	}
	
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
				// A pull-down reuses loadData; offline, the spinner is closed at once, because no
				// reply will close it.
				if (NetWorkUtils.isNetworkAvailable(MyGiftActivity.this)) {
					loadData();
				}else{
					mPtrListView.onRefreshComplete();
					Toast.makeText(MyGiftActivity.this,
							R.string.disconnect_load_failed, Toast.LENGTH_SHORT).show();
				}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		}

	};
	
	/**
	 * Fallback after a failed remote load: stale gifts stay visible if there are any, otherwise
	 * the reload view is shown, and the spinner is always closed.
	 */
	public void showContentWhileFail(){
		if(!mGifts.isEmpty()){
			showContentView();
			mAdapter.notifyDataSetChanged();
		}else{
			showReloadView();
		}
		if(mPtrListView.isRefreshing()){
			mPtrListView.onRefreshComplete();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row positions run one ahead of mGifts indexes, so position 0 maps to -1 and is ignored,
		// and e.g. position 2 opens mGifts.get(1).
		int index = position - 1;
		if (index >= 0 && index < mGifts.size()) {
			if (this != null) {
				MyGiftBean bean = mGifts.get(index);
				String group_id = bean.getGroup_id();
				// Only group id "0" opens the detail screen; any other value, including null,
				// opens GiftActivityActivity with that group id.
				if("0".equals(group_id)){
				Intent intent = new Intent(this,
						GiftAndGameDetailActivity.class);
				intent.putExtra("activity_id", bean.getActivity_id());
				intent.putExtra("content_id", bean.getGame_id());
				intent.putExtra("show", "true");
				startActivity(intent);	
				}else{				
					Intent intent = new Intent(this,
							GiftActivityActivity.class);
					intent.putExtra("GroupId", bean.getGroup_id());
					startActivity(intent);					
				}
			}
		}
		
		}
	
	/**
	 * Reused across merges and cleared at the start of each one.
	 */
	Set<String> mGiftSet = new HashSet<String>();
	/**
	 * Server gifts win on matching activity ids: database rows with those ids are deleted, and the
	 * rest are appended to mGifts. E.g. server ids [1, 2] and database ids [2, 3] delete row 2 and
	 * give mGifts [1, 2, 3].
	 */
	private void combineServiceWithDatabaseData() {
		List<MyGiftBean> mDBGiftlist = mFinalDb.findAll(MyGiftBean.class);
		// 根据activity_id去掉重复的
		mGiftSet.clear();
		for (MyGiftBean b : mGifts) {
			mGiftSet.add(b.getActivity_id());
		}
		for (MyGiftBean b : mDBGiftlist) {
			if (mGiftSet.contains(b.getActivity_id())) {
				// 如果包含的话，将数据库里的删除掉
				mFinalDb.deleteByWhere(MyGiftBean.class, "activity_id='" + String.valueOf(b.getActivity_id()).replace("'", "''") + "'");
			}else{
				// 不包含的话，把这条添加进去显示
				mGifts.add(b);
			}
		}
	}
	private void registerBroadcastReceiver() {
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		// Filtered to a single action, and the handler does nothing when that action arrives.
		BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if ( !TextUtils.isEmpty(action)) {
					if ( action == "BC_LOGIN_ACT_UPDATE_USER_INFO" ) {
					}
				}
				
			}
		};
		mBroadcastReceiver = broadcastReceiver;
		IntentFilter filter = new IntentFilter();
		filter.addAction("BC_LOGIN_ACT_UPDATE_USER_INFO");
		// LocalBroadcastManager delivers only broadcasts sent through the same manager within this
		// process.
		mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		// Setting the field to null afterwards makes a second call skip the unregister.
		if (mLocalBroadcastManager != null && mBroadcastReceiver != null) {
			mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
		super.onDestroy();
	}
}
