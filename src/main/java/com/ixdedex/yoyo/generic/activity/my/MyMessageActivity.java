/*
 * Shows the signed-in user's messages as two swipeable pages, personal and system, which the user
 * switches by swiping or with two radio tabs. initView builds the UI and calls initData. initData
 * loads both lists with one network request and stores them in static fields, which other classes
 * read through the static getters. Page changes and tab clicks keep the pager and the radio
 * buttons in step. A failed response with code 16 opens a re-login dialog, and coming back from
 * the login screen reloads the lists.
 */
package com.ixdedex.yoyo.generic.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.jy.library.widget.AlertDialogYOYO;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.activity.LoginAndRegisterActivity;
import com.ixdedex.yoyo.generic.adapter.ViewPagerAdapter;
import com.ixdedex.yoyo.generic.bcl.BaseActivity;
import com.ixdedex.yoyo.generic.bcl.BaseFragment;
import com.ixdedex.yoyo.generic.bean.login.UserDataBean;
import com.ixdedex.yoyo.generic.bean.my.MessageBean;
import com.ixdedex.yoyo.generic.common.SaveRedDotsUtils;
import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;
import com.ixdedex.yoyo.generic.common.StartUtils;
import com.ixdedex.yoyo.generic.common.ToastUtils;
import com.ixdedex.yoyo.generic.fragment.my.MyMessageFragment;
import com.ixdedex.yoyo.generic.fragment.my.SystemMessageFragment;
import com.ixdedex.yoyo.generic.http.HttpClient;
import com.ixdedex.yoyo.generic.http.model.MyManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的消息  activity
 */
public class MyMessageActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Loading container looked up from the layout; the loading, reload and content states
     * themselves are switched through the base class methods.
     */
    private RelativeLayout mMyMessageLoading;

    private RadioButton mMyMessageMine;
    private RadioButton mMyMessageSystem;
    private ViewPager mViewPager;
    /**
     * Pager pages in order: index 0 is MyMessageFragment and index 1 is SystemMessageFragment,
     * matching MY_MESSAGE and SYSTEM_MESSAGE.
     */
    private List<BaseFragment> fragmentList = new ArrayList<BaseFragment>();
    public final int MY_MESSAGE = 0;
    public final int SYSTEM_MESSAGE = 1;

    /**
     * Static, so the lists outlive this activity instance and are shared with anything calling the
     * getters; they are overwritten on each successful parse and set to null when no account with
     * a user id is found.
     */
    public static List<MessageBean.DataEntity.Entity> mMyMessagelist;
    public static List<MessageBean.DataEntity.Entity> mSystemMessageList;

    /**
     * Count read from SaveRedDotsUtils under the current username and key readed_message,
     * defaulting to 0; it is read again every time initView runs.
     */
    public static int READ_MSG_TOTAL_NUM = 0;
    /**
     * Request code for the login screen; onActivityResult matches it to trigger a reload.
     */
    private int REQUEST_CODE_MESSAGE = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(LayoutInflater inflater) {
        setCenterTitle("我的消息");
        mLeftMgView.setVisibility(View.VISIBLE);

        // The username keys the stored count, so each account keeps its own value; an empty
        // username is used when none is stored.
        String mUserName = SharePreferenceUtil.getString(mContext, "username", "");
        READ_MSG_TOTAL_NUM = SaveRedDotsUtils.getInt(mContext, mUserName, "readed_message", 0);

        View view = inflater.inflate(R.layout.activity_mymessage, null);

        mMyMessageLoading = (RelativeLayout) view.findViewById(R.id.activity_my_message_loading_rl);
        mMyMessageMine = (RadioButton) view.findViewById(R.id.activity_my_message_mine_rdoBtn);
        mMyMessageSystem = (RadioButton) view.findViewById(R.id.activity_my_message_system_rdoBtn);
        mViewPager = (ViewPager) view.findViewById(R.id.activity_my_message_Vpager);

        mMyMessageMine.setOnClickListener(new TabClickListener(MY_MESSAGE));
        mMyMessageSystem.setOnClickListener(new TabClickListener(SYSTEM_MESSAGE));

        addToContentLayout(view);
        // The request starts before the fragments and adapter are created; its results reach the
        // static lists asynchronously in the callback.
        initData();

        fragmentList.add(new MyMessageFragment());
        fragmentList.add(new SystemMessageFragment());
        mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), fragmentList));
        mViewPager.setOnPageChangeListener(this);
    }

    private void initData() {
        //在拉去网络请求之前，显示loading加载动画，请求完成后移除loading加载动画
        showLoadingView();

        // When mNetState is 0 no request is sent; the user gets the network toast and the reload
        // view, whose retry comes back here through loadData.
        if (YoYoApplication.mNetState == 0) {
            ToastUtils.showToast(mContext, "请求失败，请检查网络");
            showReloadView();
        } else {
            UserDataBean bean = SharePreferenceUtil.getAccount(mContext);
            // Only an account with a non-empty user id sends the request; otherwise both lists are
            // cleared and the reload view is shown.
            if (null != bean && !bean.getUser_id().equals("")) {
                MyManager.getMessage(this, bean.getUser_id(), YoYoApplication.getDeviceId_2(), MessageBean.class, new MyManager.OnResultListener() {
                    @Override
                    public void OnResult(boolean result, Object obj) {
                        // The content view is shown on every callback, success or failure, so the
                        // loading view never stays up once a response arrives.
                        showContentView();
                        //请求成功消息处理
                        if (result && null != obj) {
                            //结果集数据解析
                            try {
                                // The response object is turned back into a string and parsed with
                                // fastjson; if parsing or getData fails, the exception is printed
                                // and the lists keep their previous values.
                                MessageBean bean = JSON.parseObject(obj.toString(), MessageBean.class);
                                mSystemMessageList = bean.getData().getSystem();
                                mMyMessagelist = bean.getData().getUser();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            //请求失败消息处理
                            try {
                                // On failure the raw response is read as JSON; only code 16 opens
                                // the re-login dialog, while a null response or any other code
                                // leaves the content view as it is.
                                if (obj != null && new JSONObject(obj.toString()).getInt("code") == 16)
                                    showDia();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } else {
                showReloadView();
                mSystemMessageList = null;
                mMyMessagelist = null;
            }
        }
    }

    public static List<MessageBean.DataEntity.Entity> getMyMessageList() {
        return mMyMessagelist;
    }

    public static List<MessageBean.DataEntity.Entity> getSystemMessageList() {
        return mSystemMessageList;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the radio tabs in sync when the user swipes; positions other than 0 and 1 change
        // nothing.
        switch (position) {
            case 0:
                mMyMessageMine.setChecked(true);
                mMyMessageSystem.setChecked(false);
                break;
            case 1:
                mMyMessageSystem.setChecked(true);
                mMyMessageMine.setChecked(false);
                break;

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 当尝试再次加载时，重写父类loadData()方法
     */
    @Override
    protected void loadData() {
        initData();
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

    /**
     * Each tab button holds the page index it jumps to; the page change it causes reaches
     * onPageSelected, which updates the checked state.
     */
    private class TabClickListener implements View.OnClickListener {

        private int index = 0;

        public TabClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View arg0) {
            // Passing false switches pages without the scroll animation.
            mViewPager.setCurrentItem(index, false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels queued requests tagged with this activity, so a late response does not run the
        // callback above after the screen is gone.
        HttpClient.getQueue().cancelAll(this);
    }

    /**
     * 登陆无效提示框弹出
     */
    private void showDia() {

        final AlertDialogYOYO dialog = new AlertDialogYOYO(this, R.style.alertDialog_style);
        dialog.setMessage("你的账号在其他设备上登陆，请重新登陆");
        dialog.setCancel(false);

        //取消按钮点击事件
        dialog.setPositiveButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The positive button is labelled cancel: it closes this screen as well as the
                // dialog.
                finish();
                StartUtils.outActivityAnim(MyMessageActivity.this);
                dialog.cancel();
            }
        });

        //确定按钮点击事件
        dialog.setNegativeButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login opens for a result with REQUEST_CODE_MESSAGE, so onActivityResult can
                // reload the lists once the user comes back.
                Intent intent = new Intent(MyMessageActivity.this, LoginAndRegisterActivity.class);
                startActivityForResult(intent, REQUEST_CODE_MESSAGE);
                StartUtils.enterLoginAnim(MyMessageActivity.this);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 从登陆页返回后重新获取消息列表数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads whatever the result code is, so backing out of the login screen also retries the
        // request.
        if (requestCode == REQUEST_CODE_MESSAGE) {
            initData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
