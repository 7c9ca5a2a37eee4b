/*
 * Binds a ranking list of games. Each row shows the game name, its rank on a rotated badge, how
 * many gifts the game has, and its icon, loaded with rounded corners through ImageLoader.
 */
package com.ixdedex.yoyo.generic.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jy.library.imageloader.core.DisplayImageOptions;
import com.jy.library.imageloader.core.ImageLoader;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.bean.BoardBean;
import com.ixdedex.yoyo.generic.widget.RotateTextView;

import java.util.List;

// 礼包排行--listview的适配器
public class ListViewMyBoardAdapter extends BaseAdapter {

	private List<BoardBean> mboards;
	private Activity context;
	private DisplayImageOptions mOptions;

	public ListViewMyBoardAdapter(Activity context, List<BoardBean> list) {
		super();
		this.context = context;
		mboards = list;
		// Same image options as the gift list: memory and disk caching, placeholder while loading
		// and for an empty URI, fillet radius 28, ARGB_4444.
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showImageOnLoading(R.drawable.placeholder)
				.showImageForEmptyUri(R.drawable.placeholder).cacheOnDisc(true)
				.setFillet(true).setFilletRadius(28f)
				.bitmapConfig(Bitmap.Config.ARGB_4444).build();
	}

	@Override
	public int getCount() {
		return mboards.size();
	}

	@Override
	public BoardBean getItem(int position) {
		return mboards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_content_board_listview, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if (position >= 0 && position < getCount()) {
			// The badge colour follows list position, while its text uses the bean's own rank.
			// Example: position 1 with rank 2 gets the blue background and "NO.2". Setting the
			// background on every bind keeps a recycled row from showing an earlier colour.
			if (position == 0) {
				holder.rank.setBackgroundResource(R.drawable.red_rank);
			} else if (position == 1) {
				holder.rank.setBackgroundResource(R.drawable.blue_rank);
			} else if (position == 2) {
				holder.rank.setBackgroundResource(R.drawable.green_rank);
			} else {
				holder.rank.setBackgroundResource(R.drawable.gray_rank);
			}
			holder.name.setText(getItem(position).getGame_name());
			holder.rank.setText("NO." + getItem(position).getRank());
			// The rotation is reapplied on every bind along with the text.
			holder.rank.setDegrees(-45);
			// Builds the gift count text around activity_num, for example 3 gives the count
			// sentence with 3 in it.
			holder.giftNum.setText("有" + getItem(position).getActivity_num()
					+ "款礼包");

			ImageLoader.getInstance().displayImage(
					getItem(position).getGame_icon(), holder.icon, mOptions);
		}

		return convertView;
	}

	/**
	 * Caches the row's name, count, rank badge and icon views; stored as the row tag and read back
	 * on recycling.
	 */
	class Holder {

		TextView name;
		TextView giftNum;
		RotateTextView rank;
		ImageView icon;

		public Holder(View view) {

			name = (TextView) view.findViewById(R.id.item_gift_name);
			giftNum = (TextView) view.findViewById(R.id.item_gift_left);
			rank = (RotateTextView) view.findViewById(R.id.rank);
			icon = (ImageView) view.findViewById(R.id.item_gift_icon);

		}
	}

}
