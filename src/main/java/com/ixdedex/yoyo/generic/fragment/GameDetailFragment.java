/*
 * Shows one game's details and passes the game on to the embedded HistoryListFragment, which loads
 * its history list. The host activity, cast to GiftAndGameDetailActivity throughout, is told in
 * onCreateView that the fragment exists and is asked to load data. initView binds the views, sets
 * isInited and wires the history list's completion callback to end the scroll view's
 * pull-to-refresh. fillData then fills name, icon, size, rating, screenshots and intro, hands the
 * bean to historyListFragment, and sets the activity's status and share button. initView must run
 * before fillData or onPageSelected touch the views it binds.
 */
package com.ixdedex.yoyo.generic.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jy.library.imageloader.core.DisplayImageOptions;
import com.jy.library.pulltorefresh.PullToRefreshBase;
import com.jy.library.pulltorefresh.PullToRefreshListView;
import com.jy.library.pulltorefresh.PullToRefreshScrollView;
import com.jy.library.pulltorefresh.ScrollViewExtend;
import com.jy.library.util.GRPSMediaSwitcher;
import com.ixdedex.yoyo.framework.fragment.BaseNoTopbarFragment;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.activity.GiftAndGameDetailActivity;
import com.ixdedex.yoyo.generic.adapter.ListViewGiftAdapter;
import com.ixdedex.yoyo.generic.adapter.ScreenCutAdapter;
import com.ixdedex.yoyo.generic.bean.GameBean;
import com.ixdedex.yoyo.generic.gift.GiftItemBean;
import com.ixdedex.yoyo.generic.widget.ListViewLinearlayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @Title: GameDetailFragment.java
 * @Package com.ixdedex.yoyo.generic.fragment
 * @Description: 游戏详情
 */
public class GameDetailFragment extends BaseNoTopbarFragment implements
        View.OnClickListener {


    private final int SENDTIME_LIMIT = 3000;

    // 主布局
    private boolean isInited = false;
    private PullToRefreshScrollView mScrollView;
    private PullToRefreshListView mPtrListView;

    private RelativeLayout mCommentTopLayout;
    // 第一部分图标控件布局
    private ImageView mGameIcon;
    private TextView mGameNameText;
    private ListViewLinearlayout mGameCutGallery;
    // 评论
    private TextView mCommentCountText;
    private TextView mGameDesc;
    private RatingBar mGameRatingBar;
    private FrameLayout mGameCutLayout;
    /**
     * Backing list shared with the ScreenCutAdapter built in fillData; it is cleared and refilled
     * on each fill, and a fresh adapter is made over it each time.
     */
    private List<String> mShoreCutImgs = new ArrayList<String>();
    /**
     * Screen y of the scroll view, measured after first layout in initView; it stays 0 until that
     * posted task runs.
     */
    private int scrollViewPaddingTop = 0;
    private ScreenCutAdapter mGameCutAdapter;
    // 编辑评论控件布局
    private LinearLayout mCommentEditLayout;
    /**
     * Stays 0 in the shown code.
     */
    private long lastSendTime = 0;

    /**
     * Together with isInited, lets onPageSelected reset the scroll only on the first selection
     * after initView.
     */
    private boolean isFirstSelect = true;
    private HistoryListFragment historyListFragment;
    private ListViewGiftAdapter mAdapter;
    private List<GiftItemBean> mGifts = new ArrayList<GiftItemBean>();
    private YoYoApplication mApp;

    /**
     * Built once per attach in onAttach and reused for every icon load in fillData.
     */
    DisplayImageOptions mOptions;
    private TextView mGameIntroText;

    InputMethodManager mIMM;
    private Button mReceiveOrTaoBtn;
    private EditText mCommentEdit;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both the input method manager and the application are taken from the activity here, so
        // they are set before any view code runs.
        mIMM = (InputMethodManager) activity
                .getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        mApp = (YoYoApplication) activity.getApplication();
        // Icons are cached in memory and on disk, show the placeholder while loading or when the
        // URI is empty, get a fillet radius of 28, and decode as ARGB_4444 at 2 bytes per pixel.
        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .showImageOnLoading(R.drawable.placeholder)
                .showImageForEmptyUri(R.drawable.placeholder).cacheOnDisc(true)
                .setFillet(true).setFilletRadius(28.0F)
                .bitmapConfig(Bitmap.Config.ARGB_4444).build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The host must be a GiftAndGameDetailActivity, or these casts throw ClassCastException.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ((GiftAndGameDetailActivity) getActivity()).gameFragmentInited();
        ((GiftAndGameDetailActivity) getActivity()).loadData();
        return view;
    }

    @Override
    protected void initView(LayoutInflater inflater) {
        // 初始化本地变量
        View view = inflater.inflate(R.layout.fragment_game_detail, null);
        // The layout is inflated with no parent and handed to the base class's content area.
        addToContentLayout(view);
        mScrollView = (PullToRefreshScrollView) view
                .findViewById(R.id.game_detail_scrollview);
        mGameIcon = (ImageView) view.findViewById(R.id.game_detail_icon);
        mGameNameText = (TextView) view.findViewById(R.id.game_detail_name);
        mGameDesc = (TextView) view.findViewById(R.id.game_detail_desc);
        mGameRatingBar = (RatingBar) view
                .findViewById(R.id.game_detail_ratingbar);
        mGameCutLayout = (FrameLayout) view
                .findViewById(R.id.game_detail_shortcut_layout);
        mGameCutGallery = (ListViewLinearlayout) view
                .findViewById(R.id.game_detail_img_gallery);
        mGameIntroText = (TextView) view.findViewById(R.id.game_detail_intro);
        // The history list fragment comes from this page's layout, so it sits in the child
        // fragment manager. It must already exist there, or the listener call below throws.
        historyListFragment = (HistoryListFragment) getChildFragmentManager()
                .findFragmentById(R.id.game_detail_comment);

        mScrollView.setOnRefreshListener(refreshListener);
        mScrollView.setOnScrollChangedListener(scrollChangedListener);
        // Posted so it runs after layout, when getLocationOnScreen gives a real position; local[1]
        // is the top edge's y on screen.
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                int[] local = new int[2];
                mScrollView.getLocationOnScreen(local);
                scrollViewPaddingTop = local[1];
            }
        });
        historyListFragment
                .setOnRefreshCompleteListener(new HistoryListFragment.onRefreshCompleteListener() {

                    @Override
                    public void onRefreshComplete() {
                        mScrollView.onRefreshComplete();

                    }
                });


        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Set last, so onPageSelected ignores selections that come before the views exist.
        isInited = true;
    }

    @SuppressWarnings("deprecation")
    public void fillData(GameBean bean) {
        // Does nothing if the fragment is detached or the activity is finishing; a null bean is
        // also ignored.
        if (!(getActivity() == null || getActivity().isFinishing())) {
            if (bean != null) {
                mGameNameText.setText(bean.getGame_name());
                if (mScrollView != null) {
                    mScrollView.scrollTo(0, 0);
                }
                GRPSMediaSwitcher.displayImage(getActivity(), bean.getIcon(),
                        mGameIcon, mOptions);
                if (!TextUtils.isEmpty(bean.getFilesize())) {
                    // The size string must be a decimal byte count, or parseLong throws. Bytes are
                    // scaled by 100 and then integer-divided to MB, which keeps two decimals. For
                    // example, 1500000 becomes 150000000, then 146484, then 143, and is shown as
                    // 1.43 followed by the MB suffix.
                    float fileSize = (float) ((Long
                            .parseLong(bean.getFilesize()) * 100)
                            / 1024 / 1024);
                    mGameDesc.setText(fileSize / 100 
                            + getString(R.string._mb));
                } else {
                    mGameDesc.setText(getString(R.string.unknown_size));
                }

                float start = bean.getStars();
                // The star count is the rating rounded up, so 3.5 gives a 4-star bar with 3.5
                // filled, and 0 gives no stars.
                int maxStart = (int) Math.ceil(start);
                mGameRatingBar.setNumStars(maxStart);
                mGameRatingBar.setRating(bean.getStars());
                String scoreStr = bean.getScore();
                if (!TextUtils.isEmpty(scoreStr)
                        && scoreStr.equalsIgnoreCase("null")) {
                }
                if (bean.getShortcuts() != null
                        && bean.getShortcuts().length >= 0) {
                    // Both branches leave the screenshot area visible; the else branch installs an
                    // adapter over the just-cleared list, so screenshots from an earlier game do
                    // not remain.
                    mGameCutLayout.setVisibility(View.VISIBLE);
                    mShoreCutImgs.clear();
                    mShoreCutImgs
                            .addAll(Arrays.asList(bean.getShortcuts()));
                    Log.i("ssu", mShoreCutImgs.size() + "  0000"
                            + bean.getShortcuts().length);
                    mGameCutAdapter = new ScreenCutAdapter(getActivity(),
                            mShoreCutImgs);
                    mGameCutGallery.setAdapter(mGameCutAdapter, 0);
                } else {
                    mGameCutLayout.setVisibility(View.VISIBLE);
                    mShoreCutImgs.clear();
                    mGameCutAdapter = new ScreenCutAdapter(getActivity(),
                            mShoreCutImgs);
                    mGameCutGallery.setAdapter(mGameCutAdapter, 0);
                }

                if (!TextUtils.isEmpty(bean.getIntro())
                        && !bean.getIntro().equalsIgnoreCase("null")) {
                    // The pattern matches CR LF pairs. In the replacement string the backslash
                    // escapes the '>', so each pair becomes <br> and Html.fromHtml renders it as a
                    // line break.
                    String intro = bean.getIntro().replaceAll("\\r\\n",
                            "<br\\>");
                    mGameIntroText.setText(Html.fromHtml(intro));
                } else {
                    mGameIntroText.setText("暂无介绍");
                }

                // The smooth scroll and the switch to the content view are posted so they run
                // after the new text and images have been laid out.
                mScrollView.post(new Runnable() {

                    @Override
                    public void run() {
                        mScrollView.smoothScrollTo(0, 0);
                        showContentView();
                    }
                });

                // Hands the same bean to the history list, which stores it for later reloads and
                // requests its first page.
                historyListFragment.loadData(bean);

                String rela = getActivity().getIntent().getStringExtra("rela");
                // The status depends on whether the page was opened from the seckill list.
                // showOrHideShareButton runs after setStatus in both branches, so it reads the
                // activity's flags as setStatus leaves them.
                if (((GiftAndGameDetailActivity) getActivity()).Hatena != null) {
                    ((GiftAndGameDetailActivity) getActivity())
                            .setStatus(true);
                    showOrHideShareButton();

                } else {
                    ((GiftAndGameDetailActivity) getActivity())
                            .setStatus(false);
                    showOrHideShareButton();
                }

            } 

        }
    }

    /**
     * This method only ever sets the share button VISIBLE and never hides it.
     */
    public void showOrHideShareButton() {
        // Reads the activity's flag as the caller's setStatus left it.
        if (((GiftAndGameDetailActivity) getActivity()).mShareBo) {
            ((GiftAndGameDetailActivity) getActivity()).mShareBtn
                    .setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void loadData() {
        // The loading view is shown first; the activity then refetches the game, and fillData's
        // posted task switches back to content.
        showLoadingView();
        ((GiftAndGameDetailActivity) getActivity()).reloadGameData();
    }

    @Override
    public void showContentView() {
        super.showContentView();

    }

    @Override
    public void showLoadingView() {
        super.showLoadingView();
    }

    @Override
    public void showEmptyView(String msg) {
        super.showEmptyView(msg);
    }

    @Override
    public void showReloadView() {
        super.showReloadView();
    }

    @Override
    protected void onLeftBtnClick() {

    }

    @Override
    protected void onRightBtnClick() {
    }

    public boolean isSendCommentLayoutShow() {
        // Always reports the comment editor as hidden.
        return false;
    }

    public void hideCommentEditLayout() {
        mCommentEditLayout.setVisibility(View.GONE);
        mIMM.hideSoftInputFromWindow(mCommentEdit.getWindowToken(), 0);
    }

    @Override
    public void resume() {
        // The button is looked up in the activity's layout, not this fragment's, and the
        // activity's mReceiveOrBo flag is cleared on every resume.
        mReceiveOrTaoBtn = (Button) getActivity().findViewById(
                R.id.gift_detail_btn_receiving_or_tao);
        ((GiftAndGameDetailActivity) getActivity()).mReceiveOrBo = false;
        Log.i("AAS", "updateDownloadbarUi>>>>5555");

    }

    @Override
    public void pause() {
    }

    @Override
    public void destroy() {
        if (mGameCutGallery != null) {
            // Nulling the gallery after recycling makes a second destroy call a no-op; System.gc
            // only requests a collection.
            mGameCutGallery.recycle();
            mGameCutGallery = null;
            System.gc();
        }
    }

    @Override
    public void onPageSelected() {
        // Later selections keep whatever scroll position the user left.
        if (isFirstSelect && isInited) {
            mScrollView.scrollTo(0, 0);
            isFirstSelect = false;
        }
    }

    private ScrollViewExtend.OnScrollChangedListener scrollChangedListener = new ScrollViewExtend.OnScrollChangedListener() {

        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            Log.i("ssh", "88888888990");
        }

    };

    private PullToRefreshBase.OnRefreshListener<ScrollViewExtend> refreshListener = new PullToRefreshBase.OnRefreshListener<ScrollViewExtend>() {

        @Override
        public void onRefresh(PullToRefreshBase<ScrollViewExtend> refreshView) {
            Log.i("ssh", "11111111122222222233333334");
        }
    };

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message falls to the empty default case.
            switch (msg.what) {
            default:
                break;
            }
        };
    };

}
