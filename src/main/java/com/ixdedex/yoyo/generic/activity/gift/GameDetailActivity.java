/*
 * Shows one game's detail page: its header, its download control, a follow button and the list of
 * gift packs for the game whose id arrives in the "game_id" extra. initView inflates the layout,
 * wires the click listeners and the install receiver, and then calls initData. initData sends two
 * independent requests: the detail result fills the header, builds the download map and settles
 * the follow state, and the gift result fills the list, which is folded to four rows until the
 * user expands it. Follow state is stored per user and game through SaveRedDotsUtils and mirrored
 * on the button. Login, re-login and gift-detail screens report back through onActivityResult,
 * keyed by request code, and both broadcast receivers are unregistered in onDestroy.
 */
package com.ixdedex.yoyo.generic.activity.gift;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jy.jylibrary.common.ui.callback.OperateCompleteCallback;
import com.jy.library.widget.AlertDialogYOYO;
import com.jy.library.widget.BaseProgressDialog;
import com.ixdedex.yoyo.generic.AppConfig;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.activity.LoginAndRegisterActivity;
import com.ixdedex.yoyo.generic.adapter.ConnectGiftAllAdapter;
import com.ixdedex.yoyo.generic.bcl.BaseShareActivity;
import com.ixdedex.yoyo.generic.bean.AppInfo;
import com.ixdedex.yoyo.generic.bean.gift.ConcernGameBean;
import com.ixdedex.yoyo.generic.bean.gift.ConcernStateBean;
import com.ixdedex.yoyo.generic.bean.gift.ConnectGiftBean;
import com.ixdedex.yoyo.generic.bean.gift.GameDetailBean;
import com.ixdedex.yoyo.generic.bean.gift.GameDetailBean.DataBean;
import com.ixdedex.yoyo.generic.bean.gift.GiftHomeBean;
import com.ixdedex.yoyo.generic.bean.gift.GiftHomeBean.ListEntity;
import com.ixdedex.yoyo.generic.broadcast.AppUninstallReceiver;
import com.ixdedex.yoyo.generic.common.DialogUtils;
import com.ixdedex.yoyo.generic.common.ImageLoaderUtils;
import com.ixdedex.yoyo.generic.common.NetWorkStateUtils;
import com.ixdedex.yoyo.generic.common.SaveRedDotsUtils;
import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;
import com.ixdedex.yoyo.generic.common.ShareUtils;
import com.ixdedex.yoyo.generic.common.StartUtils;
import com.ixdedex.yoyo.generic.common.ToastUtils;
import com.ixdedex.yoyo.generic.download.listener.OnAppUninstallListener;
import com.ixdedex.yoyo.generic.http.HttpClient;
import com.ixdedex.yoyo.generic.http.model.GiftManager;
import com.ixdedex.yoyo.generic.http.model.GiftManager.OnResultListener;
import com.ixdedex.yoyo.generic.widget.DownloadDetailView;
import com.ixdedex.yoyo.generic.widget.ListViewForScrollView;
import com.ixdedex.yoyo.generic.widget.RoundedImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for the header views, as the install and uninstall listener handed
 * to AppUninstallReceiver, and as the OperateCompleteCallback that redraws the download control.
 */
public class GameDetailActivity extends BaseShareActivity implements OnClickListener, OnAppUninstallListener,
        OperateCompleteCallback {
    private RoundedImageView mHeaderMgView;
    private TextView mGameNameTv;
    private TextView mGameNumTv;

    private TextView mFanTv;
    private RelativeLayout mBuCangRl;

    /**
     * Holds the full gift list from the second request and stays null until that request returns a
     * list. The expand button and the REQUEST_REFRESH result both read it.
     */
    private List<GiftHomeBean.ListEntity> mLists;
    private ListViewForScrollView mListView;
    private ScrollView myScrollView;
    private RelativeLayout mZhankaiRl;
    private RelativeLayout mDownLoadRl;

    /**
     * Set only when the detail request succeeds with a non-null result, so the click handlers,
     * sharing and onRestart check it for null before use.
     */
    private GameDetailBean mBean;

    /**
     * The three request codes let onActivityResult tell the first login, a re-login and a return
     * from a gift's detail screen apart.
     */
    private final int REQUEST_CODE = 2;
    private final int REQUEST_RELOGIN = 3;
    private final int REQUEST_REFRESH = 4;

    private ConnectGiftAllAdapter mAdapter;

    /**
     * Static, so every instance shares one value; initView and onRestart overwrite it from their
     * own intent.
     */
    public static String mGameId = "";

    private AppUninstallReceiver mInstallReceiver;
    private DownloadDetailView mDownloadDetailView;
    private RelativeLayout mBottomDownloadLayout;
    /**
     * Filled by showData with the keys appid, size, down_url, icon, package, title and version. It
     * stays empty until the detail data has arrived.
     */
    private Map<String, String> mDownloadMap = new HashMap<String, String>();

    private BaseProgressDialog mProgressDialog;

    @Override
    public void callback() {
        // Redraws the download control only after showData has created the view and filled the
        // map, so a callback that arrives early does nothing.
        if (mDownloadDetailView != null && !mDownloadMap.isEmpty()) {
            mDownloadDetailView.setAppStatus(mDownloadDetailView, mDownloadMap, null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with AppConfig.PERMISSION_INNER_BROADCAST, so only senders that hold that
        // permission can deliver share-score broadcasts here.
        mReciever = new GetShareGameScoreReciever();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ixdedex.share_game_score");
        registerReceiver(mReciever, intentFilter, AppConfig.PERMISSION_INNER_BROADCAST, null);
    }

    @Override
    protected void initView(LayoutInflater inflater) {
        mLeftMgView.setVisibility(View.VISIBLE);
        // The id must be read before initData, because both requests and the download map use it.
        mGameId = getIntent().getStringExtra("game_id");
        View view = inflater.inflate(R.layout.activity_game_detail, null);
        myScrollView = (ScrollView) view.findViewById(R.id.game_detail_scroll);
        mHeaderMgView = (RoundedImageView) view.findViewById(R.id.activity_game_detail_header_mgView);
        mGameNameTv = (TextView) view.findViewById(R.id.activity_game_detail_name_tv);

        mGameNumTv = (TextView) view.findViewById(R.id.activity_game_detail_gift_num_tv);
        mFanTv = (TextView) view.findViewById(R.id.activity_game_detail_fan_tv);
        mBuCangRl = (RelativeLayout) view.findViewById(R.id.activity_game_detail_bucang_rl);

        mListView = (ListViewForScrollView) view.findViewById(R.id.activity_game_detail_listview_ll);
        mZhankaiRl = (RelativeLayout) view.findViewById(R.id.activity_game_detail_zhankai_rl);

        mDownLoadRl = (RelativeLayout) view.findViewById(R.id.activity_game_detail_bottom_id);

        // base_bottom
        mBottomDownloadLayout = (RelativeLayout) view.findViewById(R.id.game_detail_load);
        // Makes the bottom download area visible; showData later creates the DownloadDetailView
        // inside it.
        mBottomDownloadLayout.setVisibility(View.VISIBLE);

        // 设置进度条
        mProgressDialog = new BaseProgressDialog(this, "请稍候...", true, false);

        mHeaderMgView.setOnClickListener(this);
        mFanTv.setOnClickListener(this);
        mBuCangRl.setOnClickListener(this);
        mZhankaiRl.setOnClickListener(this);
        mDownLoadRl.setOnClickListener(this);

        // Both installed and uninstall actions go to this receiver, which calls back OnAppInstall
        // and OnAppUninstall on this activity.
        mInstallReceiver = new AppUninstallReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ixdedex.yoyo.generic.action.APP_INSTALLED");
        filter.addAction("com.ixdedex.yoyo.generic.action.APP_UNINSTALL");
        registerReceiver(mInstallReceiver, filter);

        addToContentLayout(view);

        // Runs last, after every view it touches has been looked up.
        initData();
    }

    private void initData() {
        // Each branch below replaces the loading view: the offline branch at once, and the network
        // branch from the detail callback.
        showLoadingView();
        // A return value of 0 means no network, so nothing is requested and the reload view is
        // shown. The base class calls loadData, which retries.
        if (NetWorkStateUtils.isNetworkAvailable(mContext) == 0) {
            ToastUtils.showToast(mContext, "请求失败，请检查网络");
            showReloadView();
        } else {
            String user_id = SharePreferenceUtil.getAccount(mContext).getUser_id();
            // Content is shown only when the result is true, obj is non-null and the status is
            // 200. Any other status shows the reload view without a toast, and a failed request
            // shows the reload view and a toast.
            GiftManager.getGameDetail(this, mGameId, GameDetailBean.class, new OnResultListener() {

                @Override
                public void OnResult(boolean result, Object obj) {
                    if (result && obj != null) {
                        mBean = (GameDetailBean) obj;
                        if (mBean.getStatus() == 200) {
                            showData(mBean.getData());
                            showContentView();
                        } else {
                            showReloadView();
                        }
                    } else {
                        showReloadView();
                        ToastUtils.showToast(mContext, "获取游戏详情数据失败!");
                    }
                }
            });
            // Asks for page "1" with a size of "100", passed as strings. A successful empty list
            // leaves the count text and the list untouched, while a failure shows the reload view
            // even if the detail request has already shown content.
            GiftManager.getGameConnectGiftAll(this, mGameId, user_id, "1", "100", ConnectGiftBean.class,
                    new OnResultListener() {

                        @Override
                        public void OnResult(boolean result, Object obj) {
                            if (result) {
                                if (obj != null) {
                                    // The listener hands back the entry list itself, which is cast
                                    // straight to List<ListEntity>.
                                    mLists = (List<ListEntity>) obj;
                                    if (mLists != null && mLists.size() > 0) {
                                        // For example, seven entries produce the text "共7款礼包".
                                        mGameNumTv.setText("共" + mLists.size() + "款礼包");
                                        showList(mLists);
                                    }
                                }
                            } else {
                                showReloadView();
                            }
                        }
                    });
            // Runs right after both requests are queued, before either answers, and scrolls the
            // view to y = 20.
            myScrollView.smoothScrollTo(0, 20);
        }
    }

    /**
     * Loads the icon and the name, builds the download map from the Android app fields, creates a
     * fresh download view, and then settles the follow button.
     */
    private void showData(DataBean data) {
        ImageLoaderUtils.loadImg(data.getIcon(), mHeaderMgView, mOptions);
        mGameNameTv.setText(data.getGame_name());
        Integer.parseInt(data.getAndroid_app().getFilesize());
        mDownloadMap.put("appid", mGameId);
        mDownloadMap.put("size", data.getAndroid_app().getFilesize());
        mDownloadMap.put("down_url", data.getAndroid_app().getDownload_url());
        mDownloadMap.put("icon", data.getIcon());
        mDownloadMap.put("package", data.getAndroid_app().getPackage_name());
        mDownloadMap.put("title", data.getGame_name());
        // The version is always "1", whatever the server returns.
        mDownloadMap.put("version", "1");
        // A new view is created on every call, including calls from onRestart, and replaces the
        // one held before.
        mDownloadDetailView = new DownloadDetailView(this, mBottomDownloadLayout, null);
        mDownloadDetailView.setAppStatus(mDownloadDetailView, mDownloadMap, null);

        // A logged-in user asks the server, which stores the answer and then redraws the button. A
        // guest gets the stored flag straight away.
        if (YoYoApplication.mIsLogin) {
            requestConcernState();
        } else {
            initConcernedState();
        }

    }

    /**
     * Reads the stored follow flag for this user and game, defaulting to false, and sets the
     * button's text, background and text colour to match.
     */
    private void initConcernedState() {

        String userId = SharePreferenceUtil.getAccount(mContext).getUser_id();
        boolean isConcerned = SaveRedDotsUtils.getBoolean(mContext, userId, mGameId, false);
        if (isConcerned) {
            mFanTv.setText("已关注");
            mFanTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.base_btn10_bg));
            mFanTv.setTextColor(getResources().getColor(R.color.white_alpha));

        } else {
            mFanTv.setText("+关注");
            mFanTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.base_btn9_bg));
            mFanTv.setTextColor(getResources().getColor(R.color.white));
        }
    }

    private void showList(final List<ListEntity> mLists) {
        // Up to four entries are all shown. With six entries, for example, rows 0 to 3 are shown
        // and the expand button appears.
        if (mLists.size() <= 4) {
            mAdapter = new ConnectGiftAllAdapter(mContext, mLists);
            mListView.setAdapter(mAdapter);
        } else if (mLists.size() > 4) {
            mAdapter = new ConnectGiftAllAdapter(mContext, mLists.subList(0, 4));
            mListView.setAdapter(mAdapter);
            mZhankaiRl.setVisibility(View.VISIBLE);
        }
        // Positions index the full list passed in. This matches the rows because the folded
        // adapter shows a prefix of that list.
        mListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListEntity bean = mLists.get(position);
                // Special type "2" opens PayGiftActivity. A guest goes through
                // StartUtils.StartToPayGift, and a logged-in user gets a direct start with the
                // activity and game ids.
                if (bean.getSpecial_type().equals("2")) {
                    if (!YoYoApplication.mIsLogin) {
                        StartUtils.StartToPayGift(GameDetailActivity.this, mContext, PayGiftActivity.class,
                                bean.getActivity_id(), bean.getGame_id());
                    } else {
                        Intent intent = new Intent(mContext, PayGiftActivity.class);
                        intent.putExtra("activity_id", bean.getActivity_id());
                        intent.putExtra("game_id", bean.getGame_id());
                        startActivity(intent);
                    }
                } else {
                    // Every other type opens GiftDetailActivity for a result, so a claim made
                    // there can update this row when the user comes back.
                    Intent intent = new Intent(mContext, GiftDetailActivity.class);
                    intent.putExtra("activity_id", bean.getActivity_id());
                    intent.putExtra("special_type", bean.getSpecial_type());
                    intent.putExtra("price", bean.getPrice());
                    startActivityForResult(intent, REQUEST_REFRESH);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Opens the introduction screen with the whole DataBean as the "data" extra, and does so
        // only once the detail data has loaded.
        case R.id.activity_game_detail_header_mgView:
            if (mBean != null) {
                Intent introIntent = new Intent(this, GameIntroduceActivity.class);
                introIntent.putExtra("data", mBean.getData());
                startActivity(introIntent);
            }
            break;
        case R.id.activity_game_detail_fan_tv:
            ShowDialog();
            break;
        case R.id.activity_game_detail_bucang_rl:
            // The analytics event is logged even when the detail data is still missing and no
            // screen opens.
            MobclickAgent.onEvent(mContext, "UM_EVENT_STORE_RECORD");
            if (mBean != null) {
                Intent stoIntent = new Intent(this, NewStoreRecordActivity.class);
                stoIntent.putExtra("gameId", mBean.getData().getGame_id());
                startActivity(stoIntent);
            }
            break;
        case R.id.activity_game_detail_zhankai_rl:
            // Hides the expand button and swaps in an adapter over the whole list. The mAdapter
            // field still points to the folded adapter.
            mZhankaiRl.setVisibility(View.GONE);
            mListView.setAdapter(new ConnectGiftAllAdapter(mContext, mLists));
            break;
        }
    }

    /**
     * A logged-in user toggles the follow state right away. A guest is sent to login, and the
     * REQUEST_CODE result then re-reads the state from the server instead of toggling it.
     */
    private void ShowDialog() {

        if (YoYoApplication.mIsLogin) {
            showState();
        } else {

            startActivityForResult(new Intent(this, LoginAndRegisterActivity.class), REQUEST_CODE);
            StartUtils.enterLoginAnim(GameDetailActivity.this);
        }

    }

    /**
     * Decides from the stored flag, not the button text: a followed game is unfollowed and any
     * other game is followed. Each callback closes the progress dialog first.
     */
    private void showState() {
        mProgressDialog.show();

        final String user_id = SharePreferenceUtil.getAccount(mContext).getUser_id();

        final boolean isConcerned = SaveRedDotsUtils.getBoolean(mContext, user_id, mGameId, false);

        if (isConcerned) {

            GiftManager.CancelConcernGame(this, user_id, mGameId, ConcernGameBean.class, new OnResultListener() {
                @Override
                public void OnResult(boolean result, Object obj) {
                    mProgressDialog.cancel();
                    // On success the stored flag is cleared and the button returns to the
                    // unfollowed style.
                    if (result && obj != null) {
                        SaveRedDotsUtils.saveBoolean(mContext, user_id, mGameId, false);

                        mFanTv.setText("+关注");
                        mFanTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.base_btn9_bg));
                        mFanTv.setTextColor(getResources().getColor(R.color.white));
                    } else if (!result && obj != null) {
                        int code = (Integer) obj;
                        if (code == 3008) {
                            showDial("你的账号在其他设备上登陆，请重新登陆");
                        }
                    } else {
                        ToastUtils.showToast(mContext, "取消订阅失败");
                    }
                }
            });
        } else {
            GiftManager.ConcernGame(this, user_id, mGameId, ConcernGameBean.class, new OnResultListener() {

                @Override
                public void OnResult(boolean result, Object obj) {
                    mProgressDialog.cancel();
                    // On success the flag is stored as true and the button takes the followed
                    // style.
                    if (result && obj != null) {
                        SaveRedDotsUtils.saveBoolean(mContext, user_id, mGameId, true);

                        mFanTv.setText("已关注");
                        mFanTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.base_btn10_bg));
                        mFanTv.setTextColor(getResources().getColor(R.color.white_alpha));
                        // The "isConcerned" preference is not keyed by user or game, so the
                        // subscription notice appears once only, on the first follow of any game.
                        boolean mIsConcerned = SharePreferenceUtil.getBoolean(mContext, "isConcerned", false);
                        if (!mIsConcerned) {
                            DialogUtils.showDialog(GameDetailActivity.this, "提示",
                                    "订阅成功，如果推出该游戏新礼包会第一时间以推送方式通知您", null);
                            SharePreferenceUtil.saveBoolean(mContext, "isConcerned", true);
                        }
                    } else if (!result && obj != null) {
                        int code = (Integer) obj;
                        if (code == 3008) {
                            showDial("你的账号在其他设备上登陆，请重新登陆");
                        }
                    } else {
                        ToastUtils.showToast(mContext, "游戏订阅失败");
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is never checked. Returning from login always re-reads the follow state,
        // and returning from re-login always retries the toggle.
        if (requestCode == REQUEST_CODE) {
            requestConcernState();
        } else if (requestCode == REQUEST_RELOGIN) {
            showState();
        } else if (requestCode == REQUEST_REFRESH) {
            // After a gift detail screen, the extras "activity_id" and "isLing" are read. When
            // isLing is true, the first row with a matching activity id is set to flag "9" and the
            // adapter is refreshed.
            String a_id = data.getExtras().getString("activity_id");
            boolean a_flag = data.getExtras().getBoolean("isLing");
            if (a_flag) {
                for (int i = 0; i < mLists.size(); i++) {
                    String mG_a_id = mLists.get(i).getActivity_id();
                    if (mG_a_id != null && mG_a_id.equals(a_id)) {
                        if (a_flag) {
                            mLists.get(i).setActivity_flag("9");
                            mAdapter.notifyDataSetChanged();
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Server state 0 stores false, state 1 stores true, and any other state keeps the stored flag.
     * On every success the button is redrawn from the stored flag, and on failure nothing changes.
     */
    private void requestConcernState() {

        final String user_id = SharePreferenceUtil.getAccount(mContext).getUser_id();

        GiftManager.getConcernState(this, user_id, mGameId, ConcernStateBean.class, new OnResultListener() {

            @Override
            public void OnResult(boolean result, Object obj) {

                if (result && obj != null) {
                    int state = (Integer) obj;
                    if (result && state == 0) {
                        SaveRedDotsUtils.saveBoolean(mContext, user_id, mGameId, false);
                    } else if (result && state == 1) {
                        SaveRedDotsUtils.saveBoolean(mContext, user_id, mGameId, true);
                    }

                    initConcernedState();
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // This is the base class's reload hook, and it reruns both requests from the start.
        initData();
    }

    @Override
    protected void onLeftMgViewClick() {
        // Closes the screen first and then plays the exit animation.
        finish();
        StartUtils.outActivityAnim(GameDetailActivity.this);
    }

    @Override
    protected void onRightMgViewClick() {
        // Checks the application-wide network state rather than calling NetWorkStateUtils again.
        if (YoYoApplication.mNetState == 0) {
            ToastUtils.showToast(mContext, "网络异常，请检查网络");
        } else {
            if (mBean != null) {
                // Sets the static shareType on GiftDetailActivity to 2 before sharing. The game's
                // HTML intro is reduced to plain text for the share body.
                GiftDetailActivity.shareType = 2;
                DataBean mData = mBean.getData();
                ShareUtils.share(this, "我正在YOYO卡箱玩" + mData.getGame_name() + "，礼包福利满天飞，充值折扣低到爆！",
                        Html.fromHtml(mData.getIntro()).toString(), mData.getShare_url(), mData.getIcon(), null, true);
            }
            // The share panel slides in even when the detail data is missing and no share content
            // was passed.
            mShareTerraceLay.startAnimation(showAction);
            mShareLay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Confirming opens login for REQUEST_RELOGIN, and that result reruns showState to retry the
     * toggle. Cancelling only closes the dialog.
     */
    private void showDial(String message) {
        final AlertDialogYOYO dialog = new AlertDialogYOYO(this, R.style.alertDialog_style);
        dialog.setTitle("提示");
        dialog.setMessage(message);
        dialog.setPositiveButton("确定", new OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(mContext, LoginAndRegisterActivity.class), REQUEST_RELOGIN);
                StartUtils.enterLoginAnim(GameDetailActivity.this);
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton("取消", new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onMarginRighMgViewClick() {

    }

    @Override
    protected void onRestart() {
        // Re-reads the game id, which another instance may have overwritten in the shared static
        // field. It then rebuilds the download view from the cached bean so its state reflects
        // changes made while this screen was away.
        mGameId = getIntent().getStringExtra("game_id");
        if (mBean != null) {
            showData(mBean.getData());
        }
        super.onRestart();
    }

    @Override
    public void OnAppUninstall(AppInfo appInfo) {
        // appInfo is not looked at, so every uninstall broadcast resets this game's control to its
        // initial download state.
        if (mDownloadDetailView != null) {
            mDownloadDetailView.onDownloadInInit(null);
        }

    }

    @Override
    public void OnAppInstall(AppInfo appInfo) {
        // Likewise, every install broadcast marks this control as installed, whichever app was
        // installed.
        if (mDownloadDetailView != null) {
            mDownloadDetailView.onInstallCompleted(null);
        }
    }

    @Override
    public void OnAppReplace(AppInfo appInfo) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers are unregistered here, matching their registration in initView and
        // onCreate. Pending requests tagged with this activity are then cancelled so their
        // callbacks do not touch views of a finished screen.
        unregisterReceiver(mInstallReceiver);
        unregisterReceiver(mReciever);
        HttpClient.getQueue().cancelAll(this);
    }

    public void changeDownloadStatus() {
        // Passes this activity to the shared download manager, which starts every download on
        // Wi-Fi.
        YoYoApplication.downloadManager.startAllDownloadInWifi(this);
    }

    // 分享计算：
    private GetShareGameScoreReciever mReciever;

    // 积分计算
    public class GetShareGameScoreReciever extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The message from the share-score broadcast is logged under the tag "HttpClient" and
            // shown in a dialog that has no title.
            String toast_msg = intent.getStringExtra("toast_msg");
            Log.v("HttpClient", toast_msg);
            DialogUtils.showDialog(GameDetailActivity.this, null, toast_msg, null);
        }
    }

}
