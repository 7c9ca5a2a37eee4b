/*
 * Fills a RecyclerView with bid records, giving the entry at position 0 its own layout and status
 * text. getItemViewType picks the type from the position. onCreateViewHolder inflates one of four
 * layouts from that type and the mIsRecordList flag, and the PayItem holder caches the three text
 * views that onBindViewHolder fills. The list is kept by reference, so getItemCount follows later
 * changes to its size, though RecyclerView still has to be notified of them.
 */
package com.ixdedex.yoyo.generic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.bean.discover.ActionPayItemBean;

import java.util.List;

public class ActionPayAdapter extends RecyclerView.Adapter {


    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    private int FIRST_TYPE = 0;
    private int OTHER_TYPE = 1;

    private boolean mIsEnded = false;
    private boolean mIsRecordList = false;

    private Context mContext;
    private List<ActionPayItemBean> mList;

    public ActionPayAdapter(Context context, List<ActionPayItemBean> list, boolean isEnded, boolean isRecordList) {

        mContext = context;
        mList = list;
        mIsEnded = isEnded;
        mIsRecordList = isRecordList;

    }

    @Override
    public PayItem onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // Only these two codes are ever produced; any other viewType would leave view null.
        if (viewType == FIRST_TYPE) {
            if (mIsRecordList) {
                view = View.inflate(mContext, R.layout.pay_record_first_item, null);
            } else {
                view = View.inflate(mContext, R.layout.jingpai_list_first_item, null);
            }
        } else if (viewType == OTHER_TYPE) {
            if (mIsRecordList) {
                view = View.inflate(mContext, R.layout.pay_record_others_item, null);
            } else {
                view = View.inflate(mContext, R.layout.jingpai_list_others_item, null);
            }
        }
        return new PayItem(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        PayItem item = (PayItem) holder;

        ActionPayItemBean bean = mList.get(position);
        item.mNameTv.setText(bean.getNickname());
        // The score is shown with the 积分 suffix appended directly, e.g. 500 becomes "500积分".
        item.mPriceTv.setText(bean.getScore()+"积分");

        // The first entry takes the 得标 prefix once mIsEnded is set, and 领先 before that; every
        // later entry takes 出局.
        if (position == 0) {
            if (mIsEnded) {
                item.mTimerTv.setText("得标" + bean.getAuction_time());
            } else {
                item.mTimerTv.setText("领先" + bean.getAuction_time());
            }
        } else {
            item.mTimerTv.setText("出局" + bean.getAuction_time());
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 gets FIRST_TYPE, so the first row alone uses the first-item layouts.
        return position == 0 ? FIRST_TYPE : OTHER_TYPE;
    }

    class PayItem extends RecyclerView.ViewHolder {

        private TextView mNameTv, mPriceTv, mTimerTv;

        public PayItem(View itemView) {
            super(itemView);
            mNameTv = (TextView) itemView.findViewById(R.id.item_user_name);
            mPriceTv = (TextView) itemView.findViewById(R.id.item_user_price);
            mTimerTv = (TextView) itemView.findViewById(R.id.item_user_time);
        }
    }
}
