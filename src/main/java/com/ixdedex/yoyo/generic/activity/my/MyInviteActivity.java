/*
 * Shows the user's invite code, which is their stored user id, together with the prize tiers and
 * invited users fetched from the server. initView builds the layout and calls initData. initData
 * labels the code button and issues one MyManager request whose callback fills the two expandable
 * lists or shows the reload view. The invite button shares a message carrying the id and opens the
 * share panel inherited from the base class, and the copy button puts mUid on the clipboard.
 */
package com.ixdedex.yoyo.generic.activity.my;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jy.library.widget.ExpandableListView;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.adapter.MyInvitePrizeAdapter;
import com.ixdedex.yoyo.generic.adapter.MyInviteUserAdapter;
import com.ixdedex.yoyo.generic.bcl.BaseActivity;
import com.ixdedex.yoyo.generic.bean.my.MyInvitePrizeBean;
import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;
import com.ixdedex.yoyo.generic.common.ShareUtils;
import com.ixdedex.yoyo.generic.common.StartUtils;
import com.ixdedex.yoyo.generic.common.ToastUtils;
import com.ixdedex.yoyo.generic.http.HttpClient;
import com.ixdedex.yoyo.generic.http.model.MyManager;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MyInviteActivity extends BaseActivity implements View.OnClickListener {

    private FrameLayout mBackView;
    private Button mMyInviteCodeBtn;
    private Button mCopyBtn;
    private Button mInviteNowBtn;
    private TextView mInviteTitleTv;
    private ExpandableListView mStateLv;
    private ExpandableListView mInvitedLv;
    /**
     * User id read in initData; it is also the invite code that is shown, shared and copied.
     */
    private String mUid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(LayoutInflater inflater) {
        setCenterTitle("我的邀请");
        mLeftMgView.setVisibility(View.VISIBLE);
        // 添加ViewContent显示数据
        View view = inflater.inflate(R.layout.activity_myinvite, null);
        mBackView = (FrameLayout) view.findViewById(R.id.activity_my_invite_bg);
        mInviteNowBtn = (Button) view.findViewById(R.id.activity_my_invite_btn);
        mMyInviteCodeBtn = (Button) view.findViewById(R.id.activity_my_invite_code_btn);
        mCopyBtn = (Button) view.findViewById(R.id.acitivity_my_invite_copy_btn);
        mInviteTitleTv = (TextView) view.findViewById(R.id.activity_my_invite_title_tv);
        mStateLv = (ExpandableListView) view.findViewById(R.id.activity_my_invite_state_lv);
        mInvitedLv = (ExpandableListView) view.findViewById(R.id.activity_my_invite_friend_expLstView);
        mInviteNowBtn.setOnClickListener(this);
        mCopyBtn.setOnClickListener(this);
        addToContentLayout(view);
        initData();
    }

    private void initData() {
        showLoadingView();
        // Set here, during initView, so it is filled before any click can reach copy(), which
        // reads it.
        mUid = SharePreferenceUtil.getAccount(mContext).getUser_id();
        mMyInviteCodeBtn.setText("我的邀请码：" + mUid);
        MyManager.getMyInvited(this, mUid, MyInvitePrizeBean.class,
                new MyManager.OnResultListener() {

                    @Override
                    public void OnResult(boolean result, Object obj) {
                        showContentView();
                        // The callback hands back an already parsed bean, so it is cast rather
                        // than parsed; a null bean or one without a result counts as failure.
                        MyInvitePrizeBean bean = (MyInvitePrizeBean) obj;
                        if (result && bean != null && bean.getResult() != null) {
                            List<MyInvitePrizeBean.ResultEntity.PrizeItemsEntity> resultList = bean.getResult().getPrize_items();
                            List<MyInvitePrizeBean.ResultEntity.InviteUserItemsEntity> inviteUserList = bean
                                    .getResult().getInvite_user_items();
                            // An empty prize list leaves the state list without an adapter, while
                            // an empty invited list hides its title instead.
                            if (resultList != null && resultList.size() > 0) {
                                mStateLv.setAdapter(new MyInvitePrizeAdapter(
                                        mContext, resultList));
                            }
                            if (inviteUserList != null && inviteUserList.size() > 0) {

                                mInvitedLv.setAdapter(new MyInviteUserAdapter(
                                        mContext, inviteUserList));
                            } else {
                                mInviteTitleTv.setVisibility(View.GONE);
                            }
                        } else {
                            // A failed or empty reply shows the reload view, whose retry calls
                            // loadData and so initData again.
                            showReloadView();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_my_invite_btn:
                // The analytics event is logged on every tap, even when offline and no share
                // follows.
                MobclickAgent.onEvent(mContext, "UM_EVENT_INVITE_SHARE");
                // 得到UID
                String uid = SharePreferenceUtil.getAccount(mContext).getUser_id();
                // Net state 0 is treated as offline, so only a toast is shown.
                if (YoYoApplication.mNetState == 0) {
                    ToastUtils.showToast(mContext, "网络异常，请检查网络");
                } else {
                    // Title and description are the same invite message with the id embedded, and
                    // the link carries the id as its invite_code query parameter.
                    ShareUtils.share(this, "我的邀请码[" + uid
                            + "],邀请你来《YOYO卡箱》领手游礼包",
                            "我的邀请码[" + uid + "],邀请你来《YOYO卡箱》领手游礼包",
                            "http://i.sharehost.example/invite/wx_share/?invite_code=" + uid,
                            null, R.mipmap.launcher, true);

                    // After sharing starts, the share panel inherited from the base class is
                    // animated in and made visible.
                    mShareTerraceLay.startAnimation(showAction);
                    mShareLay.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.acitivity_my_invite_copy_btn:
                copy();
                ToastUtils.showToast(MyInviteActivity.this, "已复制到剪切板，请尽快使用");
                break;
            default:
                break;
        }
    }

    /**
     * ClipboardManager in android.content and ClipData need API 11, hence the target annotation;
     * the clip carries label "zx" and the text of mUid.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void copy() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(
                Context.CLIPBOARD_SERVICE);
        ClipData textCd = ClipData.newPlainText("zx", mUid);
        clipboard.setPrimaryClip(textCd);
    }


    @Override
    protected void onLeftMgViewClick() {
        finish();
        StartUtils.outActivityAnim(this);
    }

    @Override
    protected void loadData() {
        initData(); // 重新加载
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
        // Cancels pending requests registered under this activity as tag, so no callback touches
        // the views after destruction.
        HttpClient.getQueue().cancelAll(this);
    }

}
