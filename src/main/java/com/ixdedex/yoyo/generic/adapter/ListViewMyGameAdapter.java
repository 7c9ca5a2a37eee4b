/*
 * Lists the user's games, showing each app's name and icon, and pressing the row's button launches
 * the Intent stored in that game's bean.
 */
package com.ixdedex.yoyo.generic.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.bean.MyGameBean;

import java.util.List;

public class ListViewMyGameAdapter extends BaseAdapter {

	private List<MyGameBean> mGames;

	private Context context;


	public ListViewMyGameAdapter(Context context, List<MyGameBean> games) {
		super();
		this.context = context;
		mGames = games;
	}

	@Override
	public int getCount() {
		return mGames.size();
	}

	@Override
	public MyGameBean getItem(int position) {
		return mGames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Deprecation warnings are suppressed for the setBackgroundDrawable call that shows the bean's
	 * icon drawable.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Holder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_content_my_game_listview, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// The position is used directly, so the list must hold an item at every index the list
		// view asks for.
		MyGameBean bean = getItem(position);
		holder.name.setText(bean.getAppName());
		
		holder.icon.setBackgroundDrawable(bean.getAppIcon());
		
		// A new listener is set on every bind, so a recycled button launches its current row. It
		// calls getItem again at click time, so it starts the Intent of whatever the list holds at
		// that position when pressed.
		holder.enter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				context.startActivity(getItem(position).getIntent());

			}
		});

		return convertView;
	}

	/**
	 * Caches the icon, name and launch button of one row; stored as the row tag and read back on
	 * recycling.
	 */
	class Holder {

		TextView name;
		ImageView icon;
		Button enter;

		public Holder(View view) {

			icon = (ImageView) view.findViewById(R.id.item_my_game_icon);
			name = (TextView) view.findViewById(R.id.item_my_game_name);
			enter = (Button) view.findViewById(R.id.item_my_game_btn);

		}
	}
}
