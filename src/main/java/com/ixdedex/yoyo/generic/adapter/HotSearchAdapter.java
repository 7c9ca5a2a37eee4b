/*
 * Binds hot search entries to list rows, each showing the game name, its gift pack count and a
 * rounded game icon loaded through ImageLoaderUtils. Rows are recycled through a ViewHolder kept
 * in the view tag. The list is held by reference, so a caller changing it must call
 * notifyDataSetChanged to refresh the rows.
 */
package com.ixdedex.yoyo.generic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jy.library.imageloader.core.DisplayImageOptions;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.bean.search.HotSearchBean;
import com.ixdedex.yoyo.generic.common.ImageLoaderUtils;
import com.ixdedex.yoyo.generic.widget.RoundedImageView;

import java.util.List;

public class HotSearchAdapter extends BaseAdapter {
	private Context mContext;
	private List<HotSearchBean> mList;
	private DisplayImageOptions mOptions;

	public HotSearchAdapter(Context context, List<HotSearchBean> list) {
		mContext = context;
		mList = list;
        // Icons are cached in memory and on disk, show the placeholder while loading or for an
        // empty URI, are drawn with rounded corners of radius 28 and decode as ARGB_4444.
        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .showImageOnLoading(R.mipmap.placeholder).showImageForEmptyUri(R.mipmap.placeholder)
                .cacheOnDisc(true).setFillet(true).setFilletRadius(28).bitmapConfig(Bitmap.Config.ARGB_4444).build();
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
		ViewHolder holder;
		// Only a new row is inflated and has its views looked up; a recycled row reuses the holder
		// from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_hot_search, null);
			holder.iconMgView = (RoundedImageView) convertView.findViewById(R.id.item_hot_search_icon_mgView);
			holder.titleTv = (TextView) convertView.findViewById(R.id.item_hot_search_title_tv);
			holder.numViewTv = (TextView) convertView.findViewById(R.id.item_hot_search_giftNum_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HotSearchBean bean = mList.get(position);
		holder.titleTv.setText(bean.getGame_name());
		// Wraps the count in the total-packs text, e.g. an activity_num of 5 is shown as 共5款礼包.
		holder.numViewTv.setText("共" + bean.getActivity_num() + "款礼包");
		ImageLoaderUtils.loadImg(bean.getGame_icon(),holder.iconMgView,mOptions);
		return convertView;
	}

	class ViewHolder {
		TextView titleTv, numViewTv;
		RoundedImageView iconMgView;
	}
}
