/*
 * Lists installed games, each row showing the app's icon and name. The row's enter button logs an
 * analytics event and then starts the Intent stored in that row's bean through the adapter's
 * context.
 */
package com.ixdedex.yoyo.generic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.bean.my.MyGameItemBean;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MyInstallGameAdapter extends BaseAdapter {
	private Context mContext;
	private List<MyGameItemBean> mGames;

	public MyInstallGameAdapter(Context ctx, List<MyGameItemBean> list) {
		super();
		mContext = ctx;
		mGames = list;
	}

	@Override
	public int getCount() {
		return mGames.size();
	}

	@Override
	public Object getItem(int position) {
		return mGames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_game_listview, null);
			holder.mHeaderIv = (ImageView)convertView.findViewById(R.id.item_my_game_icon_mgView);
			holder.mNameTv = (TextView)convertView.findViewById(R.id.item_my_game_name_tv);
			holder.mEnterBtn = (Button)convertView.findViewById(R.id.item_my_game_enter_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		final MyGameItemBean bean = mGames.get(position);
		// The icon is set as the background, so it is stretched to the view's bounds rather than
		// scaled as image content.
		holder.mHeaderIv.setBackgroundDrawable(bean.getAppIcon());
		holder.mNameTv.setText(bean.getAppName());
		// The listener is replaced on every bind, so a recycled row launches the game it currently
		// shows.
		holder.mEnterBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The event is logged before the launch, so it is recorded even if starting the
				// activity fails.
				MobclickAgent.onEvent(mContext, "UM_EVENT_ENTERGAME");
				mContext.startActivity(bean.getIntent());
			}
		});
		
		return convertView;
	}
	
	public class ViewHolder {
		ImageView mHeaderIv;
		TextView mNameTv;
		Button mEnterBtn;
	}
}
