/*
 * Shows the "mine" screen: a top bar with a settings entry, the user's login state, name, avatar
 * and score, and a two-page ViewPager of gift and game child fragments kept in step with a
 * RadioGroup. onAttach sets up the application handle, image options and lifecycle manager, and
 * onCreateView's initView relies on all three when it wires the views, builds the child fragments,
 * registers a local broadcast receiver and fills in user info. The receiver refreshes the score or
 * the user info when score-change or user-info broadcasts arrive, and onDestroyView unregisters
 * it. The IFragmentCallback methods pass resume, pause and page selection on to the children, and
 * the current tab index is saved and restored through LifeCycleManager.
 */
package com.ixdedex.yoyo.generic.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jy.library.imageloader.core.DisplayImageOptions;
import com.jy.library.imageloader.core.FailReason;
import com.jy.library.imageloader.core.ImageLoader;
import com.jy.library.imageloader.core.ImageLoadingListener;
import com.jy.library.util.L;
import com.ixdedex.yoyo.framework.fragment.IFragmentCallback;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.activity.CellLoginActivity;
import com.ixdedex.yoyo.generic.activity.ScoreRuleActivity;
import com.ixdedex.yoyo.generic.activity.SettingsActivity;
import com.ixdedex.yoyo.generic.helper.LifeCycleManager;
import com.ixdedex.yoyo.generic.score.ScoreChangedBean;
import com.ixdedex.yoyo.generic.user.IUserManager;
import com.ixdedex.yoyo.generic.common.DialogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements IFragmentCallback so the host can deliver resume, pause, page selection and back-key
 * events, which this class relays to whichever child pages also implement that interface.
 */
public class MineFragment extends Fragment implements IFragmentCallback {
    /**
     * 第一个tab页
     */
    private static final int TAB1 = 0;

    /**
     * 第二个tab页
     */
    private static final int TAB2 = 1;

    /**
     * 当前所在的Tab，默认为Tab1
     */
    private int mCurrentTab = TAB1;

    /**
     * 顶部TopBar布局中间的文字
     */
    protected TextView mCenterText;

    /**
     * 顶部TopBar布局右侧的Button
     */
    protected Button mRightBtn;

    /**
     * 顶部TopBar布局右侧的ImageView
     */
    protected ImageView mRightImg;

    /**
     * 打开积分规则页面的按钮
     */
    private Button mReceiveScoreBtn;

    /**
     * ViewPager布局组件
     */
    private ViewPager mViewPager;

    /**
     * ViewPager适配器
     */
    private MineViewPagerAdapter mAdapter;

    /**
     * ViewPager中的Fragment集合
     */
    private List<Fragment> mFragments = new ArrayList<Fragment>();

    /**
     * 标签按钮1
     */
    private RadioButton mTabBtn1;

    /**
     * 标签按钮2
     */
    private RadioButton mTabBtn2;

    /**
     * RadioButton按钮组
     */
    private RadioGroup mRadioGroup;

    /**
     * 登录前的登录按钮 具体状态见{@link MineFragment#updateLoginBtn()}
     */
    private View mLoginBtn;

    /**
     * 用户名前面显示的是否登录文本
     */
    private TextView mLoginTxt;

    /**
     * 布局中的用户头像
     */
    private ImageView mUserIcon;

    /**
     * 用户名文本
     */
    private TextView mUserName;

    /**
     * 用户的积分
     */
    private TextView mUserScore;
    /**
     * Key passed to LifeCycleManager for both saving and restoring, so onSaveInstanceState and
     * onCreateView must use this same class to find each other's values.
     */
    private Class mClass = MineFragment.class;

    /**
     * 生命周期管理器
     */
    private LifeCycleManager lifeCycleManager;
    // 默认头像
    private Drawable mDefaultHeadIcon = null;

    /**
     * 本地广播 注册
     */
    LocalBroadcastManager mLocalBroadcastManager;
    /**
     * 广播接收器
     */
    protected BroadcastReceiver mBroadcastReceiver;
    /**
     * 应用程序全局组件
     */
    private YoYoApplication mApp;

    /**
     * Built in onAttach: memory and disk caching, the default head while loading and for an empty
     * URI, and RGB_565 decoding at two bytes per pixel instead of four.
     */
    DisplayImageOptions mOptions;

    @Override
    public void onAttach(Activity activity) {
        // Set before any view exists because initView reads the user and score managers through
        // mApp, and fillUserInfo passes mOptions to the image loader.
        mApp = (YoYoApplication) getActivity().getApplication();
        mOptions = new DisplayImageOptions.Builder().cacheInMemory()
                .showImageOnLoading(R.drawable.fragment_mine_default_head)
                .showImageForEmptyUri(R.drawable.fragment_mine_default_head).cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // Singleton used by onCreateView to restore the tab and by onSaveInstanceState to store
        // it.
        lifeCycleManager = LifeCycleManager.getInstance();
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveState) {
        // Inflated without a parent, so the view is attached to its container by the fragment
        // framework after this method returns.
        View view = inflater.inflate(R.layout.fragment_mine, null);
        initView(view);

        // The saved marker and tab are looked up in the fragment arguments, not in saveState; TAB1
        // is the fallback when no tab was stored.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (lifeCycleManager.isSaved(bundle, mClass)) {
                L.e("howe", "\nMineFragment onRestoreInstanceState");
                mCurrentTab = lifeCycleManager.restoreTab(bundle, mClass, TAB1);
                // Runs after initView has set the adapter and page listener; restoring tab 1 fires
                // the listener, which records mCurrentTab and checks mTabBtn2, while restoring tab
                // 0 causes no page change.
                mViewPager.setCurrentItem(mCurrentTab);
            }
        }
        return view;
    }


    @Override
    public void onDestroyView() {
        // Pairs with the registration made in every initView call, so a recreated view registers a
        // fresh receiver and the old one is removed here.
        if (mLocalBroadcastManager != null && mBroadcastReceiver != null) {
            mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
        }
        super.onDestroyView();
    }

    /**
     * Order matters: the login button, login text and user views must be found before
     * updateLoginBtn runs, and the pager and radio views before the listeners and adapter are
     * attached.
     */
    protected void initView(View root) {
        mRightImg = (ImageView) root.findViewById(R.id.base_topbar_right_img);
        mRightBtn = (Button) root.findViewById(R.id.base_topbar_right_btn);
        mCenterText = (TextView) root.findViewById(R.id.base_topbar_center_text);
        mLoginTxt = (TextView) root.findViewById(R.id.fragment_mine_login_btn);
        mCenterText.setText(R.string.top_bar_title_mine);
        mRightImg.setVisibility(View.VISIBLE);
        mRightImg.setImageResource(R.drawable.fragment_mine_topbar_right_btn_bg);
        mRightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records an analytics event before opening the settings screen.
                MobclickAgent.onEvent(getActivity(), "UM_EVENT_SETTINGS");
                Intent intent = new Intent(getActivity(), SettingsActivity.class);
                startActivity(intent);
            }
        });


        // 初始化登录按钮
        mLoginBtn = root.findViewById(R.id.login_btn);
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设备号登录过的用户，没有登录前显示的按钮
                if (mApp.getUserManager().getUserInfo().getLoginMethod() == IUserManager.LoginMethod.DEVICE_LOGIN) {
                    // Only device-login users are sent to the cell login screen; for any other
                    // login method a click does nothing.
                    Intent intent = new Intent(getActivity(), CellLoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        mUserIcon = (ImageView) root.findViewById(R.id.fragment_mine_user_icon);
        mUserName = (TextView) root.findViewById(R.id.fragment_mine_user_name);
        mUserScore = (TextView) root.findViewById(R.id.fragment_mine_user_score);
        // Placed after the icon and name lookups because it changes mLoginBtn, mUserIcon and
        // mLoginTxt.
        updateLoginBtn();
        mReceiveScoreBtn = (Button) root.findViewById(R.id.fragment_mine_receive_score);
        mReceiveScoreBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Records an analytics event, then opens the score rule screen from the host
                // activity.
                MobclickAgent.onEvent(getActivity(), "UM_EVENT_GAIN_SCORE");
                getActivity().startActivity(new Intent(getActivity(), ScoreRuleActivity.class));
            }
        });
        mViewPager = (ViewPager) root.findViewById(R.id.fragment_mine_viewpager);
        mTabBtn1 = (RadioButton) root.findViewById(R.id.fragment_mine_tab1);
        mTabBtn2 = (RadioButton) root.findViewById(R.id.fragment_mine_tab2);
        mRadioGroup = (RadioGroup) root.findViewById(R.id.fragment_mine_radiogroup);

        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Checking a tab button moves the pager, and the pager listener checks the button
                // back; the loop stops because re-checking a checked button and selecting the
                // current page fire no further callbacks.
                switch (checkedId) {
                    case R.id.fragment_mine_tab1:

                        mViewPager.setCurrentItem(TAB1);
                        MobclickAgent.onEvent(getActivity(), "UM_EVENT_MY_GIFTS");
                        break;
                    case R.id.fragment_mine_tab2:

                        mViewPager.setCurrentItem(TAB2);
                        MobclickAgent.onEvent(getActivity(), "UM_EVENT_MY_GAMES");
                        break;
                    default:
                        break;
                }
            }
        });

        // Children are created only when the list is empty, so a recreated view reuses the same
        // two instances; both receive this fragment's arguments, and list order fixes the index,
        // gifts at TAB1 and games at TAB2.
        if (mFragments.isEmpty()) {
            MyGiftFragment myGiftFrag = new MyGiftFragment();
            myGiftFrag.setArguments(getArguments());
            mFragments.add(myGiftFrag);
            MyGameFragment myGameFrag = new MyGameFragment();
            myGameFrag.setArguments(getArguments());
            mFragments.add(myGameFrag);
        }
        // The adapter reads the shared mFragments list, so its page count and order follow that
        // list.
        mAdapter = new MineViewPagerAdapter(getActivity().getSupportFragmentManager(), mFragments);
        // With only two pages, a limit of 2 keeps both children alive, so swiping never destroys
        // the hidden page.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(onPageChangeListener);
        //退出登陆之后，设备号登录隐藏体力余量
        if (mApp.getScoreManager() != null
                && mApp.getUserManager().getUserInfo().getLoginMethod() != IUserManager.LoginMethod.DEVICE_LOGIN) {
            mUserScore.setText(mApp.getString(R.string.score_) + mApp.getScoreManager().getCurrentScore());
        } else if (mApp.getScoreManager() != null
                && mApp.getUserManager().getUserInfo().getLoginMethod() == IUserManager.LoginMethod.DEVICE_LOGIN) {
            mUserScore.setText(mApp.getString(R.string.score_) + "登录后显示");
        }

        // 注册本地广播
        registerBroadcastReceiver();

        // 填充用户基本信息
        fillUserInfo();
    }

    /**
     * Device login shows the login button and login text and enables the icon; any other login
     * method shows the icon, disables it and hides the login text.
     */
    private void updateLoginBtn() {
        if (mApp.getUserManager().getUserInfo().getLoginMethod() == IUserManager.LoginMethod.DEVICE_LOGIN) {
            mLoginBtn.setVisibility(View.VISIBLE);
            mUserIcon.setEnabled(true);
            mLoginTxt.setVisibility(View.VISIBLE);
        } else {
            mUserIcon.setVisibility(View.VISIBLE);
            mUserIcon.setEnabled(false);
            mLoginTxt.setVisibility(View.GONE);
        }
    }

    private void fillUserInfo() {
        Log.e("yoyo", mApp + "fillUserInfo");
        String uid = mApp.getUserManager().getUserInfo().getUid();
        // A uid that is null or the literal text "null" becomes empty, so it is never printed
        // after the guest label.
        if (uid == null || uid.equals("null")) {
            uid = "";
        }
        String userName = mApp.getUserManager().getUserInfo().getUserName();
        if (userName == null || userName.equals("") || userName.equals("null")) {
            // With no real name, the guest label is followed by the uid, so uid "123" shows the
            // guest label then 123; otherwise the name is prefixed with a user label.
            userName = mApp.getString(R.string.guest) + uid;
            mUserName.setText(userName);
        } else {
            mUserName.setText("用户：" + userName);
        }
        String iconUrl = mApp.getUserManager().getUserInfo().getUserIcon();
        Log.e("dss", "iconUrl=" + iconUrl);
        // A null icon URL becomes an empty string so the loader always gets a non-null URI.
        if (iconUrl == null) {
            iconUrl = "";
        }
        // The result goes through the listener, not an ImageView, and the avatar is set as the
        // icon's background drawable rather than its image.
        ImageLoader.getInstance().loadImage(iconUrl, mOptions,
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @SuppressWarnings("deprecation")
                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                        // The default head drawable is decoded once, cached in mDefaultHeadIcon,
                        // and reused on later failures.
                        if (mDefaultHeadIcon == null) {
                            mDefaultHeadIcon = new BitmapDrawable(BitmapFactory
                                    .decodeResource(getResources(), R.drawable.fragment_mine_default_head));
                        }
                        mUserIcon.setBackgroundDrawable(mDefaultHeadIcon);
                    }

                    @SuppressWarnings("deprecation")
                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        // A null bitmap leaves the current background in place.
                        if (loadedImage != null) {
                            mUserIcon.setBackgroundDrawable(new BitmapDrawable(
                                    loadedImage));
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
    }

    /**
     * 注册本地广播接收器，监听积分变化和用户信息更新的广播
     * <p>
     * {@link #mLocalBroadcastManager}
     */
    private void registerBroadcastReceiver() {
        // 获取本地广播管理对象
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        // 接收本地的广播 积分变化和登录广播
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Only the two listed status codes update the score; an absent status defaults to
                // 0 and, like any other code, is ignored.
                if ("SM_ACTION_SCORE_CHANGE".equals(action)) {
                    int status = intent.getIntExtra("SM_BROAD_CAST_STATUS", 0);
                    switch (status) {
                        case 16424:
                        case 16434:
                            if (intent.hasExtra("SM_BROAD_CAST_MSG")) {
                                // The message extra must hold a ScoreChangedBean; its current
                                // score is shown only to users who are not on device login.
                                ScoreChangedBean scoreChangedBean = (ScoreChangedBean) intent
                                        .getSerializableExtra("SM_BROAD_CAST_MSG");
                                if (mApp.getUserManager().getUserInfo().getLoginMethod() != IUserManager.LoginMethod.DEVICE_LOGIN) {
                                    mUserScore.setText(mApp.getString(R.string.score_) + scoreChangedBean.getCurrScore());
                                } else {
                                    mUserScore.setText(mApp.getString(R.string.score_) + "登录后显示");
                                }

                            }
                            break;
                        default:
                            break;
                    }
                } else if ("BC_LOGIN_ACT_UPDATE_USER_INFO".equals(action)) {
                    // Same order as initView: button state first, then name and avatar, so a login
                    // or logout updates the whole header.
                    updateLoginBtn();
                    fillUserInfo();
                }

            }
        };

        // Only these two actions reach the receiver, and only through the local broadcast manager
        // of this process.
        IntentFilter filter = new IntentFilter();
        filter.addAction("SM_ACTION_SCORE_CHANGE");
        filter.addAction("BC_LOGIN_ACT_UPDATE_USER_INFO");
        // 注册广播
        mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, filter);
    }

    @Override
    public void resume() {
        // Forwards to each child that implements the interface; children that don't are skipped,
        // and pause does the same.
        for (Fragment fragment : mFragments) {
            if (fragment instanceof IFragmentCallback) {
                ((IFragmentCallback) fragment).resume();
            }
        }
    }

    @Override
    public void pause() {
        for (Fragment fragment : mFragments) {
            if (fragment instanceof IFragmentCallback) {
                ((IFragmentCallback) fragment).pause();
            }
        }
    }

    /**
     * Nothing is released here; the receiver is unregistered in onDestroyView.
     */
    @Override
    public void destroy() {
    }

    @Override
    public void onBackKeyDown() {
        if (getActivity() != null) {
            // Asks for exit confirmation; on confirm the activity is finished and System.exit(0)
            // then ends the whole process, while cancel does nothing.
            DialogUtils.showDialog(getActivity(), R.string.dialog_exit_title, R.string.dialog_exit_msg, new DialogUtils.IDialogCallBack() {
                @Override
                public void onConfirm(DialogInterface dialog) {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                    System.exit(0);
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    @Override
    public void onPageSelected() {
        // mCurrentTab indexes mFragments directly, so it must stay 0 or 1; after notifying the
        // visible child, a score refresh is requested when a score manager exists.
        IFragmentCallback fragment = (IFragmentCallback) mFragments.get(mCurrentTab);
        if (fragment != null) {
            fragment.onPageSelected();
        }
        if (mApp != null && mApp.getScoreManager() != null) {
            mApp.getScoreManager().refreshScore();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (getActivity() != null) {
            L.e("howe", "\nMineFragmnet onSaveInstanceState");
            // Writes the saved marker and tab under mClass, which onCreateView checks for in the
            // arguments before restoring.
            lifeCycleManager.saveIsSaved(outState, mClass, true);
            lifeCycleManager.saveTab(outState, mClass, mCurrentTab);

            for (Fragment fragment : mFragments) {
                // Each child writes its own state into the same outState bundle as this fragment.
                fragment.onSaveInstanceState(outState);
            }
        }
    }

    /**
     * ViewPager的监听器，主要是监听ViewPager切换标签页的动作
     */
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * ViewPager切换标签页的时候，对RadioButton按钮进行重新选择以便和切换的ViewPager的Id对应
         */
        @Override
        public void onPageSelected(int pageId) {
            // Records the page first so onPageSelected and onSaveInstanceState see the new tab,
            // then checks the matching button; for example page 1 checks mTabBtn2, whose listener
            // calls setCurrentItem(1) on the page already shown.
            mCurrentTab = pageId;
            switch (pageId) {
                case TAB1:
                    mTabBtn1.setChecked(true);
                    break;
                case TAB2:
                    mTabBtn2.setChecked(true);
                    break;
                default:
                    break;
            }
            // The newly shown child is told it is visible after the tab buttons are updated.
            IFragmentCallback fragment = (IFragmentCallback) mFragments.get(mCurrentTab);
            if (fragment != null) {
                fragment.onPageSelected();
            }
        }

    };

    /**
     * Serves the fixed fragment list instead of building new fragments, so the pager always shows
     * the same instances held in mFragments.
     */
    private class MineViewPagerAdapter extends FragmentPagerAdapter {

        public MineViewPagerAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.list = list;
            this.fm = fm;
        }

        List<Fragment> list;
        FragmentManager fm;

        @Override
        public int getItemPosition(Object object) {
            // POSITION_UNCHANGED tells the pager that existing pages keep their position when the
            // data set changes, so it does not remove or recreate them.
            return POSITION_UNCHANGED;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance at that index; positions match TAB1 and TAB2.
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

    }
}
