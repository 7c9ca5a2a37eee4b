/*
 * Shows one game's detail screen with a header summary, a paged list of its gifts, a download
 * button and a subscribe toggle. initView reads the game id from the intent, inflates the list
 * with its header and calls initData. initData fetches the detail; on status 200 it requests the
 * first gift page and the subscription state and fills the header through showData. Scrolling the
 * list pulls further pages through requestLastData and drives the header animation from an
 * estimated scroll offset. The static mGameId is restored in onRestart, and onDestroy removes both
 * receivers and cancels queued requests.
 */
package com.ixdedex.yoyo.generic.activity.gift;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jy.jylibrary.common.ui.callback.OperateCompleteCallback;
import com.jy.library.widget.AlertDialogYOYO;
import com.jy.library.widget.BaseProgressDialog;
import com.ixdedex.yoyo.generic.AppConfig;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.activity.LoginAndRegisterActivity;
import com.ixdedex.yoyo.generic.activity.defaul.DefWebViewActivity;
import com.ixdedex.yoyo.generic.adapter.ConnectGiftAllAdapter;
import com.ixdedex.yoyo.generic.adapter.ScreenCutAdapter;
import com.ixdedex.yoyo.generic.bcl.BaseShareActivity;
import com.ixdedex.yoyo.generic.bean.AppInfo;
import com.ixdedex.yoyo.generic.bean.gift.ConcernGameBean;
import com.ixdedex.yoyo.generic.bean.gift.ConcernStateBean;
import com.ixdedex.yoyo.generic.bean.gift.ConnectGiftBean;
import com.ixdedex.yoyo.generic.bean.gift.GameDetailBean;
import com.ixdedex.yoyo.generic.bean.gift.GiftHomeBean;
import com.ixdedex.yoyo.generic.broadcast.AppUninstallReceiver;
import com.ixdedex.yoyo.generic.common.DialogUtils;
import com.ixdedex.yoyo.generic.common.ImageLoaderUtils;
import com.ixdedex.yoyo.generic.common.ListViewUtils;
import com.ixdedex.yoyo.generic.common.NetWorkStateUtils;
import com.ixdedex.yoyo.generic.common.SaveRedDotsUtils;
import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;
import com.ixdedex.yoyo.generic.common.ShareUtils;
import com.ixdedex.yoyo.generic.common.StartUtils;
import com.ixdedex.yoyo.generic.common.ToastUtils;
import com.ixdedex.yoyo.generic.download.listener.OnAppUninstallListener;
import com.ixdedex.yoyo.generic.http.HttpClient;
import com.ixdedex.yoyo.generic.http.model.GiftManager;
import com.ixdedex.yoyo.generic.widget.DownloadDetailView;
import com.ixdedex.yoyo.generic.widget.ListViewLinearlayout;
import com.ixdedex.yoyo.generic.widget.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.egret.egretruntimelauncher.utils.LogUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最新 --游戏详情界面
 *
 */
public class NewGameDetailActivity extends BaseShareActivity implements View.OnClickListener,
        OnAppUninstallListener, OperateCompleteCallback, AbsListView.OnScrollListener {

    /**
     * Detail response saved by initData before its status is checked; showData reads the union id
     * from it, and the share button only shares once it is non-null.
     */
    private GameDetailBean mBean;
    /**
     * Static, so every instance shares it. Opening another detail screen replaces the id for all
     * of them until this screen restarts and puts back its own id.
     */
    public static String mGameId = "";//传入的游戏id
    /**
     * Private copy of the id this screen was opened with, written back into the shared static
     * field by onRestart.
     */
    private String mOwnGameId;
    /**
     * Link taken from the detail data. The union row is visible only when it is non-empty, and
     * clicking it opens this value in a web view with the context parameters appended after an
     * ampersand.
     */
    private String mGameUnionId;
    private RoundedImageView mHeaderMgView;//头部图标
    private TextView mGameNameTv;//游戏名称
    private TextView mGameTypeTv;//游戏类型
    private TextView mGiftSumTv;//礼包总数
    private TextView mFanTv;//关注、粉丝
    private TextView mLookMoreTv;//查看更多
    private ImageView mLookMoreImgUp;
    private TextView mGameIntroTv;//游戏简介
    private TextView mBuCangTv;//我的补仓
    private ImageView mBuCangRightMgView;
    private LinearLayout mGongHuiLl;
    //计算详情信息的行数
    private int lineCount = 0;
    /**
     * Makes onClick read the intro's line count once, on the first click of any listener, before
     * any toggle has changed the number of lines shown.
     */
    private boolean mIsFirstClick = true;
    private RelativeLayout mDownLoadRl;
    /**
     * Shown while a subscribe or unsubscribe request runs and cancelled in both branches of its
     * callback.
     */
    private BaseProgressDialog mProgressDialog;
    // 礼包列表适配器、截图适配器
    private ConnectGiftAllAdapter mAdapter;
    private ScreenCutAdapter mGameCutAdapter;
    /**
     * Screenshot urls behind mGameCutAdapter; showData clears and refills this one list rather
     * than replacing it.
     */
    private List<String> mShoreCutImgs = new ArrayList<String>();
    //截图头像列表
    private ListViewLinearlayout mGalleyMgView;
    //底部下载
    private RelativeLayout mBottomDownloadLayout;
    /**
     * Created in showData, so it stays null until the detail loads; callback and the install
     * handlers check for that before using it.
     */
    private DownloadDetailView mDownloadDetailView;
    //创建一个map，用于装载底部下载相关数据
    private Map<String, String> mDownloadMap = new HashMap<String, String>();
    //所有礼包列表
    private ListView mAllGiftLv;

    /**
     * Request codes matched in onActivityResult: 2 after login from the subscribe button, 3 after
     * the re-login dialog and 4 after a gift detail screen.
     */
    private final int REQUEST_CODE = 2;
    private final int REQUEST_RELOGIN = 3;
    private final int REQUEST_REFRESH = 4;

    /**
     * Gift rows shared with mAdapter. requestMoreData replaces the list with page 1,
     * requestLastData appends later pages to it, and item clicks index it at the list position
     * minus one because of the header.
     */
    private List<GiftHomeBean.ListEntity> mLists;
    /**
     * Next page to request; set to 2 once page 1 parses and raised by one after each later page
     * that parses.
     */
    private int mCurrentPage = 1;
    private final int PAGE_SIZE = 15;
    private boolean mNeedRequestMore = false;
    /**
     * Set by any page shorter than PAGE_SIZE; after that requestLastData adds the footer instead
     * of sending a request.
     */
    private boolean mIsLastPage = false;
    /**
     * Keeps page requests from overlapping: onScroll clears it before calling requestLastData, and
     * it is set again when a response arrives or when no request is needed.
     */
    private boolean mIsNotRequesting = true;
    /**
     * True only when the first page came back empty, so requestLastData does not put a footer
     * under an empty list.
     */
    private boolean mNoData = false;
    private AppUninstallReceiver mInstallReceiver;
    private ScrollView mScrView;
    /**
     * Last animation fraction, computed as scrollY / mDistanceGift; past the threshold onScroll
     * checks it before forcing the animation to its end.
     */
    float mPercent;

    /**
     * Height and top of the first visible row, keyed by adapter position and filled in as the list
     * scrolls, so getScrollY can add up the heights of rows above.
     */
    private SparseArray mRecordSp = new SparseArray(0);
    private int mCurrentfirstVisibleItem = 0;

    /**
     * Redraws the download button from mDownloadMap. The map is only filled in showData, so before
     * the detail arrives this does nothing.
     */
    @Override
    public void callback() {
        if (mDownloadDetailView != null && !mDownloadMap.isEmpty()) {
            mDownloadDetailView.setAppStatus(mDownloadDetailView, mDownloadMap, null);
        }
    }

    /**
     * Measured height of one row and its top relative to the list, stored per position in
     * mRecordSp.
     */
    class ItemRecod {
        int height = 0;
        int top = 0;
    }

    /**
     * Estimates how far the list has scrolled: it sums the recorded heights of every position
     * above the first visible one and subtracts that row's top. For example, rows 0 and 1 recorded
     * at 300 and 120 px, with row 2 first visible at top -40, give 420 - (-40) = 460. Positions
     * that were never recorded add nothing.
     */
    private int getScrollY() {
        int height = 0;
        for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
            ItemRecod itemRecod = (ItemRecod) mRecordSp.get(i);
            if (itemRecod != null) {
                height += itemRecod.height;
            }
        }
        // With no record for the first visible row, its top counts as 0.
        ItemRecod itemRecod = (ItemRecod) mRecordSp.get(mCurrentfirstVisibleItem);
        if (null == itemRecod) {
            itemRecod = new ItemRecod();
        }
        return height - itemRecod.top;
    }

    /*
    * 请求下一页数据
    */
    private void requestLastData() {
        // Once the last page is known no request is sent. The guard flag is reset so later scrolls
        // can reach this branch again, and the footer goes on unless the first page was empty.
        if (mIsLastPage) {
            mIsNotRequesting = true;
            if (!mNoData) {
                ListViewUtils.addFooter(mAllGiftLv, mContext);
            }
        } else {
            // Requests page mCurrentPage of PAGE_SIZE rows for the current static game id and the
            // stored user id, both sent as strings.
            String user_id = SharePreferenceUtil.getAccount(mContext).getUser_id();
            GiftManager.getGameConnectGiftAll(this, mGameId, user_id, mCurrentPage + "", PAGE_SIZE + "",
                    ConnectGiftBean.class, new GiftManager.OnResultListener() {
                        @Override
                        public void OnResult(boolean result, Object obj) {
                            // Reset first, so a failed or unparseable response still lets the next
                            // scroll send a request.
                            mIsNotRequesting = true;
                            if (result) {
                                if (obj != null) {
                                    try {
                                        JSONObject json = new JSONObject(obj.toString());
                                        JSONArray lists = json.getJSONArray("list");
                                        List<GiftHomeBean.ListEntity> list = JSON.parseArray(lists.toString(),
                                                GiftHomeBean.ListEntity.class);
                                        if (list != null) {
                                            // The counter moves on only after a page parses, so a
                                            // JSONException means the same page is asked for again
                                            // on the next scroll.
                                            mCurrentPage += 1;
                                            // A full page of 15 means more may follow, and any
                                            // shorter page, an empty one included, marks the end.
                                            // For example, 37 gifts arrive as 15, 15 and then 7,
                                            // and the page of 7 sets mIsLastPage.
                                            if (list.size() == PAGE_SIZE) {
                                                mNeedRequestMore = true;
                                            } else {
                                                mIsLastPage = true;
                                            }
                                            // Appends to the same list object the adapter was
                                            // built over, which is why notifyDataSetChanged is
                                            // enough to show the new rows.
                                            mLists.addAll(list);
                                            mAdapter.notifyDataSetChanged();
                                        }
                                        showContentView();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        ToastUtils.showToast(mContext, "全部礼包数据解析错误");
                                    }
                                }
                            } else {
                                // With no network only a toast is shown; any other failure swaps
                                // the content for the reload view.
                                if (NetWorkStateUtils.isNetworkAvailable(NewGameDetailActivity.this) == 0) {
                                    ToastUtils.showToast(mContext, "网络异常，请检查网络");
                                } else {
                                    showReloadViewGameDetail();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Handles the share-score broadcast registered in onCreate by showing its toast_msg extra in a
     * dialog over this screen.
     */
    public class GetShareGameScoreReciever extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String toast_msg = intent.getStringExtra("toast_msg");
            Log.v("HttpClient", toast_msg);
            DialogUtils.showDialog(NewGameDetailActivity.this, null, toast_msg, null);
        }
    }

    private GetShareGameScoreReciever mReciever;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with AppConfig.PERMISSION_INNER_BROADCAST, so only senders that hold that
        // permission are delivered; onDestroy unregisters it.
        mReciever = new GetShareGameScoreReciever();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ixdedex.share_game_score");
        registerReceiver(mReciever, intentFilter, AppConfig.PERMISSION_INNER_BROADCAST, null);
    }

    @Override
    protected void initView(LayoutInflater inflater) {
        mLeftMgView.setVisibility(View.VISIBLE);

        // Overwrites the static id that all instances share, then keeps a private copy for
        // onRestart.
        mGameId = getIntent().getStringExtra("game_id");
        mOwnGameId = mGameId;
        View view = inflater.inflate(R.layout.activity_game_detail_new, null);
        mAllGiftLv = (ListView) view.findViewById(R.id.activity_game_detail_new_listview_ll);
        mDownLoadRl = (RelativeLayout) view.findViewById(R.id.activity_game_detail_new_bottom_id);
        mProgressDialog = new BaseProgressDialog(this, "请稍候...", true, false);

        mBottomDownloadLayout = (RelativeLayout) view.findViewById(R.id.game_detail_load);
        mBottomDownloadLayout.setVisibility(View.VISIBLE);

        //注册一个广播接收器，用来判断某个app是否安装完成
        mInstallReceiver = new AppUninstallReceiver(this);
        // The receiver is given this screen as its OnAppUninstallListener, and the install and
        // uninstall callbacks below update the download button. onDestroy unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ixdedex.yoyo.generic.action.APP_INSTALLED");
        filter.addAction("com.ixdedex.yoyo.generic.action.APP_UNINSTALL");
        registerReceiver(mInstallReceiver, filter);

        mDownLoadRl.setOnClickListener(this);//下载点击事件
        // One scroll listener handles both paging and the header animation.
        mAllGiftLv.setOnScrollListener(this);

        //设置上部分间距
        addToContentLayoutTopMargin(view);
        // The header is added before showList sets any adapter, which older ListView versions
        // require, and before initData fills its views.
        addHeaderView(inflater);
        initImgLeft(view);
        initData();
    }

    /**
     * 设置标题部分
     *
     * @param inflater
     */
    private void addHeaderView(LayoutInflater inflater) {
        // Builds the game summary, intro and screenshot strip as the ListView's header, so they
        // scroll together with the gift rows. Every clickable part is routed to onClick.
        View view = inflater.inflate(R.layout.activity_game_detail_new_title, null);
        mHeaderMgView = (RoundedImageView) view.findViewById(R.id.activity_game_detail_new_header_mgView);
        mGameNameTv = (TextView) view.findViewById(R.id.activity_game_detail_new_name_tv);
        mGameTypeTv = (TextView) view.findViewById(R.id.activity_game_detail_new_type_tv);
        mGiftSumTv = (TextView) view.findViewById(R.id.activity_game_detail_new_gift_num_tv);
        mFanTv = (TextView) view.findViewById(R.id.activity_game_detail_new_fan_tv);
        // 设置截图适配器
        mGalleyMgView = (ListViewLinearlayout) view.findViewById(R.id.activity_game_detail_new_img_gallery_lvll);
        //单击默认显示两行
        mLookMoreTv = (TextView) view.findViewById(R.id.activity_game_detail_look_more_tv);
        mLookMoreImgUp = (ImageView) view.findViewById(R.id.activity_game_detail_img_up);
        mGameIntroTv = (TextView) view.findViewById(R.id.game_detail_new_intro_tv);
        mGongHuiLl = (LinearLayout) view.findViewById(R.id.activity_game_detail_gonghui_ll);
        mBuCangTv = (TextView) view.findViewById(R.id.activity_game_detail_new_bucang_tv);
        mBuCangRightMgView = (ImageView) view.findViewById(R.id.activity_game_detail_img_right);
        mLookMoreTv.setOnClickListener(this);
        mLookMoreImgUp.setOnClickListener(this);
        mGongHuiLl.setOnClickListener(this);
        mBuCangTv.setOnClickListener(this);
        mBuCangRightMgView.setOnClickListener(this);
        mFanTv.setOnClickListener(this);
        // As the only header this view sits at list position 0, which the item click handler
        // allows for by subtracting one.
        mAllGiftLv.addHeaderView(view);
    }

    /**
     * 图标
     *
     * @param view
     */
    private void initImgLeft(View view) {
        // Gives the three section titles left icons of the same x by y size; setCompoundDrawables
        // draws with the bounds already set, so setBounds has to run first.
        int x = getResources().getDimensionPixelSize(R.dimen.activity_game_detail_new_img_x);
        int y = getResources().getDimensionPixelSize(R.dimen.activity_game_detail_new_img_y);
        TextView mJieTuTv = (TextView) view.findViewById(R.id.activity_game_detail_new_jietu_tv);
        Drawable drawable1 = getResources().getDrawable(R.mipmap.activity_new_game_detail_hong);
        drawable1.setBounds(0, 0, x, y);
        mJieTuTv.setCompoundDrawables(drawable1, null, null, null);

        TextView mCommendTv = (TextView) view.findViewById(R.id.actwivity_game_detail_new_tv);
        Drawable drawable2 = getResources().getDrawable(R.mipmap.activity_new_game_detail_lan);
        drawable2.setBounds(0, 0, x, y);
        mCommendTv.setCompoundDrawables(drawable2, null, null, null);

        TextView mAllGiftTv = (TextView) view.findViewById(R.id.activity_game_detail_new_libao_tv);
        Drawable drawable3 = getResources().getDrawable(R.mipmap.activity_new_game_detail_huang);
        drawable3.setBounds(0, 0, x, y);
        mAllGiftTv.setCompoundDrawables(drawable3, null, null, null);
    }

    private void initData() {
        // The loading view stays up until a gift page is shown or a failure brings up the reload
        // view.
        showLoadingView();
        // 无网
        if (NetWorkStateUtils.isNetworkAvailable(mContext) == 0) {
            ToastUtils.showToast(mContext, "请求失败，请检查网络");
            showReloadViewGameDetail();
        } else {
            SharePreferenceUtil.getAccount(mContext).getUser_id();
            // Detail request for the current static game id; its callback starts everything else
            // this screen loads.
            GiftManager.getGameDetail(this, mGameId, GameDetailBean.class, new GiftManager.OnResultListener() {
                @Override
                public void OnResult(boolean result, Object obj) {
                    // The gift list and subscription state are requested only after the detail
                    // succeeds with status 200. Any other status shows the reload view.
                    if (result && obj != null) {
                        mBean = (GameDetailBean) obj;
                        if (mBean.getStatus() == 200) {
                            requestMoreData();
                            requestConcernState();
                            showData(mBean.getData());
                        } else {
                            showReloadViewGameDetail();
                        }
                    } else {
                        showReloadViewGameDetail();
                    }
                }
            });
        }
    }

    /**
     * 请求第一页礼包数据
     */
    private void requestMoreData() {
        // Fetches page 1 and replaces mLists with it, then builds a fresh adapter in showList. A
        // retry through loadData therefore starts the rows over, and mCurrentPage is set back to
        // 2.
        String user_id = SharePreferenceUtil.getAccount(mContext).getUser_id();
        GiftManager.getGameConnectGiftAll(this, mGameId, user_id, "1",
                PAGE_SIZE + "", ConnectGiftBean.class, new GiftManager.OnResultListener() {
                    @Override
                    public void OnResult(boolean result, Object obj) {
                        if (result) {
                            if (obj != null) {
                                try {
                                    JSONObject json = new JSONObject(obj.toString());
                                    JSONArray lists = json.getJSONArray("list");
                                    // totalnum is the server's overall gift count and only sets
                                    // the count text; it can be larger than the rows on this page.
                                    int totalnum = json.getInt("totalnum");
                                    mLists = JSON.parseArray(lists.toString(), GiftHomeBean.ListEntity.class);
                                    mGiftSumTv.setText("共" + totalnum + "款礼包");
                                    if (mLists != null) {
                                        mCurrentPage = 2;
                                        // There are three cases: exactly 15 rows may have more
                                        // after them; zero rows is both the last page and no data;
                                        // 1 to 14 rows is the last page. For example, 9 rows sets
                                        // only mIsLastPage, so a footer can still be added later.
                                        if (mLists.size() == PAGE_SIZE) {
                                            mNeedRequestMore = true;
                                        } else if (mLists.size() == 0) {
                                            mIsLastPage = true;
                                            mNoData = true;
                                        } else {
                                            mIsLastPage = true;
                                        }
                                        showList(mLists);
                                    }
                                    if (totalnum == 0) {
                                        ToastUtils.showToast(mContext, "全部礼包为空");
                                    }
                                    showContentView();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    ToastUtils.showToast(mContext, "全部礼包数据解析错误");
                                }
                            }
                            return;
                        } else {
                            // Failure shows the reload view, and retrying from it runs loadData
                            // and so initData from the start.
                            showReloadViewGameDetail();
                            return;
                        }
                    }
                });
    }

    /**
     * Sets a new adapter over the given list. Because that is the same object as mLists, rows
     * appended later show up through notifyDataSetChanged.
     */
    private void showList(final List<GiftHomeBean.ListEntity> mLists) {
        mAdapter = new ConnectGiftAllAdapter(mContext, mLists);
        mAllGiftLv.setAdapter(mAdapter);
        mAllGiftLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions outside the gift adapter, such as the header, report id -1 and are
                // ignored. Every other position is one past its index in the list because the
                // header sits at 0.
                if (id != -1) {//第一个HeaderView
                    final GiftHomeBean.ListEntity bean = mLists.get(position - 1);
                    // Special type "2" opens the paid gift screen, through the login-gated helper
                    // when the user is not logged in. Any other type opens the gift detail for a
                    // result, so REQUEST_REFRESH can mark the gift as taken on return.
                    if (bean.getSpecial_type().equals("2")) {
                        //先检查是否登录
                        if (!YoYoApplication.mIsLogin) {
                            StartUtils.StartToPayGift(NewGameDetailActivity.this, mContext,
                                    PayGiftActivity.class, bean.getActivity_id(), bean.getGame_id());
                        } else {
                            Intent intent = new Intent(mContext, PayGiftActivity.class);
                            intent.putExtra("activity_id", bean.getActivity_id());
                            intent.putExtra("game_id", bean.getGame_id());
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(mContext, GiftDetailActivity.class);
                        intent.putExtra("activity_id", bean.getActivity_id());
                        intent.putExtra("special_type", bean.getSpecial_type());
                        intent.putExtra("price", bean.getPrice());
                        startActivityForResult(intent, REQUEST_REFRESH);
                    }
                }
            }
        });
    }

    /**
     * Fills the header from the detail data, rebuilds the screenshot strip, and prepares the
     * download map and button that callback later reuses.
     */
    private void showData(GameDetailBean.DataBean data) {
        ImageLoaderUtils.loadImg(data.getIcon(), mHeaderMgView, mOptions);
        mGameNameTv.setText(data.getGame_name());
        String type = "";
        // Every type gets a trailing space, so types RPG and Card produce "RPG Card ".
        for (String s : data.getTypes()) {
            type += s + " ";
        }
        mGameTypeTv.setText(type);
        int i = (int) Math.ceil(data.getStars());
        mGameIntroTv.setText(data.getIntro());
        // The line count is only known after layout, so a one-shot layout listener hides the
        // expand text and arrow for intros of two lines or fewer and then removes itself.
        mGameIntroTv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //如果行数不超过2行的话直接把前面箭头和后面文字隐藏掉
                if (mGameIntroTv.getLineCount() <= 2) {
                    mLookMoreTv.setVisibility(View.GONE);
                    mLookMoreImgUp.setVisibility(View.GONE);
                }
                mGameIntroTv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        //设置截图头像列表
        Integer.parseInt(data.getAndroid_app().getFilesize());
        // The screenshot urls come from getIphone on the android_app entry. Both branches give the
        // strip a fresh adapter over the same list, and a null list leaves it empty.
        List<String> images = data.getAndroid_app().getIphone();
        if (images != null && images.size() >= 0) {
            mShoreCutImgs.clear();
            mShoreCutImgs.addAll(images);
            mGameCutAdapter = new ScreenCutAdapter(mContext, mShoreCutImgs);
            mGalleyMgView.setAdapter(mGameCutAdapter, 0);
        } else {
            //没有截图
            mShoreCutImgs.clear();
            mGameCutAdapter = new ScreenCutAdapter(mContext, mShoreCutImgs);
            mGalleyMgView.setAdapter(mGameCutAdapter, 0);
        }


        //底部下载的数据
        mDownloadMap.put("appid", data.getGame_id());
        mDownloadMap.put("size", data.getAndroid_app().getFilesize());
        mDownloadMap.put("down_url", data.getAndroid_app().getDownload_url());
        mDownloadMap.put("icon", data.getIcon());
        mDownloadMap.put("package", data.getAndroid_app().getPackage_name());
        mDownloadMap.put("title", data.getGame_name());
        mDownloadMap.put("version", "1");

        mDownloadDetailView = new DownloadDetailView(this, mBottomDownloadLayout, null);
        mDownloadDetailView.setAppStatus(mDownloadDetailView, mDownloadMap, null);
        //游戏公会
        mGameUnionId = mBean.getData().getGame_union_id();
        // The union row appears only when the detail has a non-empty union id.
        if (!TextUtils.isEmpty(mGameUnionId)) {
            mGongHuiLl.setVisibility(View.VISIBLE);
        } else {
            mGongHuiLl.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The intro's line count is taken on the first click of any button. After that, lineCount
        // alternates: with a 6-line intro, the first toggle shows 6 lines and stores 2, and the
        // next shows 2 lines and reads the count back from the view.
        if (mIsFirstClick) {
            lineCount = mGameIntroTv.getLineCount();
            mIsFirstClick = false;
        }
        switch (v.getId()) {
            case R.id.activity_game_detail_new_bottom_id:
                ToastUtils.showToast(mContext, "开始下载");
                break;
            case R.id.activity_game_detail_new_fan_tv:
                ShowDialog();
                break;
            case R.id.activity_game_detail_img_up:
            case R.id.activity_game_detail_look_more_tv:
                if (lineCount > 2) {
                    //肯定不等于0
                    mGameIntroTv.setLines(lineCount);//总共展示的行数
                    lineCount = 2;//默认展示两行
                    mLookMoreImgUp.setBackgroundResource(R.mipmap.activity_login_down);
                } else {
                    mGameIntroTv.setLines(2);
                    lineCount = mGameIntroTv.getLineCount();
                    mLookMoreImgUp.setBackgroundResource(R.mipmap.activity_login_up);
                }
                break;
            case R.id.activity_game_detail_gonghui_ll:
                // Opens the union link in the in-app web view with the shared context parameters
                // added after the id.
                Intent intent = new Intent(this, DefWebViewActivity.class);
                intent.putExtra("url", mGameUnionId + "&" + YoYoApplication.getContextParam());
                startActivity(intent);
                StartUtils.enterActivityAnim(this);
                break;
            case R.id.activity_game_detail_img_right:
            case R.id.activity_game_detail_new_bucang_tv:
                // Opens the store record screen for the current static game id.
                Intent intent1 = new Intent(this, StoreRecordActivity.class);
                intent1.putExtra("gameId", mGameId);
                startActivity(intent1);
                StartUtils.enterActivityAnim(this);
                break;
        }
    }

    /**
     * Entry point of the subscribe toggle. Logged-in users go straight to showState. Everyone else
     * logs in first, and on return REQUEST_CODE re-fetches the subscription state instead of
     * toggling it.
     */
    private void ShowDialog() {
        if (YoYoApplication.mIsLogin) {
            showState();
        } else {
            startActivityForResult(new Intent(this, LoginAndRegisterActivity.class), REQUEST_CODE);
            StartUtils.enterLoginAnim(this);
        }
    }

    @Override
    public void OnAppUninstall(AppInfo appInfo) {
        //开始进入卸载或更新状态
        if (mDownloadDetailView != null) {
            mDownloadDetailView.onDownloadInInit(null);
        }
    }

    @Override
    public void OnAppInstall(AppInfo appInfo) {
        // Moves the button to its installed state.
        if (mDownloadDetailView != null) {//更新安装按钮状态
            mDownloadDetailView.onInstallCompleted(null);
        }
    }

    @Override
    public void OnAppReplace(AppInfo appInfo) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every result code. After login the state is re-fetched from the server; after a
        // re-login the toggle is retried through showState.
        if (requestCode == REQUEST_CODE) {
            requestConcernState();
        } else if (requestCode == REQUEST_RELOGIN) {
            showState();
        } else if (requestCode == REQUEST_REFRESH) {
            // On return from a gift detail, isLing set to true marks the first row with the
            // returned activity id as taken with flag "9" and redraws the list; every other row is
            // left as it was.
            String a_id = data.getExtras().getString("activity_id");
            boolean a_flag = data.getExtras().getBoolean("isLing");
            //重置礼包列表的领取状态
            if (a_flag) {
                for (int i = 0; i < mLists.size(); i++) {
                    String mG_a_id = mLists.get(i).getActivity_id();
                    if (mG_a_id != null && mG_a_id.equals(a_id)) {
                        if (a_flag) {//领取了
                            mLists.get(i).setActivity_flag("9");
                            mAdapter.notifyDataSetChanged();
                        }
                        return;
                    }
                }
                return;
            }
        }
    }

    /**
     * Chooses between cancel and subscribe from the locally stored flag for this user and game,
     * not from the button text. On success the flag and the button change together. A failed
     * result carrying code 3008 opens the re-login dialog, and a callback without that result
     * object only shows a toast.
     */
    private void showState() {
        mProgressDialog.show();
        final String user_id = SharePreferenceUtil.getAccount(mContext).getUser_id();
        boolean isConcerned = SaveRedDotsUtils.getBoolean(mContext, user_id, mGameId, false);
        if (isConcerned) {//已经关注了，再次点击则表示要取消关注
            GiftManager.CancelConcernGame(this, user_id, mGameId, ConcernGameBean.class, new GiftManager.OnResultListener() {
                @Override
                public void OnResult(boolean result, Object obj) {
                    mProgressDialog.cancel();
                    if (result && obj != null) {
                        SaveRedDotsUtils.saveBoolean(mContext, user_id, mGameId, false);
                        mFanTv.setText("+" + "关注");
                        mFanTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.base_btn9_bg));
                        mFanTv.setTextColor(getResources().getColor(R.color.white));
                    } else {      //被挤下线的情况
                        if (!result && obj != null) {
                            if (((Integer) obj) == 3008) {
                                showDial("你的账号在其他设备上登陆，请重新登陆");
                            }
                        } else {
                            ToastUtils.showToast(mContext, "取消订阅失败");
                        }
                    }
                }
            });
        } else {
            GiftManager.ConcernGame(this, user_id, mGameId, ConcernGameBean.class,
                    new GiftManager.OnResultListener() {
                        @Override
                        public void OnResult(boolean result, Object obj) {
                            mProgressDialog.cancel();
                            if (result && obj != null) {
                                SaveRedDotsUtils.saveBoolean(mContext, user_id, mGameId, true);
                                mFanTv.setText("已关注");
                                mFanTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.base_btn10_bg));
                                mFanTv.setTextColor(getResources().getColor(R.color.white_alpha));
                                // The explanation dialog for a first subscription appears only
                                // until the global isConcerned preference is saved; that
                                // preference is separate from the per-game flag.
                                boolean mIsConcerned = SharePreferenceUtil.getBoolean(mContext, "isConcerned", false);
                                if (!mIsConcerned) {
                                    DialogUtils.showDialog(NewGameDetailActivity.this, "提示", "订阅成功，如果推出该游戏新礼包会第一时间以推送方式通知您", null);
                                    SharePreferenceUtil.saveBoolean(mContext, "isConcerned", true);
                                }
                            } else {
                                if (!result && obj != null) {
                                    if (((Integer) obj) == 3008) {
                                        showDial("你的账号在其他设备上登陆，请重新登陆");
                                    }
                                } else {
                                    ToastUtils.showToast(mContext, "游戏订阅失败");
                                }
                            }
                        }
                    });
        }
    }

    /**
     * The positive button only closes the dialog. The negative one opens login with
     * REQUEST_RELOGIN, so coming back retries the toggle through showState.
     */
    private void showDial(String message) {
        final AlertDialogYOYO dialog = new AlertDialogYOYO(this, R.style.alertDialog_style);
        dialog.setTitle("提示");
        dialog.setMessage(message);
        dialog.setPositiveButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(mContext, LoginAndRegisterActivity.class), REQUEST_RELOGIN);
                StartUtils.enterLoginAnim(NewGameDetailActivity.this);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 订阅状态
     */
    private void requestConcernState() {
        // Brings the local per-user, per-game flag in line with the server: state 0 clears it, 1
        // sets it and any other value leaves it alone, and the button is then redrawn from the
        // stored flag. A failed request changes neither.
        final String user_id = SharePreferenceUtil.getAccount(mContext).getUser_id();
        GiftManager.getConcernState(this, user_id, mGameId, ConcernStateBean.class, new GiftManager.OnResultListener() {
            @Override
            public void OnResult(boolean result, Object obj) {
                if (result && obj != null) {
                    int state = (Integer) obj;
                    if (result && state == 0) {//取消订阅
                        SaveRedDotsUtils.saveBoolean(mContext, user_id, mGameId, false);
                    } else if (result && state == 1) {//订阅
                        SaveRedDotsUtils.saveBoolean(mContext, user_id, mGameId, true);
                    }
                    initConcernedState();
                }
            }
        });
    }

    private void initConcernedState() {
        String userId = SharePreferenceUtil.getAccount(mContext).getUser_id();
        // Reads only the stored flag, so the button shows whatever was last saved locally for this
        // user and game.
        boolean isConcerned = SaveRedDotsUtils.getBoolean(mContext, userId, mGameId, false);
        if (isConcerned) {//表示已经关注
            mFanTv.setText("已关注");
            mFanTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.base_btn10_bg));
            mFanTv.setTextColor(getResources().getColor(R.color.white_alpha));
        } else {//表示未关注
            mFanTv.setText("+" + "关注");
            mFanTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.base_btn9_bg));
            mFanTv.setTextColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    protected void loadData() {
        // Retry entry point: the whole load runs again, starting from the detail request.
        initData();
    }

    @Override
    protected void onLeftMgViewClick() {
        finish();
        StartUtils.outActivityAnim(this);
    }

    @Override
    protected void onRightMgViewClick() {
        // Sharing needs both a network and a loaded detail, but the share panel opens even when
        // mBean is still null. The intro is stripped of HTML before it is used as share text.
        if (YoYoApplication.mNetState == 0) {//无网络
            ToastUtils.showToast(mContext, "网络异常，请检查网络");
        } else {
            if (mBean != null) {
                GiftDetailActivity.shareType = 2;
                GameDetailBean.DataBean mData = mBean.getData();
                ShareUtils.share(this,
                        "我正在YOYO卡箱玩" + mData.getGame_name() + "，礼包福利满天飞，充值折扣低到爆！",
                        Html.fromHtml(mData.getIntro()).toString(),
                        mData.getShare_url(),
                        mData.getIcon(),
                        null,
                        true);
            }
            mShareTerraceLay.startAnimation(showAction);
            mShareLay.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onMarginRighMgViewClick() {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs before any request made after returning, so those requests target this screen's
        // game again.
        mGameId = mOwnGameId;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in initView and the one registered in onCreate, then
        // cancels queued requests tagged with this activity.
        unregisterReceiver(mInstallReceiver);
        unregisterReceiver(mReciever);
        HttpClient.getQueue().cancelAll(this);
        mIsNotRequesting = true;
    }

    public void changeDownloadStatus() {
        YoYoApplication.downloadManager.startAllDownloadInWifi(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Paging starts only once at least 15 rows are loaded. A request fires when the last
        // visible position equals the count minus 5 or the bottom is reached, and the count
        // includes the header. For example, 15 rows plus the header give a count of 16, so the
        // trigger is at position 11. A single page of 10 to 14 rows gets the footer in the else
        // branch.
        if (mLists != null && mLists.size() >= PAGE_SIZE) {//说明可能有下一页
            //滑到倒数第5个item或到达底部时请求下一页
            if (mAllGiftLv.getLastVisiblePosition() == mAllGiftLv.getCount() - 5 ||
                    firstVisibleItem + visibleItemCount == totalItemCount) {
                if (mIsNotRequesting) {//返回true，表示没有正在请求
                    mIsNotRequesting = false;
                    requestLastData();
                }
            }
        } else if (mLists != null && mLists.size() < PAGE_SIZE && mLists.size() >= PAGE_SIZE - 5) {//说明已经是最后一页
            //加一个footerView
            ListViewUtils.addFooter(mAllGiftLv, mContext);
        }

        // Stores the first visible child's height and top under its position, replacing any
        // earlier entry, so getScrollY can rebuild the offset.
        mCurrentfirstVisibleItem = firstVisibleItem;
        View firstView = view.getChildAt(0);
        if (null != firstView) {
            ItemRecod itemRecod = (ItemRecod) mRecordSp.get(firstVisibleItem);
            if (null == itemRecod) {
                itemRecod = new ItemRecod();
            }
            itemRecod.height = firstView.getHeight();
            itemRecod.top = firstView.getTop();
            mRecordSp.append(firstVisibleItem, itemRecod);
        }
        int scrollY = getScrollY();
        // Up to half of mDistanceGame, the animation follows twice scrollY / mDistanceGift. Beyond
        // that, doAnimal(1f) runs while the last saved fraction is below 1, so a fast fling still
        // ends the animation at its final state.
        if (scrollY <= mDistanceGame * 0.5) {
            mPercent = scrollY / mDistanceGift;
            this.doAnimal(mPercent * 2);
        } else if (mPercent < 1) {
            doAnimal(1f);
        }
        LogUtil.i("distance", scrollY + "");
    }

}
