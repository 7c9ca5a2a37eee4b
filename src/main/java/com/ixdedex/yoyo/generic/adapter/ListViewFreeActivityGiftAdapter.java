/*
 * Binds a list of activity gift items. Each row shows its description, a 1-based index, an
 * activation code once the gift is received, and a receive button. getView picks the button state
 * from four things: whether the user already has the gift, whether the first gift's free quota is
 * used up, whether the preceding gift was claimed, and a server-given unlock time. A row that is
 * receivable now, or whose CountDownTimer finishes, goes to setBtnCanReceive, which labels the
 * button free or priced and routes clicks to the listener given through
 * setOnReceiveGiftBtnClickListener. The finished flag is shared by all rows once set.
 */
package com.ixdedex.yoyo.generic.adapter;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jy.library.db.FinalDb;
import com.jy.library.util.ClipboardUtil;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.gift.ActivityGiftBean.ActivityGiftItemBean;
import com.ixdedex.yoyo.generic.gift.ActivityGiftBean.GiftInfoBean;
import com.ixdedex.yoyo.generic.gift.OnReceiveGiftBtnClickListener;
import com.ixdedex.yoyo.generic.gift.TimeHelper;

import java.util.List;

public class ListViewFreeActivityGiftAdapter extends BaseAdapter {

	private List<ActivityGiftItemBean> mGifts;
	private Activity context;
	private FinalDb mFinalDb;

	/**
	 * Set only while binding position 0, when its left_percent is 0 and the user has no prize for
	 * it. Nothing resets it, so from then on every row this adapter binds shows the ended label
	 * with a disabled button.
	 */
	boolean isFreeActivityGiftFinished = false;

	public ListViewFreeActivityGiftAdapter(Activity context,
			List<ActivityGiftItemBean> list) {
		super();
		this.context = context;
		mGifts = list;
		// The cast requires the Activity's application object to be a YoYoApplication, otherwise
		// the constructor throws ClassCastException.
		mFinalDb = ((YoYoApplication) context.getApplication()).getFinalDb();
	}

	@Override
	public int getCount() {
		return mGifts.size();
	}

	@Override
	public ActivityGiftItemBean getItem(int position) {
		return mGifts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Holder holder = null;
		if (convertView == null) {
			// A newly inflated row uses the first layout for position 0 and the second for any
			// other position. The holder caches its child views so a recycled row needs no further
			// findViewById calls.
			if (position == 0) {
				convertView = View.inflate(context,
						R.layout.item_content_activity_gift_listview1, null);
			} else {
				convertView = View.inflate(context,
						R.layout.item_content_activity_gift_listview2, null);
			}

			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Log.e("gift", "ListViewFreeActivityGiftAdapter/getView");
		if (position >= 0 && position < getCount()) {
			final ActivityGiftItemBean bean = getItem(position);

			holder.content.setText(bean.getBase_info());
			holder.indexText.setText(String.valueOf(position + 1));

			// 判断是否显示免费领取按钮 --有则判断可以领取的时间
			boolean isReceived = false;
			GiftInfoBean userPrizeInfoBean = null;
			// A non-empty user_prize_info list means this user already received the gift; only its
			// first entry is read, for the activation code.
			if (bean.getUser_prize_info() != null
					&& !bean.getUser_prize_info().isEmpty()) {

				isReceived = true;

				userPrizeInfoBean = bean.getUser_prize_info().get(0);
			}

			// 判断left_percent 免费剩余百分比，剩余0%则直接为不可领取
			Double left = Double.valueOf(bean.getLeft_percent());
			Log.e("gift", "left=" + left);
			// left_percent must parse as a number. For example, "0" on the first row with nothing
			// received ends the whole list, while "0" on a later row changes nothing here.
			if (position == 0 && left == 0 && !isReceived) {
				isFreeActivityGiftFinished = true;
			}
			if (isFreeActivityGiftFinished) {
				if (position == 0) {
					holder.receiveGiftBtn.setText("活动已结束");
					holder.receiveGiftBtn.setEnabled(false);
				} else {
					holder.receiveGiftBtn.setText("活动已结束");
					holder.receiveGiftBtn.setEnabled(false);
				}
			} else {

				if (isReceived) {
					holder.receiveGiftBtn.setText("已领取");
					holder.receiveGiftBtn.setEnabled(false);
					// The received code is made visible and copies itself to the clipboard with a
					// toast on click. The first row hides its button entirely instead of showing
					// it disabled.
					final String activationCode = userPrizeInfoBean.getCard_id();
					holder.activationCode.setText(activationCode);
					holder.activationCode.setVisibility(View.VISIBLE);
					holder.activationCode
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									ClipboardUtil.copyText(context,
											activationCode);
									Toast.makeText(context,
											context.getString(R.string.copy_to_clipboard_msg), Toast.LENGTH_SHORT).show();
								}
							});
					if (position == 0) {
						holder.receiveGiftBtn.setVisibility(View.GONE);
					}
				} else {

					// 前置礼包没有领取
					// 判断是否已经是第一个，是继续往下判断，不是则判断前置礼包领取的时间

					Long preReceivedTime = Long.valueOf(bean
							.getPre_allow_time());

					// Times are epoch seconds. For rows after the first, a pre_allow_time of 0
					// blocks the row with the claim-previous-gift label. The first row proceeds
					// even with 0, so its unlock time is just the interval.
					if (position == 0 || !preReceivedTime.equals(0L)) {

						Long preIntervaTime = Long.valueOf(bean
								.getPre_interva_time());
						Long curTime = System.currentTimeMillis() / 1000;
						// Example: pre_allow_time 1000 plus pre_interva_time 600 gives 1600. At
						// curTime 1300 the row waits 300 s, so the timer runs 300000 ms with a
						// tick each second, and each tick relabels the disabled button with the
						// remaining time.
						Long receiveEnableTime = (preReceivedTime + preIntervaTime);

						if (curTime >= receiveEnableTime) {

							// 可以领取：显示可以领取按钮
							setBtnCanReceive(holder.receiveGiftBtn, position,
									bean);

						} else {

							holder.receiveGiftBtn.setEnabled(false);
							final Holder holder1 = holder;
							final CountDownTimer timer = new CountDownTimer(
									(receiveEnableTime - curTime) * 1000, 1000) {

								@Override
								public void onTick(long millisUntilFinished) {
									holder1.receiveGiftBtn.setText(TimeHelper
											.formatTime((int) millisUntilFinished)
											+ "后领取");

								}

								@Override
								public void onFinish() {

									// When the countdown ends, the button is enabled through the
									// same path as an immediately receivable row, using the
									// position and bean captured at bind time.
									setBtnCanReceive(holder1.receiveGiftBtn,
											position, bean);

								}

							};
							timer.start();
						}

					} else {
						holder.receiveGiftBtn.setText("请先领取前置礼包");
						holder.receiveGiftBtn.setEnabled(false);
					}
				}
			}

		}

		return convertView;
	}

	/**
	 * Price is stored in hundredths, so "250" becomes 2.5 and is formatted into
	 * gift_receive_by_score; a null, empty or "0" price stays 0 and shows the free label. Enabling
	 * and the click listener are reapplied on each call, so a recycled button reports the current
	 * position.
	 */
	private void setBtnCanReceive(Button btn, final int positon,
			ActivityGiftItemBean bean) {
		// 可以领取 ：按照免费还是付费显示不同label和动作
		double price = 0d;
		if (bean.getPrice() != null && !TextUtils.isEmpty(bean.getPrice())) {
			price = Double.valueOf(bean.getPrice()) / 100;
		}
		if (price == 0) {
			btn.setText("免费领取");
		} else {
			btn.setText(String.format(context.getResources().getString(
					R.string.gift_receive_by_score), price));
		}
		btn.setEnabled(true);
		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// 点击 每个的positon
				if (onReceiveGiftBtnClickListener != null) {
					// The listener is read at click time, so one set after rows are bound still
					// receives clicks; with none set, a click does nothing.
					onReceiveGiftBtnClickListener.onReceiveGift(positon);
				}

			}
		});

	}

	// 这样的一个接口，实现礼包的领取
	private OnReceiveGiftBtnClickListener onReceiveGiftBtnClickListener;

	public void setOnReceiveGiftBtnClickListener(
			OnReceiveGiftBtnClickListener onReceiveGiftBtnClickListener) {
		this.onReceiveGiftBtnClickListener = onReceiveGiftBtnClickListener;
	}

	/**
	 * Caches one row's child views; it is stored as the row's tag and read back when the row is
	 * recycled.
	 */
	class Holder {

		TextView content;
		LinearLayout activationCodeContainer;
		TextView activationCode;
		Button receiveGiftBtn;
		TextView indexText;

		public Holder(View view) {

			content = (TextView) view.findViewById(R.id.item_gift_content);
			activationCodeContainer = (LinearLayout) view
					.findViewById(R.id.item_activation_code_container);
			activationCode = (TextView) view
					.findViewById(R.id.item_activation_code);
			receiveGiftBtn = (Button) view
					.findViewById(R.id.item_receive_gift_btn);
			indexText = (TextView) view
					.findViewById(R.id.gift_activity_index);
		}
	}

}
