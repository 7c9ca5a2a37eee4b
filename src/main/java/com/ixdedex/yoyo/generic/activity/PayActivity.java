/*
 * Pays for the gift item passed in the intent under INTENT_EXTRA_KEY_GIFT_ITEM. initView binds the
 * views and initData fills in the price and name. The two option rows set mPayLogo, which
 * payBtnOnClick turns into platform 1 or 2 for PaymentManager.pay. The activity receives the
 * manager's payment callbacks and, after onPaySuccess, the order-status callbacks from
 * refreshOrderStatus, with one progress dialog reused across these stages. Every order-status
 * outcome finishes the activity, with result code 12290 and the gift result, or 12289 and an error
 * message.
 */
package com.ixdedex.yoyo.generic.activity;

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
import android.widget.Toast;

import com.ixdedex.yoyo.framework.activity.BaseActivity;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.gift.GiftItemBean;
import com.ixdedex.yoyo.generic.gift.ReceiveGiftResultBean;
import com.ixdedex.yoyo.generic.pay.PaymentManager;
import com.ixdedex.yoyo.generic.pay.PaymentPlatform;
import com.ixdedex.yoyo.generic.bean.pay.OrderStatusBean;
import com.ixdedex.yoyo.generic.pay.listener.OrderStatusListener;
import com.ixdedex.yoyo.generic.pay.listener.PaymentListener;
import com.ixdedex.yoyo.generic.common.PriceUtils;

/**
 * 支付页面
 * 
 */
public class PayActivity extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, PaymentListener, OrderStatusListener {

	/**
	 * 支付宝选中图标
	 */
	private ImageView mZFBRadio;
	/**
	 * 支付宝栏
	 */
	private LinearLayout mPayZfbLay;
	/**
	 * 银行栏
	 */
	private LinearLayout mPayBankCardLay;
	/**
	 * 银行卡选中图标
	 */
	private ImageView mBankCardRadio;
	/**
	 * true sends platform 1 (the mPayZfbLay row) and false sends platform 2 (the bank card row);
	 * it starts as true.
	 */
	private boolean mPayLogo = true;

	private YoYoApplication mApp;

	/**
	 * 支付平台logo
	 */
	private ImageView platformIcon;

	private TextView price;
	private TextView name;
	/**
	 * 最后支付按钮
	 */
	private Button payBtn;
	/**
	 * 人民币符号
	 */
	private static final String RMB_SIGN = "￥";

	/**
	 * 支付平台
	 */
	private RadioGroup platformTabs;

	/**
	 * 支付管理
	 */
	private PaymentManager mPaymentmanager;

	/**
	 * 正在支付进度圈
	 */
	private ProgressDialog mPayingProgressDialog;

	@Override
	protected void initView(LayoutInflater inflater) {
		mApp  = (YoYoApplication) getApplication();
		mCenterText.setText(getString(R.string.payment_activity));
		View v = inflater.inflate(R.layout.activity_pay, null);
		mLeftImg.setVisibility(View.VISIBLE);
		platformIcon = (ImageView) v.findViewById(R.id.platform_icon);
		price = (TextView) v.findViewById(R.id.pay_merchandise_price);
		name = (TextView) v.findViewById(R.id.pay_merchandise_name);
		payBtn = (Button) v.findViewById(R.id.pay_btn);
		mPayZfbLay = (LinearLayout) v.findViewById(R.id.pay_zfb_lay);
		mPayBankCardLay = (LinearLayout) v.findViewById(R.id.pay_bank_card_lay);
		mBankCardRadio = (ImageView) v.findViewById(R.id.pay_bank_card_radio);
		mZFBRadio = (ImageView) v.findViewById(R.id.pay_zfb_radio);
		payBtn.setOnClickListener(this);
		mPayZfbLay.setOnClickListener(this);
		mPayBankCardLay.setOnClickListener(this);
		platformTabs = (RadioGroup) v
				.findViewById(R.id.payment_platform_tab_group);
		platformTabs.setOnCheckedChangeListener(this);

		platformIcon = (ImageView) v.findViewById(R.id.platform_icon);
		addToContentLayout(v);

		// Runs after the views are found, because it writes to price and name.
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * 根据传入的礼包初始化页面数据
	 */
	private void initData() {
		mPaymentmanager = PaymentManager.getInstance();

		Intent intent = this.getIntent();
		// Without the extra, the labels keep their layout text and payBtnOnClick does nothing.
		if (intent.hasExtra("INTENT_EXTRA_KEY_GIFT_ITEM")) {
			GiftItemBean giftItemBean = (GiftItemBean) intent
					.getSerializableExtra("INTENT_EXTRA_KEY_GIFT_ITEM");

			// The label is RMB_SIGN, then the value from PriceUtils.toYuan, then "元".
			price.setText(RMB_SIGN + PriceUtils.toYuan(giftItemBean.getPrice())
					+ "元");
			name.setText(giftItemBean.getActivity_name());
		}
	}

	@Override
	protected void loadData() {

	}

	@Override
	protected void onLeftBtnClick() {
		this.finish();
	}

	@Override
	protected void onRightBtnClick() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_zfb_lay:
			// Each row sets mPayLogo and swaps the two radio drawables; the bank card row does the
			// reverse.
			mPayLogo = true;
			mZFBRadio.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.radio_n));
			mBankCardRadio.setBackgroundDrawable(this.getResources()
					.getDrawable(R.drawable.radio_p));
			break;
		case R.id.pay_bank_card_lay:
			mBankCardRadio.setBackgroundDrawable(this.getResources()
					.getDrawable(R.drawable.radio_n));
			mZFBRadio.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.radio_p));
			mPayLogo = false;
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
		// The gift is read from the intent again rather than kept from initData.
		Intent intent = this.getIntent();
		if (intent.hasExtra("INTENT_EXTRA_KEY_GIFT_ITEM")) {
			GiftItemBean giftItemBean = (GiftItemBean) intent
					.getSerializableExtra("INTENT_EXTRA_KEY_GIFT_ITEM");
			if (this.mPayLogo) {
				// pay is started first, and then the dialog shows the order-generation message;
				// onPayTaskStart later dismisses it.
				mPaymentmanager.pay(this, giftItemBean, 1, this);
				// 生成订单中
				showPayingProgress(getString(R.string.gen_order_info));
			} else {
				mPaymentmanager.pay(this, giftItemBean, 2, this);
				// 生成订单中
				showPayingProgress(getString(R.string.gen_order_info));
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The tabs change only the platform icon; they do not touch mPayLogo, so the platform sent
		// by payBtnOnClick comes from the rows alone.
		switch (checkedId) {
		case R.id.payment_platform_tab_1:
			platformIcon.setImageResource(PaymentManager.getPlatformIconRes(1));
			break;
		case R.id.payment_platform_tab_2:
			platformIcon.setImageResource(PaymentManager.getPlatformIconRes(2));
			break;
		default:
			break;
		}
	}

	@Override
	public void onPayTaskStart(PaymentPlatform platform) {
		dismissProgress();
	}

	@Override
	public void onPaySuccess(PaymentPlatform platform) {
		// A successful payment does not end the page; it asks for the order status using the uid,
		// the gift's activity id and the order id, and the answer arrives through the
		// OrderStatusListener callbacks.
		GiftItemBean giftItemBean = (GiftItemBean) platform.getmItemInfo();
		mPaymentmanager.refreshOrderStatus(this, this, mApp.getUserManager().getUserInfo().getUid(),
				giftItemBean.getActivity_id(), platform.getOrderInfo()
						.getResult().getOrder_id());
	}

	@Override
	public void onPayAbort(String tips) {
		dismissProgress();
		Toast.makeText(this, tips, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onPayFailure(String errorMsg) {
		dismissProgress();
		Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onOrderInfoSuccess(PaymentPlatform platform) {
		// 等待支付中
		showPayingProgress(getString(R.string.get_order_info_success));
	}

	/**
	 * 显示支付进度框
	 */
	private void showPayingProgress(String msg) {
		// The dialog is created lazily on first use and cannot be dismissed by touch or back while
		// a payment is in progress.
		if (null == mPayingProgressDialog) {
			mPayingProgressDialog = new ProgressDialog(this);
			mPayingProgressDialog.setCanceledOnTouchOutside(false);
			mPayingProgressDialog.setCancelable(false);
		}
		mPayingProgressDialog.setMessage(msg);
		// It is shown only if it is not already showing and the activity is not finishing, so no
		// dialog opens on a closing window.
		if (!mPayingProgressDialog.isShowing() && !this.isFinishing()) {
			mPayingProgressDialog.show();
		}
	}

	/**
	 * 关闭正在支付的进度框
	 */
	private void dismissProgress() {
		// A null check is needed because the dialog exists only after the first showPayingProgress
		// call.
		if (null != mPayingProgressDialog && mPayingProgressDialog.isShowing()) {
			mPayingProgressDialog.dismiss();
		}
	}

	@Override
	public void onOrderPayed(OrderStatusBean orderStatusBean) {
		// The card_code from the order status becomes the card id of a new ReceiveGiftResultBean,
		// which is returned to the caller.
		ReceiveGiftResultBean receiveGiftResultBean = new ReceiveGiftResultBean();
		ReceiveGiftResultBean.ResultBean resultBean = new ReceiveGiftResultBean.ResultBean();
		resultBean.setCard_id(orderStatusBean.getResult().getCard_code());
		receiveGiftResultBean.setResult(resultBean);
		dismissProgress();
		this.resultSuccess(receiveGiftResultBean);
	}

	@Override
	public void onOrderStatusError(String errorMsg) {
		dismissProgress();
		resultStatusError(errorMsg);
	}

	@Override
	public void onOrderStatusUnkonwn(OrderStatusBean orderStatusBean) {
		// An unknown status is reported with the generic order-status error string and finishes
		// like the other errors.
		resultStatusError(getString(R.string.order_status_error));
	}

	@Override
	public void onRefreshOrderStatusFailure(String errorMsg) {
		dismissProgress();
		resultStatusError(errorMsg);
	}

	/**
	 * 支付结果返回
	 */
	private void resultSuccess(ReceiveGiftResultBean receiveGiftResultBean) {
		Intent data = new Intent();
		data.putExtra("INTENT_EXTRA_KEY_GIFT_PAY_RESULT",
				receiveGiftResultBean);
		// Success goes back with result code 12290 and the gift result under
		// INTENT_EXTRA_KEY_GIFT_PAY_RESULT.
		setResult(12290, data);
		finish();
	}

	/**
	 * 支付结果返回
	 */
	private void resultStatusError(String tips) {
		Intent data = new Intent();
		data.putExtra("INTENT_EXTRA_KEY_ORDER_ERROR_MSG", tips);
		// Every order-status error goes back with result code 12289 and the message under
		// INTENT_EXTRA_KEY_ORDER_ERROR_MSG.
		setResult(12289, data);
		finish();
	}
}
