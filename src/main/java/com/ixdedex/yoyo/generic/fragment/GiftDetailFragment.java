/*
 * Drives a gift-package detail screen hosted by GiftAndGameDetailActivity. The activity hands a
 * GiftItemBean to fillData, which fills the header, platform labels, seckill countdown, content
 * text and cost icons, then picks one of several states that decide the bottom button's text and
 * integer tag. onClick reads that tag to choose between buying, claiming with points, "tao"
 * (browsing leftover codes), re-querying an unfinished payment or showing an already received
 * code, mostly by calling back into the activity. A second tab loads related gifts through
 * mHandler. A broadcast receiver registered in initView reports whether the game is installed and
 * must be unregistered in destroy.
 */
package com.ixdedex.yoyo.generic.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jy.library.db.FinalDb;
import com.jy.library.imageloader.core.DisplayImageOptions;
import com.jy.library.imageloader.core.ImageLoader;
import com.jy.library.pulltorefresh.PullToRefreshListView;
import com.jy.library.util.L;
import com.jy.library.util.TimeUtils;
import com.jy.library.widget.BaseProgressDialog;
import com.jy.library.widget.ExpandViewPager;
import com.ixdedex.yoyo.framework.fragment.BaseNoTopbarFragment;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.activity.GiftAndGameDetailActivity;
import com.ixdedex.yoyo.generic.activity.NewLoginActivity;
import com.ixdedex.yoyo.generic.adapter.HistoryListViewGiftAdapter;
import com.ixdedex.yoyo.generic.bean.CardBean;
import com.ixdedex.yoyo.generic.bean.GameBean;
import com.ixdedex.yoyo.generic.bean.GameInfoParcelableBean;
import com.ixdedex.yoyo.generic.gift.GiftItemBean;
import com.ixdedex.yoyo.generic.gift.ReceiveGiftResultBean;
import com.ixdedex.yoyo.generic.helper.HttpRequestHelper;
import com.ixdedex.yoyo.generic.pay.PaymentManager;
import com.ixdedex.yoyo.generic.bean.pay.OrderStatusBean;
import com.ixdedex.yoyo.generic.pay.listener.OrderStatusListener;
import com.ixdedex.yoyo.generic.user.IUserManager;
import com.ixdedex.yoyo.generic.common.ButtonUtils;
import com.ixdedex.yoyo.generic.common.PriceUtils;
import com.ixdedex.yoyo.generic.widget.AlertDialog;
import com.ixdedex.yoyo.generic.widget.GiftInfoDialog;
import com.ixdedex.yoyo.generic.widget.MarqueeTextView;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 礼包详情界面
 */

public class GiftDetailFragment extends BaseNoTopbarFragment implements OnClickListener, OrderStatusListener {

    private ImageView mIcon;
    private TextView mName;
    private TextView mGiftName;
    private TextView mLeft;
    private TextView mInformation_t;
    private LinearLayout mInformationLay;
    private TextView mDate;
    private ImageView mDoneImg;
    private RadioButton mContentBtn;
    private RadioButton mDescBtn;
    private RadioGroup mGiftAndGameTabGroup;
    /**
     * Image options for the gift icon: memory and disk cache, a placeholder while loading or when
     * the URI is empty, rounded corners of radius 28, and ARGB_4444 bitmaps.
     */
    DisplayImageOptions mOptions;
    private ImageView enterGameDetail;
    private TextView mGiftDetailPrice;
    /**
     * Lives in the activity's layout, not this fragment's view; its integer tag (a GT_ value or
     * GIFT_STATUS_HAS_GET) is the only thing onClick uses to choose an action.
     */
    private Button mReceiveOrTaoBtn;
    private GiftInfoDialog giftInfoDialog;
    private TaoAdapter mTaoAdapter;
    private PackageManager mPackageManager;
    /**
     * Launcher activity class name, written by the loops in showReceiving and showTao and read by
     * the enter-game buttons in onClick; it holds a meaningful value only after one of those loops
     * has run.
     */
    private String name;
    /**
     * Package paired with name above; both are overwritten on every loop pass, so after a match
     * they hold the matching launcher entry.
     */
    private String packageName;
    /**
     * Registered in initView and unregistered in destroy; both calls go through getActivity().
     */
    private MyBroadcastReceiver mBroadcastReceiver;
    /**
     * The bean last accepted by fillData; it stays null until fillData receives a non-empty bean,
     * and onClick returns early while it is null.
     */
    private GiftItemBean mBean;
    private EditText mGiftContentDe;
    private EditText mGiftContentPa;
    private ScrollView mContentLay;
    // 能量图标
    private ImageView energy;
    // 积分图标
    private ImageView integral;
    // 免费图标
    private ImageView free;
    // 现金图标
    private ImageView rmb;
    // 能量
    private TextView energy_t;
    // 积分
    private TextView integral_t;
    // 免费
    private TextView free_t;
    // 现金
    private TextView rmb_t;
    private RelativeLayout enterGameLayout;
    // 淘号
    private static final int GT_TAO = 2;
    // 领取
    private static final int GT_BUY = 1;
    // 积分领取
    private static final int GT_SCORE = 3;
    // 重新查询
    private static final int GT_RE_ORDRE = 4;

    /**
     * Display states chosen in fillData. GIFT_STATUS_HAS_GET doubles as a button tag, and its
     * value 8194 is far from the GT_ tags 1 to 4, so the switch in onClick can tell them apart.
     */
    private static final int GIFT_STATUS_DID_NOT_GET = 8193;
    private static final int GIFT_STATUS_HAS_GET = 8194; // 点击查看
    private static final int GIFT_STATUS_WAITTING_ORDER_RETURN = 8195; // 更新支付状态
    private static final int GIFT_STATUS_SELLED_OUT = 8196; // 已售完
    private static final int GIFT_STATUS_FINISH = 8197; // 已结束
    private MarqueeTextView mNoticeGift;
    private String noticeGift;
    private TextView mGiftAndroid;
    private TextView mGiftIOS;
    private TextView mGiftJailBreak;
    /**
     * Tab indices for the content and related-gifts radio buttons.
     */
    private static final int TAB1 = 0;
    private static final int TAB2 = 1;

    /**
     * List of related gifts, shown only on the second tab and filled by mHandler.
     */
    private PullToRefreshListView mPtrListView;
    private HistoryListViewGiftAdapter mAdapter;

    /**
     * Set in onAttach so that initView and fillData can use the user manager and database.
     */
    private YoYoApplication mApp;
    private PaymentManager mPaymentManager;

    /**
     * Countdown label: shown when the activity has a Hatena value, and written by fillData and by
     * the timers.
     */
    private TextView mGiftHatenaTime;
    private View division;

    /**
     * Runs before onCreateView, so mApp and mFinalDb are ready when initView and fillData use
     * them.
     */
    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

        mApp = (YoYoApplication) activity.getApplication();
        mFinalDb = mApp.getFinalDb();

    }

    /**
     * Builds the image options, inflates through the base class, then tells the activity that the
     * fragment is ready before asking it to load data.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Built before super.onCreateView so the options exist before any image is displayed.
        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnLoading(R.drawable.placeholder).showImageForEmptyUri(R.drawable.placeholder)
                        .cacheOnDisc(true).setFillet(true).setFilletRadius(28).bitmapConfig(Bitmap.Config.ARGB_4444).build();

        View view;
        // The activity is notified only after the base view exists, because the activity later
        // calls back into this fragment's views.
        view = super.onCreateView(inflater, container, savedInstanceState);
        ((GiftAndGameDetailActivity) getActivity()).giftFragmentInited();

        ((GiftAndGameDetailActivity) getActivity()).loadData();
        return view;
    }

    /**
     * Resolves the uid, inflates the detail layout, binds all views and wires click and tab
     * listeners to this fragment. It also builds the dialogs, caches launcher apps and registers
     * for the install-check result broadcast.
     */
    @Override
    protected void initView(LayoutInflater inflater) {
        // 设备登录时不传uid
        if (mApp.getUserManager().getUserInfo().getLoginMethod() == IUserManager.LoginMethod.DEVICE_LOGIN) {
            // Device logins send an empty uid; the related-gift request in the tab listener passes
            // this value.
            uid = "";
        } else {
            uid = YoYoApplication.getInstance().getUserManager().getUserInfo().getUid();
        }
        Log.i("ZX", "领取礼包传的UID>>>>>>" + uid);
        mCenterText.setText(getString(R.string.gift_detail));
        mLeftImg.setVisibility(View.VISIBLE);
        View view = inflater.inflate(R.layout.fragment_gift_detail, null);
        addToContentLayout(view);

        // Needed by getAllApps on the next line, which must run before showReceiving or showTao
        // scan mAllApps.
        mPackageManager = getActivity().getPackageManager();

        getAllApps();

        // A single dialog instance is reused for showing a received code, the tao list and copy or
        // launch actions; all its buttons report back to this fragment's onClick.
        giftInfoDialog = new GiftInfoDialog(getActivity(), R.style.CustomDialog);

        // Not cancelable by touch or back when the last two flags mean what the base dialog's
        // constructor suggests; showProgress and hideProgress reuse it.
        mProgressDialog = new BaseProgressDialog(getActivity(), getString(R.string.get_card_waitting_msg), true, false);

        mIcon = (ImageView) view.findViewById(R.id.gift_detail_icon);
        mName = (TextView) view.findViewById(R.id.gift_activity_name);
        mGiftName = (TextView) view.findViewById(R.id.gift_name);
        mLeft = (TextView) view.findViewById(R.id.gift_activity_desc);
        mGiftAndroid = (TextView) view.findViewById(R.id.gift_android);
        mGiftIOS = (TextView) view.findViewById(R.id.gift_IOS);
        mGiftJailBreak = (TextView) view.findViewById(R.id.gift_JailBreak);
        mInformation_t = (TextView) view.findViewById(R.id.information_t);
        mInformationLay = (LinearLayout) view.findViewById(R.id.information_lay);
        division = view.findViewById(R.id.division);
        mDate = (TextView) view.findViewById(R.id.gift_detail_date);
        mGiftAndGameTabGroup = (RadioGroup) view.findViewById(R.id.gift_and_game_tab_group);
        mGiftHatenaTime = (TextView) view.findViewById(R.id.gift_hatena_text);
        mNoticeGift = (MarqueeTextView) view.findViewById(R.id.notice_gift);

        enterGameDetail = (ImageView) view.findViewById(R.id.enter_game_detail);
        free_t = (TextView) view.findViewById(R.id.free_t);
        integral_t = (TextView) view.findViewById(R.id.integral_t);
        energy_t = (TextView) view.findViewById(R.id.energy_t);
        rmb_t = (TextView) view.findViewById(R.id.rmb_t);

        free = (ImageView) view.findViewById(R.id.free_img);
        integral = (ImageView) view.findViewById(R.id.integral_img);
        energy = (ImageView) view.findViewById(R.id.energy_img);
        rmb = (ImageView) view.findViewById(R.id.rmb_img);

        // A non-null Hatena on the activity (the seckill entry) replaces the tabs, the enter-game
        // arrow and the divider with the countdown label.
        if (((GiftAndGameDetailActivity) getActivity()).Hatena != null) {
            mGiftHatenaTime.setVisibility(View.VISIBLE);
            mGiftAndGameTabGroup.setVisibility(View.GONE);
            enterGameDetail.setVisibility(View.GONE);
            division.setVisibility(View.GONE);
        }

        mContentBtn = (RadioButton) view.findViewById(R.id.gift_and_content_tab1);
        mDescBtn = (RadioButton) view.findViewById(R.id.gift_and_desc_tab2);
        mPtrListView = (PullToRefreshListView) view.findViewById(R.id.gift_hot_lv);

        mContentLay = (ScrollView) view.findViewById(R.id.content_lay);
        mGiftContentDe = (EditText) view.findViewById(R.id.gift_detail_content);
        mGiftContentPa = (EditText) view.findViewById(R.id.gift_payment_content);
        mGiftDetailPrice = (TextView) view.findViewById(R.id.gift_detail_price);

        mContentBtn.setOnCheckedChangeListener(tabCheckedChangeListener);
        mDescBtn.setOnCheckedChangeListener(tabCheckedChangeListener);

        // Looked up on the activity rather than on view, since the button sits outside this
        // fragment's layout.
        mReceiveOrTaoBtn = (Button) getActivity().findViewById(R.id.gift_detail_btn_receiving_or_tao);
        mReceiveOrTaoBtn.setOnClickListener(this);

        // Opened from the seckill list (hatena extra), or the "show" extra equals "true".
        if (((GiftAndGameDetailActivity) getActivity()).Hatena != null
                || (getActivity().getIntent().getStringExtra("show") != null && getActivity().getIntent()
                        .getStringExtra("show").equals("true"))) {

            // The arrow appears only for the seckill entry or a "show" extra of "true", and even
            // then not when "mode" is 1; a missing mode defaults to 3, which counts as not 1.
            // Related gifts opened from mHandler pass mode 1.
            if (getActivity().getIntent().getIntExtra("mode", 3) != 1) {
                enterGameDetail.setVisibility(View.VISIBLE);

            } else {
                enterGameDetail.setVisibility(View.GONE);
            }

        } else {
            enterGameDetail.setVisibility(View.GONE);
        }
        enterGameLayout = (RelativeLayout) view.findViewById(R.id.top_enter_game_layout);
        enterGameLayout.setOnClickListener(this);

        // Every dialog button and the dialog background route to this fragment's onClick, which
        // tells them apart by view id.
        giftInfoDialog.setCopyBtnClick(this);
        giftInfoDialog.setAccessClickCopyGame(this).setAccessClickTaoGame(this);
        giftInfoDialog.setGiftInfoDialogBgLay(this);

        mDoneImg = (ImageView) view.findViewById(R.id.gift_detail_done);

        mTaoAdapter = new TaoAdapter();

        giftInfoDialog.setTaoBtnClick(this);

        mPaymentManager = PaymentManager.getInstance();

        // Listens for the reply to the install-check broadcast that fillData sends.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ixdedex.yoyo.generic.ACTION_GIFT_DETAIL_CHECK_IS_INSTALLED_RESULT");

        mBroadcastReceiver = new MyBroadcastReceiver();

        getActivity().registerReceiver(mBroadcastReceiver, filter);

    }

    /**
     * The running countdown; timeTask and timeTask1 replace it and clear it again in onFinish.
     */
    private CountDownTimer timer = null;

    /**
     * Turns full-width brackets and exclamation marks into ASCII, removes 『 and 』 and trims. For
     * example "【新手】礼包！" becomes "[新手]礼包!". str must not be null, since it is dereferenced first.
     */
    public static String StringFilter(String str)
                    throws PatternSyntaxException {
        str = str.replaceAll("【", "[").replaceAll("】", "]").replaceAll("！", "!");// 替换中文标号
        String regEx1 = "[『』]";
        Pattern p = Pattern.compile(regEx1);
        Matcher m = p.matcher(str);
        String all = m.replaceAll("").trim();
        return all;
    }

    /**
     * Fills the whole screen from bean and picks the button state; a null or empty bean is
     * ignored, so the previous content stays on screen.
     */
    public void fillData(GiftItemBean bean) {
        if (bean != null && !bean.isEmpty()) {
            mBean = bean;
            if (!TextUtils.isEmpty(bean.getGame_id())) {

                // Asks for an install check by game id; the answer comes back through
                // MyBroadcastReceiver. It is skipped when the fragment is detached.
                Intent intent = new Intent("com.ixdedex.yoyo.generic.ACTION_GIFT_DETAIL_CHECK_IS_INSTANLLED");
                intent.putExtra("game_id", bean.getGame_id());

                if (getActivity() != null) {

                    getActivity().sendBroadcast(intent);
                }
            }
            this.showContentView();

            ImageLoader.getInstance().displayImage(bean.getActivity_logo(), mIcon, mOptions);

            mName.setText(bean.getGame_name());
            mGiftName.setText(bean.getShort_activity_name());

            String information = bean.getExtra_intro();
            mInformation_t.setText(information);

            // Visibility changes only when the intro is longer than one character; a null or
            // one-character intro leaves the layout's default visibility.
            if (information != null && information.length() > 1) {
                if (information.equals("on intro")) {
                    mInformationLay.setVisibility(View.GONE);

                } else {
                    mInformationLay.setVisibility(View.VISIBLE);

                }
            }

            // Platform values act like bit flags: 1 darkens iOS, 2 Android and 4 jailbreak, while
            // 3, 5, 6 and 7 darken the labels whose flags add up to them (for example 6 = 2 + 4
            // darkens Android and jailbreak). Any other value leaves the colors unchanged.
            int platfrom = bean.getPlatform();
            if (platfrom == 1) {

                mGiftAndroid.setTextColor(getResources().getColor(R.color.text_gray));
                mGiftIOS.setTextColor(getResources().getColor(R.color.color_hei));
                mGiftJailBreak.setTextColor(getResources().getColor(R.color.text_gray));

            } else if (platfrom == 2) {

                mGiftAndroid.setTextColor(getResources().getColor(R.color.color_hei));
                mGiftIOS.setTextColor(getResources().getColor(R.color.text_gray));
                mGiftJailBreak.setTextColor(getResources().getColor(R.color.text_gray));

            } else if (platfrom == 4) {

                mGiftAndroid.setTextColor(getResources().getColor(R.color.text_gray));
                mGiftIOS.setTextColor(getResources().getColor(R.color.text_gray));
                mGiftJailBreak.setTextColor(getResources().getColor(R.color.color_hei));

            } else if (platfrom == 3) {

                mGiftAndroid.setTextColor(getResources().getColor(R.color.color_hei));
                mGiftIOS.setTextColor(getResources().getColor(R.color.color_hei));
                mGiftJailBreak.setTextColor(getResources().getColor(R.color.text_gray));

            } else if (platfrom == 5) {

                mGiftAndroid.setTextColor(getResources().getColor(R.color.text_gray));
                mGiftIOS.setTextColor(getResources().getColor(R.color.color_hei));
                mGiftJailBreak.setTextColor(getResources().getColor(R.color.color_hei));

            } else if (platfrom == 6) {

                mGiftAndroid.setTextColor(getResources().getColor(R.color.color_hei));
                mGiftIOS.setTextColor(getResources().getColor(R.color.text_gray));
                mGiftJailBreak.setTextColor(getResources().getColor(R.color.color_hei));

            } else if (platfrom == 7) {

                mGiftAndroid.setTextColor(getResources().getColor(R.color.color_hei));
                mGiftIOS.setTextColor(getResources().getColor(R.color.color_hei));
                mGiftJailBreak.setTextColor(getResources().getColor(R.color.color_hei));

            }

            long time;
            // The server's current time is in seconds, so it is scaled to milliseconds to match
            // the seckill times; without it the device clock is used.
            if (mBean.getCur_time() == null) {
                time = System.currentTimeMillis();
            } else {
                // 现在时间
                time = Long.valueOf(mBean.getCur_time()) * 1000;
            }

            long staTime; // 秒杀开始时间
            long endTime; // 秒杀结束时间

            // The 1000L literal makes the multiplication long, so second values above about 2.1
            // million do not overflow int.
            staTime = mBean.getSeckill_start_time() * 1000L;

            endTime = mBean.getSeckill_end_time() * 1000L;

            noticeGift = getResources().getString(R.string.my_notice);

            // If the bean lacks either seckill time, both come from the activity's staTime and
            // endTine, and an activity end of 0 keeps endTime at 0, which means no end.
            if (staTime == 0 || endTime == 0) {
                staTime = ((GiftAndGameDetailActivity) getActivity()).staTime * 1000L;
                if (((GiftAndGameDetailActivity) getActivity()).endTine == 0) {
                    endTime = 0;
                } else {
                    endTime = ((GiftAndGameDetailActivity) getActivity()).endTine * 1000L;
                }
            }

            // Picks the seckill phase stored in mGidtHatena: 0 not started, 1 ended, 2 running.
            // With now at 1000 s, start at 1060 s and end at 1360 s, the first timer runs for
            // 60000 ms and then a second one for 300000 ms.
            if (time <= staTime) {

                timeTask(mGiftHatenaTime, staTime - time, endTime - staTime);
                mGidtHatena = 0;

            } else if (time >= endTime && endTime != 0) {

                // Reached only with a real, passed end time; the notice is shown unless there was
                // no start time.
                mGiftHatenaTime.setText("已结束");
                mNoticeGift.setVisibility(View.VISIBLE);
                mGidtHatena = 1;
                if (staTime == 0) {
                    mNoticeGift.setVisibility(View.GONE);
                }

                mNoticeGift.setText(noticeGift);

            } else {
                // Running phase, which also catches a zero end time. If start and end are both 0,
                // the duration is negative, the label ends as 已结束 and mGidtHatena is still 2, so
                // claiming is allowed.
                timeTask1(mGiftHatenaTime, endTime - time);

                mGiftHatenaTime.setText("已结束");
                mNoticeGift.setVisibility(View.VISIBLE);
                if (staTime == 0) {
                    mNoticeGift.setVisibility(View.GONE);
                }
                mGidtHatena = 2;

                mNoticeGift.setText(noticeGift);

            }

            // Content passes through StringFilter here and then through Html.fromHtml; the tab
            // listener later shows base_info only trimmed.
            String content = StringFilter(bean.getBase_info());

            String desc = bean.getDescription();
            // With no content, fixed placeholder texts are used and the description is shown
            // without the rules prefix.
            if (TextUtils.isEmpty(content)) {
                mGiftContentDe.setText("暂无礼包内容");
                mGiftContentPa.setText(TextUtils.isEmpty(mBean.getDescription()) ? "暂无领取方式" : mBean.getDescription().trim());
            } else {
                mContentLay.setVisibility(View.VISIBLE);
                mGiftContentDe.setText(getString(R.string.gift_info) + Html.fromHtml(content.trim()));
                mGiftContentPa.setText(getString(R.string.get_card_rules) + Html.fromHtml(desc == null ? "" : desc.trim()));
            }

            // Left percent arrives as a fraction string, so "0.35" shows as 35; an empty value
            // counts as 0, and a non-numeric one makes parseFloat throw.
            float left_percent;
            String percentStr = bean.getLeft_percent();
            if (TextUtils.isEmpty(percentStr)) {
                percentStr = "0";
            }
            left_percent = Float.parseFloat(percentStr);
            int percent = (int) (left_percent * 100);

            mLeft.setText(String.format(getString(R.string.remaining), String.valueOf(percent)));

            // "0" means no deadline; otherwise a suffix from resources is appended before
            // formatting as yyyy/MM/dd, and a null end time leaves the date text unchanged.
            if ("0".equals(bean.getEnd_time())) {
                mDate.setText(getString(R.string.deadline_forever));
            } else {
                if (bean.getEnd_time() != null) {
                    mDate.setText(getString(R.string.deadline) + TimeUtils.getFormatTime(bean.getEnd_time() + getString(R.string.zero_three), "yyyy/MM/dd"));
                }
            }

            String id = bean.getActivity_id();
            // Single quotes in the id are doubled so the id stays inside the quoted SQL literal;
            // the query result is not kept.
            mFinalDb.findAllByWhere(CardBean.class, "activity_id='" + String.valueOf(id).replace("'", "''") + "'");

            // Price is in cents, so "1500" gives 15.0; only its sign matters for the sold-out test
            // below.
            double price = 0;
            if (bean.getPrice() != null && !TextUtils.isEmpty(bean.getPrice())) {
                price = Double.valueOf(bean.getPrice()) / 100;
            }
            double left_percent1 = 0;
            if (bean.getLeft_percent() != null && !TextUtils.isEmpty(bean.getLeft_percent())) {
                left_percent1 = Double.valueOf(bean.getLeft_percent());
            }

            // Order of checks: flag 9 means already received, then any unfinished payment order
            // for this user and activity, then sold out (paid gift with 0 left), else not yet
            // received. GIFT_STATUS_FINISH is never chosen, so the default case does nothing.
            int status;
            if (bean != null && bean.getActivity_flag() == 9) {
                status = GIFT_STATUS_HAS_GET;
            } else {
                // When the fragment is detached, this test is skipped and the gift falls through
                // to the sold-out or not-received check.
                if (getActivity() != null && !mPaymentManager.isOrderFinished(getActivity(), mApp.getUserManager().getUserInfo().getUid(), bean.getActivity_id())) {
                    // 付款未成功
                    status = GIFT_STATUS_WAITTING_ORDER_RETURN;
                } else {
                    if (price > 0 && left_percent1 == 0) {
                        status = GIFT_STATUS_SELLED_OUT;
                    } else {
                        status = GIFT_STATUS_DID_NOT_GET;
                    }
                }
            }
            switch (status) {
                case GIFT_STATUS_DID_NOT_GET:

                    // Type "2" is a tao gift; every other type is claimed with money or with
                    // points, energy or nothing.
                    if (bean.getType().equals("2")) {
                        mReceiveOrTaoBtn.setTag(GT_TAO);
                        mReceiveOrTaoBtn.setText(mApp.getString(R.string.text_tao));
                    } else {
                        // Any non-empty price other than "0" makes it a paid claim tagged GT_BUY,
                        // with the yuan amount shown.
                        if (bean.getPrice() != null && bean.getPrice().length() > 0 && !bean.getPrice().equals("0")) {//领取需要金钱
                            hide();
                            rmb.setVisibility(View.VISIBLE);
                            rmb_t.setVisibility(View.VISIBLE);
                            rmb_t.setText(PriceUtils.toYuan(bean.getPrice()) + "元");

                            mReceiveOrTaoBtn.setTag(GT_BUY);
                        } else {
                            // Points or energy apply when score is non-empty and not both score
                            // and energy are zero. An empty score shows the free icons even if
                            // energy is set, for example score "" with energy "5".
                            if (!TextUtils.isEmpty(bean.getScore()) && !(bean.getScore().equals("0") && (bean.getEnergy() == null || bean.getEnergy().equals("0")))) {//能量 积分领取

                                // Both costs show both icons; energy alone shows only energy;
                                // otherwise only points.
                                if (bean.getEnergy() != null && !bean.getEnergy().equals("0") && bean.getScore() != null && !bean.getScore().equals("0")) {
                                    //能量积分
                                    String c5 = bean.getEnergy() + mApp.getString(R.string.get_card_energy_score);
                                    String c6 = bean.getScore() + mApp.getString(R.string.get_card_score);
                                    String c7 = c5 + "\n" + c6;

                                    hide();
                                    energy.setVisibility(View.VISIBLE);
                                    energy_t.setVisibility(View.VISIBLE);
                                    integral.setVisibility(View.VISIBLE);
                                    integral_t.setVisibility(View.VISIBLE);
                                    String a = bean.getEnergy() + "能量";
                                    energy_t.setText(a);
                                    String b = bean.getScore() + "积分";
                                    integral_t.setText(b);

                                } else if (bean.getEnergy() != null && !bean.getEnergy().equals("0")) {
                                    //能量
                                    String c = bean.getEnergy() + mApp.getString(R.string.get_card_energy_score);
                                    hide();
                                    energy.setVisibility(View.VISIBLE);
                                    energy_t.setVisibility(View.VISIBLE);
                                    String d = bean.getEnergy() + "能量";
                                    energy_t.setText(d);

                                } else {//积分
                                    String a = bean.getScore() + mApp.getString(R.string.get_card_score);
                                    hide();
                                    integral.setVisibility(View.VISIBLE);
                                    integral_t.setVisibility(View.VISIBLE);
                                    String b = bean.getScore() + "积分";
                                    integral_t.setText(b);
                                }

                            } else {
                                //免费领取
                                hide();
                                free.setVisibility(View.VISIBLE);
                                free_t.setVisibility(View.VISIBLE);
                            }
                            // Points, energy and free claims all share the GT_SCORE tag; only the
                            // icons differ.
                            mReceiveOrTaoBtn.setTag(GT_SCORE);
                        }
                    }
                    // Redraws the same cost icons that the branch above just set, so all states
                    // show the cost the same way.
                    setGiftDetailPrice(bean);
                    showOrHideShareButton();

                    break;

                // Tagged with the status value itself, which onClick maps to showReceiving.
                case GIFT_STATUS_HAS_GET:
                    mReceiveOrTaoBtn.setTag(GIFT_STATUS_HAS_GET);
                    mReceiveOrTaoBtn.setText("点击查看");
                    mDoneImg.setVisibility(View.VISIBLE);
                    setGiftDetailPrice(bean);
                    showOrHideShareButton();

                    break;

                // A payment whose result is not yet known; the button lets the user re-query it
                // instead of paying again.
                case GIFT_STATUS_WAITTING_ORDER_RETURN:
                    mReceiveOrTaoBtn.setText(mApp.getString(R.string.refresh_order_status));
                    mReceiveOrTaoBtn.setTag(GT_RE_ORDRE);

                    setGiftDetailPrice(bean);
                    showOrHideShareButton();

                    break;

                // The disabled button takes no clicks, so onClick never sees this state.
                case GIFT_STATUS_SELLED_OUT:
                    mReceiveOrTaoBtn.setText("已售完");
                    mReceiveOrTaoBtn.setEnabled(false);

                    setGiftDetailPrice(bean);
                    showOrHideShareButton();

                    break;

                default:
                    break;

            }

            // Flag 0 overrides the text chosen above but keeps the tag; onClick ignores clicks
            // while the text is 已结束.
            if (mBean.getActivity_flag() == 0) {

                mReceiveOrTaoBtn.setText("已结束");

            }
        }
    }

    /**
     * 显示底部的价格信息
     */
    private void setGiftDetailPrice(GiftItemBean bean) {
        // Shows exactly one cost group using the same tests as fillData: money first, then energy
        // and/or points, else free. hide() runs first each time, so only one group is ever
        // visible.
        if (bean.getPrice() != null && bean.getPrice().length() > 0 && !bean.getPrice().equals("0")) {//领取需要金钱
            hide();
            rmb.setVisibility(View.VISIBLE);
            rmb_t.setVisibility(View.VISIBLE);
            rmb_t.setText(PriceUtils.toYuan(bean.getPrice()) + "元");
        } else {
            // As in fillData, an empty score falls through to the free icons even when energy is
            // non-zero.
            if (!TextUtils.isEmpty(bean.getScore()) && !(bean.getScore().equals("0") && (bean.getEnergy() == null || bean.getEnergy().equals("0")))) {//能量 积分领取

                if (bean.getEnergy() != null && !bean.getEnergy().equals("0") && bean.getScore() != null && !bean.getScore().equals("0")) {
                    //能量积分
                    hide();
                    energy.setVisibility(View.VISIBLE);
                    energy_t.setVisibility(View.VISIBLE);
                    integral.setVisibility(View.VISIBLE);
                    integral_t.setVisibility(View.VISIBLE);
                    String a = bean.getEnergy() + "能量";
                    energy_t.setText(a);
                    String b = bean.getScore() + "积分";
                    integral_t.setText(b);

                } else if (bean.getEnergy() != null && !bean.getEnergy().equals("0")) {
                    //能量
                    hide();
                    energy.setVisibility(View.VISIBLE);
                    energy_t.setVisibility(View.VISIBLE);
                    String d = bean.getEnergy() + "能量";
                    energy_t.setText(d);

                } else {//积分
                    hide();
                    integral.setVisibility(View.VISIBLE);
                    integral_t.setVisibility(View.VISIBLE);
                    String b = bean.getScore() + "积分";
                    integral_t.setText(b);
                }

            } else {
                //免费领取
                hide();
                free.setVisibility(View.VISIBLE);
                free_t.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Clears all four cost icon and text pairs so the caller can show a single group.
     */
    private void hide() {

        energy.setVisibility(View.GONE);
        energy_t.setVisibility(View.GONE);
        integral.setVisibility(View.GONE);
        integral_t.setVisibility(View.GONE);
        rmb.setVisibility(View.GONE);
        rmb_t.setVisibility(View.GONE);
        free.setVisibility(View.GONE);
        free_t.setVisibility(View.GONE);

    }

    /**
     * Shows the activity's own button and share button; the log line shows the activity's field,
     * not this fragment's.
     */
    public void showOrHideShareButton() {
        ((GiftAndGameDetailActivity) getActivity()).mReceiveOrTaoBtn.setVisibility(View.VISIBLE);
        Log.i("AAW", "showOrHideShareButton>>mReceiveOrTaoBtn>>1111>>>>VISIBLE");
        ((GiftAndGameDetailActivity) getActivity()).mShareBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the tao code list, attaches the adapter to the dialog's list and opens the dialog
     * in tao mode.
     */
    public void fillTaoCardData(List<String> cards) {

        mTaoCards.clear();
        mTaoCards.addAll(cards);
        // The adapter is set again on the dialog's list each time, so the list shows the fresh
        // data even if the dialog view was recreated.
        mTaoAdapter.notifyDataSetChanged();
        ((android.widget.ListView) giftInfoDialog.findViewById(R.id.gift_detail_tao_listview)).setAdapter(mTaoAdapter);
        giftInfoDialog.notifyData();
        showTao();
    }

    BaseProgressDialog mProgressDialog;

    @Override
    public void showReloadView() {
        super.showReloadView();
    }

    @Override
    public void showLoadingView() {
        super.showLoadingView();
    }

    @Override
    public void showEmptyView(String msg) {
        super.showEmptyView(msg);
    }

    @Override
    public void showContentView() {
        super.showContentView();
    }

    /**
     * Shows the dialog before changing its message, so the message is set on a visible dialog.
     */
    public void showProgress(String msg) {
        mProgressDialog.show();
        mProgressDialog.setMessage(msg);
    }

    public void hideProgress() {
        mProgressDialog.dismiss();
    }

    /**
     * Backing list for TaoAdapter; fillTaoCardData clears it and refills it in place.
     */
    private List<String> mTaoCards = new ArrayList<String>();

    /**
     * Replaced in initView by the launcher query; showReceiving and showTao scan it to find the
     * game's package.
     */
    private List<ResolveInfo> mAllApps = new ArrayList<ResolveInfo>();

    /**
     * Puts the received code into the dialog and opens it if it is not already showing.
     */
    public void setKeyText(String key) {
        Log.i("ssj", "111111");
        if (giftInfoDialog.isShowing()) {
            giftInfoDialog.setGiftCodeTextView(key, null);
        } else {
            giftInfoDialog.setGiftCodeTextView(key, null);
            giftInfoDialog.show();
        }
    }

    /**
     * Delegates loading to the activity, which owns the gift request.
     */
    @Override
    protected void loadData() {
        ((GiftAndGameDetailActivity) getActivity()).loadGiftData();
    }

    @Override
    public void resume() {

    }

    /**
     * Time of the last main-button press; the enter-game layout ignores taps within 500 ms of it.
     */
    private long lastTime = 0L;
    /**
     * Seckill phase from fillData: 0 not started, 1 ended, 2 running or not a seckill. Starting at
     * 2 lets claims through before fillData runs.
     */
    private int mGidtHatena = 2;
    /**
     * Empty for device logins; sent with the related-gift request.
     */
    private String uid = "";
    /**
     * The game bean from the latest positive install-check reply.
     */
    private GameInfoParcelableBean mCheckedInstalledGameBean = null;

    /**
     * One handler for the main button, the enter-game layout and all dialog buttons, told apart by
     * view id. Clicks that ButtonUtils reports as fast are dropped as a whole.
     */
    @Override
    public void onClick(View v) {

        if (!ButtonUtils.isFastClick()) {
            switch (v.getId()) {
                case R.id.gift_detail_btn_receiving_or_tao:

                    // Recorded before the null checks, so even an ignored press blocks enter-game
                    // taps for 500 ms.
                    lastTime = System.currentTimeMillis();
                    if (mReceiveOrTaoBtn == null || mReceiveOrTaoBtn.getTag() == null || mBean == null) {
                        return;
                    }
                    // The tag is always an Integer because only setTag calls with int values are
                    // made on this button.
                    int tag = (Integer) mReceiveOrTaoBtn.getTag();

                    // An ended gift takes no action at all.
                    if (!"已结束".equals(mReceiveOrTaoBtn.getText().toString())) {

                        //处理登录问题
                        if (mApp.getUserManager().getUserInfo().getLoginMethod() == IUserManager.LoginMethod.DEVICE_LOGIN) {

                            // Device logins may claim only free gifts: any points, energy or a tao
                            // request first asks them to log in.
                            if (!mBean.getScore().equals("0") || tag == GT_TAO || (mBean.getEnergy() != null && !mBean.getEnergy().equals("0"))) {

                                final AlertDialog dialog = new AlertDialog(getActivity(), R.style.alertDialog_style);

                                dialog.setTitle("提示");
                                dialog.setMessage("为了您的账户安全，请先登录");

                                dialog.setPositiveButton("确定", new OnClickListener() {

                                    @Override
                                    public void onClick(View View) {
                                        Intent i = new Intent(getActivity(), NewLoginActivity.class);
                                        startActivity(i);
                                        dialog.dismiss();
                                    }
                                });

                                dialog.setNegativeButton("取消", new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                        dialog.cancel();
                                    }
                                });
                                dialog.show();
                                return;

                            }
                        }

                        // For buy, tao and points claims, the same order of checks applies: ended
                        // activity (flag 0), seckill not started (0), seckill ended (1), and only
                        // then the activity's request.
                        switch (tag) {
                            // 领取礼包
                        case GT_BUY:

                            if (mBean.getActivity_flag() == 0) {

                                Toast.makeText(getActivity(), "礼包已结束，无法领取！", Toast.LENGTH_SHORT).show();

                            } else if (mGidtHatena == 0) {

                                Toast.makeText(getActivity(), "秒杀还没开始，请稍后再试", Toast.LENGTH_SHORT).show();

                            } else if (mGidtHatena == 1) {

                                Toast.makeText(getActivity(), "秒杀已结束，不能领取", Toast.LENGTH_SHORT).show();

                            } else {

                                ((GiftAndGameDetailActivity) getActivity()).buyGiftCard();

                            }

                            break;
                            // 淘号
                        case GT_TAO:
                            if (mBean.getActivity_flag() == 0) {

                                Toast.makeText(getActivity(), "礼包已结束，无法领取！", Toast.LENGTH_SHORT).show();

                            } else if (mGidtHatena == 0) {

                                Toast.makeText(getActivity(), "秒杀还没开始，请稍后再试", Toast.LENGTH_SHORT).show();

                            } else if (mGidtHatena == 1) {

                                Toast.makeText(getActivity(), "秒杀已结束，不能淘号", Toast.LENGTH_SHORT).show();

                            } else {
                                ((GiftAndGameDetailActivity) getActivity()).taoGiftCard();

                            }
                            break;
                            // 积分领取
                        case GT_SCORE:

                            if (mBean.getActivity_flag() == 0) {

                                Toast.makeText(getActivity(), "礼包已结束，无法领取！", Toast.LENGTH_SHORT).show();

                            } else if (mGidtHatena == 0) {

                                Toast.makeText(getActivity(), "秒杀还没开始，请稍后再试", Toast.LENGTH_SHORT).show();

                            } else if (mGidtHatena == 1) {

                                Toast.makeText(getActivity(), "秒杀已结束，不能领取", Toast.LENGTH_SHORT).show();

                            } else {

                                ((GiftAndGameDetailActivity) getActivity()).grabGiftCard();
                            }

                            break;
                            // 重新查询礼包领取状态
                        case GT_RE_ORDRE:

                            // Looks up the stored unfinished order id and asks for its status; the
                            // result returns through the OrderStatusListener methods below.
                            String orderId = mPaymentManager.getUnfinishOrder(getActivity(), mApp.getUserManager().getUserInfo().getUid(), mBean.getActivity_id());
                            mPaymentManager.refreshOrderStatus(getActivity(), this, mApp.getUserManager().getUserInfo().getUid(), mBean.getActivity_id(), orderId);
                            break;

                        // Already received: shows the stored code in the dialog.
                        case GIFT_STATUS_HAS_GET:

                            showReceiving();

                            break;

                        default:

                            break;

                    }

                    }

                    break;

                // Switches the activity pager to page 1 and hides its claim button, but only under
                // the same extras gate that made the arrow visible in initView.
                case R.id.top_enter_game_layout:

                    // 与领取按钮的点击间隔不足500毫秒时忽略
                    if ((lastTime != 0 && (System.currentTimeMillis() - lastTime < 500L))) {
                        return;

                    } else {

                        // Same gate as in initView.
                        if (((GiftAndGameDetailActivity) getActivity()).Hatena != null
                                || (getActivity().getIntent().getStringExtra("show") != null && getActivity().getIntent()
                                        .getStringExtra("show").equals("true"))) {

                            // Mode 1 entries never switch pages, matching the hidden arrow.
                            if (getActivity().getIntent().getIntExtra("mode", 3) != 1) {
                                ExpandViewPager expandViewPager = (ExpandViewPager) getActivity().findViewById(R.id.gift_and_game_viewpager);
                                expandViewPager.setCurrentItem(1);
                                ((GiftAndGameDetailActivity) getActivity()).mReceiveOrTaoBtn.setVisibility(View.GONE);
                            }

                        }
                    }

                    break;

                case R.id.gift_info_dialog_lay:

                    giftInfoDialog.dismiss();
                    break;

                case R.id.gift_detail_tao_btn:
                    ((GiftAndGameDetailActivity) getActivity()).taoGiftCard();

                    break;

                // Copies the code text currently held by the dialog.
                case R.id.gift_detail_btn_copy:

                    ((GiftAndGameDetailActivity) getActivity()).copyText(giftInfoDialog.getGiftTxt());
                    Toast.makeText(getActivity(), getString(R.string.copy_to_clipboard_msg), Toast.LENGTH_SHORT).show();
                    break;

                // Launches the game's launcher activity using packageName and name; these must
                // have been set by showReceiving or showTao, or the component is built from null
                // values.
                case R.id.enter_game_copy:
                case R.id.enter_game_tao:

                    // FLAG_ACTIVITY_NEW_TASK starts the game in its own task; the dialog is closed
                    // and an analytics event is recorded.
                    Intent intent = new Intent();
                    ComponentName cmp = new ComponentName(packageName, name);
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cmp);
                    startActivityForResult(intent, 0);

                    giftInfoDialog.dismiss();
                    MobclickAgent.onEvent(getActivity(), "UM_EVENT_ENTERGAME");
                    break;
            }
        }
    }

    /**
     * Opens the dialog in the received-code view, then looks for the game among the launcher apps.
     */
    public void showReceiving() {

        if (giftInfoDialog.isShowing()) {

            giftInfoDialog.showReceiving();

        } else {

            giftInfoDialog.show();
            giftInfoDialog.showReceiving();

        }

        // The game's package name is compared with each launcher entry; on the first match the
        // dialog adds its launch button and the method returns early.
        GameBean mGame = ((GiftAndGameDetailActivity) getActivity()).getGame();

        for (int i = 0; i < mAllApps.size(); i++) {

            packageName = mAllApps.get(i).activityInfo.packageName;
            name = mAllApps.get(i).activityInfo.name;

            if (mGame != null && mGame.getPackage_name() != null) {
                if (packageName != null && mGame.getPackage_name().equals(packageName)) {
                    // Returning here skips the done mark below, so the mark is shown only when the
                    // game is not found.
                    giftInfoDialog.showCopyIncludeGame();

                    return;
                }
            }

        }

        // Reached when no launcher entry matches or the game or its package is null.
        mDoneImg.setVisibility(View.VISIBLE);

    }

    /**
     * Switches the button to the received state; 8194 equals GIFT_STATUS_HAS_GET, so the next
     * press opens showReceiving.
     */
    public void setHasGetGiftStatus() {
        mReceiveOrTaoBtn.setText("点击查看");
        mReceiveOrTaoBtn.setTag(8194);
    }

    /**
     * Same as showReceiving but in tao mode; it stops at the first match and sets no done mark.
     */
    private void showTao() {
        if (giftInfoDialog.isShowing()) {
            giftInfoDialog.showTao();
        } else {
            giftInfoDialog.show();
            giftInfoDialog.showTao();
        }

        GameBean mGame = ((GiftAndGameDetailActivity) getActivity()).getGame();

        for (int i = 0; i < mAllApps.size(); i++) {

            packageName = mAllApps.get(i).activityInfo.packageName;
            name = mAllApps.get(i).activityInfo.name;

            if (mGame != null && mGame.getPackage_name() != null) {
                if (packageName != null && mGame.getPackage_name().equals(packageName)) {
                    giftInfoDialog.showTaoIncludeGame();
                    break;
                }
            }

        }
    }

    private FinalDb mFinalDb;

    /**
     * Collects every activity that can be started from the launcher, using a MAIN intent with the
     * LAUNCHER category.
     */
    private void getAllApps() {

        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        mAllApps = mPackageManager.queryIntentActivities(mainIntent, 0);

    }

    /**
     * Handles only the newly checked tab. The content tab shows the scroll view; the related tab
     * shows the list and fetches related gifts the first time.
     */
    private CompoundButton.OnCheckedChangeListener tabCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            if (isChecked)
                switch (buttonView.getId()) {
                    case R.id.gift_and_content_tab1:

                        mDescBtn.setTextColor(Color.parseColor("#25b6ed"));
                        mContentBtn.setTextColor(Color.parseColor("#ffffff"));
                        mPtrListView.setVisibility(View.GONE);

                        // Needs mBean, so it must not run before fillData has set it; unlike
                        // fillData, the text here is only trimmed, not passed through StringFilter
                        // or Html.
                        String content = mBean.getBase_info();
                        if (TextUtils.isEmpty(content)) {
                            mContentLay.setVisibility(View.VISIBLE);
                            mGiftContentDe.setText("暂无礼包内容");
                            mGiftContentPa.setText(TextUtils.isEmpty(mBean.getDescription()) ? "暂无领取方式" : mBean.getDescription().trim());

                        } else {
                            // The trimmed result of this call is not kept; the trim on the line
                            // that sets the text is the one that takes effect.
                            content.trim();
                            String desc = mBean.getDescription();
                            mContentLay.setVisibility(View.VISIBLE);
                            mGiftContentDe.setText(content.trim());
                            mGiftContentPa.setText(TextUtils.isEmpty(desc) ? "暂无领取方式" : desc.trim());
                        }

                        break;
                    case R.id.gift_and_desc_tab2:

                        mContentBtn.setTextColor(Color.parseColor("#25b6ed"));
                        mDescBtn.setTextColor(Color.parseColor("#ffffff"));

                        mContentLay.setVisibility(View.GONE);
                        mPtrListView.setVisibility(View.VISIBLE);
                        // Requests only while the list is empty; an empty result from mHandler
                        // leaves it empty, so the request is repeated on the next tab switch.
                        if (mGifts.size() == 0) {
                            // The related request uses the content_id extra, or the game id when
                            // the extra is missing or empty; with neither, nothing is requested
                            // and no progress dialog appears.
                            String relaid = getActivity().getIntent().getStringExtra("content_id");
                            if (relaid == null || relaid.length() == 0) {
                                relaid = mBean.getGame_id();
                            }
                            if (relaid != null) {
                                HttpRequestHelper.getInstance().getRelativeBag(getActivity(), mBean.getActivity_id(), relaid, mHandler, uid, "");
                                showProgress("正在加载...");
                            }
                        }
                        break;
                    default:
                        break;
                }
        }

    };

    /**
     * Related gifts; mHandler replaces the whole list object, and onActivityResult updates it.
     */
    private List<GiftItemBean> mGifts = new ArrayList<GiftItemBean>();

    /**
     * Receives the related-gift response: 200 carries the list in msg.obj, and any other code
     * shows a failure toast. It does nothing once the fragment is detached.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The progress dialog is closed for every reply, whatever its code.
            if (getActivity() != null) {
                hideProgress();
                switch (msg.what) {
                    case 200:

                        // The adapter is created together with the list, so mAdapter is non-null
                        // whenever mGifts has entries.
                        mGifts = (List<GiftItemBean>) msg.obj;

                        if (mGifts.size() < 1 && getActivity() != null) {
                            Toast.makeText(getActivity(), "暂无推荐礼包", Toast.LENGTH_SHORT).show();
                        }
                        // A new adapter and click listener are set on each reply rather than
                        // reused.
                        mAdapter = new HistoryListViewGiftAdapter(getActivity(), mGifts);
                        mPtrListView.setAdapter(mAdapter);
                        mPtrListView.setOnItemClickListener(new OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent k = new Intent(getActivity(), GiftAndGameDetailActivity.class);
                                // Row positions are offset by one, so position 1 opens mGifts[0].
                                k.putExtra("activity_id", "" + mGifts.get(position - 1).getActivity_id());
                                k.putExtra("content_id", "" + mGifts.get(position - 1).getGame_id());
                                k.putExtra("rela", "has");
                                // Mode 1 makes the opened detail hide its enter-game arrow.
                                k.putExtra("mode", 1);
                                startActivityForResult(k, 0);
                            }
                        });

                        break;
                    // Code 501 and all other codes give the same failure toast.
                    case 501:
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "推荐礼包获取失败", Toast.LENGTH_SHORT).show();
                        }

                        break;
                    default:

                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "推荐礼包获取失败", Toast.LENGTH_SHORT).show();
                        }

                        break;
                }

            }
        }
    };

    @Override
    protected void onLeftBtnClick() {

    }

    @Override
    protected void onRightBtnClick() {

    }

    /**
     * Tapping the empty view closes the whole activity.
     */
    @Override
    protected void onEmptyViewClick() {
        super.onEmptyViewClick();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Handles the install-check reply: on a positive result it stores the game bean and hands it
     * to the activity. It then shows content in either case.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if ("com.ixdedex.yoyo.generic.ACTION_GIFT_DETAIL_CHECK_IS_INSTALLED_RESULT".equals(intent.getAction())) {

                // A missing result extra counts as not installed.
                boolean isInstalled = intent.getBooleanExtra("result", false);

                if (isInstalled) {

                    mCheckedInstalledGameBean = intent.getParcelableExtra("game_bean");

                    if (getActivity() != null) {
                        ((GiftAndGameDetailActivity) getActivity()).onAppInstalled(mCheckedInstalledGameBean);
                    }
                }

                // Runs for both answers, so the screen leaves the loading view either way.
                showContentView();
            }

        }

    }

    @Override
    public void pause() {

    }

    /**
     * Unregisters the receiver from initView, if the fragment is still attached.
     */
    @Override
    public void destroy() {

        L.e("howe", "??????????????????????????destroy");

        if (getActivity() != null && mBroadcastReceiver != null) {
            getActivity().unregisterReceiver(mBroadcastReceiver);
        }

    }

    @Override
    public void onPageSelected() {
    }

    /**
     * Wraps the order's card code as a card id in a ReceiveGiftResultBean and hands it to the
     * activity's success path, the same one a normal claim uses. It is skipped if the activity is
     * gone or finishing.
     */
    private void showOrder(OrderStatusBean bean) {
        GiftAndGameDetailActivity activity = (GiftAndGameDetailActivity) getActivity();
        if (activity != null && !activity.isFinishing()) {
            ReceiveGiftResultBean resultBean = new ReceiveGiftResultBean();
            ReceiveGiftResultBean.ResultBean result = new ReceiveGiftResultBean.ResultBean();
            result.setCard_id(bean.getResult().getCard_code());
            resultBean.setResult(result);

            activity.doGrapGiftDataSuccess(resultBean.getResult());
        }
    }

    /**
     * A paid order is shown as a received gift.
     */
    @Override
    public void onOrderPayed(OrderStatusBean bean) {
        showOrder(bean);
    }

    @Override
    public void onOrderStatusError(String msg) {

    }

    /**
     * An unknown order status is handled the same way as a paid one.
     */
    @Override
    public void onOrderStatusUnkonwn(OrderStatusBean bean) {
        showOrder(bean);
    }

    @Override
    public void onRefreshOrderStatusFailure(String msg) {
    }

    /**
     * Counts down to the seckill start, then starts timeTask1 for the seckill length (end_time
     * here is end minus start). With no end time that length is negative and timeTask1 finishes at
     * once.
     */
    private void timeTask(final TextView tv, long start_time, final long end_time) {
        timer = new CountDownTimer(start_time, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                Log.d("CountDownTimer", "***************onTick+++++++");
                tv.setText("距开始：" + getFormatTime(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                Log.d("CountDownTimer", "***************onFinish");
                // The finished timer is released before the follow-up timer replaces it.
                timer.cancel();
                timer = null;
                timeTask1(tv, end_time);
            }
        };
        timer.start();
    }

    /**
     * Counts down to the end and then shows 已结束. Each tick refreshes the label once per second
     * with hours, minutes and seconds.
     */
    private void timeTask1(final TextView tv, long millisInFuture) {
        timer = new CountDownTimer(millisInFuture, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                Log.d("CountDownTimer", "***************onTick+++++++");
                tv.setText("距结束：" + getFormatTime(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                Log.d("CountDownTimer", "***************onFinish");
                timer.cancel();
                timer = null;
                tv.setText("已结束");
            }
        };
        timer.start();
    }

    /**
     * Formats milliseconds as hh：mm：ss with full-width colons. For example 3725000 ms gives
     * 01：02：05; only the last two digits of the hours are kept, so 100 hours shows as 00.
     */
    public static String getFormatTime(long temp) {
        long ms = 1;
        long second = (temp / 1000) % 60;
        long minute = (temp / 1000 / 60) % 60;
        long hour = (temp / 1000 / 60 / 60);
        String sf = "00";
        // Zero-padding by prefixing "00" and keeping the last two characters: 5 becomes "005" and
        // then "05".
        String strSecond = (sf + second * ms + "").substring((sf + second * ms + "").length() - 2);
        String strMinute = (sf + minute * ms + "").substring((sf + minute * ms + "").length() - 2);
        String strHour = (sf + hour * ms + "").substring((sf + hour * ms + "").length() - 2);
        return strHour + "：" + strMinute + "：" + strSecond;
    }


    /**
     * When a related detail returns with activity_flag true, the matching gift is marked with flag
     * 9, the value fillData treats as received. Only the first gift with that id is updated.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String a_id;
        if (data != null && data.getExtras() != null) {
            a_id = data.getExtras().getString("activity_id");
            boolean a_flag = data.getExtras().getBoolean("activity_flag");
            // The loop runs only if mGifts has entries, which means mHandler has already created
            // mAdapter.
            for (int i = 0; i < mGifts.size(); i++) {
                String mG_a_id = mGifts.get(i).getActivity_id();
                if (mG_a_id != null && mG_a_id.equals(a_id)) {
                    if (a_flag) {
                        mGifts.get(i).setActivity_flag(9);
                        mAdapter.notifyDataSetChanged();
                    }
                    return;
                }
            }
        }
    }

    /**
     * Shows the tao codes from mTaoCards, one row each, with a copy button per row.
     */
    private class TaoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mTaoCards.size();
        }

        @Override
        public String getItem(int position) {
            return mTaoCards.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A new row view is inflated on each call; convertView is not reused.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View view = View.inflate(getActivity(), R.layout.item_content_tao, null);
            TextView card = (TextView) view.findViewById(R.id.item_tao_num);
            Button copy = (Button) view.findViewById(R.id.item_tao_copy);

            // The copy button copies the raw list item, not the decoded text shown in the row.
            copy.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    ((GiftAndGameDetailActivity) getActivity()).copyText(getItem(position));
                    Toast.makeText(getActivity(), getString(R.string.copy_to_clipboard_msg), Toast.LENGTH_SHORT).show();

                }
            });

            String decodeString;
            try {
                // Shows the item URL-decoded, with double quotes, backslashes, spaces and tabs
                // removed; for example "AB%20CD" shows as "ABCD". If UTF-8 decoding throws, the
                // row keeps the layout's default text.
                decodeString = URLDecoder.decode(getItem(position), "UTF-8").replaceAll("\"", "").replaceAll("\\\\", "").replaceAll(" ", "").replaceAll("\t", "");
                card.setText(decodeString);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return view;
        }
    }

}
