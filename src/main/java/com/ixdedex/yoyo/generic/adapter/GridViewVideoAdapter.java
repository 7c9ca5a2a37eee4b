/*
 * Binds a list of VideoListItemBean into grid cells that show a thumbnail and a title. getView
 * reuses cells through a Holder tag and sizes each thumbnail with a height computed once from the
 * screen width. It loads the thumb URL through GRPSMediaSwitcher, using options that cache on disc
 * but not in memory.
 */
package com.ixdedex.yoyo.generic.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jy.library.imageloader.core.DisplayImageOptions;
import com.jy.library.util.DensityUtil;
import com.jy.library.util.GRPSMediaSwitcher;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.bean.VideoListItemBean;

import java.util.List;

public class GridViewVideoAdapter extends BaseAdapter {

	/**
	 * A value of -1 means the height is not computed yet; getSuitableHeight fills it on first use
	 * and reuses it afterwards.
	 */
	private int mThumbHeight = -1;

	List<VideoListItemBean> videoes;
	Activity context;
	DisplayImageOptions mOptions;

	public GridViewVideoAdapter(Activity context,
			List<VideoListItemBean> videoes) {
		this.videoes = videoes;
		this.context = context;
		mOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				// 设置下载的图片是否缓存在内存中
				.showImageOnLoading(R.drawable.default_game_icon)
				// 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.default_game_icon)
				// 设置图片Uri为空或是错误的时候显示的图片
				.cacheOnDisc(true)
				// 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return videoes.size();
	}

	@Override
	public VideoListItemBean getItem(int position) {
		return videoes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private int getSuitableHeight() {
		if(mThumbHeight == -1){
			// Two columns share the screen width minus 18dp, and the height keeps a 520:293 ratio.
			// With a 1080px screen and 18dp as 54px, the width is (1080-54)/2 = 513 and the height
			// is 513*293/520 = 289 after integer division.
			int width = (context.getWindowManager().getDefaultDisplay().getWidth() - DensityUtil.dp2px(context, 18)) / 2;
			// 根据宽度适应比例适应高度
			mThumbHeight = width * 293 / 520;
		}
		return mThumbHeight;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final Holder holder;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_content_video_gridview, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getSuitableHeight()));
		holder.title.setText(getItem(position).getTitle());

		GRPSMediaSwitcher.displayImage(context, getItem(position).getThumb(),holder.img, mOptions);

		return convertView;
	}

	/**
	 * Caches the two child lookups once per inflated cell, so recycled cells skip findViewById.
	 */
	class Holder {
		ImageView img;
		TextView title;

		public Holder(View view) {
			img = (ImageView) view.findViewById(R.id.item_video_img);
			title = (TextView) view.findViewById(R.id.item_video_title);
		}
	}
}
