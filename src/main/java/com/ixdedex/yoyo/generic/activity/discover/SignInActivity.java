/*
 * Shows the daily sign-in screen with the user's name, avatar, energy bar, consecutive sign-in
 * count, reward descriptions and an optional ad, and lets the user sign in. initView builds the
 * views and calls initData, which sends four independent requests through DiscoverManager. Three
 * of them set a ready flag, and the loading view gives way to the content once the reward text,
 * the energy and the sign-in count have all arrived. A failed request usually switches to the
 * reload view, and loadData restarts the cycle. A successful sign-in reruns initData so that the
 * counts and button state refresh.
 */
package com.ixdedex.yoyo.generic.activity.discover;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.alibaba.fastjson.JSON;
import com.jy.library.imageloader.core.ImageLoader;
import com.jy.library.widget.AlertDialogYOYO;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.activity.LoginAndRegisterActivity;
import com.ixdedex.yoyo.generic.bcl.BaseActivity;
import com.ixdedex.yoyo.generic.bean.discover.EnergyBean;
import com.ixdedex.yoyo.generic.bean.discover.ScreenAdBean;
import com.ixdedex.yoyo.generic.bean.discover.SignInNumBean;
import com.ixdedex.yoyo.generic.bean.discover.SignInStateBean;
import com.ixdedex.yoyo.generic.bean.discover.SignInfoBean;
import com.ixdedex.yoyo.generic.common.JumpTypeUtils;
import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;
import com.ixdedex.yoyo.generic.common.StartUtils;
import com.ixdedex.yoyo.generic.common.ToastUtils;
import com.ixdedex.yoyo.generic.http.HttpClient;
import com.ixdedex.yoyo.generic.http.model.DiscoverManager;
import com.ixdedex.yoyo.generic.widget.RoundedImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SignInActivity extends BaseActivity {

    private Button signin_btn;
    private TextView progress_txt;
    private RoundCornerProgressBar energyBar;
    private ImageView signin_img_activity;
    private TextView already_sign_txt, extra_gift_txt, signin_gain, signin_gain1;
    private LinearLayout signin_text_activity_ly;
    private RoundedImageView signin_icon;
    private TextView signin_name_text, signin_text_activity;
    private TextView desc_one, desc_two, desc_three, desc_four;
    private List<SignInStateBean> signInStateBeans;
    private int mSignTnNum;
    private String mPrize;
    private String mTitle;
    /**
     * Read from the "flag" extra; when true, both help links close this screen instead of opening
     * the help web page.
     */
    private boolean mFlag;
    private String mUid;
    /**
     * Set from the server flag in the sign-in count response; while true, the button only shows an
     * "already signed in" toast and sends no request.
     */
    private boolean mIsAlreadySignIned;
    private String mActivityId;
    /**
     * Ready flags for the three requests that decide when the content appears; initData clears
     * them before each load, so a reload waits for fresh data.
     */
    private boolean mSignInStateOk, mEnergyStateOk, mSignInNumStateOk;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(LayoutInflater inflater) {
        Intent intent = getIntent();
        // A missing or empty "title" extra falls back to the default sign-in title below.
        mTitle = intent.getStringExtra("title");
        mFlag = intent.getBooleanExtra("flag", false);
        if(!TextUtils.isEmpty(mTitle)) {
            mCenterTv.setText(mTitle);
        } else {
            mCenterTv.setText("签到");
        }
        // Inflated without a parent because the view is handed to the base activity's content
        // container through addToContentLayout.
        View view = inflater.inflate(R.layout.activity_sign_in, null);
        mLeftMgView.setVisibility(View.VISIBLE);
        signin_gain = (TextView) view.findViewById(R.id.signin_gain);
        signin_gain1 = (TextView) view.findViewById(R.id.signin_gain1);
        signin_icon = (RoundedImageView) view.findViewById(R.id.signin_icon);
        signin_name_text = (TextView) view.findViewById(R.id.signin_name_text);
        progress_txt = (TextView) view.findViewById(R.id.progress_text);
        energyBar = (RoundCornerProgressBar) view.findViewById(R.id.progressbar);
        already_sign_txt = (TextView) view.findViewById(R.id.already_sign);
        extra_gift_txt = (TextView) view.findViewById(R.id.extra_gift);
        signin_btn = (Button) view.findViewById(R.id.signin);
        signin_img_activity = (ImageView) view.findViewById(R.id.signin_img_activity);
        signin_text_activity = (TextView) view.findViewById(R.id.signin_text_activity);
        signin_text_activity_ly = (LinearLayout) view.findViewById(R.id.signin_text_activity_ly);
        desc_one = (TextView) view.findViewById(R.id.textview1);
        desc_two = (TextView) view.findViewById(R.id.textview2);
        desc_three = (TextView) view.findViewById(R.id.textview3);
        desc_four = (TextView) view.findViewById(R.id.textview4);

        mActivityId = getIntent().getStringExtra("activity_id");
        addToContentLayout(view);
        // The loading view stays up until showContentViewIfNeed or a failure callback replaces it.
        showLoadingView();
        initData();

        // 设置签到按钮的点击事件
        signin_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!mIsAlreadySignIned) {
                    MobclickAgent.onEvent(SignInActivity.this, "UM_EVENT_CLICK_SIGNIN");
                    // A network state of 0 is treated as offline, so the sign-in request is
                    // skipped and an error toast is shown.
                    if (YoYoApplication.mNetState != 0) {
                        String user_id = SharePreferenceUtil.getAccount(mContext)
                                .getUser_id();
                        DiscoverManager.getSingIn(SignInActivity.this, user_id, SignInfoBean.class, new DiscoverManager.OnResultListener() {

                            @Override
                            public void OnResult(boolean result, Object obj) {
                                if (result) {
                                    // The toast shows the score of the first prize only; a null or
                                    // empty prize list gives a plain success toast, and initData
                                    // then reloads the screen.
                                    SignInfoBean bean = JSON.parseObject(obj.toString(), SignInfoBean.class);
                                    List<SignInfoBean.ResultBean.PrizeBean> lists = bean.getResult().getPrizes();
                                    if (lists != null && lists.size() > 0) {
                                        int score = lists.get(0).getScore();
                                        ToastUtils.showToast(mContext, "签到成功、获得" + score + "积分");
                                    } else {
                                        ToastUtils.showToast(mContext, "签到成功");
                                    }
                                    // 重新获取签到状态数据
                                    initData();
                                } else {
                                    ToastUtils.showToast(SignInActivity.this, "签到出错");
                                }
                            }
                        });
                    } else {
                        ToastUtils.showToast(SignInActivity.this, "网络连接失败,请检查您的网络");
                    }
                } else {
                    ToastUtils.showToast(SignInActivity.this, "已经签到过了");
                }
            }
        });
        signin_gain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both help labels share this logic; the ad branch in initData decides which of
                // the two is visible.
                if (mFlag) {
                    finish();
                    StartUtils.outActivityAnim(SignInActivity.this);
                } else {
                    StartUtils
                            .StartToDefWebview(SignInActivity.this,
                                    "http://img.app-host.example/templates/default/app/v204/help_score.html");
                }
            }
        });

        signin_gain1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mFlag) {
                    finish();
                    StartUtils.outActivityAnim(SignInActivity.this);
                } else {
                    StartUtils
                            .StartToDefWebview(SignInActivity.this,
                                    "http://img.app-host.example/templates/default/app/v204/help_score.html");
                }
            }
        });
    }

    /**
     * Called by each gating callback, so the content appears only after the last of the three
     * requests succeeds, whatever order they finish in.
     */
    private void showContentViewIfNeed() {
        if (mSignInStateOk && mEnergyStateOk && mSignInNumStateOk) {
            showContentView();
        }
    }

    // 初始化数据
    private void initData() {
        // Offline skips every request and shows the reload view, whose retry reaches loadData.
        if (YoYoApplication.mNetState == 0) {
            showReloadView();
        } else {
            // Reset before the requests go out, so a reload cannot reuse readiness left over from
            // the previous load.
            mSignInStateOk = false;
            mEnergyStateOk = false;
            mSignInNumStateOk = false;
            // 获取签到活动广告位
            DiscoverManager.getSigninScreenAD(this, ScreenAdBean.class, new DiscoverManager.OnResultListener() {

                @Override
                public void OnResult(boolean result, Object obj) {
                    if (result) {
                        if (obj != null) {
                            // Only the first ad in the list is used; an empty list leaves both ad
                            // views hidden.
                            List<ScreenAdBean> mAdList = (List<ScreenAdBean>) obj;
                            if (mAdList != null && mAdList.size() > 0) {
                                final String activity_id = mAdList.get(0)
                                        .getActivity_id();
                                final String game_id = mAdList.get(0).getGame_id();
                                final String url = mAdList.get(0).getUrl();
                                mAdList.get(0).getAd_name();
                                // Integer.parseInt throws NumberFormatException if the ad's type
                                // is not numeric.
                                final int type = Integer.parseInt(mAdList.get(0)
                                        .getType());
                                // Ad type "1" shows an image ad and swaps which help label is
                                // visible; type "2" shows a text ad; any other type shows no ad.
                                if (mAdList.get(0).getAd_type().equals("1")) {
                                    signin_img_activity.setVisibility(View.VISIBLE);
                                    signin_gain1.setVisibility(View.VISIBLE);
                                    signin_gain.setVisibility(View.GONE);
                                    ImageLoader.getInstance().displayImage(mAdList.get(0).getAd_pic(),
                                            signin_img_activity);
                                    signin_img_activity
                                            .setOnClickListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    MobclickAgent.onEvent(SignInActivity.this, "UM_EVENT_AD_SIGNIN");
                                                    // The jump target is the game id only when the type
                                                    // is 1 and a game id exists; for example, type 3
                                                    // passes activity_id.
                                                    if (game_id != null
                                                            && type == 1)
                                                        JumpTypeUtils.SkipTo(
                                                                SignInActivity.this,
                                                                SignInActivity.this,
                                                                type + "", game_id,
                                                                "", url);
                                                    else
                                                        JumpTypeUtils.SkipTo(
                                                                SignInActivity.this,
                                                                SignInActivity.this,
                                                                type + "",
                                                                activity_id,
                                                                "", url);
                                                }
                                            });
                                } else if (mAdList.get(0).getAd_type()
                                        .equals("2")) {
                                    signin_text_activity_ly.setVisibility(View.VISIBLE);
                                    signin_text_activity.setText(mAdList.get(0)
                                            .getAd_name());
                                    signin_text_activity_ly
                                            .setOnClickListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    MobclickAgent.onEvent(SignInActivity.this,
                                                            "UM_EVENT_AD_SIGNIN");
                                                    if (game_id != null
                                                            && type == 1)
                                                        JumpTypeUtils.SkipTo(
                                                                SignInActivity.this,
                                                                SignInActivity.this,
                                                                type + "", game_id,
                                                                "", url);
                                                    else
                                                        JumpTypeUtils.SkipTo(
                                                                SignInActivity.this,
                                                                SignInActivity.this,
                                                                type + "",
                                                                activity_id,
                                                                "", url);
                                                }
                                            });
                                }
                            }
                        }
                    }
                }
            });
            // 获取签到活动中的签到奖励的文字描述
            DiscoverManager.getSignStateList(this, SignInStateBean.class, new DiscoverManager.OnResultListener() {

                @Override
                public void OnResult(boolean result, Object obj) {
                    // This response is not parsed here, because the callback already delivers a
                    // SignInStateBean object.
                    if (result && obj != null) {
                        SignInStateBean bean = (SignInStateBean) obj;
                        List<List<SignInStateBean.DataBean>> data = bean.getData();
                        // Expects at least four groups, each with an entry; only the first title
                        // of each group is shown.
                        desc_one.setText(data.get(0).get(0).getTitle());
                        desc_two.setText(data.get(1).get(0).getTitle());
                        desc_three.setText(data.get(2).get(0).getTitle());
                        desc_four.setText(data.get(3).get(0).getTitle());
                        mSignInStateOk = true;
                        showContentViewIfNeed();
                    } else {
                        showReloadView();
                    }
                }
            });
            // 获取名字
            String s = SharePreferenceUtil.getAccount(mContext).getNickname()
                    .equals("") ? SharePreferenceUtil.getString(mContext,
                    "username", "") : SharePreferenceUtil.getAccount(
                    mContext).getNickname();
            // Shows the account nickname when it is non-empty, otherwise the stored "username";
            // getNickname must not return null because equals is called on it.
            signin_name_text.setText(s);
            // 获取头像
            ImageLoader
                    .getInstance()
                    .displayImage(
                            SharePreferenceUtil.getAccount(mContext).getProfile_image_url()
                                    + "?t=" + YoYoApplication.CURRENT_TIME,
                            signin_icon);
            // Kept in a field because both the energy request and the sign-in count request send
            // this user id.
            mUid = SharePreferenceUtil.getAccount(mContext).getUser_id();
            // 获取用户体力值
            DiscoverManager.getEnergy(SignInActivity.this, mUid, EnergyBean.class, new DiscoverManager.OnResultListener() {

                @Override
                public void OnResult(boolean result, Object obj) {
                    if (result && obj != null) {
                        EnergyBean bean = JSON.parseObject(obj.toString(), EnergyBean.class);
                        // Energy below 10 is drawn 3 units longer, but the text keeps the real
                        // value; for example, energy 4 of 20 draws progress 7 and shows "4/20",
                        // while energy 12 draws 12.
                        if (bean.getResult().getEnergy() < 10) {
                            energyBar.setProgress(bean.getResult().getEnergy() + 3);
                        } else {
                            energyBar.setProgress(bean.getResult().getEnergy());
                        }
                        // Energy 0 or less draws the bar in the plan_bg colour; any positive
                        // energy uses text_blue.
                        if (bean.getResult().getEnergy() < 1) {
                            energyBar.setProgressColor(getResources().getColor(R.color.plan_bg));
                        } else {
                            energyBar.setProgressColor(getResources().getColor(R.color.text_blue));
                        }
                        energyBar.setMax(bean.getResult().getEnergy_max());
                        progress_txt.setText(bean.getResult().getEnergy()
                                + "/" + bean.getResult().getEnergy_max());
                        mEnergyStateOk = true;
                        showContentViewIfNeed();
                    } else if (obj != null){
                        ToastUtils.showToast(mContext, obj.toString());
                    } else {
                        showReloadView();
                    }
                }
            });

            // 获取签到信息
            DiscoverManager.getSignInNum(this, mUid, SignInNumBean.class, new DiscoverManager.OnResultListener() {

                @Override
                public void OnResult(boolean result, Object obj) {
                    if (result && obj != null) {
                        showContentView();
                        SignInNumBean bean = JSON.parseObject(obj.toString(), SignInNumBean.class);
                        // The next-prize values are kept in fields as well as being shown in the
                        // texts below.
                        mSignTnNum = bean.getResult().getNext_prizes()
                                .getSignin_num();
                        mPrize = bean.getResult().getNext_prizes().getPrize_info();
                        // For example, num 3 and right_num 4 produce "您已连续签到3天" and
                        // "再连续签到4天可获得额外奖励" followed by the prize info.
                        already_sign_txt.setText("您已连续签到"
                                + bean.getResult().getNum() + "天");
                        extra_gift_txt.setText("再连续签到"
                                + bean.getResult().getNext_prizes().getRight_num()
                                + "天可获得额外奖励"
                                + bean.getResult().getNext_prizes().getPrize_info());
                        // Flag 0 means not yet signed in and flag 1 means already signed in; any
                        // other value leaves the previous state and button background unchanged.
                        if (bean.getResult().getFlag() == 0) {
                            mIsAlreadySignIned = false;
                            signin_btn.setBackgroundDrawable(getResources()
                                    .getDrawable(R.mipmap.sign_btn_bg_n));
                        } else if (bean.getResult().getFlag() == 1) {
                            mIsAlreadySignIned = true;
                            signin_btn.setBackgroundDrawable(getResources()
                                    .getDrawable(R.mipmap.sign_btn_bg_p));
                        }
                        mSignInNumStateOk = true;
                        showContentViewIfNeed();
                    } else if (!result && obj != null) {
                        // On failure this callback receives an Integer error code rather than
                        // response text.
                        int code = (Integer)obj;
                        switch (code) {
                            // For code 10016 a dialog says the account is signed in on another
                            // device; every other code goes to the reload view.
                            case 10016:
                                final AlertDialogYOYO dialog = new AlertDialogYOYO(SignInActivity.this, R.style.alertDialog_style);
                                dialog.setTitle("提示");
                                dialog.setMessage("用户在其他设备登录，请重新登录或重试");
                                // The dialog cannot be cancelled, so the user must pick one of its
                                // two buttons.
                                dialog.setCancel(false);
                                // The positive button, labelled "取消", closes this screen and keeps
                                // the user on the current account.
                                dialog.setPositiveButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        SignInActivity.this.finish();
                                        StartUtils.outActivityAnim(SignInActivity.this);
                                        dialog.cancel();
                                    }
                                });
                                // The negative button, labelled "确定", opens the login screen and
                                // closes this one.
                                dialog.setNegativeButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent();
                                        intent.setClass(mContext, LoginAndRegisterActivity.class);
                                        startActivity(intent);
                                        StartUtils.enterLoginAnim(SignInActivity.this);
                                        dialog.dismiss();
                                        SignInActivity.this.finish();
                                        StartUtils.outActivityAnim(SignInActivity.this);
                                    }
                                });
                                dialog.show();
                                break;
                            default:
                                showReloadView();
                                break;
                        }
                    } else {
                        showReloadView();
                    }
                }
            });
        }
    }

    @Override
    protected void loadData() {
        // Restarts the loading state and every request, as initView does on first display.
        showLoadingView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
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
    protected void onDestroy() {
        super.onDestroy();
        // Cancels queued HTTP requests tagged with this activity, so their callbacks stop running
        // once the screen is destroyed.
        HttpClient.getQueue().cancelAll(this);
    }

}
