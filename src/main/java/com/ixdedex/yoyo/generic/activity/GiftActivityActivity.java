/*
 * Shows the gifts of one activity group in two lists, free and priced, and lets the user claim a
 * free gift (sometimes spending score) or buy a priced one. initView builds both adapters over two
 * shared lists, then loadData asks the gift manager for the group detail;
 * getActivityGiftDetailCallback refills and sorts the lists, fills the header from the first free
 * gift, and hides the paid section when it is empty. A claim runs grabGiftCard, then receiveGift,
 * then receiveGiftCallback on the UI thread, then doGrapGiftDataSuccess, which requests the detail
 * again and stores the card id; the next detail callback copies that id to the clipboard and
 * clears it. Payment and login run as child activities, and their results, or a re-checked
 * unfinished order, also trigger a detail reload.
 */
package com.ixdedex.yoyo.generic.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jy.library.imageloader.core.DisplayImageOptions;
import com.jy.library.imageloader.core.ImageLoader;
import com.jy.library.util.ClipboardUtil;
import com.jy.library.util.NetWorkUtils;
import com.jy.library.widget.BaseProgressDialog;
import com.jy.library.widget.ExpandableListView;
import com.ixdedex.yoyo.framework.activity.BaseActivity;
import com.ixdedex.yoyo.framework.error.U9Error;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.adapter.ListViewFreeActivityGiftAdapter;
import com.ixdedex.yoyo.generic.adapter.ListViewPayActivityGiftAdapter;
import com.ixdedex.yoyo.generic.gift.ActivityGiftBean;
import com.ixdedex.yoyo.generic.gift.GiftItemBean;
import com.ixdedex.yoyo.generic.gift.IGiftManager;
import com.ixdedex.yoyo.generic.gift.OnBuyGiftBtnClickListener;
import com.ixdedex.yoyo.generic.gift.OnReceiveGiftBtnClickListener;
import com.ixdedex.yoyo.generic.gift.ReceiveGiftResultBean;
import com.ixdedex.yoyo.generic.pay.PaymentManager;
import com.ixdedex.yoyo.generic.bean.pay.OrderStatusBean;
import com.ixdedex.yoyo.generic.pay.listener.OrderStatusListener;
import com.ixdedex.yoyo.generic.user.IUserManager;
import com.ixdedex.yoyo.generic.widget.AlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GiftActivityActivity extends BaseActivity {
	
	public static final String EXTRA_GROUP_ID = "GroupId";
	
	private String mGroupId;
	/**
	 * Set only by doGrapGiftDataSuccess when the claim returns a non-empty card id; both branches
	 * of getActivityGiftDetailCallback copy it to the clipboard, toast, and reset it to null, so
	 * the copy happens after the refreshed detail arrives.
	 */
	private String mReceivingGiftId = null;//手上拿着但还没复制的礼包
	/**
	 * Holds the free gift at the tapped position of mFreeGifts, taken before the claim starts.
	 */
	private ActivityGiftBean.ActivityGiftItemBean mHandlingActivityGift = null;

	private ImageView mActivityIcon;
	private TextView mActivityName;
	private TextView mActivityDesc;
	private TextView mUseMethodTextView;
	private ExpandableListView mFreeGiftListView;
	private TextView mPayGiftTextView;
	private ExpandableListView mPayGiftListView;
	private ProgressBar mFreeActivityGiftLeftProgressBar;
	private TextView mFreeActivityGiftLeftTextView;
	
	/**
	 * The same list instances are given to the adapters in initView and are only cleared and
	 * refilled afterwards, so notifyDataSetChanged shows the new content; reassigning them would
	 * detach the adapters.
	 */
	private List<ActivityGiftBean.ActivityGiftItemBean> mPayGifts;
	private List<ActivityGiftBean.ActivityGiftItemBean> mFreeGifts;
	private ListViewFreeActivityGiftAdapter mFreeActivityGiftAdapter;
	private ListViewPayActivityGiftAdapter mPayActivityGiftAdapter;
	DisplayImageOptions mOptions;
	
	private YoYoApplication mApp;
	BaseProgressDialog mProgressDialog;
	
	/**
	 * position indexes mPayGifts directly, so it relies on the adapter showing that list in its
	 * sorted order; a user who is not logged in is sent to login and nothing is bought.
	 */
	private OnBuyGiftBtnClickListener onBuyGiftBtnClickListener = new OnBuyGiftBtnClickListener(){

		@Override
		public void onBuyGift(int position,BuyGiftBtnStutas stustas) {
			if (!isLogined()) {
				startLoginActivity();
			} else {
				ActivityGiftBean.ActivityGiftItemBean bean = mPayGifts.get(position);
				if(stustas == BuyGiftBtnStutas.BUY){
					buyGiftCard(bean);
				}else if(stustas == BuyGiftBtnStutas.RE_ORDER){
					// RE_ORDER looks up the unfinished order stored for this user and activity and
					// asks PaymentManager to refresh its status; the answer arrives in
					// orderStatusListener.
					String uid = mApp.getUserManager().getUserInfo().getUid();
					final String activityId = bean.getActivity_id();
					String orderId = PaymentManager.getUnfinishOrder(GiftActivityActivity.this, uid, activityId);
					PaymentManager.getInstance().refreshOrderStatus(GiftActivityActivity.this, orderStatusListener, mApp.getUserManager().getUserInfo().getUid(), activityId, orderId);
				}
			}
		}
		
	};
	
	/**
	 * Paid and unknown statuses both reload the group detail through orderCompleted; refresh
	 * failure and order error do nothing, so the lists stay as they were.
	 */
	private OrderStatusListener orderStatusListener = new OrderStatusListener(){

		@Override
		public void onRefreshOrderStatusFailure(String message) {
		}

		@Override
		public void onOrderStatusUnkonwn(OrderStatusBean resultBean) {
			orderCompleted();
		}

		@Override
		public void onOrderStatusError(String message) {
		}

		@Override
		public void onOrderPayed(OrderStatusBean resultBean) {
			orderCompleted();
		}
		
	};
	
	/**
	 * Claims the free gift at the tapped position through the public grabGiftCard, which checks
	 * login and score.
	 */
	private OnReceiveGiftBtnClickListener onReceiveGiftBtnClickListener = new OnReceiveGiftBtnClickListener(){

		@Override
		public void onReceiveGift(int position) {
			mHandlingActivityGift = mFreeGifts.get(position);
			grabGiftCard(mHandlingActivityGift);
		}
		
	};
	
	/**
	 * Both results are posted with runOnUiThread before they touch views, dialogs or toasts.
	 */
	private IGiftManager.ReceiveGiftCallback receiveGiftCallback = new IGiftManager.ReceiveGiftCallback(){

		@Override
		public void onSuccess(final ReceiveGiftResultBean.ResultBean data) {
			runOnUiThread(new Runnable(){

				@Override
				public void run() {
					doGrapGiftDataSuccess(data);
				}
				
			});
		}

		@Override
		public void onFailed(final U9Error error) {
			runOnUiThread(new Runnable(){

				@Override
				public void run() {
					doGrapGiftDataFailure(error);
				}
				
			});
		}
		
	};
	
	private IGiftManager.GetActivityGiftDetailCallback getActivityGiftDetailCallback = new IGiftManager.GetActivityGiftDetailCallback(){

		@Override
		public void onSuccess(ActivityGiftBean data) {
			mFreeGifts.clear();
			mPayGifts.clear();
			
			// Price is parsed as a double: "0" or "0.00" goes to the free list, "6" goes to the
			// paid list; a price that is not numeric makes Double.valueOf throw.
			for(ActivityGiftBean.ActivityGiftItemBean bean : data.getData()){
				if(Double.valueOf(bean.getPrice()) > 0){
					mPayGifts.add(bean);
				} else{
					mFreeGifts.add(bean);
				}
			}
			
			// Sorting uses the item bean's own natural ordering, and that order decides which free
			// gift fills the header.
			Collections.sort(mFreeGifts);
			Collections.sort(mPayGifts);
			
			if(!mPayGifts.isEmpty()){
				mPayActivityGiftAdapter.notifyDataSetChanged();
			}else{
				mPayGiftListView.setVisibility(View.GONE);
				mPayGiftTextView.setVisibility(View.GONE);
			}
			
			mFreeActivityGiftAdapter.notifyDataSetChanged();
			
			// With no free gifts the header, progress bar and use-method text keep whatever they
			// showed before.
			if(!mFreeGifts.isEmpty()){
				ActivityGiftBean.ActivityGiftItemBean freeGift = mFreeGifts.get(0);
				
				ImageLoader.getInstance().displayImage(freeGift.getActivity_logo(), mActivityIcon, mOptions);
				mActivityName.setText(freeGift.getActivity_name());
				mActivityDesc.setText(freeGift.getBase_info());
				
				mUseMethodTextView.setText(freeGift.getDescription());
				
				// left_percent is taken as a fraction: "0.35" gives 35.0, so the bar is set to 35
				// and the format string receives 35.0.
				double leftPercent = Double.valueOf(freeGift.getLeft_percent()) * 100;
				mFreeActivityGiftLeftProgressBar.setProgress((int)leftPercent);
				mFreeActivityGiftLeftTextView.setText(String.format(getResources().getString(R.string.free_activity_gift_left), leftPercent));
			}

			
			showContentView();
			
			// The progress dialog is only shown by the claim flow, so a refresh that follows a
			// claim closes it here.
			if (mProgressDialog.isShowing()) {
				hideProgress();
			}
			if (mReceivingGiftId != null) {
				ClipboardUtil.copyText(GiftActivityActivity.this, mReceivingGiftId);
				Toast.makeText(GiftActivityActivity.this, getString(R.string.get_card_success_msg), Toast.LENGTH_SHORT).show();
				mReceivingGiftId = null;
			}
		}

		@Override
		public void onFailed(U9Error error) {
			Log.e("gift", error.getMessage());
			// During a claim a failed refresh only closes the dialog and keeps the current
			// content; otherwise the reload view replaces it.
			if (mProgressDialog.isShowing()) {
				hideProgress();
			} else {
				showReloadView();
			}
			// The claimed card id is still copied even though the refresh failed, because the
			// claim itself had succeeded.
			if (mReceivingGiftId != null) {
				ClipboardUtil.copyText(GiftActivityActivity.this, mReceivingGiftId);
				Toast.makeText(GiftActivityActivity.this, getString(R.string.get_card_success_msg), Toast.LENGTH_SHORT).show();
				mReceivingGiftId = null;
			}
		}
		
	};
	
	/**
	 * mApp and mGroupId are assigned before super.onCreate, so any use of them while the base
	 * class is being created finds them set; without the extra, mGroupId stays null.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mApp = (YoYoApplication) getApplication();
		
		mOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.showImageOnLoading(R.drawable.placeholder)
		.showImageForEmptyUri(R.drawable.placeholder)
		.cacheOnDisc(true)
		.setFillet(true)
		.setFilletRadius(28)
		.bitmapConfig(Bitmap.Config.ARGB_4444)
		.build();
		
		
		if(getIntent().hasExtra(EXTRA_GROUP_ID)){
			mGroupId = getIntent().getStringExtra(EXTRA_GROUP_ID);
		}
		
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView(LayoutInflater inflater) {
		
		mCenterText.setText(R.string.top_bar_title_gift_detail);
		mLeftImg.setVisibility(View.VISIBLE);
		
		// One dialog is created here and reused by showProgress, which replaces this message.
		mProgressDialog = new BaseProgressDialog(this, getString(R.string.get_card_waitting_msg));
		
		View view = inflater.inflate(R.layout.activity_gift_activity, null);
		addToContentLayout(view);
		
		mActivityIcon = (ImageView) view.findViewById(R.id.gift_activity_icon);
		mActivityName = (TextView) view.findViewById(R.id.gift_activity_name);
		mActivityDesc = (TextView) view.findViewById(R.id.gift_activity_desc);
		
		mFreeGiftListView = (ExpandableListView) view.findViewById(R.id.gift_activity_free_gift_list);
		mPayGiftTextView = (TextView) view.findViewById(R.id.gift_activity_pay_gift_textview);
		mPayGiftListView = (ExpandableListView) view.findViewById(R.id.gift_activity_pay_gift_list);
		
		mUseMethodTextView = (TextView) view.findViewById(R.id.gift_activity_use_method);
		mFreeActivityGiftLeftProgressBar = (ProgressBar) view.findViewById(R.id.gift_activity_free_progressbar);
		mFreeActivityGiftLeftTextView = (TextView) view.findViewById(R.id.gift_activity_free_precent);
		
		
		mFreeGifts = new ArrayList<ActivityGiftBean.ActivityGiftItemBean>();
		mPayGifts = new ArrayList<ActivityGiftBean.ActivityGiftItemBean>();
		
		mFreeActivityGiftAdapter = new ListViewFreeActivityGiftAdapter(this, mFreeGifts);
		mFreeActivityGiftAdapter.setOnReceiveGiftBtnClickListener(onReceiveGiftBtnClickListener);
		mPayActivityGiftAdapter = new ListViewPayActivityGiftAdapter(this, mPayGifts, mApp);
		mPayActivityGiftAdapter.setOnBuyGiftBtnClickListener(onBuyGiftBtnClickListener);
		
		mFreeGiftListView.setAdapter(mFreeActivityGiftAdapter);
		mPayGiftListView.setAdapter(mPayActivityGiftAdapter);
		
		// The first request is sent as soon as the views and adapters exist.
		loadData();
	}

	@Override
	protected void loadData() {
		// Without a network the reload view is shown at once and no request is made.
		if(NetWorkUtils.isNetworkAvailable(this)){
			// 只有网络状态OK时才显示loadingview
			showLoadingView();
			Log.e("gift", "getActivityGiftDetail/uid=" + mApp.getUserManager().getUserInfo().getUid());
			mApp.getGiftManager().getActivityGiftDetail(mGroupId, mApp.getUserManager().getUserInfo().getUid(), getActivityGiftDetailCallback);
		}else{
			showReloadView();
		}
	}
	
	/**
	 * Sends the same request as loadData but skips the loading view and the network check, so the
	 * current lists stay visible until the callback replaces them.
	 */
	private void orderCompleted(){
		mApp.getGiftManager().getActivityGiftDetail(mGroupId, mApp.getUserManager().getUserInfo().getUid(), getActivityGiftDetailCallback);
	}
	
	/**
	 * Gifts with an empty activity id are ignored. A score of 0 claims at once; otherwise, with
	 * 120 points, a 200-point gift only shows a toast, while a 50-point gift opens a confirm
	 * dialog showing both numbers. A score that is not numeric makes Integer.valueOf throw.
	 */
	public void grabGiftCard(final ActivityGiftBean.ActivityGiftItemBean bean){
		if (!isLogined()) {
			startLoginActivity();
		} else if(!TextUtils.isEmpty(bean.getActivity_id())){
			int needScore = Integer.valueOf(bean.getScore());
			if (needScore == 0){
				grabGiftCard(bean.getActivity_id());
			}else if (!isScoreEnough(needScore)) {
				Toast.makeText(this, "您的积分不足，不能领取！", Toast.LENGTH_SHORT).show();
			} else {
				final AlertDialog dialog = new AlertDialog(this, R.style.alertDialog_style);
				dialog.setTitle("领卡");
				dialog.setMessage("您当前有" + mApp.getScoreManager().getCurrentScore() + "积分，是否消耗" + needScore + "积分，"
						+ "领取该礼包？");
				dialog.setPositiveButton("确定",
						new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The claim is sent first, then the dialog is closed.
						grabGiftCard(bean.getActivity_id());
						dialog.dismiss();
					}
				});
				dialog.setNegativeButton("取消",
						new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
				dialog.show();
			}
		}
	}
	
	/**
	 * The second argument of receiveGift is passed as null. The progress dialog stays open until
	 * the refreshed detail or the failure handler closes it.
	 */
	private void grabGiftCard(String mActivityId){
		if (NetWorkUtils.isNetworkAvailable(this)) {
			showProgress("正在激烈的抢号中...");
			mApp.getGiftManager().receiveGift(mActivityId, null, mApp.getUserManager().getUserInfo().getUid(), receiveGiftCallback);
		} else {
			// Closing the dialog here covers a claim started from the confirm dialog after the
			// connection dropped.
			hideProgress();
			Toast.makeText(this, R.string.disconnect_download_failed, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Score and gift detail are refreshed first; the card id is stored so the detail callback can
	 * copy it. An empty card id leaves nothing to copy and shows the retry toast instead.
	 */
	public void doGrapGiftDataSuccess(ReceiveGiftResultBean.ResultBean data){
		if (isFinishing()) {
			// 页面已结束时直接返回
			return;
		}
		//刷新余额，刷新礼包
		mApp.getScoreManager().refreshScore();
		mApp.getGiftManager().getActivityGiftDetail(mGroupId, mApp.getUserManager().getUserInfo().getUid(), getActivityGiftDetailCallback);
		
		mReceivingGiftId = null;
		if (!TextUtils.isEmpty(data.getCard_id())) {
			mReceivingGiftId = data.getCard_id();
		} else {
			Toast.makeText(this, getString(R.string.get_card_failed_retry), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Closes the progress dialog and maps the error code to a toast: 14 shows the score message,
	 * 32 the verification-code message, the other listed codes the generic failure; any unlisted
	 * code closes the dialog without a message.
	 */
	private void doGrapGiftDataFailure(U9Error e){
		if (isFinishing()) {
			// 页面已结束时直接返回
			return;
		}
		Log.e("gift", e.toString());
		hideProgress();
		switch (e.getCode()) {
		case 1:
			Toast.makeText(this, getString(R.string.get_card_failed), Toast.LENGTH_SHORT).show();
			break;
		case 3:
			Toast.makeText(this, getString(R.string.get_card_failed), Toast.LENGTH_SHORT).show();
			break;
		case 11:
			Toast.makeText(this, getString(R.string.get_card_failed), Toast.LENGTH_SHORT).show();
			break;
		case 14:
			Toast.makeText(this, getString(R.string.score_not_enough), Toast.LENGTH_SHORT).show();
			break;
		case 15:
			Toast.makeText(this, getString(R.string.get_card_failed), Toast.LENGTH_SHORT).show();
			break;
		case 16:
			Toast.makeText(this, getString(R.string.get_card_failed), Toast.LENGTH_SHORT).show();
			break;
		case 19:
			Toast.makeText(this, getString(R.string.get_card_failed), Toast.LENGTH_SHORT).show();
			break;
		case 20:
			Toast.makeText(this, getString(R.string.get_card_failed), Toast.LENGTH_SHORT).show();
			break;
		case 32:
			Toast.makeText(this, "您输入的验证码有误，请重新输入", Toast.LENGTH_SHORT).show();
			break;
		case -1:
			Toast.makeText(this, getString(R.string.get_card_failed), Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
	
	/**
	 * A score exactly equal to the cost counts as enough.
	 */
	private boolean isScoreEnough(int needScore) {
		int currentScore = mApp.getScoreManager().getCurrentScore();
		return needScore <= currentScore;
	}
	
	public void buyGiftCard(ActivityGiftBean.ActivityGiftItemBean bean){
		if(!TextUtils.isEmpty(bean.getActivity_id())){
			startPayActivity(bean);
		}
	}
	
	/**
	 * Any login method other than device login counts as logged in, so a device-only user is sent
	 * to CellLoginActivity first.
	 */
	private boolean isLogined() {
		return mApp.getUserManager().getUserInfo().getLoginMethod() != IUserManager.LoginMethod.DEVICE_LOGIN;
	}

	private void startLoginActivity() {
		Intent i = new Intent(this, CellLoginActivity.class);
		// 登录页面请求码
		startActivityForResult(i, 8196);
	}
	
	/**
	 * Only id, name and price are copied into the GiftItemBean handed to PayActivity.
	 */
	private void startPayActivity(final ActivityGiftBean.ActivityGiftItemBean bean) {
		GiftItemBean mGiftItemBean = new GiftItemBean();
		mGiftItemBean.setActivity_id(bean.getActivity_id());
		mGiftItemBean.setActivity_name(bean.getActivity_name());
		mGiftItemBean.setPrice(bean.getPrice());
		Intent intent = new Intent();
		intent.putExtra("INTENT_EXTRA_KEY_GIFT_ITEM", mGiftItemBean);
		intent.setClass(mApp, PayActivity.class);
		// 支付页面请求码
		startActivityForResult(intent, 8195);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is checked, so these cases run whichever request started the child
		// activity.
		switch (resultCode) {
		case 12290: // 支付成功
			Log.e("gift", "RESULT_CODE_PAY_SUCCESS");
			mApp.getGiftManager().getActivityGiftDetail(mGroupId, mApp.getUserManager().getUserInfo().getUid(), getActivityGiftDetailCallback);
			break;
		case 12289: // 支付失败
			Log.e("gift", "RESULT_CODE_PAY_ERROR");
			// A failed payment only redraws the paid list; nothing is reloaded.
			String mPaymentResponseMsg = data.getStringExtra("INTENT_EXTRA_KEY_ORDER_ERROR_MSG");
			Log.e("gift", "RESULT_CODE_PAY_ERROR/Msg=" + mPaymentResponseMsg);
			mPayActivityGiftAdapter.notifyDataSetChanged();
			break;
		case 12291: // 登录成功
			Log.e("gift", "RESULT_CODE_LOGIN_SUCCESS");
			// After login the detail is requested again with the new user's uid.
			mApp.getGiftManager().getActivityGiftDetail(mGroupId, mApp.getUserManager().getUserInfo().getUid(), getActivityGiftDetailCallback);
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onLeftBtnClick() {
		finish();
	}

	@Override
	protected void onRightBtnClick() {
	}
	
	/**
	 * Shows the shared dialog with the given message; hideProgress dismisses that same dialog.
	 */
	public void showProgress(String message) {
		mProgressDialog.setMessage(message);
		mProgressDialog.show();
	}
	
	public void hideProgress() {
		mProgressDialog.dismiss();
	}
}
