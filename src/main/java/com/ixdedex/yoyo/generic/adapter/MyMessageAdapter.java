/*
 * Shows a user's messages in a list and tracks which ones have been read. Each row shows a title,
 * the URL-decoded HTML body, a formatted time and a red dot that stays visible until
 * SaveRedDotsUtils holds a true flag for that username and message id. Tapping a row marks it
 * read, raises the shared read counter in MyMessageActivity, stores that count, broadcasts an
 * action once the count equals YoYoApplication.mMyMessageTotle, and then opens
 * MyMessageDetailActivity with the message.
 */
package com.ixdedex.yoyo.generic.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.activity.my.MyMessageActivity;
import com.ixdedex.yoyo.generic.activity.my.MyMessageDetailActivity;
import com.ixdedex.yoyo.generic.bean.my.MessageBean;
import com.ixdedex.yoyo.generic.common.SaveRedDotsUtils;
import com.ixdedex.yoyo.generic.common.SharePreferenceUtil;
import com.ixdedex.yoyo.generic.common.StartUtils;
import com.ixdedex.yoyo.generic.common.TimeUtils;
import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;
import java.util.List;

public class MyMessageAdapter extends BaseAdapter {

	private Context mContext;
	private Activity mActivity;
	private List<MessageBean.DataEntity.Entity> mList;

	private int FIRST_ITEM = 0;
	private int OTHER_ITEM = 1;

	public MyMessageAdapter(Activity activity, Context context, List<MessageBean.DataEntity.Entity> list) {
		this.mContext = context;
		this.mActivity = activity;
		this.mList = list;
	}

	@Override
	public int getItemViewType(int position) {
		// Row 0 gets its own layout; because getViewTypeCount returns 2, ListView only hands back
		// a recycled view for a row of the same type, so the first-item layout never appears lower
		// in the list.
		return position == 0 ? FIRST_ITEM : OTHER_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getCount() {
		return this.mList.size();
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

		MessageHolder holder;

		if (convertView == null) {
			holder = new MessageHolder();
			if (getItemViewType(position) == FIRST_ITEM) {
				// Both layouts must contain the same four view ids, since the holder lookups below
				// run for either type.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_my_message_first_item, null);
			} else {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_my_message_item, null);
			}

			holder.title = (TextView) convertView.findViewById(R.id.fragment_my_message_listview_item_title_tv);
			holder.desc = (TextView) convertView.findViewById(R.id.fragment_my_message_listview_item_action_tv);
			holder.date = (TextView) convertView.findViewById(R.id.fragment_my_message_listview_item_date);
			holder.dot = (ImageView) convertView.findViewById(R.id.fragment_my_message_listview_item_dot_mgView);
			
			convertView.setTag(holder);
		} else {
			holder = (MessageHolder) convertView.getTag();
		}

		final MessageBean.DataEntity.Entity bean = mList.get(position);
		
		// Read flags and the read count are keyed by the stored username, so each account keeps
		// its own dots.
		final String mUserName = SharePreferenceUtil.getString(mContext,
				"username",
				"");
		if (bean != null) {
			holder.title.setText(bean.getTitle());
			// The body is URL-decoded before Html.fromHtml parses it, so percent-encoded markup
			// such as %3Cb%3E becomes <b> and renders as bold.
			holder.desc.setText(Html.fromHtml(URLDecoder.decode(bean
					.getHtml_content())));
			holder.date.setText(TimeUtils.formatTime(bean.getAdd_time()));
			
			// The dot is set on every bind, not only when the view is created, because a recycled
			// view keeps the visibility of the row it last showed.
			if(SaveRedDotsUtils.getBoolean(mContext, mUserName, bean.getMess_id(), false)){
				holder.dot.setVisibility(View.INVISIBLE);
			}else{
				holder.dot.setVisibility(View.VISIBLE);
			}
		}

		// Final copy so the anonymous listener can hide this row's dot.
		final MessageHolder itemHolder = holder;
		
		// The listener is replaced on each bind so it captures the bean of the current position
		// rather than that of the row the view first showed.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "UM_EVENT_MSG_ITEM",bean.getMess_id());
				itemHolder.dot.setVisibility(View.INVISIBLE);
				
				//already read or not
				if(!SaveRedDotsUtils.getBoolean(mContext, mUserName, bean.getMess_id(), false)){
					// This check must run before saveBoolean below; in the reverse order the flag
					// would already be true and the counter would never rise.
					MyMessageActivity.READ_MSG_TOTAL_NUM++;
				}
				//red dot change
				SaveRedDotsUtils.saveInt(mContext, mUserName, "readed_message", MyMessageActivity.READ_MSG_TOTAL_NUM);
				SaveRedDotsUtils.saveBoolean(mContext, mUserName, bean.getMess_id(), true);
				
				// Equality is checked after the update: with 3 messages and 2 read, opening the
				// last unread one makes the count 3 and sends the broadcast; opening an already
				// read one afterwards leaves it at 3 and sends it again.
				if(YoYoApplication.mMyMessageTotle == MyMessageActivity.READ_MSG_TOTAL_NUM){
					//  read all
					Intent intent = new Intent("com.ixdedex.read_all_message");
					mContext.sendBroadcast(intent);
				}
				
				Intent intent = new Intent(mContext,MyMessageDetailActivity.class);
				intent.putExtra("data", bean);
				intent.putExtra("activity_id", bean.getMess_id());
				// NEW_TASK lets the start succeed when mContext is not an Activity; the transition
				// animation is still applied through mActivity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
				StartUtils.enterActivityAnim(mActivity);
			}
		});

		return convertView;
	}

	class MessageHolder {
		private TextView title;
		private TextView desc;
		private TextView date;
		private ImageView dot;
	}

}
