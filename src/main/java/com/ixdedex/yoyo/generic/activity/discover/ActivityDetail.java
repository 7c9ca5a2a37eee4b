/*
 * Shows the detail screen of one activity, chosen by the "activity_id" intent extra: a header with
 * title, date, HTML content, optional game and gift cards and an optional bidding (即拍) module,
 * placed above a paged comment list. initView registers a login-state receiver, builds the bid
 * dialog, inflates the header into the ListView and calls initData. initData requests the detail
 * and the first comment page at the same time; the detail reply sets mGameId, mGiftActivityId and
 * mAuctionId, which later clicks and refreshes read. Bid info is refreshed by initJiPai from
 * onResume, after a successful bid and by a 30-second Handler loop. Comment paging shares
 * mPagerIndex, mList, mLastPager and mIsNotRequesting across requestAllComments, onScroll and
 * requestMoreData.
 */
package com.ixdedex.yoyo.generic.activity.discover;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jy.library.imageloader.core.DisplayImageOptions;
import com.jy.library.imageloader.core.FailReason;
import com.jy.library.imageloader.core.ImageLoader;
import com.jy.library.imageloader.core.ImageLoadingListener;
import com.ixdedex.yoyo.generic.AppConfig;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.activity.LoginAndRegisterActivity;
import com.ixdedex.yoyo.generic.activity.defaul.DefWebViewActivity;
import com.ixdedex.yoyo.generic.activity.gift.GiftDetailActivity;
import com.ixdedex.yoyo.generic.activity.gift.NewGameDetailActivity;
import com.ixdedex.yoyo.generic.adapter.ActionPayAdapter;
import com.ixdedex.yoyo.generic.adapter.CommentsAllAdapter;
import com.ixdedex.yoyo.generic.adapter.NoCommentsAdapter;
import com.ixdedex.yoyo.generic.bcl.BaseActivity;
import com.ixdedex.yoyo.generic.bean.discover.ActionPayInfoBean;
import com.ixdedex.yoyo.generic.bean.discover.ActionPayItemBean;
import com.ixdedex.yoyo.generic.bean.discover.ActivityCenterCommentsBean;
import com.ixdedex.yoyo.generic.bean.discover.ActivityCenterDetailBean;
import com.ixdedex.yoyo.generic.bean.discover.AddActionLogBean;
import com.ixdedex.yoyo.generic.common.DateUtils;
import com.ixdedex.yoyo.generic.common.ImageLoaderUtils;
import com.ixdedex.yoyo.generic.common.ListViewUtils;
import com.ixdedex.yoyo.generic.common.NetWorkStateUtils;
import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;
import com.ixdedex.yoyo.generic.common.ShareUtils;
import com.ixdedex.yoyo.generic.common.StartUtils;
import com.ixdedex.yoyo.generic.common.TimeUtils;
import com.ixdedex.yoyo.generic.common.ToastUtils;
import com.ixdedex.yoyo.generic.http.HttpClient;
import com.ixdedex.yoyo.generic.http.model.DiscoverManager;
import com.ixdedex.yoyo.generic.widget.RoundedImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own scroll listener for the comment list and its own click listener for header,
 * bottom-bar, save-image and dialog views, sorting clicks by view id in onClick. mContext, the
 * title-bar views, the show/hide animations and the loading, content and reload views come from
 * BaseActivity.
 */
public class ActivityDetail extends BaseActivity implements AbsListView.OnScrollListener,  View.OnClickListener {

    /**
     * 游戏信息区域
     */
    private RelativeLayout mDiscoverActivityCenterDetailGameIf;
    /**
     * 图片
     */
    private RoundedImageView mDiscoverActivityCenterDetailGameIfImg;
    /**
     * 游戏标题
     */
    private TextView mDiscoverActivityCenterDetailGameIfTitle;
    /**
     * 游戏描述
     */
    private TextView mDiscoverActivityCenterDetailGameIfDesc;
    /**
     * 活动信息区域
     */
    private RelativeLayout mDiscoverActivityCenterDetailActivityIf;
    /**
     * 图片
     */
    private RoundedImageView mDiscoverActivityCenterDetailActivityIfImg;
    /**
     * 游戏活动标题
     */
    private TextView mDiscoverActivityCenterDetailActivityIfTitle;
    /**
     * 活动描述
     */
    private TextView mDiscoverActivityCenterDetailActivityIfDesc;

    /**
     * 头部描述
     */
    private TextView mDiscoverActivityCenterDetailDesc;
    /**
     * 发布日期
     */
    private TextView mDiscoverActivityCenterDetailTime;
    /**
     * 内容（html 展示的）
     */
    private WebView mDiscoverActivityCenterDetailhtml;
    /**
     * 自己的评论楼层数
     */
    private TextView mDiscoverActivityCenterDetailCommentNum;

    /**
     * Holds the inflated header (added in addHeadView) as its first row, followed by the comment
     * rows, so positions and getCount() include that header.
     */
    private ListView mDiscoverActivityCenterDetailCommentMyLv;

    private LinearLayout mDiscoverActivityCenterDetailComment;

    /**
     * 图片显示配置
     */
    private DisplayImageOptions mCarouselOptions;

    /**
     * Detail reply, null until initData's callback runs; onRightMgViewClick checks it before
     * sharing.
     */
    private ActivityCenterDetailBean mTouBean;

    /**
     * Only set when a comment page has items. onScroll calls requestMoreData only after mList
     * holds at least LIST_SIZE items, and by then showComments has created this adapter over that
     * same list.
     */
    private CommentsAllAdapter mAdapter;

    private TextView mActivityCenterLingqu;

    /**
     * Set when the comment box reports success and cleared in onRestart after it triggers one
     * reload.
     */
    private boolean mIsAttendComment;
    /**
     * Set by myReceiver when the user logs in after this screen opened; onRestart consumes and
     * clears it together with mIsAttendComment.
     */
    private boolean mIsLoginLater;

    /**
     * Game id from the detail reply, passed to the game detail screen; null until the reply
     * arrives or when it carries none.
     */
    private String mGameId;

    /**
     * Gift activity id from the detail reply, passed to GiftDetailActivity.
     */
    private String mGiftActivityId;
    /**
     * 即拍活动id
     */
    private String mAuctionId;

    /**
     * Read once from the intent; used by the detail, comment, comment-box and my-comments
     * requests.
     */
    private String mActivityId;

    /**
     * Guard against overlapping page loads from onScroll: set false before requestMoreData and
     * true again in its callback. onStop also sets it true after cancelling pending requests, so
     * scrolling can page again later.
     */
    private boolean mIsNotRequesting = true;

    /**
     * True once the comments are all loaded; requestMoreData then only adds the list footer and
     * sends no request.
     */
    private boolean mLastPager = false;

    /**
     * 1-based number of the next comment page to request. initData and
     * loadAgainWhenLoginOrAttendcomments reset it to 1, and each handled response increments it.
     */
    private int mPagerIndex = 1;
    /**
     * Page size for every comment request and the minimum list size before onScroll starts paging.
     */
    private static final int LIST_SIZE = 15;

    /**
     * 判断用户登录之前的登录状态
     */
    private boolean mIsLoginFirst;

    /**
     * Comments shown in the list. The first page replaces it and later pages are appended. It
     * stays null until the first comment reply arrives, so onScroll ignores scrolling until then.
     */
    private List<ActivityCenterCommentsBean.CommentsBean.ItemsBean> mList;

    /**
     * Last view state set by initData. onStop reads it to replace a loading view that will never
     * finish with the reload view.
     */
    Signal status;


    /**
     * Loads the page at mPagerIndex and appends it. When mLastPager is set it only adds the footer
     * and leaves mIsNotRequesting false, so onScroll calls nothing more until onStop resets the
     * flag.
     */
    private void requestMoreData() {
        if (mLastPager) {
            ListViewUtils.addFooter(mDiscoverActivityCenterDetailCommentMyLv, mContext);
        } else {
            DiscoverManager.getActivityCenterListItemComments(this, mUserId, mActivityId, LIST_SIZE, mPagerIndex, ActivityCenterCommentsBean.class,
                    new DiscoverManager.OnResultListener() {
                        @Override
                        public void OnResult(boolean result, Object obj) {
                            // Reset before looking at the outcome, so that success, bad data or a
                            // network failure all let the next scroll request again.
                            mIsNotRequesting = true;
                            if (result && obj != null) {
                                ActivityCenterCommentsBean bean = (ActivityCenterCommentsBean) obj;
                                List<ActivityCenterCommentsBean.CommentsBean.ItemsBean> items = bean.getComments().getItems();
                                // An empty page leaves mPagerIndex and mLastPager unchanged, so
                                // the next scroll asks for the same page again.
                                if (items != null && items.size() > 0) {
                                    mList.addAll(items);
                                    mAdapter.notifyDataSetChanged();
                                    // Last-page check, for example with mPagerIndex 2, LIST_SIZE
                                    // 15 and 15 items: (2-1)*15+15 = 30, which equals mTotalNum
                                    // 30, so paging stops. A short page such as 7 items also ends
                                    // paging whatever the total.
                                    if ((mPagerIndex - 1) * LIST_SIZE + items.size() == mTotalNum || items.size() < LIST_SIZE) {
                                        mLastPager = true;
                                    }
                                    mPagerIndex++;
                                }
                            } else if (result) {
                                // result true with a null object means a reply that could not be
                                // used, as opposed to the network failure in the next branch.
                                ToastUtils.showToast(mContext, "数据异常,请稍后重试!");
                            } else {
                                ToastUtils.showToast(mContext, "当前网络不可用,请检查你的网络设置");
                            }

                        }
                    }

            );
        }


    }

    /**
     * Total comment count, parsed only from the first page's reply and compared in
     * requestMoreData's last-page check.
     */
    private int mTotalNum;

    /**
     * Required by AbsListView.OnScrollListener; paging is driven from onScroll only.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Starts loading the next page when the list nears or reaches its end, but only once at least
     * a full page is loaded and no request is running.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mList != null) {
            // Fewer than LIST_SIZE items means the first page already held every comment, so no
            // paging is attempted.
            if (mList.size() >= LIST_SIZE) {
                // Fires when the last visible row is five from the end or the bottom is reached.
                // For example, with the header plus 15 comments getCount() is 16, so it fires when
                // row 11 becomes the last visible one.
                if (mDiscoverActivityCenterDetailCommentMyLv.getLastVisiblePosition() == mDiscoverActivityCenterDetailCommentMyLv.getCount() - 5 || firstVisibleItem + visibleItemCount == totalItemCount) {

                    if (mIsNotRequesting) {
                        mIsNotRequesting = false;
                        requestMoreData();
                    }
                }
            }
        }
    }

    /**
     * Clicks on the comment inputs, the bid dialog, the save-image sheet, the auction module and
     * the header cards all arrive here, sorted by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.discover_activity_center_detail_game_if:

                MobclickAgent.onEvent(this, "UM_EVENT_ACTION_CENTER_CONCENT_GAME");
                enterGameDetailActivity();
                break;
            case R.id.discover_activity_center_detail_activity_if:
                MobclickAgent.onEvent(this, "UM_EVENT_ACTION_CENTER_CONCENT_GIFT");
                enterGiftDetailActivity();
                break;
            case R.id.discover_activity_center_detail_comment_num:
                MobclickAgent.onEvent(this, "UM_EVENT_ACTION_CENTER_DETAIL_COMMENT_FLOOR");
                enterMyCommentslActivity();
                break;
            // All three comment entry points do the same thing: log in first, otherwise open the
            // comment box.
            case R.id.et_sendmessage:
                registerOrLogin();
                break;

            case R.id.btn_send:
                registerOrLogin();
                break;
            case R.id.btn_sendjia:
                registerOrLogin();
                break;

            /**
             * 恢复修改之前的积分
             */
            case R.id.include_dialog_bg:
            // Closing the dialog, by its background or its close icon, drops the user's
            // adjustments: the bid returns to current price plus one increment and the minus
            // button turns grey again.
            case R.id.dialog_delete_mgview:
                mDlog.cancel();
                mJPStartPrice = mCurrentJF + mPayRangeNum;
                mDiaPriseTv.setText(mJPStartPrice + "积分");
                mDiaMinuseJFTv.setTextColor(getResources().getColor(R.color.jingpai_minuse_grey));
                mDiaMinuseJFTv.setBackground(getResources().getDrawable(R.drawable.circle_view_grey_bg));
                break;
            /**
             * 保存图片
             */
            case R.id.activity_center_detail_saveImg_rl:
                // Tapping outside the save sheet, saving or cancelling all hide the sheet with
                // hideAction and take the overlay off screen.
                mActivityCenterDetailSaveImgChose.startAnimation(hideAction);
                mActivityCenterDetailSaveImgRl.setVisibility(View.GONE);
                break;
            case R.id.activity_center_detail_saveImg:
                // Saves the image whose URL was recorded by the WebView long-press handler in
                // showHtml.
                saveImgWebView(mIamgeUrl);
                mActivityCenterDetailSaveImgChose.startAnimation(hideAction);
                mActivityCenterDetailSaveImgRl.setVisibility(View.GONE);

                break;
            case R.id.activity_center_detail_cancleImg:
                mActivityCenterDetailSaveImgChose.startAnimation(hideAction);
                mActivityCenterDetailSaveImgRl.setVisibility(View.GONE);
                break;

            case R.id.action_pay_jipai_now_tv:
                // mIsClickAble only decides whether the analytics event is logged; showData sets
                // it together with the button's clickable state.
                if (mIsClickAble) {
                    MobclickAgent.onEvent(this, "UM_EVENT_CLICK_JING_PAI");
                }
                if (!YoYoApplication.mIsLogin) {
                    Intent intent = new Intent(mContext, LoginAndRegisterActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_open, R.anim.fragment_close);


                } else {
                    // Refreshes the bid info before showing the dialog, so showData can fill the
                    // dialog texts when the reply arrives while it is open.
                    initJiPai();
                    mDlog.show();
                }

                break;
            case R.id.action_pay_reload_rl:
                // A return value of 0 is treated as no network; otherwise the bid info is fetched
                // again.
                if (NetWorkStateUtils.isNetworkAvailable(this) == 0) {
                    ToastUtils.showToast(mContext, "网络异常，请检查网络");
                } else {
                    initJiPai();
                }
                break;

            case R.id.action_pay_recorde_rl:
                MobclickAgent.onEvent(this, "UM_EVENT_JING_PAI_RECORD_LIST");
                Intent intent = new Intent(this, ActionPayListActivity.class);
                // The record list gets the auction id and whether it has ended, as decided in
                // showData.
                intent.putExtra("id", mAuctionId);
                intent.putExtra("isEnd", mJPEnd);
                startActivity(intent);
                break;

            case R.id.dialog_minuse_jifen_tv:
                // The bid cannot go below current price plus one increment. For example, with
                // current 100 and increment 10 the floor is 110: from 130 the presses give 120,
                // then 110, which greys the button, and a further press only keeps it grey.
                if (mJPStartPrice > mCurrentJF + mPayRangeNum) {
                    mJPStartPrice -= mPayRangeNum;
                    mDiaPriseTv.setText(mJPStartPrice + "积分");
                    if (mJPStartPrice == mCurrentJF + mPayRangeNum) {

                        mDiaMinuseJFTv.setTextColor(getResources().getColor(R.color.jingpai_minuse_grey));
                        mDiaMinuseJFTv.setBackground(getResources().getDrawable(R.drawable.circle_view_grey_bg));

                    }

                } else {

                    mDiaMinuseJFTv.setTextColor(getResources().getColor(R.color.jingpai_minuse_grey));
                    mDiaMinuseJFTv.setBackground(getResources().getDrawable(R.drawable.circle_view_grey_bg));
                    return;
                }
                break;

            case R.id.dialog_add_jifen_tv:
                // No upper limit on raising the bid; every raise makes the minus button look
                // active again.
                mJPStartPrice += mPayRangeNum;
                mDiaPriseTv.setText(mJPStartPrice + "积分");
                mDiaMinuseJFTv.setTextColor(getResources().getColor(R.color.theme_blue));
                mDiaMinuseJFTv.setBackground(getResources().getDrawable(R.drawable.circle_view_bg));
                break;

            case R.id.dialog_sure_put_prise_tv:
                if (NetWorkStateUtils.isNetworkAvailable(this) == 0) {
                    ToastUtils.showToast(mContext, "网络异常，请检查网络");
                } else {
                    addActionLog();
                }
                break;
        }
    }

    /**
     * 进入我的评论
     */
    private void enterMyCommentslActivity() {
        // Opens this user's comment list for the same activity.
        Intent intent = new Intent(this, ActivityCenterMyComments.class);
        intent.putExtra("activity_id", mActivityId);
        startActivity(intent);
        StartUtils.enterActivityAnim(this);
    }

    /**
     * 提交即拍积分
     */
    private void addActionLog() {
        // Sends the stored account's user id and the dialog's bid as a string.
        final String userId = SharePreferenceUtil.getAccount(this).getUser_id();


        DiscoverManager.addActionLog(this, mAuctionId, userId, mJPStartPrice + "", AddActionLogBean.class, new DiscoverManager.OnResultListener() {
            @Override
            public void OnResult(boolean result, Object obj) {
                if (result) {
                    AddActionLogBean bean = (AddActionLogBean) obj;
                    String msg = bean.getError().getMessage();
                    // Code 0 refreshes the bid info and closes the dialog, code 5002 only closes
                    // it, and any other code keeps it open. The server message is shown in every
                    // case where result is true; a failed request shows nothing.
                    if (bean.getError().getCode() == 0) {
                        initJiPai();   //刷新
                        mDlog.cancel();

                    } else if (bean.getError().getCode() == 5002) {

                        mDlog.cancel();
                    }
                    ToastUtils.showToast(mContext, msg);
                }
            }
        });
    }

    /**
     * 游戏跳转
     */
    private void enterGameDetailActivity() {
        Intent intent = new Intent(this, NewGameDetailActivity.class);
        intent.putExtra("game_id", mGameId);
        startActivity(intent);
        StartUtils.enterActivityAnim(this);
    }

    /**
     * 礼包跳转
     */
    private void enterGiftDetailActivity() {
        Intent intent = new Intent(this, GiftDetailActivity.class);
        intent.putExtra("activity_id", mGiftActivityId);
        startActivity(intent);
        StartUtils.enterActivityAnim(this);
    }

    /**
     * 未登录跳转登录
     */
    private void registerOrLogin() {
        // Logged-out users go to the login screen; logged-in users open the comment box with
        // request code 1, which onActivityResult matches.
        if (!YoYoApplication.mIsLogin) {
            Intent intent = new Intent(this, LoginAndRegisterActivity.class);
            startActivity(intent);

            StartUtils.enterLoginAnim(ActivityDetail.this);
        } else {
            Intent intent = new Intent(this, CommentBoxActivity.class);
            intent.putExtra("activity_id", mActivityId);
            startActivityForResult(intent, 1);
            StartUtils.enterActivityAnim(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request and result code 1 together with message "success" count as a posted
        // comment. The same intent is then passed back to this screen's caller with result code 1.
        if (requestCode == 1 && resultCode == 1) {
            String message = data.getStringExtra("message");
            if ("success".equals(message)) {
                mIsAttendComment = true;

                setResult(1,data);
            }
        }
    }

    /**
     * Reloads comments once after a posted comment or a later login, then clears both flags so the
     * next restart does not reload again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (mIsAttendComment || mIsLoginLater) {

            loadAgainWhenLoginOrAttendcomments();
        }
        mIsAttendComment = false;
        mIsLoginLater = false;
    }

    /**
     * 登录和发表评论之后重新加载数据
     */
    private void loadAgainWhenLoginOrAttendcomments() {
        // Takes off the end-of-list footer, resets paging to page 1 and reads the user id again,
        // because a login may have changed it, before replacing the list with a fresh first page.
        if (mLastPager) {
            ListViewUtils.removerFooter(mDiscoverActivityCenterDetailCommentMyLv);
        }
        mLastPager = false;
        if (mActivityId != null) {
            mPagerIndex = 1;
            mUserId = SharePreferenceUtil.getAccount(mContext).getUser_id();
            requestAllComments();
        }
    }

    /**
     * Nothing is set up here; views, the receiver and the first requests are started in initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Sent with every comment request; read in initView and again after login or commenting.
     */
    private String mUserId;

    private RelativeLayout mPayHeaderRl;


    private TextView mPayStatusTv;

    private TextView mPayStatusTimeTv;
    private TextView mPayTitleTv;

    private TextView mPayCurrentPriceTv;

    private TextView mPayStartPriceTv;

    private TextView mPayRangeTv;

    /**
     * 我要即拍
     */
    private TextView mPayNowTv;
    /**
     * 重新加载提示区域
     */
    private RelativeLayout mReloadBg;

    /**
     * 重新请求数据点击区域
     */
    private RelativeLayout mReloadRl;

    /**
     * 竞拍记录
     */
    private RelativeLayout mPayRecodeBg;

    private TextView mPayRecodeNumTv;
    private RecyclerView mPayRecodeLv;

    /**
     * 暂无记录
     */
    private TextView mNoRecodeTv;
    private ImageView mPayLookMoreRecode;

    /**
     * Built once in showDialog. showData and onClick update its text views through the fields
     * below.
     */
    private AlertDialog mDlog;
    private TextView mDiaPriseTv;
    private TextView mDiaCurrJFTv;
    private TextView mDiaMinuseJFTv;

    private TextView mDiaAddTv;
    private TextView mDiaSureTv;
    private ImageView mDeleteIv;
    private CardView mCardViewBg;

    /**
     * 即拍开始和结束时间
     */
    private long mStartTime = 0;
    /**
     * Auction start and end as epoch milliseconds, converted from the seconds in the reply in
     * showData.
     */
    private long mEndTime = 0;

    /**
     * 定时刷新即拍信息
     */
    private Handler mHander = new Handler();

    /**
     * 标识即拍是否结束
     */
    private boolean mJPEnd = false;

    /**
     * 标识activity 是否销毁
     */
    private boolean mStop = false;

    /**
     * 用来记录分享web页面的url
     */
    private String shareUrl;


    /**
     * Cancels every HTTP request tagged with this activity. If the screen was still loading, it
     * shows the reload view so it does not stay on a spinner whose request is gone.
     */
    @Override
    protected void onStop() {
        super.onStop();
        //退出的时候取消联网请求
        HttpClient.getQueue().cancelAll(this);

        if (status != null) {

            if (status == Signal.showLoadingView) {
                showReloadView();
            }
        }
        mIsNotRequesting = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in initView. mStop makes the 30-second refresh loop
        // stop at its next run.
        unregisterReceiver(myReceiver);
        mStop = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes bid info only when an auction id is known and not "0". On the first resume
        // mAuctionId is still null, so the first load comes from initData's callback.
        if (!TextUtils.isEmpty(mAuctionId) && !mAuctionId.equals("0")) {
            initJiPai();
        }
    }

    private View mJingPaiMoudle;

    private View mAboveJPLine;
    /**
     * Order matters here: the list view must exist before addHeadView adds its header to it, and
     * showDialog must build the dialog views before initData's callback can reach showData through
     * initJiPai.
     */
    @Override
    protected void initView(LayoutInflater inflater) {

        // Listens for the login-state broadcast, accepting only senders that hold
        // AppConfig.PERMISSION_INNER_BROADCAST, at the highest possible int priority.
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("com.ixdedex.action_login_state_changed");
        localIntentFilter.setPriority(2147483647);
        registerReceiver(myReceiver, localIntentFilter, AppConfig.PERMISSION_INNER_BROADCAST, null);


        //判断用户登录之前的登录状态
        mIsLoginFirst = YoYoApplication.mIsLogin;


        mUserId = SharePreferenceUtil.getAccount(mContext).getUser_id();
        mActivityId = getIntent().getStringExtra("activity_id");
        mLeftMgView.setVisibility(View.VISIBLE);
        mCenterTv.setVisibility(View.VISIBLE);
        mCenterTv.setText("活动中心");
        //图片的的设置
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // Image options for the game and gift cards: disk cache only, a loading and empty-URI
        // placeholder, rounded corners of radius 28 and the smaller ARGB_4444 bitmap format.
        mCarouselOptions = builder.cacheInMemory(false)
                .cacheOnDisc(true)
                .showImageOnLoading(R.drawable.default_game_icon_big)
                .showImageForEmptyUri(R.drawable.default_game_icon_big)
                .setFillet(true)
                .setFilletRadius(28f)
                .bitmapConfig(Bitmap.Config.ARGB_4444)
                .build();
        View view = inflater.inflate(R.layout.activity_detail, null);
        mDiscoverActivityCenterDetailCommentMyLv = (ListView) view.findViewById(R.id.discover_activity_center_detail_comment_lv);


        Button mBtnSend = (Button) view.findViewById(R.id.btn_send);
        Button mBtnSendJia = (Button) view.findViewById(R.id.btn_sendjia);
        EditText mEtSendMessage = (EditText) view.findViewById(R.id.et_sendmessage);
        mActivityCenterDetailSaveImgRl = (RelativeLayout) view.findViewById(R.id.activity_center_detail_saveImg_rl);
        mActivityCenterDetailSaveImg = (TextView) view.findViewById(R.id.activity_center_detail_saveImg);
        mActivityCenterDetailcancleImg = (TextView) view.findViewById(R.id.activity_center_detail_cancleImg);
        mActivityCenterDetailSaveImgChose = (LinearLayout) view.findViewById(R.id.activity_center_detail_saveImg_chose);

        mDiscoverActivityCenterDetailCommentMyLv.setOnScrollListener(this);

        mBtnSend.setOnClickListener(this);
        mBtnSendJia.setOnClickListener(this);
        mEtSendMessage.setOnClickListener(this);
        mActivityCenterDetailSaveImg.setOnClickListener(this);
        mActivityCenterDetailcancleImg.setOnClickListener(this);
        mActivityCenterDetailSaveImgRl.setOnClickListener(this);
        // The inflated body goes into the base layout; the header built next becomes the first row
        // of the comment list.
        addToContentLayout(view);
        addHeadView(inflater);


        showDialog();
        initData(true);
        // Default auction look until showData runs: blue header and a grey, unclickable bid
        // button.
        mPayHeaderRl.setBackground(getResources().getDrawable(R.drawable.start_or_end_time_blue));
        mPayNowTv.setBackground(getResources().getDrawable(R.drawable.jingpai_grey_bg));
        mPayNowTv.setClickable(false);

        // Refreshes bid info every 30 seconds, starting 30 seconds after creation. It reposts
        // itself only while a non-"0" auction id exists, the auction has not ended and the screen
        // is not destroyed; once it stops it is not restarted.
        mHander.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(mAuctionId)) {
                    if (!mAuctionId.equals("0")) {
                        if (!mJPEnd && !mStop) {
                            initJiPai();
                            mHander.postDelayed(this, 30000);
                        }
                    }
                }
            }
        }, 30000);


    }

    /**
     * 记录我要即拍按钮是否可点击
     */
    private boolean mIsClickAble = false;

    /**
     * Creates the bid dialog once and wires its minus, plus, confirm, close and card views to
     * onClick; the dialog is shown and cancelled elsewhere.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Dialog);
        View layout = getLayoutInflater().inflate(R.layout.include_action_pay_plus_or_minuse, null);
        mCardViewBg = (CardView) layout.findViewById(R.id.cardview_bg);
        mDiaCurrJFTv = (TextView) layout.findViewById(R.id.dilog_current_jifen_tv);
        mDiaMinuseJFTv = (TextView) layout.findViewById(R.id.dialog_minuse_jifen_tv);
        mDiaPriseTv = (TextView) layout.findViewById(R.id.dialog_my_jifen_tv);
        mDiaAddTv = (TextView) layout.findViewById(R.id.dialog_add_jifen_tv);
        mDiaSureTv = (TextView) layout.findViewById(R.id.dialog_sure_put_prise_tv);
        mDeleteIv = (ImageView) layout.findViewById(R.id.dialog_delete_mgview);


        mCardViewBg.setOnClickListener(this);
        mDiaMinuseJFTv.setOnClickListener(this);
        mDiaAddTv.setOnClickListener(this);
        mDiaSureTv.setOnClickListener(this);
        mDeleteIv.setOnClickListener(this);

        builder.setView(layout);
        mDlog = builder.create();


    }

    /**
     * 获取即拍信息
     */
    private void initJiPai() {

        // On success hides the reload area and renders the reply through showData. On failure
        // shows the reload area, whose click calls this method again.
        DiscoverManager.getActionInfo(this, mAuctionId, ActionPayInfoBean.class, new DiscoverManager.OnResultListener() {
            @Override
            public void OnResult(boolean result, Object obj) {
                if (result) {

                    if (mReloadBg.getVisibility() == View.VISIBLE) {
                        mReloadBg.setVisibility(View.GONE);
                    }
                    ActionPayInfoBean bean = (ActionPayInfoBean) obj;
                    showData(bean);
                } else {
                    mReloadBg.setVisibility(View.VISIBLE);

                }
            }
        });
    }

    /**
     * 当前积分价格
     */
    private int mCurrentJF;

    /**
     * 弹框里的出价积分
     */
    private int mJPStartPrice;


    /**
     * Bid increment, parsed from the reply's auction_increase; kept from the previous reply when
     * that field is empty.
     */
    private int mPayRangeNum;

    /**
     * 填充数据
     *
     * @param bean
     */
    private void showData(ActionPayInfoBean bean) {
        // Parses the current price; an empty string keeps the previous mCurrentJF.
        String mCurrentjf = bean.getInfo().getCur_price();
        if (!TextUtils.isEmpty(mCurrentjf)) {
            mCurrentJF = Integer.parseInt(mCurrentjf);
        }
        long currentTime = System.currentTimeMillis();
        // The reply gives seconds, so both times are multiplied by 1000L to compare with
        // System.currentTimeMillis(); the long multiplier avoids int overflow.
        mStartTime = bean.getInfo().getAuction_start_time() * 1000L;
        mEndTime = bean.getInfo().getAuction_end_time() * 1000L;
        // Three states: not started (yellow header, button off), running (blue header, button on),
        // or ended (grey header, button off, mJPEnd set, which also stops the refresh loop).
        if (mStartTime > currentTime) {
            mJPEnd = false;
            mPayStatusTv.setText("即将开始");
            mPayStatusTimeTv.setText(TimeUtils.getFormat(mStartTime) + "开始");
            mPayHeaderRl.setBackground(getResources().getDrawable(R.drawable.start_or_end_time_yellow));
            mPayNowTv.setBackground(getResources().getDrawable(R.drawable.jingpai_grey_bg));
            mPayNowTv.setClickable(false);
            mIsClickAble = false;
        } else if (mStartTime <= currentTime && currentTime <= mEndTime) {
            mJPEnd = false;
            mPayStatusTv.setText("正在进行");
            mPayStatusTimeTv.setText(TimeUtils.getFormat(mEndTime) + "结束");
            mPayHeaderRl.setBackground(getResources().getDrawable(R.drawable.start_or_end_time_blue));
            mPayNowTv.setBackground(getResources().getDrawable(R.drawable.jingpai_yellow_bg));
            mPayNowTv.setClickable(true);
            mIsClickAble = true;
            /**
             * 判断登录的user——id是不是和即拍最高价的user_id相同
             */
            if (YoYoApplication.mIsLogin) {
                if (bean.getLog() != null && bean.getLog().size() > 0) {
                    String mFirstUid = bean.getLog().get(0).getUser_id();
                    String userId = SharePreferenceUtil.getAccount(mContext).getUser_id();
                    if (mFirstUid.equals(userId)) {
                        mPayNowTv.setBackground(getResources().getDrawable(R.drawable.jingpai_grey_bg));
                        mPayNowTv.setClickable(false);
                        mIsClickAble = false;
                    }
                }
            }


        } else if (mEndTime < currentTime) {
            mJPEnd = true;
            mPayStatusTv.setText("已结束");
            mPayStatusTimeTv.setText(TimeUtils.getFormat(mEndTime) + "结束");
            mPayHeaderRl.setBackground(getResources().getDrawable(R.drawable.start_or_end_time_grey));
            mPayNowTv.setBackground(getResources().getDrawable(R.drawable.jingpai_grey_bg));

            mPayNowTv.setClickable(false);
            mIsClickAble = false;
            // An ended auction closes a bid dialog that is still open.
            if (mDlog.isShowing()) {
                mDlog.cancel();
            }

        }
        mPayTitleTv.setText(bean.getInfo().getAuction_name());
        mPayCurrentPriceTv.setText(mCurrentjf + "积分");
        mPayStartPriceTv.setText(bean.getInfo().getAuction_price() + "积分");
        if (!TextUtils.isEmpty(bean.getInfo().getAuction_increase())) {
            mPayRangeNum = Integer.parseInt(bean.getInfo().getAuction_increase());
        }
        mPayRangeTv.setText(bean.getInfo().getAuction_increase() + "积分");
        mDiaAddTv.setText("+" + mPayRangeNum);
        mDiaMinuseJFTv.setText("-" + mPayRangeNum);
        // Every refresh resets the dialog bid to current price plus one increment, e.g. 200 + 20
        // gives 220, discarding the user's own adjustments.
        mJPStartPrice = mCurrentJF + mPayRangeNum;

        // Dialog texts are only written while it is showing; opening it from the bid button always
        // triggers a refresh that fills them.
        if (mDiaCurrJFTv != null && mDlog.isShowing()) {
            {
                mDiaCurrJFTv.setText(mCurrentjf + "积分");
                mDiaPriseTv.setText(mJPStartPrice + "积分");

            }
        }
        //初始化灰色
        mDiaMinuseJFTv.setTextColor(getResources().getColor(R.color.jingpai_minuse_grey));
        mDiaMinuseJFTv.setBackground(getResources().getDrawable(R.drawable.circle_view_grey_bg));


        // The record count is written only when a log list is present; an empty or missing list
        // shows the no-records label and clears the count.
        if (bean.getLog() != null) {
            mPayRecodeNumTv.setText(bean.getLog_total() + "条");
        }
        final List<ActionPayItemBean> lists = bean.getLog();
        if (lists != null && lists.size() > 0) {
            if (mNoRecodeTv.getVisibility() == View.VISIBLE) {
                mNoRecodeTv.setVisibility(View.GONE);
            }
            // A new layout manager and adapter are set on every refresh, using the current mJPEnd
            // value.
            mPayRecodeLv.setLayoutManager(new LinearLayoutManager(this));
            final ActionPayAdapter adapter = new ActionPayAdapter(mContext, lists, mJPEnd, false);
            mPayRecodeLv.setAdapter(adapter);
        } else {

            mNoRecodeTv.setVisibility(View.VISIBLE);
            mPayRecodeNumTv.setText("");
        }


    }


    /**
     * 动态添加HeadView
     *
     * @param inflater
     */
    private void addHeadView(LayoutInflater inflater) {
        // Header scrolls with the comments because it becomes the ListView's header row; every
        // header view is looked up here for later use.
        View view = inflater.inflate(R.layout.activity_center_detail_header, null);

        mDiscoverActivityCenterDetailDesc = (TextView) view.findViewById(R.id.discover_activity_center_detail_desc);
        mDiscoverActivityCenterDetailTime = (TextView) view.findViewById(R.id.discover_activity_center_detail_time);

        mDiscoverActivityCenterDetailhtml = (WebView) view.findViewById(R.id.discover_activity_center_detail_html);

        mDiscoverActivityCenterDetailGameIf = (RelativeLayout) view.findViewById(R.id.discover_activity_center_detail_game_if);

        mDiscoverActivityCenterDetailGameIfImg = (RoundedImageView) view.findViewById(R.id.discover_activity_center_detail_game_if_img);

        mDiscoverActivityCenterDetailGameIfTitle = (TextView) view.findViewById(R.id.discover_activity_center_detail_game_if_title);

        mDiscoverActivityCenterDetailGameIfDesc = (TextView) view.findViewById(R.id.discover_activity_center_detail_game_if_desc);

        mDiscoverActivityCenterDetailActivityIf = (RelativeLayout) view.findViewById(R.id.discover_activity_center_detail_activity_if);

        mDiscoverActivityCenterDetailActivityIfImg = (RoundedImageView) view.findViewById(R.id.discover_activity_center_detail_activity_if_img);

        mDiscoverActivityCenterDetailActivityIfTitle = (TextView) view.findViewById(R.id.discover_activity_center_detail_activity_if_title);

        mDiscoverActivityCenterDetailActivityIfDesc = (TextView) view.findViewById(R.id.discover_activity_center_detail_activity_if_desc);

        mDiscoverActivityCenterDetailComment = (LinearLayout) view.findViewById(R.id.discover_activity_center_detail_comment);
        mDiscoverActivityCenterDetailCommentNum = (TextView) view.findViewById(R.id.discover_activity_center_detail_comment_num);

        // Links tapped inside the content open in DefWebViewActivity; returning true keeps the
        // embedded view on the content page.
        mDiscoverActivityCenterDetailhtml.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Intent intent = new Intent(ActivityDetail.this, DefWebViewActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
                return true;
            }
        });

        mJingPaiMoudle = view.findViewById(R.id.center_detail_jingpai_moudle);
        mAboveJPLine = view.findViewById(R.id.above_jingpai_moudle_line);
        mPayHeaderRl = (RelativeLayout) view.findViewById(R.id.action_pay_header);
        mPayStatusTv = (TextView) view.findViewById(R.id.action_pay_status_tv);
        mPayStatusTimeTv = (TextView) view.findViewById(R.id.action_pay_status_time_tv);
        mPayTitleTv = (TextView) view.findViewById(R.id.action_pay_title_tv);
        mPayCurrentPriceTv = (TextView) view.findViewById(R.id.action_pay_current_price_tv);
        mPayStartPriceTv = (TextView) view.findViewById(R.id.action_pay_start_price_tv);
        mPayRangeTv = (TextView) view.findViewById(R.id.action_pay_range_prise_tv);
        mPayNowTv = (TextView) view.findViewById(R.id.action_pay_jipai_now_tv);

        mReloadBg = (RelativeLayout) view.findViewById(R.id.action_pay_reload_bg);
        mReloadRl = (RelativeLayout) view.findViewById(R.id.action_pay_reload_rl);

        mPayRecodeBg = (RelativeLayout) view.findViewById(R.id.action_pay_recorde_rl);

        mPayRecodeNumTv = (TextView) view.findViewById(R.id.action_pay_paimai_recorde_nums_tv);
        mPayLookMoreRecode = (ImageView) view.findViewById(R.id.action_pay_look_more_iv);

        mPayRecodeLv = (RecyclerView) view.findViewById(R.id.action_pay_paimai_recode_lv);
        mNoRecodeTv = (TextView) view.findViewById(R.id.action_pay_no_lists_tv);

        // JavaScript is enabled for the HTML content, and overview mode fits the page to the view
        // width.
        WebSettings ws = mDiscoverActivityCenterDetailhtml.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setLoadWithOverviewMode(true);

        mPayNowTv.setOnClickListener(this);
        mPayRecodeBg.setOnClickListener(this);
        mReloadRl.setOnClickListener(this);


        mActivityCenterLingqu = (TextView) view.findViewById(R.id.activity_center_lingqu);
        // Added before any adapter is set, which older ListView versions require for header views.
        mDiscoverActivityCenterDetailCommentMyLv.addHeaderView(view);
        //设置点击
        mDiscoverActivityCenterDetailGameIf.setOnClickListener(this);
        mDiscoverActivityCenterDetailGameIf.setOnClickListener(this);
        mDiscoverActivityCenterDetailActivityIf.setOnClickListener(this);
        mDiscoverActivityCenterDetailCommentNum.setOnClickListener(this);

    }

    /**
     * 请求初始化数据
     *
     * @param isShowLoading
     */
    private void initData(final boolean isShowLoading) {
        // Net state 0 is treated as offline: show the reload view and request nothing.
        if (YoYoApplication.mNetState == 0) {
            ToastUtils.showToast(mContext, "请求失败，请检查网络");
            showReloadView();
            status = Signal.showReloadView;
        } else {
            if (isShowLoading) {
                //加载图显示
                showLoadingView();
                status = Signal.showLoadingView;
            }

            // Detail request. Both the content and the ids used by clicks and the auction module
            // are set in its callback.
            DiscoverManager.getActivityCenterListItem(this, mActivityId, ActivityCenterDetailBean.class, new DiscoverManager.OnResultListener() {
                @Override
                public void OnResult(boolean result, Object obj) {
                    if (result && obj != null) {
                        mTouBean = (ActivityCenterDetailBean) obj;
                        showContentView();
                        mThumb = mTouBean.getThumb();
                        status = Signal.showContentView;
                        shareUrl = mTouBean.getUrl();
                        showTitleAndDesc(mTouBean);
                        showHtml(mTouBean.getContent());
                        // The game card and gift card are each shown or hidden depending on
                        // whether the reply carries their id.
                        if (mTouBean.getGame_info().getGame_id() != null) {

                            showGameInfo(mTouBean.getGame_info());

                        } else if (mTouBean.getGame_info().getGame_id() == null) {
                            hideGameItem();
                        }
                        if (mTouBean.getActivity_info().getActivity_id() != null) {
                            showActivityInfo(mTouBean.getActivity_info());

                        } else if (mTouBean.getActivity_info().getActivity_id() == null) {
                            hideGiftItem();
                        }
                        mGameId = mTouBean.getGame_info().getGame_id();
                        mGiftActivityId = mTouBean.getActivity_info().getActivity_id();

                        mAuctionId = mTouBean.getRelation_auction_id();

                        // The auction module appears only for a non-empty id other than "0", and
                        // its data loads at once.
                        if (!(TextUtils.isEmpty(mAuctionId) || mAuctionId.equals("0"))) {
                            mJingPaiMoudle.setVisibility(View.VISIBLE);
                            mAboveJPLine.setVisibility(View.VISIBLE);
                            initJiPai();
                        } else {
                            mJingPaiMoudle.setVisibility(View.GONE);
                            mAboveJPLine.setVisibility(View.GONE);
                        }

                    } else if (obj == null) {
                        showErrorView();
                    } else {
                        showReloadView();
                        status = Signal.showReloadView;
                    }
                }
            });
            // Comments are requested at once, without waiting for the detail reply.
            mPagerIndex = 1;
            requestAllComments();
        }

    }

    private void hideGameItem() {
        mDiscoverActivityCenterDetailGameIf.setVisibility(View.GONE);
    }

    private void hideGiftItem() {
        mDiscoverActivityCenterDetailActivityIf.setVisibility(View.GONE);
    }

    /**
     * Loads the page at mPagerIndex, normally page 1, and replaces the whole list and adapter,
     * also updating the user's reply-count line.
     */
    private void requestAllComments() {
        DiscoverManager.getActivityCenterListItemComments(this, mUserId, mActivityId, LIST_SIZE, mPagerIndex, ActivityCenterCommentsBean.class, new DiscoverManager.OnResultListener() {

            @Override
            public void OnResult(boolean result, Object obj) {
                if (result && obj != null) {
                    ActivityCenterCommentsBean bean = (ActivityCenterCommentsBean) obj;
                    showUserCommentsNum(bean.getComments().getUser_floor_num());
                    mList = bean.getComments().getItems();
                    // A missing items list becomes an empty ArrayList, so onScroll and
                    // showComments never see null after this point.
                    if (mList == null) {
                        mList = new ArrayList<ActivityCenterCommentsBean.CommentsBean.ItemsBean>();
                    }
                    showComments(mList);
                    // Only the first page sets mTotalNum. If the total is under one page and there
                    // are comments, the footer is added now, because onScroll will never start
                    // paging.
                    if (mPagerIndex == 1) {
                        mTotalNum = Integer.parseInt(bean.getComments().getTotal_num());
                        if (mTotalNum < LIST_SIZE) {
                            if (mList.size() > 0) {
                                ListViewUtils.addFooter(mDiscoverActivityCenterDetailCommentMyLv, mContext);
                            }
                        }
                    }
                    // Incremented even for an empty page, so requestMoreData continues from the
                    // next page number.
                    mPagerIndex++;
                } else if (result) {
                    ToastUtils.showToast(mContext, "数据异常!");
                } else {
                    ToastUtils.showToast(mContext, "当前网络不可用,请检查你的网络设置");
                }
            }
        });
    }

    /**
     * 显示自己评论楼层数
     *
     * @param user_floor_num
     */
    private void showUserCommentsNum(String user_floor_num) {
        // Hidden with INVISIBLE, which keeps its space, when logged out or when the count is "0".
        // Otherwise, e.g. "3" shows as 您共回复3楼 with the number in red and the rest in grey.
        if (!YoYoApplication.mIsLogin || "0".equals(user_floor_num)) {
            mDiscoverActivityCenterDetailCommentNum.setVisibility(View.INVISIBLE);
        } else {
            mDiscoverActivityCenterDetailCommentNum.setVisibility(View.VISIBLE);
            String str = "<font color='#919191'>" + "您共回复" + "</font>"
                    + "<font color= '#ea6156'>"
                    + user_floor_num + "</font>"
                    + "<font color= '#919191'>" + "楼" + "</font>";
            mDiscoverActivityCenterDetailCommentNum.setText(Html.fromHtml(str));
        }

    }

    /**
     * The list must be an ArrayList because of the cast. The adapter wraps the same list object as
     * mList, so requestMoreData's addAll appears after notifyDataSetChanged. An empty list shows
     * the no-comments adapter and leaves mAdapter unchanged.
     */
    private void showComments(List<ActivityCenterCommentsBean.CommentsBean.ItemsBean> list) {
        if (list != null && list.size() > 0) {
            mAdapter = new CommentsAllAdapter((ArrayList<ActivityCenterCommentsBean.CommentsBean.ItemsBean>) list);
            mDiscoverActivityCenterDetailCommentMyLv.setAdapter(mAdapter);
        } else {
            NoCommentsAdapter noCommentsAdapter = new NoCommentsAdapter(this);
            mDiscoverActivityCenterDetailCommentMyLv.setAdapter(noCommentsAdapter);
        }

    }

    /**
     * 显示礼包活动信息
     */
    private void showActivityInfo(ActivityCenterDetailBean.ActivityInfoBean activity_info) {

        // The card title shows the game name and its description the activity name.
        ImageLoaderUtils.loadImg(activity_info.getActivity_logo(), mDiscoverActivityCenterDetailActivityIfImg, mCarouselOptions);
        //设置游戏名称
        mDiscoverActivityCenterDetailActivityIfTitle.setText(activity_info.getGame_name());
        //设置活动名称
        mDiscoverActivityCenterDetailActivityIfDesc.setText(activity_info.getActivity_name());
    }

    /**
     * 显示游戏信息
     */
    private void showGameInfo(ActivityCenterDetailBean.GameInfoBean game_info) {
        // The title shows the game name and the description its game_kind field.
        ImageLoaderUtils.loadImg(game_info.getGame_icon(), mDiscoverActivityCenterDetailGameIfImg, mCarouselOptions);
        //设置游戏名称
        mDiscoverActivityCenterDetailGameIfTitle.setText(game_info.getGame_name());
        //设置游戏描述
        mDiscoverActivityCenterDetailGameIfDesc.setText(game_info.getGame_kind());
    }

    /**
     * 显示html中的内容
     *
     * @param content
     */
    private void showHtml(String content) {

        // Loads the content with no base URL. A long press on an image opens the save sheet and
        // stores the image URL; returning false lets the WebView's default long-press handling go
        // on.
        mDiscoverActivityCenterDetailhtml.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        mDiscoverActivityCenterDetailhtml.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final WebView.HitTestResult hitTestResult = mDiscoverActivityCenterDetailhtml.getHitTestResult();
                int type = hitTestResult.getType();
                if (WebView.HitTestResult.IMAGE_TYPE == type) {
                    mActivityCenterDetailSaveImgRl.setVisibility(View.VISIBLE);
                    mActivityCenterDetailSaveImgChose.startAnimation(showAction);
                    mIamgeUrl = hitTestResult.getExtra();

                }
                return false;
            }
        });
    }

    /**
     * URL of the last long-pressed image, read when the user taps save.
     */
    private String mIamgeUrl;
    private LinearLayout mActivityCenterDetailSaveImgChose;
    private RelativeLayout mActivityCenterDetailSaveImgRl;
    private TextView mActivityCenterDetailSaveImg;
    private TextView mActivityCenterDetailcancleImg;

    /**
     * 保存webview图片
     *
     * @param iamgeUrl
     */
    private void saveImgWebView(final String iamgeUrl) {
        // Loads the image into a throwaway ImageView with disk caching on, so that once loading
        // completes the file can be read back from the disk cache under the same URL.
        ImageView imageView = new ImageView(this);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisc(true)
                .setFillet(true)
                .setFilletRadius(0)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
        ImageLoader.getInstance().displayImage(iamgeUrl, imageView, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                ToastUtils.showToast(ActivityDetail.this, "图片下载失败");
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                //加载完成，存文件
                File file;

                // Reads the cached file for the URL and decodes it; this relies on
                // cacheOnDisc(true) in the options above.
                file = ImageLoader.getInstance().getDiscCache().get(iamgeUrl);

                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());

                // 插入图库
                String insertImage = System.currentTimeMillis() + ".jpg";
                // Inserted into the media store under a name made of the current epoch
                // milliseconds plus ".jpg", and that name is shown in the toast.
                MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, insertImage, null);

                ToastUtils.showToast(ActivityDetail.this, "已保存：" + insertImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });


    }


    /**
     * 显示标题和描述
     */
    private void showTitleAndDesc(ActivityCenterDetailBean bean) {
        // start_time is parsed as a long and formatted by DateUtils. The title-bar right icon is
        // turned into the share button once detail data is present.
        mDiscoverActivityCenterDetailDesc.setText(bean.getTitle());
        mDiscoverActivityCenterDetailTime.setText(DateUtils.millis2Data(Long.parseLong(bean.getStart_time())));
        mRighMgView.setVisibility(View.VISIBLE);
        mRighMgView.setImageResource(R.drawable.group);
    }

    /**
     * Reload entry used by the base class; always shows the loading view again.
     */
    @Override
    protected void loadData() {
        initData(true);
    }

    /**
     * Back closes the screen with the exit animation.
     */
    @Override
    protected void onLeftMgViewClick() {
        finish();
        StartUtils.outActivityAnim(this);
    }

    private String mThumb;

    @Override
    protected void onRightMgViewClick() {
        // Offline: shows a toast and no share panel.
        if (YoYoApplication.mNetState == 0) {
            if (YoYoApplication.mNetState == 0) {
                ToastUtils.showToast(mContext, "网络异常，请检查网络");
            }
        } else {
            /**
             * title 分享标题
             * content 分享内容
             * targetUrl  网页链接
             * imageUrl  图片链接
             * thumData 图片资源
             * isShowDialog 是否打开分享面板
             */
            if (mTouBean != null) {
                // Shares with the title as both title and text, the detail's URL as link and its
                // thumb as image, and only after detail data has loaded; the share panel is
                // animated in either way.
                ShareUtils.share(this, mTouBean.getTitle(), mTouBean.getTitle(), shareUrl, mThumb, null, true);
            }
            mShareTerraceLay.startAnimation(showAction);
            mShareLay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * No action for this title-bar button.
     */
    @Override
    protected void onMarginRighMgViewClick() {

    }


    /**
     * Screen states recorded in status by initData and checked in onStop.
     */
    enum Signal {
        showLoadingView, showContentView, showReloadView;
    }

    /**
     * Any login-state broadcast marks a reload for the next onRestart, but only if the user was
     * logged out when this screen opened.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!mIsLoginFirst) {

                mIsLoginLater = true;
            }
        }
    };


}
