/*
 * Shows one game's detail screen from a GameDetailBean.DataBean passed as the "data" intent extra.
 * initView binds the views, registers a receiver for install and uninstall broadcasts and calls
 * initData. initData fills the views, rebuilds the download bar from mDownloadMap and reads the
 * follow flag stored per user and game through SaveRedDotsUtils. Tapping follow either starts
 * login for a result or calls showState, which toggles the follow on the server and mirrors the
 * result in the stored flag and the button. onActivityResult resumes each flow after login
 * according to its request code.
 */
package com.ixdedex.yoyo.generic.activity.gift;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jy.jylibrary.common.ui.callback.OperateCompleteCallback;
import com.jy.library.imageloader.core.DisplayImageOptions;
import com.jy.library.widget.AlertDialogYOYO;
import com.jy.library.widget.BaseProgressDialog;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.activity.LoginAndRegisterActivity;
import com.ixdedex.yoyo.generic.adapter.ScreenCutAdapter;
import com.ixdedex.yoyo.generic.bcl.BaseActivity;
import com.ixdedex.yoyo.generic.bean.AppInfo;
import com.ixdedex.yoyo.generic.bean.gift.ConcernGameBean;
import com.ixdedex.yoyo.generic.bean.gift.ConcernStateBean;
import com.ixdedex.yoyo.generic.bean.gift.GameDetailBean;
import com.ixdedex.yoyo.generic.broadcast.AppUninstallReceiver;
import com.ixdedex.yoyo.generic.common.ImageLoaderUtils;
import com.ixdedex.yoyo.generic.common.SaveRedDotsUtils;
import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;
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

/**
 * 游戏介绍界面
 */

public class GameIntroduceActivity extends BaseActivity implements
        View.OnClickListener, OnAppUninstallListener,
        OperateCompleteCallback {

    /**
     * Calls back into OnAppInstall and OnAppUninstall for the two custom actions it is registered
     * for in initView, and is unregistered in onDestroy.
     */
    private AppUninstallReceiver mInstallReceiver;
    private TextView mFanTv, mGameTypeTv, mGameNameTv, mGameIntroTv;
    private DisplayImageOptions mOptions;
    private DownloadDetailView mDownloadDetailView;
    private ScreenCutAdapter mGameCutAdapter;
    private RoundedImageView mHeaderMgView;
    private RelativeLayout mDownLoadRl;
    private RelativeLayout mBottomDownloadLayout;
    private BaseProgressDialog mProgressDialog;
    private RatingBar mRatingBar;
    /**
     * Backing list for ScreenCutAdapter; it is cleared and refilled in place rather than replaced.
     */
    private List<String> mShoreCutImgs = new ArrayList<>();
    /**
     * Request codes for login screens started from here. REQUEST_CODE re-checks the follow state
     * after login from the follow button, CONCERT_REQUEST_CODE opens the followed-games list, and
     * REQUEST_RELOGIN retries showState after the re-login dialog.
     */
    private final int REQUEST_CODE = 1;
    private final int CONCERT_REQUEST_CODE = 0;
    private final int REQUEST_RELOGIN = 4;
    /**
     * Keys the DownloadDetailView reads to resolve the app's download state; initData fills it and
     * callback reuses it to refresh the bar.
     */
    private Map<String, String> mDownloadMap = new HashMap<>();
    /**
     * Read from the intent in initView and dereferenced by nearly every method below, so the
     * "data" extra must be present.
     */
    private GameDetailBean.DataBean mData;
     private ListViewLinearlayout mGalleyMgView ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Icon options: the placeholder shows while loading and for an empty URI, images are
        // cached in memory and on disk, corners are rounded with radius 28, and bitmaps use
        // ARGB_4444.
        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnLoading(R.mipmap.placeholder)
                .showImageForEmptyUri(R.mipmap.placeholder).cacheOnDisc(true).setFillet(true).setFilletRadius(28.0F)
                .bitmapConfig(Bitmap.Config.ARGB_4444).build();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(LayoutInflater inflater) {
        // The right top-bar text opens the followed-games list through onClick.
        mLeftMgView.setVisibility(View.VISIBLE);
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setText("关注的游戏");
        View view = inflater.inflate(R.layout.activity_game_introduce, null);
        //解析数据
        mData = (GameDetailBean.DataBean) getIntent().getSerializableExtra("data");
        //初始化view
        mHeaderMgView = (RoundedImageView) view.findViewById(R.id.activity_game_introduce_header_mgView);
        mGameNameTv = (TextView) view.findViewById(R.id.activity_game_introduce_name_tv);
        mGameTypeTv = (TextView) view.findViewById(R.id.activity_game_introduce_type_tv);
        mRatingBar = (RatingBar) view.findViewById(R.id.activity_game_introduce_ratingbar_rab);
        mFanTv = (TextView) view.findViewById(R.id.activity_game_introduce_fan_tv);
        mGalleyMgView = (ListViewLinearlayout) view.findViewById(R.id.activity_game_introduce_img_gallery_lvll);
        mGameIntroTv = (TextView) view.findViewById(R.id.game_introduce_intro_tv);
        mDownLoadRl = (RelativeLayout) view.findViewById(R.id.activity_game_introduce_bottom_id);
        // A single dialog, shown while a follow or unfollow request is running and cancelled at
        // the start of its callback.
        mProgressDialog = new BaseProgressDialog(GameIntroduceActivity.this, "请稍候...", true, false);
        mBottomDownloadLayout = (RelativeLayout) view.findViewById(R.id.game_detail_load);
        mBottomDownloadLayout.setVisibility(View.VISIBLE);
        // The receiver gets this activity as its OnAppUninstallListener.
        mInstallReceiver = new AppUninstallReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ixdedex.yoyo.generic.action.APP_INSTALLED");
        filter.addAction("com.ixdedex.yoyo.generic.action.APP_UNINSTALL");
        registerReceiver(mInstallReceiver, filter);

        mRightTv.setOnClickListener(this);
        mFanTv.setOnClickListener(this);
        mDownLoadRl.setOnClickListener(this);
        addToContentLayout(view);
        //显示数据
        initData(true);
    }

    /**
     * Fills every view from mData. When flag is true it also rebuilds the screenshot gallery;
     * onRestart passes false, so returning to the screen refreshes the text, download bar and
     * follow button but leaves the gallery as it was.
     */
    private void initData(boolean flag) {
        ImageLoaderUtils.loadImg(mData.getIcon(), mHeaderMgView, mOptions);
        mGameNameTv.setText(mData.getGame_name());
        List<String> types_name_str = mData.getTypes();
        String type = "";
        // Joins the types with a trailing space after each one, e.g. ["RPG", "Card"] gives "RPG
        // Card ".
        for (String typeStr : types_name_str) {
            type += typeStr + " ";
        }
        mGameTypeTv.setText(type);
        // The star count is the rating rounded up, e.g. 3.2 gives 4. setNumStars sets how many
        // stars the bar draws, not how many are filled.
        int maxStart = (int) Math.ceil(mData.getStars());
        mRatingBar.setNumStars(maxStart);
        mGameIntroTv.setText(mData.getIntro());
        String size = mData.getAndroid_app().getFilesize();
        // parseInt throws NumberFormatException if the file size is not a plain integer string,
        // and that would stop initData at this line.
        int fileSize = Integer.parseInt(size);
        //加载游戏截图
        if (flag) {
            // Screenshot URLs come from the Android app record's getIphone list. A null list takes
            // the else branch, which installs an adapter over an empty list.
            List<String> images = mData.getAndroid_app().getIphone();
            if (images != null && images.size() >= 0) {
                mShoreCutImgs.clear();
                mShoreCutImgs.addAll(images);
                mGameCutAdapter = new ScreenCutAdapter(mContext, mShoreCutImgs);
                mGalleyMgView.setAdapter(mGameCutAdapter,0);
            }else{
                mShoreCutImgs.clear() ;
                mGameCutAdapter = new ScreenCutAdapter(mContext, mShoreCutImgs);
                mGalleyMgView.setAdapter(mGameCutAdapter,0);
            }
        }
        // Written again on every initData call; "version" is always "1".
        mDownloadMap.put("appid", mData.getGame_id());
        mDownloadMap.put("size", mData.getAndroid_app().getFilesize());
        mDownloadMap.put("down_url", mData.getAndroid_app().getDownload_url());
        mDownloadMap.put("icon", mData.getIcon());
        mDownloadMap.put("package", mData.getAndroid_app().getPackage_name());
        mDownloadMap.put("title", mData.getGame_name());
        mDownloadMap.put("version", "1");

        // Each call creates a new DownloadDetailView bound to the bottom layout and driven by
        // mDownloadMap, replacing the previous one.
        mDownloadDetailView = new DownloadDetailView(this, mBottomDownloadLayout, null);
        mDownloadDetailView.setAppStatus(mDownloadDetailView, mDownloadMap, null);

        //设置关注
        String userId = SharePreferenceUtil.getAccount(mContext).getUser_id();
        // The follow state comes from local storage keyed by user id and game id and defaults to
        // not followed. The server is only asked in onActivityResult after login.
        boolean isConcerned = SaveRedDotsUtils.getBoolean(mContext, userId, mData.getGame_id(), false);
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

    @Override
    public void onClick(View v) {
        // Tapping the bottom bar only shows a start-download toast.
        switch (v.getId()) {
            case R.id.activity_game_introduce_bottom_id:
                ToastUtils.showToast(mContext, "开始下载");
                break;
            case R.id.activity_game_introduce_fan_tv:
                // Only the follow button reaches ShowDialog from here, because onClick handles the
                // top-bar id itself.
                ShowDialog(v);
                break;
            case R.id.base_topbar_right_tv:
                StartUtils.StartTo(GameIntroduceActivity.this, mContext, ConcernGameActivity.class);
                break;

            default:
                break;
        }

    }

    /**
     * 弹点击事件
     *
     * @param view
     */
    private void ShowDialog(View view) {
        // Logged-in users toggle the follow directly. Otherwise login is started for a result, and
        // the request code decides what onActivityResult does when login returns.
        if (YoYoApplication.mIsLogin) {
            switch (view.getId()) {
                case R.id.activity_game_introduce_fan_tv:
                    showState();
                    break;
                case R.id.base_topbar_right_tv:
                    startActivity(ConcernGameActivity.class);
                    break;
                default:
                    break;
            }
        } else {
            switch (view.getId()) {
                case R.id.activity_game_introduce_fan_tv:
                    startActivityForResult(new Intent(GameIntroduceActivity.this, LoginAndRegisterActivity.class), REQUEST_CODE);
                    break;
                case R.id.base_topbar_right_tv:
                    startActivityForResult(new Intent(GameIntroduceActivity.this, LoginAndRegisterActivity.class), CONCERT_REQUEST_CODE);
                    break;
                default:
                    break;
            }
            //进入登录的转场动画
            StartUtils.enterLoginAnim(GameIntroduceActivity.this);
        }
    }


    /**
     * 显示关注状态
     */
    private void showState() {
        // The dialog is cancelled first thing in either callback, whatever the outcome.
        mProgressDialog.show();
        final String user_id = SharePreferenceUtil.getAccount(mContext).getUser_id();
        // The stored flag, not the button text, decides whether this call unfollows or follows.
        boolean isConcerned = SaveRedDotsUtils.getBoolean(mContext, user_id, mData.getGame_id(), false);
        if (isConcerned) {
            GiftManager.CancelConcernGame(GameIntroduceActivity.this, user_id, mData.getGame_id(), ConcernGameBean.class,
                    new GiftManager.OnResultListener() {
                        @Override
                        public void OnResult(boolean state, Object obj) {
                            mProgressDialog.cancel();
                            // Success with a body clears the flag and switches the button to the
                            // follow style. A failure that carries a code shows the re-login
                            // dialog only for 3008 and otherwise does nothing. Any other outcome
                            // shows a failure toast.
                            if (state && obj != null) {
                                SaveRedDotsUtils.saveBoolean(mContext, user_id, mData.getGame_id(), false);
                                mFanTv.setText("+关注");
                                mFanTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.base_btn9_bg));
                                mFanTv.setTextColor(getResources().getColor(R.color.white));
                            } else if (!state && obj != null) {
                                // The failure payload is cast to int here, so it must be an
                                // Integer.
                                int code = (int) obj;
                                if (code == 3008) {
                                    showDial("你的账号在其他设备上登陆，请重新登陆");
                                }
                            } else {
                                ToastUtils.showToast(mContext, "取消订阅失败");
                            }
                        }
                    });
        } else {
            GiftManager.ConcernGame(GameIntroduceActivity.this, user_id, mData.getGame_id(), ConcernGameBean.class,
                    new GiftManager.OnResultListener() {
                        @Override
                        public void OnResult(boolean state, Object obj) {
                            mProgressDialog.cancel();
                            // Mirrors the unfollow branch: success stores true and switches to the
                            // followed style with the faded text colour.
                            if (state && obj != null) {
                                SaveRedDotsUtils.saveBoolean(mContext, user_id, mData.getGame_id(), true);
                                mFanTv.setText("已关注");
                                mFanTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.base_btn10_bg));
                                mFanTv.setTextColor(getResources().getColor(R.color.white_alpha));
                            } else if (!state && obj != null) {
                                int code = (int) obj;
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
        // After login from the follow button, the server state is fetched. A value of 0 stores not
        // followed and 1 stores followed; any other value or a failure keeps the stored flag.
        // initData(true) then redraws everything either way. This branch runs for any resultCode.
        if (requestCode == REQUEST_CODE) {
            // 登录时检查状态
            final String user_id = SharePreferenceUtil.getAccount(mContext).getUser_id();
            GiftManager.getConcernState(this, user_id, mData.getGame_id(), ConcernStateBean.class,
                    new GiftManager.OnResultListener() {
                        @Override
                        public void OnResult(boolean state, Object obj) {
                            // A failed or empty reply becomes -1, which matches neither branch
                            // below.
                            int zhuangtai = (state && obj != null) ? (int) obj : -1;
                            if (state && zhuangtai == 0) {
                                // 保存为false
                                SaveRedDotsUtils.saveBoolean(mContext, user_id, mData.getGame_id(), false);
                            } else if (state && zhuangtai == 1) {
                                // 保存为true
                                SaveRedDotsUtils.saveBoolean(mContext, user_id, mData.getGame_id(), true);
                            }
                            initData(true);
                        }
                    });
        } else if (requestCode == CONCERT_REQUEST_CODE) {
            // 我的关注游戏
            startActivity(ConcernGameActivity.class);
        } else if (requestCode == REQUEST_RELOGIN) {
            // 重登录的处理
            showState();
        } else {
            return;
        }
    }

    /**
     * Nothing extra is loaded here; all content comes from the intent extra.
     */
    @Override
    protected void loadData() {

    }



    /**
     * Confirming starts login with REQUEST_RELOGIN, so onActivityResult calls showState again and
     * retries the same follow or unfollow. Cancelling only closes the dialog.
     */
    private void showDial(String message) {
        final AlertDialogYOYO dialog = new AlertDialogYOYO(GameIntroduceActivity.this, R.style.alertDialog_style);
        dialog.setTitle("提示");
        dialog.setMessage(message);
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重登陆的处理 传入REQUEST_RELOGIN
                startActivityForResult(new Intent(mContext, LoginAndRegisterActivity.class), REQUEST_RELOGIN);
                StartUtils.enterLoginAnim(GameIntroduceActivity.this);
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }




    @Override
    protected void onLeftMgViewClick() {
        // finish runs first, and then the exit transition is applied.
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
    protected void onRestart() {
        // Redraws without rebuilding the gallery, so the follow button and download bar reflect
        // any changes made on other screens.
        initData(false);
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mInstallReceiver != null) {
            unregisterReceiver(mInstallReceiver);
        }

        // Cancels requests queued under this activity as the tag.
        HttpClient.getQueue().cancelAll(this);
    }

    @Override
    public void OnAppUninstall(AppInfo appInfo) {
        // An uninstall resets the bar to its initial download state. The AppInfo argument is not
        // used.
        if (mDownloadDetailView != null) {
            mDownloadDetailView.onDownloadInInit(null);
        }
    }

    @Override
    public void OnAppInstall(AppInfo appInfo) {
        // An install marks the bar as installed, again without looking at which app was installed.
        if (mDownloadDetailView != null) {
            mDownloadDetailView.onInstallCompleted(null);
        }
    }

    @Override
    public void OnAppReplace(AppInfo appInfo) {

    }

    /**
     * 通信成功后更新状态
     */
    @Override
    public void callback() {
        // Refreshes the download bar from the current map. It is skipped until initData has built
        // the view and filled the map.
        if (mDownloadDetailView != null && !mDownloadMap.isEmpty()) {
            mDownloadDetailView.setAppStatus(mDownloadDetailView, mDownloadMap, null);
        }
    }

    /**
     * 在Wifi下开启所有下载任务
     */
    public void changeDownloadStatus() {
        // Passes this activity to the application-wide download manager so it can start all
        // downloads on Wi-Fi.
        YoYoApplication.downloadManager.startAllDownloadInWifi(GameIntroduceActivity.this);
    }
}
