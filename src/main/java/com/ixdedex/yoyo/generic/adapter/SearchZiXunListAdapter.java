/*
 * Shows news search results: each row has a thumbnail plus a title and description that arrive as
 * HTML strings and are rendered as styled text with Html.fromHtml. Rows are recycled through the
 * ViewHolder tag, so a call only rebinds the item at the given position.
 */
package com.ixdedex.yoyo.generic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jy.library.imageloader.core.DisplayImageOptions;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.bean.search.ZiXunSearchBean;
import com.ixdedex.yoyo.generic.common.ImageLoaderUtils;

import java.util.List;

public class SearchZiXunListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Held by reference; the adapter reflects the caller's list after a data-set change
	 * notification.
	 */
	private List<ZiXunSearchBean.SearchResultEntity.ItemsEntity> mLists;
	private DisplayImageOptions mOptions;

	public SearchZiXunListAdapter(Context context,
                                  List<ZiXunSearchBean.SearchResultEntity.ItemsEntity> mSearchZiXunList) {
		this.mContext = context;
		this.mLists = mSearchZiXunList;
		// Thumbnails use one loading drawable for both loading and an empty URI, are rounded with
		// radius 20, cached in memory and on disk, and decoded as ARGB_4444.
		mOptions = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
		.showImageOnLoading(R.mipmap.activity_search_zixun_loading)
		.showImageForEmptyUri(R.mipmap.activity_search_zixun_loading)
        .cacheOnDisc(true)
        .setFillet(true).setFilletRadius(20)
        .bitmapConfig(Bitmap.Config.ARGB_4444) .build();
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
					R.layout.item_search_zixun, null);
			holder.iconMgView = (ImageView) convertView
					.findViewById(R.id.item_search_zixun_icon_mgView);
			holder.titleTv = (TextView) convertView
					.findViewById(R.id.item_search_zixun_name_tv);
			holder.contentTv = (TextView) convertView
					.findViewById(R.id.item_search_zixun_content_tv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ZiXunSearchBean.SearchResultEntity.ItemsEntity item = mLists.get(position);
		ImageLoaderUtils.loadImg(item.getThumb(), holder.iconMgView, mOptions);

		// The _em fields carry inline markup, so fromHtml turns the tags into styled spans instead
		// of showing them as literal text.
		holder.titleTv.setText(Html.fromHtml(item.getTitle_em()));
		holder.contentTv.setText(Html.fromHtml(item.getDesc_em()));

		return convertView;
	}

	/**
	 * Caches the thumbnail and the two text views of an inflated row.
	 */
	class ViewHolder {
		ImageView iconMgView;
		TextView titleTv;
		TextView contentTv;
	}
}
