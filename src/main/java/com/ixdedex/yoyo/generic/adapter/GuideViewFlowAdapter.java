/*
 * Supplies the three guide pages: each page uses one layout and gets its own background colour and
 * image from ids, chosen by position. getItem returns the position itself, since pages carry no
 * data beyond their index.
 */
package com.ixdedex.yoyo.generic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixdedex.yoyo.generic.R;

public class GuideViewFlowAdapter extends BaseAdapter {
	/**
	 * The page count is this array's length, three.
	 */
	private int ids[] = { R.mipmap.activity_guide_img_1, R.mipmap.activity_guide_img_2,
            R.mipmap.activity_guide_img_3};
	private LayoutInflater mInflater;
	private Context context;

	public GuideViewFlowAdapter(Context context) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}

	@Override public int getCount() {
		return ids.length;
	}

	@Override public Object getItem(int position) {
		return position;
	}

	@Override public long getItemId(int position) {
		return position;
	}

	@Override public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_guide_view_flow, null);
		}
		// Only positions 0 to 2 set a colour; a recycled view at any other position keeps its
		// previous background.
		if (position == 0) {
			//第一页背景颜色
			convertView.setBackgroundColor(context.getResources()
					.getColor(R.color.guide_img_bg_1));
		} else if (position == 1) {
			//第二页背景颜色
			convertView.setBackgroundColor(context.getResources()
					.getColor(R.color.guide_img_bg_2));
		} else if (position == 2) {
			//第三页背景颜色
			convertView.setBackgroundColor(
					context.getResources().getColor(R.color.guide_img_bg_3));
		}

		ImageView img = (ImageView) convertView.findViewById(R.id.view_flow_mgView);
		//没有第四张引导页图片，避免报错
		if (position != 3) {
			img.setImageResource(ids[position]);
		}

		return convertView;
	}

	/**
	 * Drops the image array; getCount and getView both read ids, so call this only once the
	 * adapter is no longer in use.
	 */
	public void destory(){
		ids = null;
	}
}
