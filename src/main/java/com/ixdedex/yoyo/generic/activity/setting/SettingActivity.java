/*
 * A settings screen in which each row either mirrors a stored preference or starts an action.
 * initView finds every view, registers this activity as the click listener for all of them, and
 * then calls initData to load toggle states, cache size, version name, maximum download count and
 * logout visibility. onClick dispatches on the view id. Toggles write their new state back under
 * the same preference keys that initData reads. Other rows clear the image cache on a background
 * task, open the score screen, check for updates, open web pages, pick a download limit, or log
 * out. Logging out returns RESULT_CODE to the caller.
 */
package com.ixdedex.yoyo.generic.activity.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jy.library.imageloader.core.ImageLoader;
import com.jy.library.update.UpdateUtils;
import com.jy.library.widget.BaseProgressDialog;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.activity.InitializeActivity;
import com.ixdedex.yoyo.generic.bcl.BaseActivity;
import com.ixdedex.yoyo.generic.bean.login.UpdateInfoBean;
import com.ixdedex.yoyo.generic.common.DialogUtils;
import com.ixdedex.yoyo.generic.common.PackageInfoUtil;
import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;
import com.ixdedex.yoyo.generic.common.StartUtils;
import com.ixdedex.yoyo.generic.common.ToastUtils;
import com.ixdedex.yoyo.generic.http.model.OperationManager;
import com.ixdedex.yoyo.generic.service.FloatWindowAppService;
import com.ixdedex.yoyo.generic.widget.FloatWindowSmallAppView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    
    /**
     * This result code is set after a logout, both from the exit row and from the confirmation
     * dialog, so the calling screen can detect that the user signed out.
     */
    public final static int RESULT_CODE = 2;
    
    private ToggleButton mWifiTBtn;
    private ToggleButton mFlowTBtn;
    private ToggleButton mRecNewMsgTBtn;
    private ToggleButton mAutoDownloadBtn;
    
    private LinearLayout mCleanCachell;
    private TextView mCacheSizeTv;
    private LinearLayout mUpdatall;
    
    private TextView mCurrentVersionTv;
    private LinearLayout mGetScodell;
    private LinearLayout mProblemll;
    private LinearLayout mAboutYoYoll;
    private TextView mInstallLocaTv;
    private ToggleButton mAlertInstallTBtn;
    private LinearLayout mMaxDownloadll;
    private TextView mMaxDownloadTv;
    private LinearLayout mExitLoginll;
    
    /**
     * The dialog is created lazily by showProgrss and reused; ClearCache updates the screen only
     * when it exists.
     */
    private BaseProgressDialog mProgressDialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void initView(LayoutInflater inflater) {
        setCenterTitle("设置");
        mLeftMgView.setVisibility(View.VISIBLE);
        
        View view = inflater.inflate(R.layout.activity_setting, null);
        mWifiTBtn = (ToggleButton) view.findViewById(R.id.activity_setting_wifi_tbtn);
        mFlowTBtn = (ToggleButton) view.findViewById(R.id.activity_setting_fly_tbtn);
        mRecNewMsgTBtn = (ToggleButton) view.findViewById(R.id.activity_setting_new_message_tbtn);
        mAutoDownloadBtn = (ToggleButton) view.findViewById(R.id.activity_setting_wifi_download);
        
        mCleanCachell = (LinearLayout) view.findViewById(R.id.activity_setting_clean_cache_ll);
        mCacheSizeTv = (TextView) view.findViewById(R.id.activity_setting_clean_cache_tv);
        mGetScodell = (LinearLayout) view.findViewById(R.id.activity_setting_get_scode_ll);
        mUpdatall = (LinearLayout) view.findViewById(R.id.activity_setting_updata_ll);
        mCurrentVersionTv = (TextView) view.findViewById(R.id.activity_setting_updata_tv);
        mProblemll = (LinearLayout) view.findViewById(R.id.activity_setting_problem_ll);
        mAboutYoYoll = (LinearLayout) view.findViewById(R.id.activity_setting_about_yoyo_ll);
        mInstallLocaTv = (TextView) view.findViewById(R.id.activity_setting_install_location_tv);
        mAlertInstallTBtn = (ToggleButton) view.findViewById(R.id.activity_setting_alert_install_tbtn);
        mMaxDownloadll = (LinearLayout) view.findViewById(R.id.activity_setting_max_download_num_ll);
        mMaxDownloadTv = (TextView) view.findViewById(R.id.activity_setting_max_download_num_tv);
        mExitLoginll = (LinearLayout) view.findViewById(R.id.activity_setting_exit_ll);
        addToContentLayout(view);

        mWifiTBtn.setOnClickListener(this);
        mFlowTBtn.setOnClickListener(this);
        mRecNewMsgTBtn.setOnClickListener(this);
        mAutoDownloadBtn.setOnClickListener(this);
        mCleanCachell.setOnClickListener(this);
        mGetScodell.setOnClickListener(this);
        mUpdatall.setOnClickListener(this);
        mProblemll.setOnClickListener(this);
        mAboutYoYoll.setOnClickListener(this);
        mAlertInstallTBtn.setOnClickListener(this);
        mMaxDownloadll.setOnClickListener(this);
        mExitLoginll.setOnClickListener(this);
        // The version lookup inside initData can throw NameNotFoundException; in that case a toast
        // is shown and the process is ended with System.exit.
        try {
            initData();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            ToastUtils.showToast(SettingActivity.this, "版本号未获取到");
            System.exit(0);
        }
    }
    
    private void initData() throws PackageManager.NameNotFoundException {
        // The defaults differ by key: wifi_load_image starts off, while flow_layer,
        // recieve_new_message, wifi_auto_download and auto_install start on.
        boolean isWifiChecked = SharePreferenceUtil.getBoolean(mContext,
                "wifi_load_image", false);
        if (isWifiChecked) {
            mWifiTBtn.setChecked(true);
        } else {
            mWifiTBtn.setChecked(false);
        }
        
        boolean isFlowLayerChecked = SharePreferenceUtil.getBoolean(mContext,
                "flow_layer", true);
        if (isFlowLayerChecked) {
            mFlowTBtn.setChecked(true);
        } else {
            mFlowTBtn.setChecked(false);
        }
        
        boolean isRecieveMessageChecked = SharePreferenceUtil.getBoolean(mContext,
                "recieve_new_message", true);
        if (isRecieveMessageChecked) {
            mRecNewMsgTBtn.setChecked(true);
        } else {
            mRecNewMsgTBtn.setChecked(false);
        }
        
        boolean isAutoDownloadChecked = SharePreferenceUtil.getBoolean(mContext,
                "wifi_auto_download", true);
        if (isAutoDownloadChecked) {
            mAutoDownloadBtn.setChecked(true);
        } else {
            mAutoDownloadBtn.setChecked(false);
        }
        
        // The ternary mixes int 0 with a float, so the result is promoted to float. A non-positive
        // size therefore shows as "0.0MB", not "0MB".
        float memoryCacheSize = getMemoryCacheSize();
        mCacheSizeTv.setText(new StringBuilder().append(memoryCacheSize<=0?0:memoryCacheSize).append("MB").toString());
        
        // The label is the version name with a leading "V", for example "x.y" becomes "Vx.y".
        mCurrentVersionTv.setText("V" + PackageInfoUtil.getVersionName(mContext));
        
        boolean isAutoInstallChecked = SharePreferenceUtil.getBoolean(mContext, "auto_install",
                true);
        if (isAutoInstallChecked) {
            mAlertInstallTBtn.setChecked(true);
        } else {
            mAlertInstallTBtn.setChecked(false);
        }
        
        // The count is stored as a string, and "2" is used when no value has been saved yet.
        String maxDownloadNum = SharePreferenceUtil.getString(mContext,
                "max_download_num", "2");
        if (maxDownloadNum != null) {
            mMaxDownloadTv.setText(maxDownloadNum);
        }
        // The logout row is shown only while the application reports a logged-in user.
        if (YoYoApplication.mIsLogin) {
            mExitLoginll.setVisibility(View.VISIBLE);
        } else {
            mExitLoginll.setVisibility(View.GONE);
        }
    }

    
    private float getMemoryCacheSize() {
        // Converts the image loader's memory cache from bytes to MB, truncated to two decimals.
        // For example, 5,500,000 bytes times 100 divided by 1,048,576 is 524.52, which is cut to
        // 524 and then divided by 100 to give 5.24. Only the memory cache is counted here.
        float size=(float)((int) (ImageLoader.getInstance().getMemoryCacheSize()*100.0f/(1024.0f*1024.0f)))/100;
        return size;
    }
    
    @Override
    public void onClick(View v) {
        // A ToggleButton flips its checked state before calling the click listener, so isChecked()
        // here is already the user's new choice.
        switch (v.getId()) {
            case R.id.activity_setting_wifi_tbtn:
                SharePreferenceUtil.saveBoolean(mContext, "wifi_load_image", mWifiTBtn.isChecked());
                break;
            case R.id.activity_setting_wifi_download:
                SharePreferenceUtil.saveBoolean(mContext, "wifi_auto_download", mAutoDownloadBtn.isChecked());
                // When auto-download is switched on and the application's network state field is
                // 1, all downloads start at once instead of waiting.
                if (mAutoDownloadBtn.isChecked() && YoYoApplication.mNetState == 1) {
                    YoYoApplication.downloadManager.startAllDownloadInWifi(null);
                }
                break;
            case R.id.activity_setting_fly_tbtn:
                // There are three paths. Switching off stops the float window service and saves
                // false. Switching on with float window data already present starts the service at
                // once. Switching on without that data fetches it first and starts the service
                // only if the fetch succeeds.
                if (!mFlowTBtn.isChecked()) {
                    stopService(new Intent(this, FloatWindowAppService.class));
                    SharePreferenceUtil.saveBoolean(mContext, "flow_layer", false);
                } else if (FloatWindowSmallAppView.mFloatWindowBean != null) {
                    startService(new Intent(this, FloatWindowAppService.class));
                    SharePreferenceUtil.saveBoolean(mContext, "flow_layer", true);
                } else {
                    // No float window data yet: fetch it before starting the service
                    OperationManager.getFloatWindow(this, new OperationManager.OnResultListener() {
                        
                        @Override
                        public void OnResult(boolean succsse, Object result) {
                            if (succsse && result != null) {
                                startService(new Intent(SettingActivity.this, FloatWindowAppService.class));
                                SharePreferenceUtil.saveBoolean(mContext, "flow_layer", true);
                            } else {
                                SharePreferenceUtil.saveBoolean(mContext, "flow_layer", false);
                                // Unchecking in code keeps the toggle in step with the saved false
                                // value. setChecked does not trigger onClick, so this does not
                                // re-enter the handler.
                                mFlowTBtn.setChecked(false);
                            }
                        }
                    });
                }
                break;
            case R.id.activity_setting_new_message_tbtn:
                SharePreferenceUtil.saveBoolean(mContext, "recieve_new_message", mRecNewMsgTBtn.isChecked());
                break;
            case R.id.activity_setting_clean_cache_ll:
                // The progress dialog is shown before the task starts, and ClearCache dismisses it
                // when it finishes.
                showProgrss();
                new ClearCache().execute();
                break;
            case R.id.activity_setting_get_scode_ll:
                MobclickAgent.onEvent(mContext, "UM_EVENT_GAIN_SCORE");
                startActivity(MakeScoreActivity.class);
                break;
            case R.id.activity_setting_updata_ll:
                checkUpdata();
                break;
            case R.id.activity_setting_problem_ll:
                MobclickAgent.onEvent(mContext, "UM_EVENT_FEEDBACK");
                StartUtils.StartToDefWebview(this, "http://img.app.example/templates/default/app/v204/contact.html?");
                break;
            case R.id.activity_setting_about_yoyo_ll:
                MobclickAgent.onEvent(mContext, "UM_EVENT_ABOUT_US");
                StartUtils.StartToDefWebview(this, "http://img.app.example/templates/default/app/v204/tj.html");
                break;
            case R.id.activity_setting_alert_install_tbtn:
                SharePreferenceUtil.saveBoolean(mContext, "auto_install", mAlertInstallTBtn.isChecked());
                break;
            case R.id.activity_setting_max_download_num_ll:
                setMaxDownloadNum();
                break;
            case R.id.activity_setting_exit_ll:
                // Clears the session, returns RESULT_CODE, closes the screen with the exit
                // animation, and then shows a success toast.
                YoYoApplication.doUserLogout();
                setResult(RESULT_CODE, new Intent());
                finish();
                StartUtils.outActivityAnim(this);
                ToastUtils.showToast(this, "您已成功登出");
                break;

            default:
                break;
        }
    }
    
    private void checkUpdata() {
        UpdateInfoBean updateInfo = InitializeActivity.getUpdateInfoBean();
        // The check stops with a toast when the network state field is 0 or when
        // InitializeActivity has no update info.
        if(YoYoApplication.mNetState == 0 || updateInfo == null ){
            ToastUtils.showToast(this, R.string.disconnect_download_failed);
            return;
        }
        UpdateInfoBean.ResultEntity.VersionInfoEntity version_info = updateInfo.getResult().getVersion_info();
        // The mNoUpdate flag chooses between a "newest version" toast and the update prompt, which
        // receives the download URL and the update message from the cached version info.
        if (YoYoApplication.mNoUpdate) {
            ToastUtils.showToast(this, R.string.update_tips_apk_newest);
        }else {
            UpdateUtils.noticUpdateApk(this, getString(R.string.app_name), version_info.getDown_url(), version_info.getUpdate_msg(),
                    R.drawable.ic_launcher, UpdateUtils.mDefaultLength);
        }
    }

    /**
     * Clears both the memory and the disk image caches off the UI thread. The JSONObject result is
     * always null and is not used.
     */
    private class ClearCache extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(Void... params) {
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiscCache();
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            // The label is reset to "0MB" and the toast shown only when the dialog exists, which
            // showProgrss ensures before execute is called.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mCacheSizeTv.setText("0MB");
                ToastUtils.showToast(mContext, "清理成功");
            }
        }
    }
    
    /**
     * Asks for confirmation before logging out, then performs the same steps as the exit row,
     * except for the toast.
     */
    private void showLogoutDialog() {
        DialogUtils.showDialog(SettingActivity.this, "退出登录", "确定要退出登录吗？", new DialogUtils.IDialogCallBack() {
            
            @Override
            public void onConfirm(DialogInterface dialog) {
                YoYoApplication.doUserLogout();
                setResult(RESULT_CODE, new Intent());
                SettingActivity.this.finish();
                StartUtils.outActivityAnim(SettingActivity.this);
            }
            
            @Override
            public void onCancel() {
                
            }
        });
    }
    
    private void setMaxDownloadNum() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("最大同时下载数");
        // The list offers "2" and "3", and the tapped index picks one. For example, which = 1
        // stores "3" under the key that initData reads and also shows it on the label.
        final String[] cities = {"2", "3"};
        builder.setItems(cities, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharePreferenceUtil.saveString(SettingActivity.this, "max_download_num", cities[which]);
                mMaxDownloadTv.setText(cities[which]);
            }
        });
        builder.show();
    }
    
    /**
     * One dialog instance is reused across repeated cache clears; only its message is reset each
     * time.
     */
    protected void showProgrss() {
        if (mProgressDialog == null) {
            mProgressDialog = new BaseProgressDialog(this, "");
        }
        mProgressDialog.setMessage("正在清理...");
        mProgressDialog.show();
    }
    
    @Override
    protected void onRightMgViewClick() {
        
    }
    
    @Override
    protected void onMarginRighMgViewClick() {
        
    }

    /**
     * The back icon closes the screen with the same exit animation as the logout path.
     */
    @Override
    protected void onLeftMgViewClick() {
        finish();
        StartUtils.outActivityAnim(this);
    }

    /**
     * There is nothing to load asynchronously, because initData reads all settings synchronously
     * during initView.
     */
    @Override
    protected void loadData() {
        
    }
}
