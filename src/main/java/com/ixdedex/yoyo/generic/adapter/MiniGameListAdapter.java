/*
 * Binds a caller-owned list of mini-game entries to list rows, each showing an icon, a name, a
 * description and a play count, with a ViewHolder tag so recycled rows skip the view lookups.
 */
package com.ixdedex.yoyo.generic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jy.library.imageloader.core.ImageLoader;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.bean.discover.MiniGameListBean;

import java.util.List;

public class MiniGameListAdapter extends BaseAdapter {

	public Context mContext;
	/**
	 * Held by reference, so changes the caller makes to this list show only after
	 * notifyDataSetChanged.
	 */
	public List<MiniGameListBean.ListBean> mList;

	public MiniGameListAdapter(Context ctx, List<MiniGameListBean.ListBean> list) {
		mContext = ctx;
		mList = list;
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
		// The id is just the position, so it does not stay with an entry when the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with a null root means the root layout params in the XML are not applied.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_mini_game_listview, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.item_mini_games_name);
			holder.desc = (TextView) convertView
					.findViewById(R.id.item_mini_games_desc);
			holder.count = (TextView) convertView
					.findViewById(R.id.item_mini_games_count);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.item_mini_games_icon);
			holder.arrow = (ImageView) convertView
					.findViewById(R.id.item_mini_games_arrow);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The position must be below getCount, or get throws.
		MiniGameListBean.ListBean bean = mList.get(position);

		ImageLoader.getInstance().displayImage(bean.getGame_icon(), holder.icon);
		holder.name.setText(bean.getGame_name());
		holder.desc.setText(bean.getGame_desc());
		// The count label wraps the played value in fixed text; for example, played 120 gives
		// "共有120人玩过".
		holder.count.setText("共有" + bean.getPlayed() + "人玩过");

		return convertView;
	}

	public class ViewHolder {
		ImageView icon;
		TextView name;
		TextView desc;
		TextView count;
		ImageView arrow;
	}

}
