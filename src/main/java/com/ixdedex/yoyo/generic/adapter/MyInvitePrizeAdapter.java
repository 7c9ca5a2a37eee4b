/*
 * Shows invite reward tiers, each row with its zero-based index, description, progress as
 * invited/target, and a state label derived from is_give and is_receive. Tapping a row whose label
 * reads "领取" hides its dot and calls GiftManager.getLingQu for that tier. On success the bean is
 * marked received and the label changes to "已完成". On failure makeError turns a JSON error body
 * into a toast.
 */
package com.ixdedex.yoyo.generic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.bean.login.LoginBean;
import com.ixdedex.yoyo.generic.bean.my.MyInvitePrizeBean;
import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;
import com.ixdedex.yoyo.generic.common.ToastUtils;
import com.ixdedex.yoyo.generic.http.model.GiftManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的邀请适配器
 */
public class MyInvitePrizeAdapter extends BaseAdapter {
	private Context mContext;
	private List<MyInvitePrizeBean.ResultEntity.PrizeItemsEntity> mList;

	public MyInvitePrizeAdapter(Context ctx, List<MyInvitePrizeBean.ResultEntity.PrizeItemsEntity> list) {
		super();
		mContext = ctx;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_my_invite_prize,
					null);

			holder.mNumTv = (TextView) convertView
					.findViewById(R.id.item_my_invite_num_tv);
			holder.mTitleTv = (TextView) convertView
					.findViewById(R.id.item_my_invite_title_tv);
			holder.mProgressTv = (TextView) convertView
					.findViewById(R.id.item_my_invite_progress_tv);
			holder.mStateTv = (TextView) convertView
					.findViewById(R.id.item_my_invite_state_tv);
			holder.mDotNumTv = (TextView) convertView
					.findViewById(R.id.item_my_invite_dot_num_tv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final MyInvitePrizeBean.ResultEntity.PrizeItemsEntity bean = mList.get(position);
		// Both counts go through parseInt, so a null or non-numeric value throws
		// NumberFormatException while the row binds.
		int invite_count = Integer.parseInt(bean.getInvite_count());
		int num = Integer.parseInt(bean.getInvite_num());
		// Shows the zero-based position, so the first row reads "0".
		holder.mNumTv.setText("" + position);
		holder.mTitleTv.setText("" + bean.getDesc());
		// For example, invite_count 2 and num 5 give "进度：2/5".
		holder.mProgressTv.setText("进度：" + invite_count + "/" + num);
		// Three states: is_give not "1" is unfinished, shown in yellow; is_give "1" and is_receive
		// "1" is done; is_give "1" otherwise is claimable, with the dot shown. Each branch sets
		// text, colour, background and dot visibility, so a recycled row keeps nothing from its
		// last use.
		if (bean.getIs_give().equals("1")) {
			if (bean.getIs_receive().equals("1")) {
				holder.mStateTv.setText("已完成");
				holder.mStateTv.setTextColor(mContext.getResources().getColor(
						R.color.white));
				holder.mStateTv.setBackgroundResource(R.drawable.activity_my_invite_num_btn);
				holder.mDotNumTv.setVisibility(View.GONE);
			} else {
				holder.mStateTv.setText("领取");
				holder.mStateTv.setTextColor(mContext.getResources().getColor(
						R.color.white));
				holder.mStateTv.setBackgroundResource(R.drawable.activity_my_invite_num_btn);
				holder.mDotNumTv.setVisibility(View.VISIBLE);
			}
		} else {
			holder.mStateTv.setText("未完成");
			holder.mStateTv.setTextColor(mContext.getResources().getColor(
					R.color.text_yellow));
			holder.mStateTv.setBackgroundResource(R.drawable.activity_my_invite_complete);
			holder.mDotNumTv.setVisibility(View.GONE);
		}

		// The holder variable is not final, so a final copy is captured for the listener.
		final ViewHolder capturedHolder = holder;
		holder.mStateTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The state is read from the label text, so only claimable rows send a request.
				// After success the label reads "已完成", so further taps do nothing.
				if (capturedHolder.mStateTv.getText().equals("领取")) {
					// The dot is hidden before the request and stays hidden if it fails.
					capturedHolder.mDotNumTv.setVisibility(View.GONE);
					String user_id = SharePreferenceUtil.getAccount(mContext)
							.getUser_id();
					// The tier is identified to the request by its invite_num target.
					GiftManager.getLingQu(mContext.toString(), user_id,
							bean.getInvite_num(),
							LoginBean.class,
							new GiftManager.OnResultListener() {

								@Override
								public void OnResult(boolean flag, Object obj) {
									// On success the label text changes and the item is marked received. On failure the
									// result's string form goes to makeError.
									if (flag) {
										// 领取
										bean.setIs_receive("1");
										capturedHolder.mStateTv.setText("已完成");
									} else {
										makeError(obj.toString());
									}
								}
							});
				}
			}
		});

		return convertView;
	}

	/**
	 * Expects a JSON body with "code" and "message" keys. Non-JSON text, or a missing key, makes
	 * getString throw JSONException, which is printed and shows no toast. An empty message also
	 * shows no toast.
	 */
	private void makeError(String message) {
		try {
			JSONObject json = new JSONObject(message);
			// The value is discarded; the call only makes a missing "code" key throw before the
			// message is read.
			json.getString("code");
			String msg = json.getString("message");
			if (!TextUtils.isEmpty(msg)) {
				ToastUtils.showToast(mContext, msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public class ViewHolder {
		TextView mNumTv;
		TextView mTitleTv;
		TextView mProgressTv;
		TextView mStateTv;
		TextView mDotNumTv;
	}

}
