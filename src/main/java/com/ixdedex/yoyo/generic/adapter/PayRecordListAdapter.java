/*
 * Lists the bid records of a points auction, with the first row in its own layout for the leading
 * bid. Each row shows the nickname, the score with a points suffix, and a status word followed by
 * the auction time. Row 0 reads as won when the constructor's isEnd flag is true and as leading
 * otherwise; every later row reads as out.
 */
package com.ixdedex.yoyo.generic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.bean.discover.ActionPayItemBean;

import java.util.List;

public class PayRecordListAdapter extends BaseAdapter {

	private Context mContext;

	private List<ActionPayItemBean> mList;

	private int FIRST_ITEM = 0;
	private int NORMAL_ITEM = 1;
	
	/**
	 * Set once in the constructor; it only changes the wording of row 0.
	 */
	private boolean mIsEnded = false;

	public PayRecordListAdapter(Context context, List<ActionPayItemBean> list,boolean isEnd) {
		mContext = context;
		mList = list;
		mIsEnded = isEnd;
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
	public View getView(int position, View convertView, ViewGroup viewGroup) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The view type decides the layout only when a new view is made; both layouts need the
			// three ids looked up below.
			int type = getItemViewType(position);
			if (type == FIRST_ITEM) {
				convertView = View.inflate(mContext, R.layout.pay_record_first_item, null);
			} else {
				convertView = View.inflate(mContext, R.layout.pay_record_others_item, null);
			}
			holder.mNameTv = (TextView) convertView.findViewById(R.id.item_user_name);
			holder.mPriceTv = (TextView) convertView.findViewById(R.id.item_user_price);
			holder.mTimerTv = (TextView) convertView.findViewById(R.id.item_user_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ActionPayItemBean bean = mList.get(position);
		holder.mNameTv.setText(bean.getNickname());
		holder.mPriceTv.setText(bean.getScore() + "积分");
		// The status comes from the position, not from any field of the bean, so the list must be
		// ordered with the leading bid first.
		if (position == 0) {
			// 第一名
			if (mIsEnded) {
				holder.mTimerTv.setText("得标" + bean.getAuction_time());
			} else {
				holder.mTimerTv.setText("领先" + bean.getAuction_time());
			}
		} else {
			holder.mTimerTv.setText("出局" + bean.getAuction_time());
		}
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? FIRST_ITEM : NORMAL_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	public class ViewHolder {
		private TextView mNameTv;
		private TextView mPriceTv;
		private TextView mTimerTv;
	}

}
