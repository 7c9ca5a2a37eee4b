/*
 * Lists games in a search result, each row showing the game icon, the name and the number of gift
 * packages it has; an activity_num of 4 reads "共4款礼包". Rows are recycled through the ViewHolder
 * stored in the view tag, so lookups happen once per inflated view and each call only rebinds
 * data.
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
import com.ixdedex.yoyo.generic.bean.gift.GameListBean;
import com.ixdedex.yoyo.generic.common.ImageLoaderUtils;

import java.util.List;

public class SearchMoreAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Public reference to the caller's list; getCount and getView read it directly.
	 */
	public List<GameListBean> mLists;
	private DisplayImageOptions mOptions;

	public SearchMoreAdapter(Context context, List<GameListBean> list) {
		mContext = context;
		mLists = list;
		// 初始化DisplayImageOptions。
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .showImageOnLoading(R.mipmap.placeholder)
                .showImageForEmptyUri(R.mipmap.placeholder).cacheOnDisc(true)
                .setFillet(true).setFilletRadius(28)
                .bitmapConfig(Bitmap.Config.ARGB_4444).build();
	}

	@Override
	public int getCount() {
		return mLists.size();
	}

	@Override
	public Object getItem(int position) {

		return mLists.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {

			holder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_search_result_more, null);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.item_new_search_result_icon_mgView);
			holder.title = (TextView) convertView
					.findViewById(R.id.item_new_search_result_gameName_tv);
			holder.numView = (TextView) convertView
					.findViewById(R.id.item_new_search_result_gameNum_tv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GameListBean item = mLists.get(position);

		holder.title.setText(item.getGame_name());
		holder.numView.setText("共" + item.getActivity_num() + "款礼包");
		// Runs on every bind, recycled rows included, so the icon is requested again for whichever
		// item now occupies the row.
		ImageLoaderUtils.loadImg(item.getGame_icon(), holder.iconView, mOptions);
		return convertView;
	}
	class ViewHolder {
		ImageView iconView;
		TextView title;
		TextView numView;

	}
}
