/*
 * Lists small games in a pull-to-refresh list with a carousel header of featured games. loadData
 * asks NikiFactory for a SmallGameListBean, choosing the cache policy by network state. The
 * callback replaces mGames and mHotCarouses, and setCarouselData matches each hot item to a game
 * in mGames to fill the carousel. Tapping a row or a carousel page opens GamePlayingActivity with
 * the bean, a share thumbnail and the user id. The lists and the scroll position are saved through
 * LifeCycleManager and restored in onCreate before fresh data is requested.
 */
package com.ixdedex.yoyo.generic.activity;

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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jy.library.http.RequestParams;
import com.jy.library.pulltorefresh.PullToRefreshListView;
import com.jy.library.util.AndroidSystemUtil;
import com.jy.library.util.DeviceUtil;
import com.jy.library.util.L;
import com.jy.library.util.NetworkConnectUtil;
import com.ixdedex.yoyo.framework.activity.BaseActivity;
import com.ixdedex.yoyo.framework.error.U9Error;
import com.ixdedex.yoyo.framework.niki.CachePolicy;
import com.ixdedex.yoyo.framework.niki.NikiQuery;
import com.ixdedex.yoyo.framework.niki.NikiRequestParam;
import com.ixdedex.yoyo.framework.niki.factory.NikiFactory;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.adapter.ListViewSmallGamesAdapter;
import com.ixdedex.yoyo.generic.bean.SmallGameListBean;
import com.ixdedex.yoyo.generic.bean.SmallGameListBean.HotItemBean;
import com.ixdedex.yoyo.generic.bean.SmallGameListBean.SmallGameItemBean;
import com.ixdedex.yoyo.generic.fragment.SmallGamesFragment;
import com.ixdedex.yoyo.generic.helper.LifeCycleManager;
import com.ixdedex.yoyo.generic.widget.ImgUtil;
import com.ixdedex.yoyo.generic.widget.CustomCarouselView;

import java.util.ArrayList;
import java.util.List;

public class MinigameActivity extends BaseActivity {

    private PullToRefreshListView mGameListView;
    private ListViewSmallGamesAdapter mAdapter;
    private ArrayList<SmallGameItemBean> mGames = new ArrayList<SmallGameItemBean>();
    /**
     * mCarousels, mCarouselImgs and mCarouselTexts are parallel lists: entry i in each belongs to
     * the same game, which is how a carousel position maps back to a bean.
     */
    private List<SmallGameItemBean> mCarousels = new ArrayList<SmallGameListBean.SmallGameItemBean>();
    private List<String> mCarouselImgs = new ArrayList<String>();
    private List<String> mCarouselTexts = new ArrayList<String>();
    private List<HotItemBean> mHotCarouses = new ArrayList<SmallGameListBean.HotItemBean>();
    private CustomCarouselView mCarouselView;
    private YoYoApplication mApp;
    private LifeCycleManager liftCycleManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.e("howe", "small saveInstanceState == " + savedInstanceState);
        mApp = (YoYoApplication) getApplication();
        liftCycleManager = LifeCycleManager.getInstance();
        if (savedInstanceState != null) {
            // Restoring happens only when the bundle is flagged under the SmallGamesFragment key,
            // the same key that onSaveInstanceState writes.
            if (liftCycleManager.isSaved(savedInstanceState, SmallGamesFragment.class)) {
                L.e("howe", "\nSmallGame onRestoreInstanceState");
                List<SmallGameItemBean> games = (ArrayList) liftCycleManager.restoreObjectData(this,
                        SmallGameItemBean.class);
                List<HotItemBean> hotCarouses = (List) liftCycleManager.restoreObjectData(this, HotItemBean.class);
                L.e("howe", "mGames == " + games + "  mHotCarouses == " + hotCarouses);
                // Both lists must come back; if either is null, nothing is restored and the screen
                // waits for loadData. This block uses mAdapter, mGameListView and the carousel, so
                // they must already exist from initView. Games are added before setCarouselData
                // because the carousel is built by matching against mGames. If no index was saved,
                // the list scrolls to the top (default 0).
                if (games != null && hotCarouses != null) {
                    mGames.addAll(games);
                    mHotCarouses.addAll(hotCarouses);

                    mAdapter.notifyDataSetChanged();
                    setCarouselData(mHotCarouses);
                    showContentView();

                    int index = liftCycleManager
                            .restoreFirstIndex(savedInstanceState, SmallGamesFragment.class, 0);
                    int indexTop = liftCycleManager.restoreFirstIndexTop(savedInstanceState,
                            SmallGamesFragment.class, 0);
                    mGameListView.setSelectionFromTop(index, indexTop);
                }
            }
        }
        // This runs even after a restore. Since mGames is then non-empty, the overridden
        // showLoadingView keeps the restored list visible while new data arrives.
        loadData();
    }

    @Override
    protected void loadData() {
        showLoadingView();
        // Both branches send the same params and callback; only the cache policy differs,
        // depending on connectivity.
        if(NetworkConnectUtil.isNetworkConnected(getApplicationContext())){
        	NikiFactory.getInstance().querySmallGame(createNikiRequestParam(this), CachePolicy.LOCAL_THEN_REMOTE,
                    dataReceiveCallback);
        }else{
        	NikiFactory.getInstance().querySmallGame(createNikiRequestParam(this), CachePolicy.LOCAL_ONLY_WHEN_EXIST,
                    dataReceiveCallback);
        }
    }

    @Override
    protected void initView(LayoutInflater inflater) {
        mCenterText.setText(R.string.top_bar_title_game);
        mLeftImg.setVisibility(View.VISIBLE);
		mLeftImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
        mGameListView = (PullToRefreshListView) inflater.inflate(R.layout.fragment_small_games, null);
        addToContentLayout(mGameListView);

        // The header is added before setAdapter, since ListView on older Android releases rejects
        // header views added after an adapter is set.
        initHeader();

        mAdapter = new ListViewSmallGamesAdapter(this, (List) mGames);
        mGameListView.setAdapter(mAdapter);
        mGameListView.setOnItemClickListener(onItemClickListener);
    }

    private void initHeader() {
        FrameLayout fl = new FrameLayout(this);
        mCarouselView = new CustomCarouselView(this, R.drawable.carouselview_ic_focus,
                R.drawable.carouselview_ic_focus_select, false);
        ImageView divider = new ImageView(this);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The header height is half the screen width, for example 540 px on a 1080-px-wide
        // display, whatever the screen height.
        fl.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (dm.widthPixels * 0.5f)));
        mCarouselView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        FrameLayout.LayoutParams dividerLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        dividerLp.gravity = Gravity.BOTTOM;
        divider.setLayoutParams(dividerLp);
        divider.setBackgroundColor(Color.parseColor("#000000"));

        mCarouselView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                if (!mCarouselView.isEmpty()) {
                    // getRealIndex maps the carousel position to an index into mCarousels. A
                    // result of -1 makes the click do nothing.
                    int index = mCarouselView.getRealIndex(position);
                    if (index != -1) {
                        SmallGameItemBean bean = mCarousels.get(index);
                        bean.setShare_thumb(mCarouselView.getThumbBitmap(bean.getGameId()));
                        Intent intent = new Intent();
                        intent.putExtra("INTENT_EXTRA_KEY_SMALL_GAME_BEAN", bean);
                        intent.putExtra("INTENT_EXTRA_KEY_USERID", mApp.getUserManager().getUserInfo().getUid());
                        intent.setClass(MinigameActivity.this, GamePlayingActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });

        fl.addView(mCarouselView);
        fl.addView(divider);
        mGameListView.addHeaderView(fl);
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            SmallGameItemBean bean = (SmallGameItemBean) arg0.getItemAtPosition(arg2);
            ImageView icon = (ImageView) arg1.findViewById(R.id.item_small_games_icon);
            // The drawing cache is enabled just long enough to read the icon's rendered bitmap,
            // and the placeholder drawable is used if there is none. createBitmap runs before the
            // cache is disabled, because disabling it lets the view release the cached bitmap.
            icon.setDrawingCacheEnabled(true);
            Bitmap iconBitmap = icon.getDrawingCache();
            if (iconBitmap == null) {
                iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.placeholder);
            }
            Bitmap thumb = Bitmap.createBitmap(iconBitmap);
            icon.setDrawingCacheEnabled(false);
            // The thumbnail is scaled to 64 x 64 with filtering and stored on the bean as a byte
            // array before the bean is put into the intent.
            bean.setShare_thumb(ImgUtil.bmpToByteArray(Bitmap.createScaledBitmap(thumb, 64, 64, true), true));
            Intent intent = new Intent();
            intent.putExtra("INTENT_EXTRA_KEY_SMALL_GAME_BEAN", bean);
            intent.putExtra("INTENT_EXTRA_KEY_USERID", mApp.getUserManager().getUserInfo().getUid());
            intent.setClass(MinigameActivity.this, GamePlayingActivity.class);
            startActivity(intent);
        }
    };

    private NikiQuery.DataReceiveCallback<SmallGameListBean> dataReceiveCallback = new NikiQuery.DataReceiveCallback<SmallGameListBean>() {

        @Override
        public void onSuccess(SmallGameListBean data, boolean isLocal) {

            if (MinigameActivity.this != null) {
                // Both lists are replaced outright with the new data. setCarouselData must come
                // after the mGames update because it looks hot ids up in mGames.
                mGames.clear();
                mGames.addAll(data.getGame_list());
                mAdapter.notifyDataSetChanged();
                mHotCarouses.clear();
                mHotCarouses.addAll(data.getHot_list());
                setCarouselData(mHotCarouses);
                showContentView();
            }
        }

        @Override
        public void onFailed(U9Error error, boolean isLocal) {
            // A remote failure shows the reload view only when no games are listed. A local
            // failure shows it only when offline, for example with no network and no stored copy.
            // Other failures are ignored, and the overridden showReloadView still falls back to
            // the content view once mGames has entries.
            if (!isLocal && mGames.isEmpty()) {
                showReloadView();
            } else if (isLocal && !NetworkConnectUtil.isNetworkConnected(getApplicationContext())) {
                showReloadView();
            }
        }
    };

    @Override
    protected void showLoadingView() {
        // When games are already listed, a refresh keeps them visible instead of covering them
        // with the loading view.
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
     * For each hot item, in hot-list order, the first game in mGames with the same id and a
     * non-empty logo is added, and hot items with no such game are dropped. For example, hot ids 7
     * and 9, where game "7" has a logo and game "9" has an empty logo, give a one-page carousel
     * for game 7.
     */
    private void setCarouselData(List<HotItemBean> hotlist) {

        mCarousels.clear();
        mCarouselImgs.clear();
        mCarouselTexts.clear();

        for (HotItemBean item : hotlist) {
            // The hot item's id is converted with String.valueOf so it can be compared to
            // getGameId using equals.
            String gameId = String.valueOf(item.getGameId());
            for (SmallGameItemBean smallGameItem : mGames) {
                if (smallGameItem.getGameId().equals(gameId) && (smallGameItem.getLogo() != null && smallGameItem.getLogo().length() > 0)) {
                    mCarousels.add(smallGameItem);
                    mCarouselImgs.add(smallGameItem.getLogo());
                    mCarouselTexts.add(smallGameItem.getDesc());
                    break;
                }
            }
        }
        mCarouselView.setData((List) mCarousels, mCarouselImgs, mCarouselTexts, Color.parseColor("#00ffea"),
                R.drawable.carousel_text_bg);
    }

    @Override
    protected void onLeftBtnClick() {
    }

    /**
     * 请求数据时需要
     * 
     * @param context
     * @return
     */
    public NikiRequestParam createNikiRequestParam(final Context context) {
        // getParamsKey returns null. getParams builds a new RequestParams on each call with the
        // device UUID and the version name prefixed with "a", so version name "2.3" is sent as
        // "a2.3".
        NikiRequestParam requestParam = new NikiRequestParam() {

            @Override
            public String getParamsKey() {
                return null;
            }

            @Override
            public RequestParams getParams() {
                RequestParams params = new RequestParams();
                params.add("app_id", "YOUR_APP_ID");
                params.add("app_key", "app_key");
                params.add("device_id", DeviceUtil.getDeviceUuid(context));
                params.add("version", "a" + AndroidSystemUtil.getVersionName(context));
                return params;
            }
        };
        return requestParam;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (this != null) {
            L.e("howe", "\nSmallGame onSaveInstanceState");
            // Values are written under the same SmallGamesFragment key that onCreate checks: the
            // saved flag, the first visible row and its top offset, and then both lists through
            // saveObjectData, keyed by bean class.
            liftCycleManager.saveIsSaved(outState, SmallGamesFragment.class, true);
            liftCycleManager.saveFirstIndex(outState, SmallGamesFragment.class,
                    mGameListView.getFirstIndex());
            liftCycleManager.saveFirstIndexTop(outState, SmallGamesFragment.class,
                    mGameListView.getFirstIndexTop());
            liftCycleManager.saveObjectData(this, SmallGameItemBean.class, mGames);
            liftCycleManager.saveObjectData(this, HotItemBean.class, mHotCarouses);
        }
    }

	@Override
	protected void onRightBtnClick() {
	}
}
