/*
 * Lists store records in a RecyclerView and supplies a sticky header through StickyHeaderAdapter.
 * Each row shows the game name, the short activity name, a time labelled by log_type and the
 * activity logo loaded with one shared set of image options. The header text is a formatted title
 * time taken from the entry at DisplayIndex, and getHeaderId returns the same id for every
 * position.
 */
package com.ixdedex.yoyo.generic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter;

import com.jy.library.imageloader.core.DisplayImageOptions;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.bean.gift.StoreRecordBean;
import com.ixdedex.yoyo.generic.common.ImageLoaderUtils;
import com.ixdedex.yoyo.generic.common.TimeUtils;
import com.ixdedex.yoyo.generic.widget.RoundedImageView;

import java.util.List;

public class NewStroeRecordAdapter extends
		RecyclerView.Adapter<NewStroeRecordAdapter.ViewHolder> implements
		StickyHeaderAdapter<NewStroeRecordAdapter.HeaderHolder> {

	private LayoutInflater mInflater;

	private Context mContext;

	private List<StoreRecordBean.ListEntity> mList;

	/**
	 * Index of the entry whose time the header shows; it starts at 0 and nothing in this class
	 * changes it, so the header follows the first record.
	 */
	private int DisplayIndex = 0;

	private DisplayImageOptions mOptions;

	
	public NewStroeRecordAdapter(Context context,
			List<StoreRecordBean.ListEntity> list) {
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.mList = list;
		this.mOptions = new DisplayImageOptions.Builder()
	                .cacheInMemory(true)
	                .showImageOnLoading(R.mipmap.placeholder)
	                .showImageForEmptyUri(R.mipmap.placeholder)
	                .cacheOnDisc(true)
	                .setFillet(true)
	                .setFilletRadius(28)
	                .bitmapConfig(Bitmap.Config.ARGB_4444)
	                .build();
	}

	@Override
	public int getItemCount() {
		return mList.size();
	}

	@Override
	public NewStroeRecordAdapter.ViewHolder onCreateViewHolder(
			ViewGroup viewGroup, int position) {

		// Inflating with the parent but attachToRoot false gives the view the RecyclerView's
		// layout params without adding it; the RecyclerView attaches it itself.
		final View view = mInflater.inflate(R.layout.item_store_record,
				viewGroup, false);

		final NewStroeRecordAdapter.ViewHolder viewHolder = new NewStroeRecordAdapter.ViewHolder(
				view);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(NewStroeRecordAdapter.ViewHolder viewHolder, int position) {
		
		StoreRecordBean.ListEntity bean = mList.get(position);
		viewHolder.tvTitle.setText(bean.getGame_name());
		viewHolder.tvName.setText(bean.getShort_activity_name());
		// log_time is in seconds and is scaled to milliseconds before formatting: 1500000000
		// becomes 1500000000000.
		String storeTime = TimeUtils
				.getFormatTime(new Long(bean.getLog_time()) * 1000);
		// A log_type of "1" gets the listing-time label and any other value the restock-time
		// label; the getter must not return null for this equals call.
		if (bean.getLog_type().equals("1")) {
			viewHolder.tvStoreNum.setText("上架时间:" + storeTime);
		} else {
			viewHolder.tvStoreNum.setText("补仓时间:" + storeTime);
		}
		
		ImageLoaderUtils.loadImg(bean.getActivity_logo(), viewHolder.tvImage, mOptions);
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		TextView tvGroup, tvName,tvTitle,tvStoreNum;
		RoundedImageView tvImage;

		public ViewHolder(View itemView) {
			super(itemView);
			tvGroup = (TextView) itemView
					.findViewById(R.id.item_store_record_time_title);
			tvName = (TextView) itemView
					.findViewById(R.id.item_store_record_name_tv);
			tvImage = (RoundedImageView) itemView
					.findViewById(R.id.item_store_record_icon_mgView);
			tvTitle = (TextView) itemView
					.findViewById(R.id.item_store_record_name2_tv);
			tvStoreNum = (TextView)itemView
					.findViewById(R.id.item_store_record_num_tv);
			
		}
	}

	@Override
	public NewStroeRecordAdapter.HeaderHolder onCreateHeaderViewHolder(ViewGroup parent) {
		// The header layout's root view must be a TextView, because HeaderHolder casts it
		// directly.
		View view = mInflater.inflate(R.layout.item_contacts_head, parent, false);
		return new HeaderHolder(view);
	}

	@Override
	public void onBindHeaderViewHolder(NewStroeRecordAdapter.HeaderHolder viewholder, int position) {
		// Uses the same seconds-to-milliseconds scaling as the rows, but from the DisplayIndex
		// entry rather than the bound position.
		viewholder.header.setText(TimeUtils.getFormatTitleTime(new Long(
				mList.get(DisplayIndex).getLog_time() ).longValue() * 1000));
	}

	@Override
	public long getHeaderId(int position) {
		// Every position returns -1, so all rows share one header id.
		return -1;
	}

	static class HeaderHolder extends RecyclerView.ViewHolder {

		public TextView header;

		public HeaderHolder(View itemView) {
			super(itemView);
			header = (TextView) itemView;
		}
	}
}
