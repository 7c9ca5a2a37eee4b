/*
 * Lists mini games fetched from a server, with a carousel header of featured games above the list
 * and pull-to-refresh. initView builds the list, the header and the refresh handler, then makes
 * the first request. Each successful response replaces mList, rebuilds the list adapter, and
 * rebuilds the pager from hot entries matched against that list. A tapped row is added to the
 * played-game history in shared preferences under PLAYED_GAME_LIST, which PlayedGamesActivity
 * later reads. The game then opens in the Egret runtime, which needs a login, or in
 * GamePlayingActivity.
 */
package com.ixdedex.yoyo.generic.activity.discover;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jy.library.http.AsyncHttpClient;
import com.jy.library.http.RequestParams;
import com.jy.library.util.AndroidSystemUtil;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.activity.LoginAndRegisterActivity;
import com.ixdedex.yoyo.generic.adapter.GameViewPagerAdapter;
import com.ixdedex.yoyo.generic.adapter.ListViewSmallGamesAdapter;
import com.ixdedex.yoyo.generic.bcl.BaseActivity;
import com.ixdedex.yoyo.generic.bean.discover.SmallGameItemBean;
import com.ixdedex.yoyo.generic.bean.discover.SmallGameItemBean.GameListBean;
import com.ixdedex.yoyo.generic.bean.discover.SmallGameItemBean.HotListBean;
import com.ixdedex.yoyo.generic.common.NetWorkStateUtils;
import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;
import com.ixdedex.yoyo.generic.common.StartUtils;
import com.ixdedex.yoyo.generic.common.ToastUtils;
import com.ixdedex.yoyo.generic.http.HttpClient;
import com.ixdedex.yoyo.generic.http.model.DiscoverManager;
import com.ixdedex.yoyo.generic.utils.UrlUtils;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.egret.egretruntimelauncher.GamePlayActivity;
import org.egret.egretruntimelauncher.config.GameConfiguration;

/**
 * 小游戏---旧
 * 
 * @title MiniOldGameActivity.java
 */
public class MiniOldGameActivity extends BaseActivity implements OnScrollListener, OnItemClickListener, OnClickListener {

	private static final int LIST_SIZE = 20;

	private int mCurrentPosition = 0;

	private PtrClassicFrameLayout mBackRoundPtr;

	private ListView mListView;
	private View mHeaderView;

	private List<String> mImageUrl = new ArrayList<String>();

	/**
	 * Game rows currently shown, replaced by each successful response; onItemClick indexes into
	 * it, so it must stay in step with the list adapter's data.
	 */
	private List<SmallGameItemBean.GameListBean> mList = new ArrayList<SmallGameItemBean.GameListBean>();

	private ListViewSmallGamesAdapter mAdapter;

	private String mTitle;

	private List<View> mLists;

	/** dots布局 */
	private ViewGroup mIndicators;
	/** viewpage滚动 */
	private ViewPager mViewPager;
	private LinearLayout mDotsll, mViewPagerll;

	private GameViewPagerAdapter mPagerAdapter;

	/**
	 * Featured games for the header pager, in hot-list order; mImageUrl holds their logos at the
	 * same indexes.
	 */
	private List<SmallGameItemBean.GameListBean> mCarousList = new ArrayList<SmallGameItemBean.GameListBean>();

	/**
	 * Preference key for the played-game id list; PlayedGamesActivity reads the same key to build
	 * its screen.
	 */
	public static String PLAYED_GAME_LIST = "played_game_list"; // 存放的key

	/**
	 * In-memory copy of the stored history; each tap appends to it and the whole list is saved
	 * again.
	 */
	private List<String> mPlayedLists = new LinkedList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loads the stored history first so new taps extend it rather than overwrite it.
		LinkedList<String> list = SharePreferenceUtil.getList(mContext, PLAYED_GAME_LIST, "");
		mPlayedLists.addAll(list);

	}

	@Override
	protected void initView(LayoutInflater inflater) {
		mRight0Tv.setText("玩过的游戏");
		mTitle = getIntent().getStringExtra("title");

		// A missing or empty title extra falls back to a fixed title.
		if (!TextUtils.isEmpty(mTitle))
			mCenterTv.setText(mTitle);
		else
			mCenterTv.setText("手机页游");
		SharePreferenceUtil.saveBoolean(mContext, mTitle, true);
		mLeftMgView.setVisibility(View.VISIBLE);

		View view = inflater.inflate(R.layout.activity_mini_game, null);
		mBackRoundPtr = (PtrClassicFrameLayout) view.findViewById(R.id.fragment_mini_game_Ptr);
		mBackRoundPtr.disableWhenHorizontalMove(true);
		mListView = (ListView) view.findViewById(R.id.fragment_mini_game_lv);

		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(this);

		mRight0Tv.setOnClickListener(this);

		addToContentLayout(view);
		addheadView(inflater);

		// The first load shows the loading view; pull-to-refresh later calls initData(false)
		// instead.
		initData(true);
		handerPullRefresh(mBackRoundPtr);

	}

	/**
	 * 加载数据，默认通过model调接口，无缓存被杀掉情况
	 * 
	 * @param isShowLoad
	 *            是显示加载页面（true）;否则通知提示没有网络
	 */
	private void initData(final boolean isShowLoad) {
		if (isShowLoad)
			showLoadingView();
		// The query string carries app identity, device id and two version values, and the shared
		// context parameters are then appended to the finished URL.
		RequestParams params = new RequestParams();
		params.add("app_id", "YOUR_APP_ID");
		params.add("app_key", "app_key");
		params.add("device_id", YoYoApplication.getDeviceId_2());
		params.add("v", getAppVersionName());
		params.add("version", "a" + AndroidSystemUtil.getVersionName(this));
		String url = AsyncHttpClient.getUrlWithQueryString("http://games.example/ajax_h5game/h5_game_list", params);
		String joinurl = UrlUtils.joinUrls(url, YoYoApplication.getContextParam());
		DiscoverManager.getMiniOldGameList(this, joinurl, SmallGameItemBean.class, new DiscoverManager.OnResultListener() {

			@Override
			public void OnResult(boolean result, Object obj) {
				// Whatever the outcome, any running pull-refresh is ended and the loading view
				// replaced before the result is handled.
				if (mBackRoundPtr.isRefreshing())
					mBackRoundPtr.refreshComplete();
				showContentView();

				if (obj != null && result) {
					SmallGameItemBean smallGameItemBean = (SmallGameItemBean) obj;
					mList = smallGameItemBean.getGame_list();
					if (mList.size() == 0) {
						showEmptyView();
					}
					showList(mList);
					// Only hot entries that also appear in the game list are kept, so an empty
					// game list always yields an empty carousel too.
					mCarousList = findHotBean(mList, smallGameItemBean.getHot_list());
					if (mCarousList.size() == 0 && mList.size() == 0) {
						showEmptyView();
					}
					mImageUrl.clear();
					for (int i = 0; i < mCarousList.size(); i++) {
						mImageUrl.add(mCarousList.get(i).getLogo());
					}
					showData(mImageUrl);
				} else {
					// A failed first load or reload shows the reload view. A failed pull-refresh
					// keeps the current list and only shows a toast when the network check returns
					// 0.
					if (isShowLoad) {
						showReloadView();
					} else {
						if (!isShowLoad) {
							if (NetWorkStateUtils.isNetworkAvailable(MiniOldGameActivity.this) == 0) { // 若有网络（1，0（异常））
								ToastUtils.showToast(mContext, "网络异常，请检查网络");
							}
						}
					}
				}
			}
		});
	}

	/**
	 * 根据数据源和存放轮询图片集合展示数据
	 * 
	 * @param list
	 */
	private void showData(List<String> list) {
		// Any existing adapter is stopped and detached first, so only the new adapter receives
		// page changes.
		if (mPagerAdapter != null) {
			mPagerAdapter.stop();
			mViewPager.removeOnPageChangeListener(mPagerAdapter);
		}
		mPagerAdapter = new GameViewPagerAdapter(this, mViewPager, mIndicators);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.addOnPageChangeListener(mPagerAdapter);
		mPagerAdapter.setList(list);
		mPagerAdapter.setBeanList(mCarousList);
		mViewPager.setBackgroundDrawable(getResources().getDrawable(R.mipmap.default_game_icon_big));
	}

	/**
	 * 把轮询图片大图bean查找出来
	 * 
	 * @param adapterList所有源数据
	 * @param hotList轮询图片bean
	 * @return
	 */
	private List<GameListBean> findHotBean(List<GameListBean> adapterList, List<HotListBean> hotList) {
		// The result follows hot-list order and drops ids with no match. For example, hot ids 7,
		// 3, 9 against a list holding 3 and 7 give the beans for 7, then 3.
		List<GameListBean> hot = new ArrayList<SmallGameItemBean.GameListBean>();
		for (int i = 0; i < hotList.size(); i++) {
			String gameid = hotList.get(i).getGameId();// 中介bean中的Id
			GameListBean bean = findGameListBean(adapterList, gameid);
			if (bean != null) {
				hot.add(bean);
			}
		}
		return hot;
	}

	/**
	 * 根据Id获取大图bean
	 * 
	 * @param adapterList
	 *            所有源Bean
	 * @param gameId
	 *            中介bean中的id
	 * @return
	 */
	private SmallGameItemBean.GameListBean findGameListBean(
			List<SmallGameItemBean.GameListBean> adapterList, String gameId) {
		// Linear scan that returns the first bean whose id equals gameId, or null when none does.
		for (int i = 0; i < adapterList.size(); i++) {
			if (adapterList.get(i).getGameId().equals(gameId))
				return adapterList.get(i);
		}
		return null;
	}

	/**
	 * 根据数据源展示
	 * 
	 * @param list
	 */
	private void showList(List<SmallGameItemBean.GameListBean> list) {
		// A null or empty list leaves the previous adapter in place and shows the reload view.
		if (list != null && list.size() > 0) {
			mAdapter = new ListViewSmallGamesAdapter(mContext, list);
			mListView.setAdapter(mAdapter);
		} else
			showReloadView();
	}

	/**
	 * 添加头部图片轮询ViewPager
	 */
	private void addheadView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.common_header_viewpager, null);
		// Header height is half the screen width, so 1080 px wide gives 540 px.
		// ListView.LayoutParams is used because the header becomes a child of the ListView.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		view.setLayoutParams(new ListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (dm.widthPixels * 0.50f)));
		mViewPager = (ViewPager) view.findViewById(R.id.common_viewpager_ll);
		mIndicators = (ViewGroup) view.findViewById(R.id.common_dots_ll);
		mViewPager.addOnPageChangeListener(mPagerAdapter);
		// As a header it occupies position 0, which shifts every game row down by one in
		// onItemClick.
		mListView.addHeaderView(view);
	}

	/**
	 * 刷新
	 * 
	 * @param ptrFram
	 */
	private void handerPullRefresh(PtrClassicFrameLayout ptrFram) {
		ptrFram.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Passing false means a failure shows a toast instead of swapping the list for the
				// reload view.
				initData(false);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A pull-down starts only when the content can't scroll further up.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}

		});
		ptrFram.setLastUpdateTimeRelateObject(this);
	}

	@Override
	protected void loadData() {
		initData(true);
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The header row reports id -1 and is ignored. Game rows are offset by the header, so
		// position 1 maps to mList index 0.
		if (id != -1) {
			SmallGameItemBean.GameListBean bean = mList.get(position - 1);

			// 这里是已经玩过的游戏的本地存储
			mPlayedLists.add(bean.getGameId());
			// Every tap appends, so a game played twice is stored twice; the full list is
			// rewritten on each tap.
			SharePreferenceUtil.saveList(mContext, PLAYED_GAME_LIST, mPlayedLists);

			// A non-empty runtime URL sends the game to the Egret runtime, which requires login;
			// otherwise the bean is passed to GamePlayingActivity.
			if (!TextUtils.isEmpty(bean.getRuntime_url())) {
				if (YoYoApplication.mIsLogin) {
					GameConfiguration gameConf = GameConfiguration.getInstance(MiniOldGameActivity.this);
					gameConf.setSpId("YOUR_EGRET_SP_ID");
					gameConf.setNestMode("2");
					gameConf.setCoopMode("sdk");
					gameConf.setGameId(bean.getGameId());
					gameConf.setGameUrl(bean.getRuntime_url());
					// A screen value of 1 selects landscape and 2 selects portrait; any other
					// value leaves the orientation unset here.
					if (bean.getScreen().equals("1")) {
						gameConf.setScreenOrientation("landscape");
					} else if (bean.getScreen().equals("2")) {
						gameConf.setScreenOrientation("portrait");
					}
					// The intent carries no extras; the game settings go only through the
					// GameConfiguration filled above.
					Intent intents = new Intent(this, GamePlayActivity.class);
					Log.i("ssd", "url  " + bean.getRuntime_url());
					startActivity(intents);
				} else {
					Intent intents = new Intent(this, LoginAndRegisterActivity.class);
					// When not logged in, the login screen opens for a result with request code 0,
					// and the game is not started.
					startActivityForResult(intents, 0);
					StartUtils.enterLoginAnim(this);
				}
			} else {
				Intent intent = new Intent(mContext, GamePlayingActivity.class);
				intent.putExtra("INTENT_EXTRA_KEY_SMALL_GAME_BEAN", bean);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			if (mListView.getLastVisiblePosition() == mListView.getCount() - 1)// 此处只是为了获取最后一个item，并非根据该值进行刷新
			{
			}
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/** 获取当前App版本名称 **/
	private String getAppVersionName() {
		// Returns an empty string if the package lookup fails.
		String version = "";
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			version = pi.versionName;
		} catch (Exception e) {
		}
		return version;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels queued requests tied to this activity, so their callbacks don't run against a
		// destroyed screen.
		HttpClient.getQueue().cancelAll(this);
	}

	@Override
	public void onClick(View v) {
		// Only the title-bar right text is registered with this listener, so any click logs the
		// analytics event and opens the played-games screen.
		MobclickAgent.onEvent(this, "UM_EVENT_PLAYED_GAME_LIST");
		startActivity(PlayedGamesActivity.class);
	}

}
