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
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jy.library.imageloader.core.DisplayImageOptions;
import com.jy.library.imageloader.core.FailReason;
import com.jy.library.imageloader.core.ImageLoader;
import com.jy.library.imageloader.core.ImageLoadingListener;
import com.jy.library.util.L;
import com.ixdedex.yoyo.framework.fragment.IFragmentCallback;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.activity.MyCenterActivity;
import com.ixdedex.yoyo.generic.activity.MyGameActivity;
import com.ixdedex.yoyo.generic.activity.MyGiftActivity;
import com.ixdedex.yoyo.generic.activity.MyInvitationActivity;
import com.ixdedex.yoyo.generic.activity.MyMessageActivity;
import com.ixdedex.yoyo.generic.activity.NewLoginActivity;
import com.ixdedex.yoyo.generic.activity.ScoreRuleActivity;
import com.ixdedex.yoyo.generic.activity.SettingsActivity;
import com.ixdedex.yoyo.generic.bean.MessageBean;
import com.ixdedex.yoyo.generic.helper.HttpRequestHelper;
import com.ixdedex.yoyo.generic.helper.LifeCycleManager;
import com.ixdedex.yoyo.generic.score.EnergyManager;
import com.ixdedex.yoyo.generic.score.ScoreChangedBean;
import com.ixdedex.yoyo.generic.user.IUserManager.LoginMethod;
import com.ixdedex.yoyo.generic.utils.AccountUtils;
import com.ixdedex.yoyo.generic.common.DialogUtils;
import com.ixdedex.yoyo.generic.widget.ImgUtil;
import com.ixdedex.yoyo.generic.utils.MessageDBManager;
import com.ixdedex.yoyo.generic.widget.AlertDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MineFragmentNew extends Fragment implements IFragmentCallback {
    private static final int TAB1 = 0;
    private static final int TAB2 = 1;

    private Button mReceiveScoreBtn;

    private MineViewPagerAdapter mAdapter;

    private int mCurrentTab = TAB1;
    private YoYoApplication mApp;
    private List<Fragment> mFragments = new ArrayList<Fragment>();

    private TextView mUserName;
    private TextView mUserScore;
    private ImageView mUserIcon;
    DisplayImageOptions mOptions;
    private DisplayImageOptions mCaptchaOp;// 我的中心大头像参数

    private Drawable mDefaultHeadIcon;// 头像异常时采用的默认头像

    // LocalBroadcastManager
    LocalBroadcastManager mLocalBroadcastManager;
    protected BroadcastReceiver mBroadcastReceiver;
    protected BroadcastReceiver mBroadcastReceiverV2;

    private RelativeLayout mHeadTitle1;// 游客头像
    private LinearLayout mHeadTitle;// 注册用户的头像和昵称等框体，可跳转到用户详情界面

    private View mFengeView;
    protected TextView mCenterText;
    protected ImageView mRightImg;
    protected Button mRightBtn;
    private TextView mLoginTxt;
    private View mLoginBtn;

    private LinearLayout myGiftView;
    private LinearLayout myGameView;
    private LinearLayout myInviteView;
    private LinearLayout myMessageView;
    private LifeCycleManager lifeCycleManager;
    private Class mClass = MineFragment.class;
    private ImageView imgDot;
    private MessageDBManager messageDBManager;

    @Override
    public void onAttach(Activity activity) {
        mApp = (YoYoApplication) getActivity().getApplication();
        mOptions = new DisplayImageOptions.Builder().cacheInMemory()
                .showImageOnLoading(R.drawable.fragment_mine_default_head)
                .showImageForEmptyUri(R.drawable.fragment_mine_default_head)
                .cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();

        mCaptchaOp = new DisplayImageOptions.Builder().cacheInMemory(false)
                .cacheOnDisc(false).setFillet(true).setFilletRadius(28.0f)
                .showImageOnLoading(R.drawable.fragment_mine_default_head)
                .showImageForEmptyUri(R.drawable.fragment_mine_default_head)
                .bitmapConfig(Bitmap.Config.ARGB_4444)

                .build();
        lifeCycleManager = LifeCycleManager.getInstance();
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle saveState) {
        View view = inflater.inflate(R.layout.fragment_mine2, null);
        initView(view);
        Bundle arguments = getArguments();
        if (arguments != null && lifeCycleManager.isSaved(arguments, mClass)) {
            L.e("howe", "\nMineFragment onRestoreInstanceState");
            mCurrentTab = lifeCycleManager.restoreTab(arguments, mClass,
                    TAB1);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        if (mLocalBroadcastManager != null) {
            if (mBroadcastReceiver != null) {
                mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
                mBroadcastReceiver = null;
            }
            if (mBroadcastReceiverV2 != null) {
                mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiverV2);
                mBroadcastReceiverV2 = null;
            }
        }
        super.onDestroyView();
    }

    protected void initView(View view) {
        mHeadTitle1 = (RelativeLayout) view.findViewById(R.id.head_title1);
        mHeadTitle = (LinearLayout) view.findViewById(R.id.head_title);

        mHeadTitle1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),
                        NewLoginActivity.class));

            }
        });
        mHeadTitle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        MyCenterActivity.class);

                Bitmap b = null;
                try {
                    mUserIcon.setDrawingCacheEnabled(true);
                    b = mUserIcon.getDrawingCache();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                intent.putExtra("bitmap", b);
                startActivityForResult(intent, 0);
                mUserIcon.setDrawingCacheEnabled(false);

            }
        });
        mFengeView = view.findViewById(R.id.fenge_view);
        mRightImg = (ImageView) view.findViewById(R.id.base_topbar_right_img);
        mRightBtn = (Button) view.findViewById(R.id.base_topbar_right_btn);
        mCenterText = (TextView) view
                .findViewById(R.id.base_topbar_center_text);
        mLoginTxt = (TextView) view
                .findViewById(R.id.fragment_mine_login_btn);
        mCenterText.setText(R.string.top_bar_title_mine);
        mRightImg.setVisibility(View.VISIBLE);
        mRightImg
                .setImageResource(R.drawable.fragment_mine_topbar_right_btn_bg);

        imgDot = (ImageView) view.findViewById(R.id.dot_img);
        mRightImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                MobclickAgent.onEvent(getActivity(), "UM_EVENT_SETTINGS");
                startActivity(new Intent(getActivity(),
                        SettingsActivity.class));
            }
        });

        mUserIcon = (ImageView) view.findViewById(R.id.fragment_mine_user_icon);
        mUserIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        MyCenterActivity.class);

                Bitmap b = null;
                try {
                    mUserIcon.setDrawingCacheEnabled(true);
                    b = mUserIcon.getDrawingCache();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                intent.putExtra("bitmap", b);
                startActivityForResult(intent, 0);

                mUserIcon.setDrawingCacheEnabled(false);

            }
        });
        String url = null;
        try {
            url = EnergyManager.GetInstance().getMyCenterUserBean()
                    .getProfile_url_thum();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (url != null) {
            ImageLoader.getInstance().displayImage(
                    AccountUtils.filterImgUrl(url), mUserIcon, mCaptchaOp);
        }

        mUserName = (TextView) view.findViewById(R.id.fragment_mine_user_name);
        mUserScore = (TextView) view
                .findViewById(R.id.fragment_mine_user_score);
        updateLoginBtn();

        // 领取积分
        mReceiveScoreBtn = (Button) view
                .findViewById(R.id.fragment_mine_receive_score);
        mReceiveScoreBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MobclickAgent.onEvent(getActivity(), "UM_EVENT_GAIN_SCORE");
                getActivity().startActivity(
                        new Intent(getActivity(), ScoreRuleActivity.class));
            }

        });

        // 四个icon点击事件
        myGiftView = (LinearLayout) view.findViewById(R.id.first_icon);
        myGameView = (LinearLayout) view.findViewById(R.id.second_icon);
        myInviteView = (LinearLayout) view.findViewById(R.id.invite_icon);
        myMessageView = (LinearLayout) view.findViewById(R.id.forth_icon);

        myGiftView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MyGiftActivity.class));
            }
        });

        myMessageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mApp.getUserManager().getUserInfo().getLoginMethod() == LoginMethod.DEVICE_LOGIN) {
                    final AlertDialog dialog = new AlertDialog(getActivity(),
                            R.style.alertDialog_style);
                    dialog.setTitle("提示");
                    dialog.setMessage("想查看我的消息,请先登录");
                    dialog.setPositiveButton("确定",
                            new android.view.View.OnClickListener() {
                                @Override
                                public void onClick(View View) {
                                    startActivity(new Intent(getActivity(),
                                            NewLoginActivity.class));
                                    dialog.dismiss();
                                }
                            });
                    dialog.setNegativeButton("取消",
                            new android.view.View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.cancel();
                                }
                            });
                    dialog.show();
                } else {
                    startActivityForResult(new Intent(getActivity(),
                            MyMessageActivity.class), 101);
                }
            }
        });

        myGameView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MyGameActivity.class));
            }
        });

        myInviteView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mApp.getUserManager().getUserInfo().getLoginMethod() == LoginMethod.DEVICE_LOGIN) {
                    final AlertDialog dialog = new AlertDialog(getActivity(),
                            R.style.alertDialog_style);
                    dialog.setTitle("提示");
                    dialog.setMessage("想查看我的邀请,请先登录");
                    dialog.setPositiveButton("确定",
                            new android.view.View.OnClickListener() {
                                @Override
                                public void onClick(View View) {
                                    startActivity(new Intent(getActivity(),
                                            NewLoginActivity.class));
                                    MobclickAgent.onEvent(getActivity(), "UM_EVENT_INVITE");
                                    dialog.dismiss();
                                }
                            });
                    dialog.setNegativeButton("取消",
                            new android.view.View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.cancel();
                                }
                            });
                    dialog.show();
                } else {
                    startActivity(new Intent(getActivity(),
                            MyInvitationActivity.class));
                }
            }
        });

        if (mFragments.isEmpty()) {
            MyGiftFragment giftFragment = new MyGiftFragment();
            giftFragment.setArguments(getArguments());
            mFragments.add(giftFragment);

            MyGameFragment gameFragment = new MyGameFragment();
            gameFragment.setArguments(getArguments());
            mFragments.add(gameFragment);
        }

        mAdapter = new MineViewPagerAdapter(getActivity()
                .getSupportFragmentManager(), mFragments);
        if (mApp.getScoreManager() != null
                && mApp.getUserManager().getUserInfo().getLoginMethod() != LoginMethod.DEVICE_LOGIN) {
            mUserScore.setText(mApp.getString(R.string.score_)
                    + mApp.getScoreManager().getCurrentScore());
        } else if (mApp.getScoreManager() != null
                && mApp.getUserManager().getUserInfo().getLoginMethod() == LoginMethod.DEVICE_LOGIN) {
            mUserScore.setText(mApp.getString(R.string.score_) + "0");
        }

        registerBroadcastReceiver();
        registerBroadcastReceiver2();
        fillUserInfo();
    }

    private void updateLoginBtn() {
        if (mApp.getUserManager().getUserInfo().getLoginMethod() == LoginMethod.DEVICE_LOGIN) {
            mHeadTitle1.setVisibility(View.VISIBLE);
            mHeadTitle.setVisibility(View.GONE);
            mFengeView.setVisibility(View.GONE);
        } else {
            mHeadTitle.setVisibility(View.VISIBLE);
            mHeadTitle1.setVisibility(View.GONE);
            mFengeView.setVisibility(View.VISIBLE);
        }
    }

    private void fillUserInfo() {
        Log.e("yoyo", mApp + "fillUserInfo");
        String uid = mApp.getUserManager().getUserInfo().getUid();
        if (uid == null || uid.equals("null")) {
            uid = "";
        }
        if (uid.length() != 0
                && mApp.getUserManager().getUserInfo().getLoginMethod() != LoginMethod.DEVICE_LOGIN) {
            System.out.println(uid + "  0000000oooo");
            checkMyMessageDot(uid);
        }
        String userName = mApp.getUserManager().getUserInfo().getUserName();
        if ((userName == null) || userName.equals("") || userName.equals("null")) {
            userName = mApp.getString(R.string.guest) + uid;
            mUserName.setText(userName);
        } else {

            if (EnergyManager.GetInstance().getMyCenterUserBean() != null
                    && !TextUtils.isEmpty(EnergyManager.GetInstance()
                            .getMyCenterUserBean().getNickname())) {
                mUserName.setText("昵称："
                        + EnergyManager.GetInstance().getMyCenterUserBean()
                                .getNickname());
            } else {
                mUserName.setText("用户：" + userName);
            }
            mUserScore.setText(mApp.getString(R.string.score_)
                    + mApp.getScoreManager().getCurrentScore());
        }

        String iconUrl = mApp.getUserManager().getUserInfo().getUserIcon();

        Log.e("dss", "iconUrl=" + iconUrl);

        if (iconUrl == null) {
            iconUrl = "";
        }

        ImageLoader.getInstance().loadImage(iconUrl, mOptions,
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                            FailReason failReason) {
                        if (mDefaultHeadIcon == null) {
                            mDefaultHeadIcon = new BitmapDrawable(
                                    BitmapFactory
                                            .decodeResource(
                                                    getResources(),
                                                    R.drawable.fragment_mine_default_head));
                        }

                        mUserIcon.setBackgroundDrawable(mDefaultHeadIcon);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                            Bitmap loadedImage) {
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

    private void registerBroadcastReceiver() {
        mLocalBroadcastManager = LocalBroadcastManager
                .getInstance(getActivity());
        mBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                if (action == "SM_ACTION_SCORE_CHANGE") {
                    int eventid = intent.getIntExtra(
                            "SM_BROAD_CAST_STATUS", 0);
                    switch (eventid) {
                    case 16424:
                    case 16434: {
                        if (intent
                                .hasExtra("SM_BROAD_CAST_MSG")) {
                            ScoreChangedBean bean = (ScoreChangedBean) intent
                                    .getSerializableExtra("SM_BROAD_CAST_MSG");
                            if (mApp.getUserManager().getUserInfo()
                                    .getLoginMethod() != LoginMethod.DEVICE_LOGIN) {
                                mUserScore.setText(mApp
                                        .getString(R.string.score_)
                                        + bean.getCurrScore());
                            } else {
                                mUserScore.setText(mApp
                                        .getString(R.string.score_)
                                        + "登录后显示");
                            }

                            break;
                        }
                    }

                    }
                } else if (action == "BC_LOGIN_ACT_UPDATE_USER_INFO") {
                    // 重新显示玩家ID/积分/头像
                    updateLoginBtn();
                    fillUserInfo();

                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("SM_ACTION_SCORE_CHANGE");
        intentFilter.addAction("BC_LOGIN_ACT_UPDATE_USER_INFO");
        mLocalBroadcastManager.registerReceiver(mBroadcastReceiver,
                intentFilter);
    }

    private void registerBroadcastReceiver2() {
        mLocalBroadcastManager = LocalBroadcastManager
                .getInstance(getActivity());
        mBroadcastReceiverV2 = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                String url = null;
                try {
                    url = EnergyManager.GetInstance().getMyCenterUserBean()
                            .getProfile_url_thum();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (EnergyManager.GetInstance().getMyCenterUserBean() != null
                        && !TextUtils.isEmpty(EnergyManager.GetInstance()
                                .getMyCenterUserBean().getNickname())) {
                    mUserName.setText("昵称："
                            + EnergyManager.GetInstance()
                                    .getMyCenterUserBean().getNickname());
                } else {
                    mUserName.setText("用户："
                            + mApp.getUserManager().getUserInfo()
                                    .getUserName());
                }

                if (url != null) {
                    ImageLoader.getInstance().displayImage(
                            AccountUtils.filterImgUrl(url), mUserIcon,
                            mCaptchaOp);
                }

            }
        };
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("iconrefresh");
        mLocalBroadcastManager.registerReceiver(mBroadcastReceiverV2,
                intentFilter);
    }

    private Bitmap obmp;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case 0:
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    obmp = (Bitmap) bundle.getParcelable("photo");

                    if (obmp != null) {
                        mUserIcon.setImageBitmap(ImgUtil.toRoundBitmap(obmp));
                    }

                }
                break;
            case 101:
                String uid = mApp.getUserManager().getUserInfo().getUid();
                if (uid == null || uid.equals("null")) {
                    uid = "";
                }
                if (uid.length() != 0
                        && mApp.getUserManager().getUserInfo().getLoginMethod() != LoginMethod.DEVICE_LOGIN) {
                    checkMyMessageDot(uid);
                }
            default:
                break;
            }
        }
    }

    @Override
    public void resume() {
        for (Fragment f : mFragments) {
            if (f instanceof IFragmentCallback) {
                ((IFragmentCallback) f).resume();
            }
        }
    }

    @Override
    public void pause() {
        for (Fragment f : mFragments) {
            if (f instanceof IFragmentCallback) {
                ((IFragmentCallback) f).pause();
            }
        }
    }

    @Override
    public void destroy() {
    }

    @Override
    public void onBackKeyDown() {
        if (getActivity() != null) {
            DialogUtils.showDialog(getActivity(), R.string.dialog_exit_title,
                    R.string.dialog_exit_msg, new DialogUtils.IDialogCallBack() {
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

        IFragmentCallback callback = (IFragmentCallback) mFragments
                .get(mCurrentTab);
        if (callback != null) {
            callback.onPageSelected();
        }
        if (mApp != null && mApp.getScoreManager() != null) {
            mApp.getScoreManager().refreshScore();
        }

    }

    private class MineViewPagerAdapter extends FragmentPagerAdapter {
        List<Fragment> list;
        FragmentManager fm;

        public MineViewPagerAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.list = list;
            this.fm = fm;
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {

            return list.size();

        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (getActivity() != null) {
            L.e("howe", "\nMineFragmnet onSaveInstanceState");
            lifeCycleManager.saveIsSaved(outState, mClass, true);
            lifeCycleManager.saveTab(outState, mClass, mCurrentTab);
            for (Fragment f : mFragments) {
                f.onSaveInstanceState(outState);
            }
        }
    }
    private void checkMyMessageDot(String uid){
        messageDBManager=new MessageDBManager(getActivity(),uid+".db");
      HttpRequestHelper.getInstance().getMsg(getActivity(), mMessHandler, uid);
    }
    private Handler  mMessHandler=new Handler(){
        public void handleMessage(Message msg) {
            switch(msg.what){
            case 200:
                boolean userFlag=ifShow((List<MessageBean>)((List)msg.obj).get(0));
                boolean systemFlag=ifShow((List<MessageBean>)((List)msg.obj).get(1));
                System.out.println(userFlag+"  "+systemFlag);
                if (userFlag||systemFlag) {
                    imgDot.setVisibility(View.VISIBLE);
                    
                }else{
                    imgDot.setVisibility(View.GONE);
                }
                break;
            }
        };
    };
    private boolean ifShow( List<MessageBean> list) {
        for (int i=0;i<list.size();i++) {
           if (!messageDBManager.hasAlreadyDotBean(list.get(i))) {
               return true;
           }
        }
        return false;
    }
}
