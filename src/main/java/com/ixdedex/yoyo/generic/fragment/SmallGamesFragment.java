/*
 * Shows a pull-to-refresh list of small games with a carousel header of featured games, and opens
 * a game-playing screen when either a list row or a carousel page is tapped. Data arrives through
 * one callback that refills the game list first and then rebuilds the carousel by matching each
 * featured entry against that list. The game list, the featured list and the scroll position are
 * saved when the fragment is saved. On view creation they are restored from the arguments bundle
 * if present; otherwise a fresh query runs, and its cache policy depends on whether the network is
 * connected.
 */
package com.ixdedex.yoyo.generic.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.jy.library.http.RequestParams;
import com.jy.library.pulltorefresh.PullToRefreshListView;
import com.jy.library.util.AndroidSystemUtil;
import com.jy.library.util.DeviceUtil;
import com.jy.library.util.L;
import com.jy.library.util.NetworkConnectUtil;
import com.ixdedex.yoyo.framework.error.U9Error;
import com.ixdedex.yoyo.framework.fragment.BaseFragment;
import com.ixdedex.yoyo.framework.niki.CachePolicy;
import com.ixdedex.yoyo.framework.niki.NikiQuery.DataReceiveCallback;
import com.ixdedex.yoyo.framework.niki.NikiRequestParam;
import com.ixdedex.yoyo.framework.niki.factory.NikiFactory;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.activity.GamePlayingActivity;
import com.ixdedex.yoyo.generic.adapter.ListViewSmallGamesAdapter;
import com.ixdedex.yoyo.generic.bean.SmallGameListBean;
import com.ixdedex.yoyo.generic.bean.SmallGameListBean.HotItemBean;
import com.ixdedex.yoyo.generic.bean.SmallGameListBean.SmallGameItemBean;
import com.ixdedex.yoyo.generic.helper.LifeCycleManager;
import com.ixdedex.yoyo.generic.widget.ImgUtil;
import com.ixdedex.yoyo.generic.widget.CustomCarouselView;

import java.util.ArrayList;
import java.util.List;

public class SmallGamesFragment extends BaseFragment {

	/**
	 * Backing list for the adapter, which is built from this same instance, so it is refilled in
	 * place and never reassigned.
	 */
	private ArrayList<SmallGameItemBean> mGames = new ArrayList<SmallGameItemBean>();
	/**
	 * Games shown in the carousel, in carousel order; the carousel click handler indexes into it,
	 * so it must stay aligned with mCarouselImgs and mCarouselTexts.
	 */
	private List<SmallGameItemBean> mCarousels = new ArrayList<SmallGameItemBean>();
	private List<String> mCarouselImgs = new ArrayList<String>();
	private List<String> mCarouselTexts = new ArrayList<String>();

	private PullToRefreshListView mGameListView;
	private ListViewSmallGamesAdapter mAdapter;

	private CustomCarouselView mCarouselView;
	/**
	 * Featured entries as received; this list is what gets saved and restored, and the carousel
	 * lists above are derived from it.
	 */
	private List<HotItemBean> mHotCarouses = new ArrayList<HotItemBean>();
	private YoYoApplication mApp;
	private LifeCycleManager liftCycleManager;

	@Override
	protected void onEmptyViewClick() {
	}

	@Override
	public void onAttach(Activity activity) {
		// The application and manager are captured before the super call, so they are set before
		// any later lifecycle step that uses them.
		mApp = (YoYoApplication) activity.getApplication();
		liftCycleManager = LifeCycleManager.getInstance();
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		L.e("dev", "small saveInstanceState == " + savedInstanceState);
	}

	public View onCreateView(android.view.LayoutInflater inflater,
			android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
		// Uses mAdapter and mGameListView below, so initView must already have run by the time
		// this super call returns.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		Bundle bundle = getArguments();
		// The restored state is read from the fragment's arguments bundle, not from
		// savedInstanceState.
		if (bundle != null
				&& liftCycleManager.isSaved(bundle, SmallGamesFragment.class)) {
			L.e("dev", "\nSmallGame onRestoreInstanceState");
			ArrayList<SmallGameItemBean> games = (ArrayList<SmallGameItemBean>) liftCycleManager
					.restoreObjectData(getActivity(),
							SmallGameItemBean.class);
			List<HotItemBean> hotCarouses = (List<HotItemBean>) liftCycleManager
					.restoreObjectData(getActivity(),
							HotItemBean.class);
			L.e("dev", "mGames == " + games +"  mHotCarouses == " + hotCarouses);
			// Both restored lists must be present; if either is null, the fragment falls back to a
			// fresh load rather than showing partial data.
			if (games != null && hotCarouses != null) {
				mGames.addAll(games);
				mHotCarouses.addAll(hotCarouses);
				mAdapter.notifyDataSetChanged();
				// Runs after mGames is filled because the carousel is built by looking up games in
				// mGames.
				setCarouselData(mHotCarouses);
				showContentView();
				int firstIndex = liftCycleManager.restoreFirstIndex(bundle,
						SmallGamesFragment.class, 0);
				int firstTop = liftCycleManager.restoreFirstIndexTop(bundle,
						SmallGamesFragment.class, 0);
				// Scrolls back to the saved first visible row and pixel offset, with 0 and 0 as
				// defaults when nothing was saved.
				mGameListView.setSelectionFromTop(firstIndex, firstTop);
			} else {
				loadData();
			}
		} else {
			loadData();
		}
		return view;
	};

	@Override
	protected void initView(LayoutInflater inflater) {
		mCenterText.setText(R.string.top_bar_title_game);
		mGameListView = (PullToRefreshListView) inflater.inflate(
				R.layout.fragment_small_games, null);
		addToContentLayout(mGameListView);
		initHeader();
		// The adapter holds mGames itself, so later clear/addAll calls followed by
		// notifyDataSetChanged update the list.
		mAdapter = new ListViewSmallGamesAdapter(getActivity(), (List) mGames);
		mGameListView.setAdapter(mAdapter);
		mGameListView.setOnItemClickListener(onItemClickListener);
	}

	private void initHeader() {
		FrameLayout fl = new FrameLayout(getActivity());
		mCarouselView = new CustomCarouselView(
				getActivity(),
				com.ixdedex.yoyo.generic.R.drawable.carouselview_ic_focus,
				com.ixdedex.yoyo.generic.R.drawable.carouselview_ic_focus_select,
				false);
		ImageView divider = new ImageView(getActivity());

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		fl.setLayoutParams(new ListView.LayoutParams(
				LayoutParams.MATCH_PARENT, (int) (dm.widthPixels * 0.6f)));
		mCarouselView.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The divider sits at the bottom edge of the header, overlaying the carousel.
		lp.gravity = Gravity.BOTTOM;
		divider.setLayoutParams(lp);
		divider.setBackgroundColor(Color.parseColor("#000000"));
		mCarouselView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!mCarouselView.isEmpty()) {
					// Maps the carousel's page position to an index into mCarousels; -1 is
					// ignored.
					int index = mCarouselView.getRealIndex(position);
					if (index != -1) {
						SmallGameItemBean bean = mCarousels.get(index);
						// The carousel's cached thumbnail for this game is stored on the bean
						// before it is passed to the game screen.
						bean.setShare_thumb(mCarouselView
								.getThumbBitmap(bean.getGameId()));
						Intent intent = new Intent();
						intent.putExtra("INTENT_EXTRA_KEY_SMALL_GAME_BEAN",
								bean);
						intent.putExtra("INTENT_EXTRA_KEY_USERID", mApp
								.getUserManager().getUserInfo().getUid());
						intent.setClass(getActivity(),
								GamePlayingActivity.class);
						startActivity(intent);
					}
				}

			}

		});
		fl.addView(mCarouselView);
		fl.addView(divider);

		mGameListView.addHeaderView(fl);
	}

	/**
	 * load game list data, from the local cache only when offline
	 */
	protected void loadData() {
		showLoadingView();
		// When online, the query uses LOCAL_THEN_REMOTE; when offline, it uses only the local
		// cache when one exists. showLoadingView shows the spinner only if no games are already
		// listed.
		if (NetworkConnectUtil.isNetworkConnected(getActivity().getApplicationContext())) {
			NikiFactory.getInstance().querySmallGame(
					createNikiRequestParam(getActivity()), CachePolicy.LOCAL_THEN_REMOTE,
					dataReceiveCallback);
		} else {
			NikiFactory.getInstance().querySmallGame(
					createNikiRequestParam(getActivity()),
					CachePolicy.LOCAL_ONLY_WHEN_EXIST, dataReceiveCallback);
		}

	}

	private DataReceiveCallback<SmallGameListBean> dataReceiveCallback = new DataReceiveCallback<SmallGameListBean>() {

		@Override
		public void onSuccess(SmallGameListBean data, boolean fromLocal) {
			// Callbacks can arrive after the fragment has detached; without this check,
			// getActivity-dependent work would run with no activity.
			if (getActivity() != null) {
				mGames.clear();
				mGames.addAll(data.getGame_list());
				mAdapter.notifyDataSetChanged();
				mHotCarouses.clear();
				mHotCarouses.addAll(data.getHot_list());
				// The carousel is rebuilt after mGames is replaced, because setCarouselData looks
				// up featured games in the new list.
				setCarouselData(mHotCarouses);
				showContentView();
			}
		}

		@Override
		public void onFailed(U9Error error, boolean fromLocal) {
			// A remote failure shows the reload view only when nothing is listed. A local failure
			// shows it only while offline, since no remote result will follow. A local failure
			// while online leaves the current view as it is.
			if (!fromLocal && mGames.isEmpty()) {
				showReloadView();
			} else if (fromLocal && getActivity() != null
					&& !NetworkConnectUtil
							.isNetworkConnected(getActivity().getApplicationContext())) {
				showReloadView();
			}
		}
	};

	private OnItemClickListener onItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// getItemAtPosition goes through the ListView, so the position is resolved against the
			// list, including its header.
			SmallGameItemBean bean = (SmallGameItemBean) parent
					.getItemAtPosition(position);
			ImageView iv = (ImageView) view
					.findViewById(R.id.item_small_games_icon);
			iv.setDrawingCacheEnabled(true);
			// The icon's drawing cache is copied with createBitmap before caching is disabled,
			// because disabling the cache discards that bitmap. If no cache exists, the
			// placeholder drawable is used instead.
			Bitmap b = iv.getDrawingCache();
			if (b == null) {
				b = BitmapFactory.decodeResource(getResources(),
						R.drawable.placeholder);
			}
			Bitmap newb = Bitmap.createBitmap(b);
			iv.setDrawingCacheEnabled(false);
			// The thumbnail sent along is a fixed 64x64 scaled copy, converted to a byte array.
			bean.setShare_thumb(ImgUtil.bmpToByteArray(
					Bitmap.createScaledBitmap(newb, 64, 64, true), true));
			Intent intent = new Intent();
			intent.putExtra("INTENT_EXTRA_KEY_SMALL_GAME_BEAN", bean);
			intent.putExtra("INTENT_EXTRA_KEY_USERID", mApp.getUserManager()
					.getUserInfo().getUid());
			intent.setClass(getActivity(), GamePlayingActivity.class);
			startActivity(intent);

		}
	};

	/**
	 * Clears and refills all three carousel lists together, so they stay the same length and in
	 * the same order as the featured list. For each featured entry, only the first game with the
	 * same id and a non-empty logo is taken. For example, featured ids [7, 3], where game "7" has
	 * an empty logo and game "3" has a logo, give a carousel of just game 3.
	 */
	private void setCarouselData(List<HotItemBean> hotlist) {
		mCarousels.clear();
		mCarouselImgs.clear();
		mCarouselTexts.clear();
		for (HotItemBean bean : hotlist) {
			// Featured ids are compared as strings against the games' ids, so the id is converted
			// with String.valueOf first.
			String SmallGameItemId = String.valueOf(bean.getGameId());
			for (SmallGameItemBean smallGameItem : mGames) {
				if (smallGameItem.getGameId().equals(SmallGameItemId)
						&& smallGameItem.getLogo() != null
						&& smallGameItem.getLogo().length() > 0) {
					mCarousels.add(smallGameItem);
					mCarouselImgs.add(smallGameItem.getLogo());
					mCarouselTexts.add(smallGameItem.getDesc());
					break;
				}
			}
		}
		mCarouselView.setData((List) mCarousels, mCarouselImgs, mCarouselTexts,
				Color.parseColor("#00ffea"), R.drawable.carousel_text_bg);
	}

	/**
	 * The returned parameters are built lazily: device id and version are read from the context
	 * each time getParams is called.
	 */
	public NikiRequestParam createNikiRequestParam(final Context context) {
		NikiRequestParam nikiParam = new NikiRequestParam() {

			@Override
			public String getParamsKey() {
				// Returns no parameter key.
				return null;
			}

			@Override
			public RequestParams getParams() {
				RequestParams requestParams = new RequestParams();
				requestParams.add("app_id", "YOUR_APP_ID");
				requestParams.add("app_key", "app_key");
				requestParams.add("device_id",
						DeviceUtil.getDeviceUuid(context));
				// The version is the version name with an "a" prefix, e.g. "2.1" becomes "a2.1".
				requestParams.add(
						"version",
						"a"
								+ AndroidSystemUtil
										.getVersionName(context));
				return requestParams;
			}

		};
		return nikiParam;
	}

	@Override
	protected void showLoadingView() {
		// Once games are listed, a reload keeps them on screen instead of replacing them with the
		// loading view; showReloadView below follows the same rule.
		if (mGames.isEmpty()) {
			super.showLoadingView();
		} else {
			super.showContentView();
		}
	}

	@Override
	protected void showReloadView() {
		if (mGames.isEmpty()) {
			super.showReloadView();
		} else {
			super.showContentView();
		}
	}

	/**
	 * These overrides intentionally do nothing for this screen.
	 */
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

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saving runs only while attached, since the object data is written through the activity.
		if (getActivity() != null) {
			L.e("dev", "\nSmallGame onSaveInstanceState");
			liftCycleManager.saveIsSaved(outState, SmallGamesFragment.class,
					true);
			// Records the first visible row and its top offset, which onCreateView reads back to
			// restore the scroll position.
			liftCycleManager.saveFirstIndex(outState, SmallGamesFragment.class,
					mGameListView.getFirstIndex());
			liftCycleManager.saveFirstIndexTop(outState,
					SmallGamesFragment.class, mGameListView.getFirstIndexTop());
			// Each list is stored under its bean class as key, so the restore code must ask for
			// the same classes, SmallGameItemBean and HotItemBean.
			liftCycleManager.saveObjectData(getActivity(),
					SmallGameItemBean.class, mGames);
			liftCycleManager.saveObjectData(getActivity(), HotItemBean.class,
					mHotCarouses);
		}
	}

}
