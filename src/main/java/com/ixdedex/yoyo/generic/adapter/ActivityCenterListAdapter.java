/*
 * Backs a ListView of activity entries. Each row shows a thumbnail loaded through
 * ImageLoaderUtils, a title, an end text and an icon for the user's comment status. getView reuses
 * recycled rows through a ViewHolder stored as the row's tag, so the findViewById lookups run once
 * per inflated row. The list is held by reference and read on every call.
 */
package com.ixdedex.yoyo.generic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jy.library.imageloader.core.DisplayImageOptions;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.bean.discover.ActivityCenterBean;
import com.ixdedex.yoyo.generic.common.ImageLoaderUtils;

import java.util.List;

public class ActivityCenterListAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<ActivityCenterBean.ActivityBean.ItemsBean> mList;
	private DisplayImageOptions mOptions;
	
	public ActivityCenterListAdapter(Context context, List<ActivityCenterBean.ActivityBean.ItemsBean> list) {
		mContext = context;
		mList = list;

		// Shared display options for every thumbnail: memory and disk caching, a placeholder while
		// loading or for an empty URI, no rounded corners, and ARGB_4444 bitmaps.
		mOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.showImageOnLoading(R.mipmap.activity_center_place)
		.showImageForEmptyUri(R.mipmap.activity_center_place)
		.cacheOnDisc(true)
		.setFillet(false)
		.setFilletRadius(0)
		.bitmapConfig(Bitmap.Config.ARGB_4444)
		.build();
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
		// A null convertView means there is no row to recycle, so a new one is inflated and its
		// holder attached as the tag; otherwise the tag set here is read back.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_activity_center_listview, null);
			holder.itemActivityCenterImageview = (ImageView) convertView.findViewById(R.id.item_activity_center_imageview);
			holder.itemActivityCenterAdd = (ImageView) convertView.findViewById(R.id.item_activity_center_add);
			holder.itemActivityCenterTitle = (TextView) convertView.findViewById(R.id.item_activity_center_title);
			holder.itemActivityCenterEndLong= (TextView) convertView.findViewById(R.id.item_activity_center_end_long);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ActivityCenterBean.ActivityBean.ItemsBean mTab = mList.get(position);
        ImageLoaderUtils.loadImg(mTab.getThumb(), holder.itemActivityCenterImageview, mOptions);
		holder.itemActivityCenterTitle.setText(mTab.getTitle());	
		holder.itemActivityCenterEndLong.setText(mTab.getEnd_long());
		
		// A status of "0" selects the no_attend icon and other values select attend. Both branches
		// set the image, so a recycled row never keeps the previous icon. A null status makes
		// endsWith throw.
		if ("0".endsWith(mTab.getUser_comment_status())) {
			holder.itemActivityCenterAdd.setImageResource(R.mipmap.no_attend);
		}else {
			holder.itemActivityCenterAdd.setImageResource(R.mipmap.attend);
		}
		
		return convertView;
	}
	
	public class ViewHolder {
		ImageView itemActivityCenterImageview,itemActivityCenterAdd;
		TextView itemActivityCenterTitle,itemActivityCenterEndLong;
	}

}
