/*
 * Adapts a list of PlayedGameBean items into list rows that show each game's icon, name,
 * description and a formatted play count. getView inflates item_content_small_games_listview only
 * when no recycled row is given, and keeps the looked-up views in a Holder stored as the view tag,
 * so reused rows skip findViewById. Icons load asynchronously through the shared ImageLoader,
 * using the rounded, cached options built in the constructor.
 */
package com.ixdedex.yoyo.generic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jy.library.imageloader.core.DisplayImageOptions;
import com.jy.library.imageloader.core.ImageLoader;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.bean.discover.PlayedGameBean;

import java.util.List;

/**
 * 类描述： 最近玩过的游戏
 */
public class PlayedGamesAdapter extends BaseAdapter {
	private List<PlayedGameBean> mGames;
	private Context context;
	/**
	 * Shared by every row: memory and disc caching, a placeholder while loading or when the URI is
	 * empty, corners rounded with radius 20, and RGB_565 bitmaps.
	 */
	DisplayImageOptions mOptions;

	public PlayedGamesAdapter(Context context, List<PlayedGameBean> games){
		this.context=context;
		mGames=games;
		mOptions=new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.showImageOnLoading(R.mipmap.placeholder)
		.showImageForEmptyUri(R.mipmap.placeholder)
		.setFillet(true)
		.setFilletRadius(20)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public int getCount() {
		return mGames.size();
	}

	public PlayedGameBean getItem(int position) {
		return mGames.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so an id only identifies an item while the list is
		// unchanged.
		return position;
	}



	class Holder{
		ImageView icon;
		TextView name;
		TextView desc;
		TextView count;
		public Holder(View view) {
			icon = (ImageView) view.findViewById(R.id.item_small_games_icon);
			name = (TextView) view.findViewById(R.id.item_small_games_name);
			desc = (TextView) view.findViewById(R.id.item_small_games_desc);
			count = (TextView) view.findViewById(R.id.item_small_games_count);
		}

	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView==null) {
			convertView=View.inflate(context, R.layout.item_content_small_games_listview, null);
			holder=new Holder(convertView);
			convertView.setTag(holder);
		}else {
			holder=(Holder) convertView.getTag();
		}


		PlayedGameBean bean=getItem(position);
		holder.name.setText(bean.getGame_name());
		holder.desc.setText(bean.getGame_desc());
		// The played count is inserted into the small_game_played_count resource pattern by
		// String.format, so the pattern's placeholder has to accept whatever type getPlayed
		// returns.
		holder.count.setText(String.format(context.getResources().getString(R.string.small_game_played_count),bean.getPlayed()));
		ImageLoader.getInstance().displayImage(bean.getGame_icon(), holder.icon, mOptions);

		return convertView;
	}
}
