/*
 * Shows one auction and lets the user bid on it. initView inflates a single layout that holds the
 * auction panel and an inline bid dialog, then loads the data and refreshes it every 30 seconds
 * through mHander. Each successful load goes to showData, which sets the status, prices and record
 * count and decides whether the bid button works. The dialog's plus and minus buttons shift
 * mCurrentJF and mDialogPrise together in steps of 100, and addActionLog submits mCurrentJF as the
 * bid. A successful bid sets mHasPaied and mPaiedPrice, which showData reads on later refreshes.
 */
package com.ixdedex.yoyo.generic.activity.discover;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.bcl.BaseActivity;
import com.ixdedex.yoyo.generic.bean.discover.ActionPayInfoBean;
import com.ixdedex.yoyo.generic.bean.discover.ActionPayItemBean;
import com.ixdedex.yoyo.generic.bean.discover.AddActionLogBean;
import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;
import com.ixdedex.yoyo.generic.common.TimeUtils;
import com.ixdedex.yoyo.generic.common.ToastUtils;
import com.ixdedex.yoyo.generic.http.model.DiscoverManager;

import java.util.List;

/**
 * 竞拍界面
 */
public class JingPaiActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView mPayStatusTv;
	private TextView mPayStatusTimeTv;
	private TextView mPayTitleTv;
	private TextView mPayCurrentPriceTv;
	private TextView mPayStartPriceTv;
	private TextView mPayRangeTv;
	private TextView mPayNowTv;
	private RelativeLayout mReloadBg;

	private RelativeLayout mPayRecodeBg;// 竞排记录的背景
	private TextView mPayRecodeNumTv;
	private ImageView mPayLookMoreRecode;
	private RecyclerView mPayRecodeLv;
	private RelativeLayout mPayHeaderRl;
	private TextView mNoRecodeTv;

	private View mDialog;
	private TextView mDiaCurrJFTv; // 当前积分
	private TextView mDiaMinuseJFTv;
	private TextView mDiaPriseTv;
	private TextView mDiaAddTv;
	private TextView mDiaSureTv;
	private ImageView mDeleteIv;
	private RelativeLayout mReloadRl;

	/**
	 * Set from the server's cur_price on every refresh, then moved by 100 per dialog tap; this is
	 * the value sent as the bid, e.g. cur_price "500" plus two taps on plus sends 700.
	 */
	private int mCurrentJF;

	/**
	 * Kept in milliseconds: showData multiplies the server's start and end values by 1000 so they
	 * compare with System.currentTimeMillis().
	 */
	private long mStartTime = 0;
	private long mEndTime = 0;

	/**
	 * The amount added on top of the current price in the dialog; it starts at 0 and changes only
	 * in steps of 100, so the minus guard keeps it at zero or above.
	 */
	private int mDialogPrise = 0;

	/**
	 * Set only after a bid the server accepts; showData uses these two fields to disable the bid
	 * button while the user's own bid still matches or beats the current price.
	 */
	private boolean mHasPaied = false;
	private int mPaiedPrice = 0;

	/**
	 * Created with the activity, so the refresh Runnable it posts runs on the main thread and can
	 * touch views directly.
	 */
	private Handler mHander = new Handler();

	@Override
	protected void loadData() {

	}

	@Override
	protected void onLeftMgViewClick() {

	}

	@Override
	protected void onRightMgViewClick() {

	}

	@Override
	protected void onMarginRighMgViewClick() {

	}

	@Override
	protected void onDestroy() {
		// Clears the self-reposting refresh Runnable; without this the 30-second chain would keep
		// calling initData after the activity is destroyed.
		mHander.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void initView(LayoutInflater inflater) {

		// The bid dialog is a child of this same layout, shown and hidden through visibility
		// rather than as a separate window.
		View view = View.inflate(mContext, R.layout.include_action_pay, null);
		// 竞拍的控件
		mPayHeaderRl = (RelativeLayout) view
				.findViewById(R.id.action_pay_header);
		mPayStatusTv = (TextView) view
				.findViewById(R.id.action_pay_status_tv);
		mPayStatusTimeTv = (TextView) view
				.findViewById(R.id.action_pay_status_time_tv);
		mPayTitleTv = (TextView) view
				.findViewById(R.id.action_pay_title_tv);
		mPayCurrentPriceTv = (TextView) view
				.findViewById(R.id.action_pay_current_price_tv);
		mPayStartPriceTv = (TextView) view
				.findViewById(R.id.action_pay_start_price_tv);
		mPayRangeTv = (TextView) view
				.findViewById(R.id.action_pay_range_prise_tv);
		mPayNowTv = (TextView) view
				.findViewById(R.id.action_pay_jipai_now_tv);
		mReloadBg = (RelativeLayout) view
				.findViewById(R.id.action_pay_reload_bg);
		mReloadRl = (RelativeLayout) view
				.findViewById(R.id.action_pay_reload_rl);

		// 竞排记录
		mPayRecodeBg = (RelativeLayout) view
				.findViewById(R.id.action_pay_recorde_rl);
		mPayRecodeNumTv = (TextView) view
				.findViewById(R.id.action_pay_paimai_recorde_nums_tv);
		mPayLookMoreRecode = (ImageView) view
				.findViewById(R.id.action_pay_look_more_iv);
		mPayRecodeLv = (RecyclerView) view
				.findViewById(R.id.action_pay_paimai_recode_lv);
		mNoRecodeTv = (TextView) view
				.findViewById(R.id.action_pay_no_lists_tv);
		// 添加积分界面的控件
		mDialog = view.findViewById(R.id.include_dialog_bg);
		mDiaCurrJFTv = (TextView) view
				.findViewById(R.id.dilog_current_jifen_tv);
		mDiaMinuseJFTv = (TextView) view
				.findViewById(R.id.dialog_minuse_jifen_tv);
		mDiaPriseTv = (TextView) view
				.findViewById(R.id.dialog_my_jifen_tv);
		mDiaAddTv = (TextView) view
				.findViewById(R.id.dialog_add_jifen_tv);
		mDiaSureTv = (TextView) view
				.findViewById(R.id.dialog_sure_put_prise_tv);
		mDeleteIv = (ImageView) view
				.findViewById(R.id.dialog_delete_mgview);

		addToContentLayout(view);// 加到contentLayout上

		// The first fetch is asynchronous, so the default look set below applies until its
		// callback reaches showData.
		initData();

		mPayNowTv.setOnClickListener(this); // 马上竞排
		mPayRecodeBg.setOnClickListener(this); // 竞排记录的点击事件

		mDiaMinuseJFTv.setOnClickListener(this); // 添加积分界面丶减号
		mDiaAddTv.setOnClickListener(this); // 添加积分界面丶加号
		mDiaSureTv.setOnClickListener(this); // 确认出价
		mDeleteIv.setOnClickListener(this); // 移除添加界面

		/**
		 * 如果请求失败或者断网，提示页面
		 */
		mReloadRl.setOnClickListener(this);

		// Default state before any data arrives: blue header and a grey, unclickable bid button.
		mPayHeaderRl.setBackground(getResources().getDrawable(
				R.drawable.start_or_end_time_blue));
		mPayNowTv.setBackground(getResources().getDrawable(
				R.drawable.jingpai_grey_bg));
		mPayNowTv.setClickable(false);

		// The first run comes 30 seconds after the direct initData call above, and each run posts
		// itself again, so refreshes continue until onDestroy removes the callbacks.
		mHander.postDelayed(new Runnable() {

			@Override
			public void run() {
				initData();
				mHander.postDelayed(this, 30 * 1000);
			}
		}, 30 * 1000);

	}

	private void initData() {

		DiscoverManager.getActionInfo(this, "7", ActionPayInfoBean.class,
				new DiscoverManager.OnResultListener() {

					@Override
					public void OnResult(boolean result, Object obj) {

						// A failed request shows the reload overlay, which stays visible until a
						// later request succeeds; tapping it calls initData again.
						if (result) {

							if (mReloadBg.getVisibility() == View.VISIBLE) {
								mReloadBg.setVisibility(View.GONE);
							}

							ActionPayInfoBean bean = (ActionPayInfoBean) obj;

							showData(bean);

						} else {
							mReloadBg.setVisibility(View.VISIBLE);
						}

					}
				});

	}

	private void showData(ActionPayInfoBean bean) {

		String mCurrentjf = bean.getInfo().getCur_price();

		// cur_price comes back as a String; a non-numeric value makes Integer.parseInt throw
		// NumberFormatException.
		mCurrentJF = Integer.parseInt(mCurrentjf);

		long currentTime = System.currentTimeMillis();
		mStartTime = bean.getInfo().getAuction_start_time() * 1000;
		mEndTime = bean.getInfo().getAuction_end_time() * 1000;
		// Exactly one branch applies: a start in the future means upcoming, and a time between
		// start and end, both ends included, means ongoing.
		if (mStartTime > currentTime) {
			mPayStatusTv.setText("即将开始");
			mPayStatusTimeTv.setText(TimeUtils.getFormat(mStartTime) + "开始");
			mPayHeaderRl.setBackground(getResources().getDrawable(
					R.drawable.start_or_end_time_yellow));
			mPayNowTv.setBackground(getResources().getDrawable(
					R.drawable.jingpai_grey_bg));

			mPayNowTv.setClickable(false);
		} else if (mStartTime <= currentTime && currentTime <= mEndTime) {
			mPayStatusTv.setText("正在进行");
			mPayStatusTimeTv.setText(TimeUtils.getFormat(mEndTime) + "结束");
			mPayHeaderRl.setBackground(getResources().getDrawable(
					R.drawable.start_or_end_time_blue));
			mPayNowTv.setBackground(getResources().getDrawable(
					R.drawable.jingpai_yellow_bg));
			mPayNowTv.setClickable(true);

			// For example, if the user bid 700 and the current price is still 700, the button
			// stays grey; once someone raises it to 800, the next refresh enables it again.
			if (mHasPaied && mPaiedPrice >= mCurrentJF) {
				mPayNowTv.setBackground(getResources().getDrawable(
						R.drawable.jingpai_grey_bg));
				mPayNowTv.setClickable(false);
			}

		} else if (mEndTime < currentTime) {
			mPayStatusTv.setText("已结束");
			mPayStatusTimeTv.setText(TimeUtils.getFormat(mEndTime) + "结束");
			mPayHeaderRl.setBackground(getResources().getDrawable(
					R.drawable.start_or_end_time_grey));
			mPayNowTv.setBackground(getResources().getDrawable(
					R.drawable.jingpai_grey_bg));
			mPayNowTv.setClickable(false);
		}

		mPayTitleTv.setText(bean.getInfo().getAuction_name());
		mPayCurrentPriceTv.setText(mCurrentjf + "积分");
		mPayStartPriceTv.setText(bean.getInfo().getAuction_price() + "积分");
		mPayRangeTv.setText(bean.getInfo().getAuction_increase() + "积分");

		// A null log counts as 0 records.
		mPayRecodeNumTv.setText((bean.getLog() == null ? 0 : bean.getLog().size()) + "条");

		List<ActionPayItemBean> lists = bean.getLog();
		// A null log leaves the empty-records text as it was; only an empty list shows it.
		if (lists != null && lists.size() > 0) { // 如果有数据
			if (mNoRecodeTv.getVisibility() == View.VISIBLE) {
				mNoRecodeTv.setVisibility(View.GONE);
			}
			mPayRecodeLv
					.setLayoutManager(new LinearLayoutManager(JingPaiActivity.this));
		} else if (lists != null && lists.size() == 0) {
			mNoRecodeTv.setVisibility(View.VISIBLE);
		}

		// The dialog shows the server price again, while mDialogPrise keeps its earlier value
		// across refreshes.
		if (mDiaCurrJFTv != null) {
			mDiaCurrJFTv.setText(mCurrentjf + "积分");
			mDiaPriseTv.setText(mDialogPrise + "积分");
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.action_pay_jipai_now_tv: // 马上竞拍
				// Opening the dialog does not reset mDialogPrise or mCurrentJF, so increments from
				// an earlier opening carry over.
				mDialog.setVisibility(View.VISIBLE);
				break;
			case R.id.action_pay_reload_rl:
				ToastUtils.showToast(mContext, "重新刷新");
				initData();
				break;
			case R.id.action_pay_recorde_rl:
				startActivity(ActionPayListActivity.class);
				break;
			case R.id.dialog_minuse_jifen_tv:
				// Both values move by the same step, so mCurrentJF minus mDialogPrise stays equal
				// to the last server price until the next refresh overwrites mCurrentJF.
				if (mDialogPrise > 0) {
					mDialogPrise -= 100;
					mCurrentJF -= 100;
					mDiaPriseTv.setText(mDialogPrise + "积分");
					mDiaCurrJFTv.setText(mCurrentJF + "积分");
				}
				break;
			case R.id.dialog_add_jifen_tv:
				// There is no upper limit here, and nothing checks the amount against the user's
				// points.
				mDialogPrise += 100;
				mCurrentJF += 100;
				mDiaPriseTv.setText(mDialogPrise + "积分");
				mDiaCurrJFTv.setText(mCurrentJF + "积分");
				break;
			case R.id.dialog_sure_put_prise_tv:
				addActionLog();
				break;
			case R.id.dialog_delete_mgview:
				mDialog.setVisibility(View.GONE);
				break;
			default :
				break;
		}
	}

	/**
	 * 添加积分竞拍
	 */
	private void addActionLog() {

		String userId = SharePreferenceUtil
				.getAccount(JingPaiActivity.this).getUser_id();

		// Uses the same auction argument "7" as initData and sends the adjusted mCurrentJF as a
		// string.
		DiscoverManager.addActionLog(this, "7", userId, String.valueOf(mCurrentJF), AddActionLogBean.class, new DiscoverManager.OnResultListener() {

			@Override
			public void OnResult(boolean result, Object obj) {
				if (result) {
					AddActionLogBean bean = (AddActionLogBean) obj;
					String msg = bean.getError().getMessage();
					// Code 0 means the bid was accepted: reload the auction, close the dialog and
					// remember the price. The toast below shows the server message for any
					// response that arrived, but a failed request shows nothing.
					if (bean.getError().getCode() == 0) {
						initData();
						mDialog.setVisibility(View.GONE);
						mHasPaied = true;
						// Records mCurrentJF as it is when the callback runs, which is the price
						// showData later compares with cur_price.
						mPaiedPrice = mCurrentJF;
					}

					ToastUtils.showToast(mContext, msg);
				}
			}
		});

	}// 添加积分拍卖

}
