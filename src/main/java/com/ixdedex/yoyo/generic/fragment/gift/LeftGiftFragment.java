/*
 * Shows a gift list under an auto-turning image banner, loading both from the network through
 * GiftManager. When YoYoApplication.mNetState is 0 it falls back to the list JSON and banner URLs
 * cached with SharePreferenceUtil. initView builds the list and banner header, starts the first
 * load, wires pull-to-refresh and registers a receiver that reloads from page 1 on login
 * broadcasts. Scrolling near the end pages in more items through requestMoreData; mCurrentPager
 * and mIsNotRequesting are shared by refresh, paging, the receiver and onStop. Taps on the banner
 * or list open jump, pay, login or detail screens, and onActivityResult marks a claimed gift.
 */
package com.ixdedex.yoyo.generic.fragment.gift;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.ixdedex.yoyo.generic.AppConfig;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.activity.LoginAndRegisterActivity;
import com.ixdedex.yoyo.generic.activity.gift.GiftDetailActivity;
import com.ixdedex.yoyo.generic.activity.gift.PayGiftActivity;
import com.ixdedex.yoyo.generic.adapter.GiftListAdapter;
import com.ixdedex.yoyo.generic.adapter.LocalImageHolderView;
import com.ixdedex.yoyo.generic.bcl.BaseFragment;
import com.ixdedex.yoyo.generic.bean.gift.GiftHomeBean;
import com.ixdedex.yoyo.generic.bean.gift.GiftHomeViewPagerBean;
import com.ixdedex.yoyo.generic.common.JumpTypeUtils;
import com.ixdedex.yoyo.generic.common.ListViewUtils;
import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;
import com.ixdedex.yoyo.generic.common.StartUtils;
import com.ixdedex.yoyo.generic.common.ToastUtils;
import com.ixdedex.yoyo.generic.http.HttpClient;
import com.ixdedex.yoyo.generic.http.model.GiftManager;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class LeftGiftFragment extends BaseFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, OnItemClickListener {
	private PtrClassicFrameLayout mBackRoundPtr;
	private ListView mListView;
	/**
	 * Page size sent with every list request; onScroll only pages in more once the list holds at
	 * least this many items.
	 */
	private static final int LIST_SIZE = 15;
	private GiftListAdapter mAdapter;
	private LoginLeftReceiver mLoginChangeReceiver;
	public static final int GIFT_IMGS = 1;
	private ConvenientBanner mViewPager;
	/**
	 * Banner thumbnail URLs, rebuilt in the order of mMgViewList on each banner response and saved
	 * under CACHE_DATA_IMAGE.
	 */
	private List<String> mImageUrl = new ArrayList<String>();
	/**
	 * Cleared by onScroll before a page request and set again in the request callback or onStop,
	 * so only one load-more request runs at a time.
	 */
	private boolean mIsNotRequesting = true;
	/**
	 * Next page to request: reset to 1 by refresh and login broadcasts, set to 2 after a
	 * first-page load, and incremented after each successful load-more response.
	 */
	private int mCurrentPager = 1;
	private List<GiftHomeBean.ListEntity> mList = new ArrayList<GiftHomeBean.ListEntity>();
	/**
	 * Banner entries flattened from the nested response lists, so an index here matches a banner
	 * page index.
	 */
	private List<GiftHomeViewPagerBean.DataEntity> mMgViewList = new ArrayList<GiftHomeViewPagerBean.DataEntity>();
	/**
	 * Last view state set here; onStop reads it to replace a loading view left behind by a
	 * cancelled request.
	 */
	Signal status;
	private final String CACHE_DATA_LIST = "cache_data_list";	
	private final String CACHE_DATA_IMAGE = "cache_data_image";	
	//是否为最后一页
	private boolean mLastPager=false;
	@Override
	public void onItemClick(int position) {
		// The bounds check covers banners built from cached URLs while mMgViewList is still empty.
		if (position >= mMgViewList.size()) {
			return;
		}
		String type = mMgViewList.get(position).getType();
		String game_id= mMgViewList.get(position).getGame_id();
		String activity_id= mMgViewList.get(position).getActivity_id();
		String url = mMgViewList.get(position).getUrl();
		String title=mMgViewList.get(position).getTitle();
		// A type "1" entry with a game id jumps with the game id; every other entry jumps with its
		// activity id.
		if (game_id!=null&&type.equals("1")) {
			JumpTypeUtils.SkipTo(getActivity(),mContext, type, game_id, title, url);
		}else{
			JumpTypeUtils.SkipTo(getActivity(), mContext, type, activity_id, title, url);
		}
		// Only the first four banner positions send an analytics event.
		switch (position) {
		case 0:
			MobclickAgent.onEvent(mContext, "UM_EVENT_GIFT_HEADER_1");
			break;
		case 1:
			MobclickAgent.onEvent(mContext, "UM_EVENT_GIFT_HEADER_2");
			break;
		case 2:
			MobclickAgent.onEvent(mContext, "UM_EVENT_GIFT_HEADER_3");
			break;
		case 3:
			MobclickAgent.onEvent(mContext, "UM_EVENT_GIFT_HEADER_4");
			break;
		}
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_gift_left_buttom, null);
		mBackRoundPtr = (PtrClassicFrameLayout) view.findViewById(R.id.fragment_gift_left_Ptr);
		// Keeps a horizontal swipe on the banner from starting a pull-refresh.
		mBackRoundPtr.disableWhenHorizontalMove(true);
		mListView = (ListView) view.findViewById(R.id.fragment_gift_left_lv);
		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(this);
		hideTopBar();
		addToContentLayout(view, false);
		// The header is added before initData so mViewPager exists for showData and the header is
		// in place before showList sets an adapter.
		addheadView(inflater);
		initData(true);
		handerPullRefresh(mBackRoundPtr);
		// The null check keeps repeated initView calls from registering a second receiver;
		// onDestroy unregisters it.
		if (mLoginChangeReceiver == null) {
			mLoginChangeReceiver = new LoginLeftReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.ixdedex.action_login_state_changed");
			intentFilter.addAction("com.ixdedex.login_out");
			YoYoApplication.getInstance().registerReceiver(mLoginChangeReceiver, intentFilter, AppConfig.PERMISSION_INNER_BROADCAST, null);
		}
	}
	private void addheadView(LayoutInflater inflater) {
		View view =  inflater.inflate(R.layout.common_viewpager, null);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Banner height is half the screen width, e.g. 540 px on a 1080 px wide display.
		view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,(int)(dm.widthPixels * 0.5f)));
		mViewPager = (ConvenientBanner) view.findViewById(R.id.common_viewpager_ll);
		// As a list header this view takes position 0, which onItemClick offsets with position -
		// 1.
		mListView.addHeaderView(view);
	}


	private void handerPullRefresh(final PtrClassicFrameLayout ptrFram) {
		ptrFram.setPtrHandler(new PtrHandler() {

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Lets a pull start only when the list content is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Refresh restarts paging at page 1 and skips the full-screen loading view, since
				// the pull header already shows progress.
				mCurrentPager = 1;
				initData(false);
			}
		});
		ptrFram.setLastUpdateTimeRelateObject(this);
	}
	/**
	 * 加载网络数据
	 */
	private void initData(final boolean isShowLoading) {
		//判断有无网络
		if(YoYoApplication.mNetState==0){
			// Offline path: ends any running refresh, then shows the cached list and banner, each
			// falling back to the reload view when its cache is empty.
			if (mBackRoundPtr.isRefreshing()) {
			    mBackRoundPtr.refreshComplete();
	    	}
			String listData=SharePreferenceUtil.getString(mContext, CACHE_DATA_LIST, null);
			if(!TextUtils.isEmpty(listData)){
				mList = JSON.parseArray(listData,GiftHomeBean.ListEntity.class);
			    showList(mList);
			}else{
				showReloadView();
				status=Signal.showReloadView;
			}
			// The banner cache is checked on its own, so a present list cache can still be
			// followed by the reload view when no images were saved.
			List<String> imageCache=SharePreferenceUtil.getList(mContext, CACHE_DATA_IMAGE, null);
			if(imageCache!=null&&!imageCache.isEmpty()){
				mImageUrl=imageCache;
				showData(mImageUrl);
			}else{
				showReloadView();
				status=Signal.showReloadView;
			}
			ToastUtils.showToast(mContext, "请求失败，请检查网络");

		}else{
			//有网络
		if (isShowLoading) {
			showLoadingView();
			status=Signal.showLoadingView;
		}
		// Banner request runs alongside the list request below; each callback updates the view
		// state on its own.
		GiftManager.getGiftHomeViewPager(this,  GiftHomeViewPagerBean.class, new GiftManager.OnResultListener() {
			@Override
			public void OnResult(boolean result, Object obj) {
				// A true result with no object shows the error view; a false result shows a toast
				// and the reload view.
				if (result && obj != null) {
					GiftHomeViewPagerBean bean = (GiftHomeViewPagerBean) obj;
					List<List<GiftHomeViewPagerBean.DataEntity>>  data = bean.getData();
					// Cleared before refilling so repeated loads don't duplicate entries; e.g. a
					// response [[a, b], [c]] yields a, b, c, and their thumbs in that order.
					mMgViewList.clear();
					for (int i = 0; i < data.size(); i++) {
							for (int j = 0; j <data.get(i).size() ; j++) {
								GiftHomeViewPagerBean.DataEntity mgViewBean  = data.get(i).get(j);
								mMgViewList.add(mgViewBean);
							}
					}
					mImageUrl.clear();
					for (int i = 0; i < mMgViewList.size(); i++) {
						mImageUrl.add(mMgViewList.get(i).getThumb());
					}

					showData(mImageUrl);
					//将图片缓存到本地
					SharePreferenceUtil.saveList(mContext, CACHE_DATA_IMAGE, mImageUrl);
					showContentView();
					status=Signal.showContentView;
				} else if(result){
					showErrorView();
				}else {
					ToastUtils.showToast(mContext, "请求失败，请检查网络");
					showReloadView();
					status=Signal.showReloadView;
				}
			}
		});
			//有无缓存数据 有则先展示缓存数据 同时请求网络数据
			String listData=SharePreferenceUtil.getString(mContext, CACHE_DATA_LIST, null);
			// The cached list is shown at once so the screen isn't empty while the request runs; a
			// successful response then replaces it.
			if (!TextUtils.isEmpty(listData)) {
				mList = JSON.parseArray(listData, GiftHomeBean.ListEntity.class);
				showList(mList);
			}
			//List
			String userId = SharePreferenceUtil.getAccount(mContext).getUser_id();
			GiftManager.getGiftHomeData(this, "" + LIST_SIZE, "" + mCurrentPager,"" +userId, null, null, GiftHomeBean.class, new GiftManager.OnResultListener() {
				@Override
				public void OnResult(boolean result, Object obj) {
					if (result && obj != null) {
						GiftHomeBean bean = (GiftHomeBean) obj;
						mList = bean.getList();
						showList(mList);
						// Only page 1 is cached, written with circular-reference detection off so
						// fastjson emits plain objects rather than reference markers.
						if(mCurrentPager==1){
							//获取jsondata
							String jsonStr=JSON.toJSONString(mList, SerializerFeature.DisableCircularReferenceDetect);
						SharePreferenceUtil.saveString(mContext, CACHE_DATA_LIST, jsonStr);
						}
						// After a first-page load the next load-more asks for page 2 and paging is
						// enabled again.
						mCurrentPager = 2;
						mLastPager = false;
					} else if(result) {
						showErrorView();
					} else {
						ToastUtils.showToast(mContext, "请求失败，请检查网络");
						// On failure the reload view replaces the list only when nothing is shown.
						if (mList!=null&&mList.size()==0) {
							showReloadView();
							status=Signal.showReloadView;
						}

						if (mBackRoundPtr.isRefreshing()) {
						    mBackRoundPtr.refreshComplete();
				    	}
					}
				}
			});
		}
	}

	private void showData(List<String> urlList) {
		// The banner loops and advances every 3000 ms; setPages rebuilds pages from the URL list,
		// and taps come back to onItemClick(int).
		mViewPager.setCanLoop(true);
		mViewPager.startTurning(3000L);
		mViewPager.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
			@Override
			public LocalImageHolderView createHolder() {
				return new LocalImageHolderView();
			}
		}, urlList).setPageIndicator(new int[]{R.mipmap.common_viewpager_nomorl, R.mipmap.common_viewpager_selected}).setOnItemClickListener(this);

	}
	
	private void showList(List<GiftHomeBean.ListEntity> list) {
		// A null or empty list shows the reload view instead of an empty adapter; the refresh is
		// completed in either case.
		if (list==null||list.size()==0 ) {
		    showReloadView();
		   status=Signal.showReloadView;
		}else{
		mAdapter = new GiftListAdapter(mContext, list);
		mListView.setAdapter(mAdapter);
		}
		if (mBackRoundPtr.isRefreshing()) {
		    mBackRoundPtr.refreshComplete();
    	}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	private void requestMoreData() {
		// Once an empty page has been received, scrolling to the end only adds the list footer
		// instead of requesting again.
		if (mLastPager) {
			ListViewUtils.addFooter(mListView,mContext);
		} else {
			String userId = SharePreferenceUtil.getAccount(mContext).getUser_id();
			GiftManager.getGiftHomeData(this, "" + LIST_SIZE, "" + mCurrentPager,"" +userId, null, null, GiftHomeBean.class, new GiftManager.OnResultListener() {
				@Override
				public void OnResult(boolean result, Object obj) {
					// Reset first so any response, success or failure, allows the next load-more.
					mIsNotRequesting = true;
					if (result && obj != null) {
						GiftHomeBean bean = (GiftHomeBean) obj;
						List<GiftHomeBean.ListEntity> list = bean.getList();
						// The page advances on any successful response; an empty page marks the
						// end of the list.
						mCurrentPager++;
						if (list != null && list.size() > 0) {
							mList.addAll(list);
							mAdapter.notifyDataSetChanged();
						} else {
							mLastPager = true;
							ToastUtils.showToast(mContext, "已经是最后一页了");
						}
					} else {
						ToastUtils.showToast(mContext, "请求网络失败");
					}
				}
			});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// An id of -1 comes from the banner header or a footer, so only real items reach the
		// lookup; position - 1 skips the header, e.g. list position 1 is mList index 0.
		if (id != -1) {
			GiftHomeBean.ListEntity bean = mList.get(position - 1);
			// Special type "2" goes to the pay screen after login; other gifts open the detail
			// screen with request code 0, whose result onActivityResult handles.
			if (bean.getSpecial_type().equals("2")) {
				if (!YoYoApplication.mIsLogin) {
					startActivity(LoginAndRegisterActivity.class);
					StartUtils.enterLoginAnim(getActivity());
				} else {
					Intent intent = new Intent(mContext, PayGiftActivity.class);
					intent.putExtra("activity_id", bean.getActivity_id());
					intent.putExtra("game_id", bean.getGame_id());
					startActivity(intent);
					StartUtils.enterActivityAnim(getActivity());
				}
			} else {
				Intent intent = new Intent(mContext, GiftDetailActivity.class);
				intent.putExtra("activity_id", bean.getActivity_id());
				Log.i("ssdf","礼包ID"+bean.getActivity_id());
				intent.putExtra("special_type", bean.getSpecial_type());
				intent.putExtra("price", bean.getPrice());
				startActivityForResult(intent, 0);
				StartUtils.enterActivityAnim(getActivity());
			}
		}


	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Paging starts only after a full first page of 15 items; it triggers when the last
		// visible position is five before the end or the last row is visible, e.g. with 16 rows,
		// position 11.
		if (mList != null && mList.size() >= LIST_SIZE) {
			if (mListView.getLastVisiblePosition() == mListView.getCount() - 5 || firstVisibleItem + visibleItemCount == totalItemCount) {
				if (mIsNotRequesting) {
					mIsNotRequesting = false;
					requestMoreData();
				}
			}
		}
	}

	@Override
	protected void loadData() {
		// Reloads with the loading view, sending the current mCurrentPager.
		initData(true);
	}

	@Override
	protected void onLeftBtnClick() {

	}

	@Override
	protected void onRightBtnClick() {

	}

	@Override
	protected void onMarginRighMgViewClick() {

	}

	@Override
	protected void onEmptyViewClick() {

	}

	@Override
	public void onResume() {
		// Redraws rows on return so changes made to mList while another screen was shown appear.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		super.onResume();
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
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Nulling the field lets a later initView register a new receiver.
		if (mLoginChangeReceiver != null) {
			YoYoApplication.getInstance().unregisterReceiver(mLoginChangeReceiver);
			mLoginChangeReceiver = null;
		}

	}


	@Override
	public void onPageSelected() {

	}

	public class LoginLeftReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Login and logout both reload from page 1 with the loading view, since the list
			// request carries the user id.
			mCurrentPager = 1;
			initData(true);
		}
	}

	/**
	 * 领取礼包回调 数据变动通知
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When isLing is true, the first item whose activity id matches gets activity_flag "9" and
		// the list is redrawn; the result code is not checked.
		if (data != null) {
			if (data.getExtras() != null) {
				String a_id = data.getExtras().getString("activity_id");
				boolean a_flag = data.getExtras().getBoolean("isLing");
				if (a_flag) {
					for (int i = 0; i < mList.size(); i++) {
						String mG_a_id = mList.get(i).getActivity_id();
						if (mG_a_id != null) {
							if (mG_a_id.equals(a_id)) {
								if (a_flag) {
									mList.get(i).setActivity_flag("9");
									mAdapter.notifyDataSetChanged();
								}
								break;
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		//删除队列中所有请求
		HttpClient.getQueue().cancelAll(this);
		// Cancelled requests never call back, so the refresh, the loading view and
		// mIsNotRequesting are reset here instead.
		if (mBackRoundPtr.isRefreshing()){
			mBackRoundPtr.refreshComplete();
		}
		//如果是在加载当中，加载按钮
		if (status!=null&&status==Signal.showLoadingView) {
			showReloadView();
		}
		mIsNotRequesting=true;
	}
	
	//枚举 当前视图的状态
	enum Signal { showLoadingView,showContentView,showReloadView ;}
}
