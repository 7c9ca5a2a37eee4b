/*
 * Runs the payment screen for a gift item passed in the launching intent. It shows the item's
 * price and name, lets the user pick one of two payment channels, and hands the purchase to
 * PaymentManager with itself as both the payment listener and the order-status listener. Payment
 * callbacks drive one shared progress dialog. A successful payment triggers an order-status
 * refresh, and that refresh finishes the activity with result 12290 (carrying the card code) or
 * 12289 (carrying an error message). Back and the left button finish with 12291. When the intent
 * also carries a pay item, each payment outcome is also reported to the Egret nest proxy as a JSON
 * result code.
 */
package com.ixdedex.yoyo.generic.activity.pay;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.bcl.BaseActivity;
import com.ixdedex.yoyo.generic.bean.gift.GiftDetailBean;
import com.ixdedex.yoyo.generic.bean.gift.ReceiveGiftResultBean;
import com.ixdedex.yoyo.generic.bean.pay.OrderStatusBean;
import com.ixdedex.yoyo.generic.bean.pay.SmallGamePayBean;
import com.ixdedex.yoyo.generic.common.PriceUtils;
import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;
import com.ixdedex.yoyo.generic.common.StartUtils;
import com.ixdedex.yoyo.generic.common.ToastUtils;
import com.ixdedex.yoyo.generic.pay.PaymentManager;
import com.ixdedex.yoyo.generic.pay.PaymentPlatform;
import com.ixdedex.yoyo.generic.pay.listener.OrderStatusListener;
import com.ixdedex.yoyo.generic.pay.listener.PaymentListener;

import org.egret.egretruntimelauncher.nest.NestPayImpl;
import org.egret.egretruntimelauncher.utils.EgretReflectUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, tab, payment and order-status listener, so every callback below
 * runs on this instance and reads its fields and launching intent.
 */
public class PayActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, PaymentListener, OrderStatusListener {

    private ImageView mPlatformIcon;
    private TextView mPrice;
    private TextView name;
    private Button mPayBtn;
    private LinearLayout mPayZfbLay;
    private LinearLayout mPayBankCardLay;
    private ImageView mZFBRadio;
    private ImageView mBankCardRadio;
    /** 货币符号 */
    private static final String RMB_SIGN = "\uFFE5";

    private YoYoApplication mApp;
    /**
     * Set in initData, which initView calls at its end, so it exists before the pay button can be
     * tapped.
     */
    private PaymentManager mPaymentmanager;
    private RadioGroup mPlatformTabs;
    /**
     * Created lazily by showPayingProgress and reused for every later message, so all payment
     * stages share one dialog.
     */
    private ProgressDialog mPayingProgressDialog;

    /** true为支付宝 false为银行卡 */
    private boolean mPayLogo = true;

    @Override
    protected void initView(LayoutInflater inflater) {
        mApp = (YoYoApplication) getApplication();
        setCenterTitle(getString(R.string.payment_activity));
        // Inflated without a parent; it is attached later through addToContentLayout.
        View layoutView = inflater.inflate(R.layout.activity_pay, null);

        mLeftMgView.setVisibility(View.VISIBLE);

        mPlatformIcon = (ImageView) layoutView.findViewById(R.id.platform_icon);
        mPrice = (TextView) layoutView.findViewById(R.id.pay_merchandise_price);
        name = (TextView) layoutView.findViewById(R.id.pay_merchandise_name);
        mPayBtn = (Button) layoutView.findViewById(R.id.pay_btn);
        mPayZfbLay = (LinearLayout) layoutView.findViewById(R.id.pay_zfb_lay);
        mPayBankCardLay  = (LinearLayout) layoutView.findViewById(R.id.pay_bank_card_lay);
        mBankCardRadio  = (ImageView) layoutView.findViewById(R.id.pay_bank_card_radio);
        mZFBRadio  = (ImageView) layoutView.findViewById(R.id.pay_zfb_radio);
        mPayBtn.setOnClickListener(this);
        mPayZfbLay.setOnClickListener(this);
        mPayBankCardLay.setOnClickListener(this);

        mPlatformTabs = (RadioGroup) layoutView.findViewById(R.id.payment_platform_tab_group);
        mPlatformTabs.setOnCheckedChangeListener(this);

        mPlatformIcon = (ImageView) layoutView.findViewById(R.id.platform_icon);

        addToContentLayout(layoutView);
        // Must run after the views are looked up, because initData writes into mPrice and name.
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initData() {
        mPaymentmanager = PaymentManager.getInstance();
        Intent intent = getIntent();
        // Without the gift extra, price and name keep their layout defaults, and payBtnOnClick
        // also does nothing.
        if (intent.hasExtra("INTENT_EXTRA_KEY_GIFT_ITEM")) {
            GiftDetailBean item = (GiftDetailBean) intent.getSerializableExtra("INTENT_EXTRA_KEY_GIFT_ITEM");
            // The text is the currency sign, then PriceUtils.toYuan of the item price, then a unit
            // character.
            mPrice.setText(RMB_SIGN + PriceUtils.toYuan(item.getPrice()) + "\u5143");
            name.setText(item.getActivity_name());
        }
    }
    @Override
    protected void loadData() {

    }

    @Override
    protected void onLeftMgViewClick() {
        // Uses the same code as onBackPressed, so the caller sees both ways of leaving as one
        // outcome.
        setResult(12291);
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onClick(View v) {
        // The two layout taps swap the two radio images and set mPayLogo. Since mPayLogo starts
        // true, paying without a tap uses platform code 1.
        switch (v.getId()){
            case R.id.pay_zfb_lay:
                mPayLogo=true;
                mZFBRadio.setBackgroundDrawable(getResources().getDrawable(R.mipmap.radio_n));
                mBankCardRadio.setBackgroundDrawable(getResources().getDrawable(R.mipmap.radio_p));
                break;
            case R.id.pay_bank_card_lay:
                mBankCardRadio.setBackgroundDrawable(getResources().getDrawable(R.mipmap.radio_n));
                mZFBRadio.setBackgroundDrawable(getResources().getDrawable(R.mipmap.radio_p));
                mPayLogo=false;
                break;
            case R.id.pay_btn:
                payBtnOnClick();
                break;
            default:
                break;
        }
    }

    /**
     * 支付按钮点击事件
     */
    private void payBtnOnClick() {
        Intent intent = getIntent();
        // With both extras, the pay overload that takes the pay item is used. With only the gift
        // extra, the shorter overload is used. With neither, nothing happens and no dialog
        // appears.
        if (intent.hasExtra("INTENT_EXTRA_KEY_GIFT_ITEM") && intent.hasExtra("INTENT_EXTRA_KEY_PAY_ITEM")) {
            GiftDetailBean item = (GiftDetailBean) intent.getSerializableExtra("INTENT_EXTRA_KEY_GIFT_ITEM");
            SmallGamePayBean payItem = (SmallGamePayBean) intent.getSerializableExtra("INTENT_EXTRA_KEY_PAY_ITEM");
            // mPayLogo true sends platform code 1, and false sends code 2. Both branches then show
            // the same order-generation message.
            if(mPayLogo) {
                mPaymentmanager.pay(this, item, payItem, 1, this);
                showPayingProgress(getString(R.string.gen_order_info));
            } else {
                mPaymentmanager.pay(this, item, payItem, 2, this);
                showPayingProgress(getString(R.string.gen_order_info));
            }
        } else if (intent.hasExtra("INTENT_EXTRA_KEY_GIFT_ITEM")) {
            GiftDetailBean item = (GiftDetailBean) intent.getSerializableExtra("INTENT_EXTRA_KEY_GIFT_ITEM");
            if(mPayLogo) {
                mPaymentmanager.pay(this, item, 1, this);
                showPayingProgress(getString(R.string.gen_order_info));
            } else {
                mPaymentmanager.pay(this, item, 2, this);
                showPayingProgress(getString(R.string.gen_order_info));
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Tab changes only swap the icon through PaymentManager.getPlatformIconRes. They leave
        // mPayLogo alone, so the code sent to pay comes only from the layout taps.
        switch (checkedId) {
            case R.id.payment_platform_tab_1:
                mPlatformIcon.setImageResource(PaymentManager.getPlatformIconRes(1));
                break;
            case R.id.payment_platform_tab_2:
                mPlatformIcon.setImageResource(PaymentManager.getPlatformIconRes(2));
                break;
            default:
                break;
        }
    }

    @Override
    public void onPayTaskStart(PaymentPlatform platform) {
        // Hides the order-generation dialog once the payment task has started.
        dismissProgress();
    }

    @Override
    public void onPaySuccess(PaymentPlatform platform) {
        // The dialog is left up here. The order-status callbacks reached through
        // refreshOrderStatus dismiss it. The order is identified by the stored account's user id,
        // the gift's activity id and the order id from the platform's order info.
        GiftDetailBean itemInfo = (GiftDetailBean) platform.getmItemInfo();
        mPaymentmanager.refreshOrderStatus(this, this, SharePreferenceUtil.getAccount(mApp)
                .getUser_id(), itemInfo.getActivity_id(), platform.getOrderInfo().getResult()
                .getOrder_id());
        // The Egret proxy is told only when a pay item was passed. The codes are 0 here, -1 on
        // abort and -2 on failure.
        if (getIntent().hasExtra("INTENT_EXTRA_KEY_PAY_ITEM")) {
            JSONObject json = new JSONObject();
            try {
                // With a non-null key and an int value, put does not throw in practice. The catch
                // only satisfies the checked exception.
                json.put("result", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            EgretReflectUtils.invokeNestProxyCallback(NestPayImpl.nestPayImpl.proxy, json);
        }
    }

    @Override
    public void onPayAbort(String msg) {
        // An abort only hides the dialog and shows a toast. The activity stays open, so the user
        // can tap pay again.
        dismissProgress();
        ToastUtils.showToast(this, msg);
        if (getIntent().hasExtra("INTENT_EXTRA_KEY_PAY_ITEM")) {
            JSONObject json = new JSONObject();
            try {
                json.put("result", -1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            EgretReflectUtils.invokeNestProxyCallback(NestPayImpl.nestPayImpl.proxy, json);
        }
    }

    @Override
    public void onPayFailure(String msg) {
        dismissProgress();
        ToastUtils.showToast(this, msg);
        if (getIntent().hasExtra("INTENT_EXTRA_KEY_PAY_ITEM")) {
            JSONObject json = new JSONObject();
            try {
                json.put("result", -2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            EgretReflectUtils.invokeNestProxyCallback(NestPayImpl.nestPayImpl.proxy, json);
        }
    }

    @Override
    public void onOrderInfoSuccess(PaymentPlatform platform) {
        // Replaces the message of the same dialog, and shows the dialog again if it was hidden.
        showPayingProgress(getString(R.string.get_order_info_success));
    }
    /**
     * 显示Progress
     */
    private void showPayingProgress(String msg) {
        if (mPayingProgressDialog == null) {
            mPayingProgressDialog = new ProgressDialog(this);
            mPayingProgressDialog.setCanceledOnTouchOutside(false);
            // Neither back nor an outside touch can close the dialog, so it stays until a callback
            // dismisses it.
            mPayingProgressDialog.setCancelable(false);
        }
        mPayingProgressDialog.setMessage(msg);
        // The message is updated even when the dialog is already showing. The isFinishing check
        // avoids showing a dialog for a closing activity, which Android can reject with a window
        // error.
        if (!mPayingProgressDialog.isShowing() && !isFinishing()) {
            mPayingProgressDialog.show();
        }
    }
    /**
     * 关闭Progress
     */
    private void dismissProgress() {
        // Does nothing if the dialog was never created or is already hidden.
        if (mPayingProgressDialog != null && mPayingProgressDialog.isShowing()) {
            mPayingProgressDialog.dismiss();
        }
    }

    @Override
    public void onOrderPayed(OrderStatusBean bean) {
        // Wraps the order's card code as the card id of a ReceiveGiftResultBean, which is handed
        // back to the caller.
        ReceiveGiftResultBean resultBean = new ReceiveGiftResultBean();
        ReceiveGiftResultBean.ResultBean result = new ReceiveGiftResultBean.ResultBean();
        result.setCard_id(bean.getResult().getCard_code());
        resultBean.setResult(result);
        dismissProgress();
        resultSuccess(resultBean);
    }

    @Override
    public void onOrderStatusError(String msg) {
        dismissProgress();
        resultStatusError(msg);
    }

    @Override
    public void onOrderStatusUnkonwn(OrderStatusBean bean) {
        // The caller gets a fixed resource message rather than anything from the bean.
        resultStatusError(getString(R.string.order_status_error));
    }

    @Override
    public void onRefreshOrderStatusFailure(String msg) {
        dismissProgress();
        resultStatusError(msg);
    }

    /**
     * 支付成功后回调
     *
     * @param resultBean
     *            支付结果
     */
    private void resultSuccess(ReceiveGiftResultBean resultBean) {
        Intent intent = new Intent();
        intent.putExtra("INTENT_EXTRA_KEY_GIFT_PAY_RESULT", resultBean);
        // Result 12290 carries the gift result under INTENT_EXTRA_KEY_GIFT_PAY_RESULT. The exit
        // animation follows finish.
        setResult(12290, intent);
        finish();
        StartUtils.outActivityAnim(this);
    }
    /**
     * 支付状态出错后回调
     *
     * @param msg
     *            错误信息
     */
    private void resultStatusError(String msg) {
        Intent intent = new Intent();
        intent.putExtra("INTENT_EXTRA_KEY_ORDER_ERROR_MSG", msg);
        // Result 12289 carries the error text under INTENT_EXTRA_KEY_ORDER_ERROR_MSG, whichever
        // status path failed.
        setResult(12289, intent);
        finish();
        StartUtils.outActivityAnim(this);
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity, or the caller
        // would not receive it.
        setResult(12291);
        super.onBackPressed();
    }
}
