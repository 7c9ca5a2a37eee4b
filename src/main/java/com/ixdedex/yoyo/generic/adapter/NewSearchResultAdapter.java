/*
 * Builds search result rows, each combining an optional game header, up to two gift entries and
 * the first user activity of one result item. getView shows or hides each section according to
 * what the item holds, cuts long texts with an ellipsis, and tags every clickable section with its
 * row position. The adapter itself is the click listener: onClick reads that tag, stores the item
 * in mBean and picks the target screen from the view id. Gift clicks go through startToGiftDetail,
 * which reads mBean and so depends on onClick having set it first.
 */
package com.ixdedex.yoyo.generic.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jy.library.imageloader.core.DisplayImageOptions;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.activity.LoginAndRegisterActivity;
import com.ixdedex.yoyo.generic.activity.discover.ActivityCenter;
import com.ixdedex.yoyo.generic.activity.discover.ActivityDetail;
import com.ixdedex.yoyo.generic.activity.gift.GiftDetailActivity;
import com.ixdedex.yoyo.generic.activity.gift.NewGameDetailActivity;
import com.ixdedex.yoyo.generic.activity.gift.PayGiftActivity;
import com.ixdedex.yoyo.generic.bean.search.NewSearchResultBean;
import com.ixdedex.yoyo.generic.common.ImageLoaderUtils;
import com.ixdedex.yoyo.generic.common.StartUtils;
import com.ixdedex.yoyo.generic.widget.RoundedImageView;
import com.ixdedex.yoyo.generic.widget.SearchResultItem;

import java.util.List;

public class NewSearchResultAdapter extends BaseAdapter implements View.OnClickListener {

	public Context mContext;
	public Activity mActivity;
	public List<NewSearchResultBean.ListBean> mLists;
	/**
	 * bean is overwritten by every getView call and mBean by every click; the click path reads
	 * only mBean.
	 */
	private NewSearchResultBean.ListBean mBean,bean;
	private DisplayImageOptions mOptions;

	public NewSearchResultAdapter(Activity activity, Context context, List<NewSearchResultBean.ListBean> list) {
		this.mContext = context;
		this.mActivity = activity;
		this.mLists = list;
		// One options object is built per adapter and reused for every row icon: memory and disk
		// caching, a placeholder while loading or for an empty URI, and ARGB_4444 so each pixel
		// takes two bytes.
		this.mOptions = new DisplayImageOptions.Builder()
									.cacheInMemory(true)
									.showImageOnLoading(R.mipmap.placeholder)
									.showImageForEmptyUri(R.mipmap.placeholder)
									.cacheOnDisc(true)
									.setFillet(true)
									.setFilletRadius(28)
									.bitmapConfig(Bitmap.Config.ARGB_4444)
									.build();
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
					R.layout.item_new_search_listview, null);
			holder.gameItem = (RelativeLayout) convertView.findViewById(R.id.item_new_search_result_game_mgView);
			holder.iconMgView = (RoundedImageView) convertView.findViewById(R.id.item_new_search_result_icon_mgView);
			holder.gameName = (TextView) convertView.findViewById(R.id.item_new_search_result_gameName_tv);
			holder.gameNum = (TextView) convertView.findViewById(R.id.item_new_search_result_gameNum_tv);
			holder.giftItem1 = (SearchResultItem) convertView.findViewById(R.id.item_new_search_result_gift1_rl);
			holder.giftItem2 = (SearchResultItem) convertView.findViewById(R.id.item_new_search_result_gift2_rl);
			holder.huodong = (SearchResultItem) convertView.findViewById(R.id.item_new_search_result_huodong_rl);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bean = mLists.get(position);
		
		if (bean != null) {
			
			// Every section sets its visibility in both branches because a recycled row may still
			// show sections from the item it held before.
			if (bean.getGame_info() != null) {
				holder.gameItem.setVisibility(View.VISIBLE);
				NewSearchResultBean.ListBean.GameInfoBean data = bean.getGame_info();
				ImageLoaderUtils.loadImg(data.getGame_icon(), holder.iconMgView,mOptions);
				
				// Names longer than 10 characters after trimming are cut to 10 plus an ellipsis,
				// so "ABCDEFGHIJKL" becomes "ABCDEFGHIJ..."; a name of exactly 10 characters is
				// shown whole.
				if (!TextUtils.isEmpty(data.getGame_name()) && data.getGame_name().trim().length() > 10) {
					String name = data.getGame_name().trim().substring(0, 10) + "...";
					holder.gameName.setText(name);
				} else {
					holder.gameName.setText(data.getGame_name().trim());
				}
				holder.gameNum.setText("共" + data.getActivity_num() + "款礼包");
				
				// The row position is stored as the tag so onClick can find the item again, since
				// one listener instance serves every section of every row.
				holder.gameItem.setTag(position);
				holder.gameItem.setOnClickListener(this);
				
			}else{
				holder.gameItem.setVisibility(View.GONE);
			}

			// Gift rows show the first one or two entries of the list.
			if (bean.getActivity_info() != null && bean.getActivity_info().size() > 0) {
				holder.giftItem1.setVisibility(View.VISIBLE);
				// With one gift the second slot is hidden; with two or more only indices 0 and 1
				// are shown and the rest are not displayed.
				if (bean.getActivity_info().size() == 1) {
					holder.giftItem2.setVisibility(View.GONE);
					
					fillItem(bean,holder.giftItem1,0);
					
					holder.giftItem1.setTag(position);
					holder.giftItem1.setOnClickListener(this);
					
				} else {
					holder.giftItem2.setVisibility(View.VISIBLE);
					
					fillItem(bean,holder.giftItem1,0);
					fillItem(bean,holder.giftItem2,1);
					
					holder.giftItem1.setTag(position);
					holder.giftItem2.setTag(position);
					
					holder.giftItem1.setOnClickListener(this);
					holder.giftItem2.setOnClickListener(this);
				}
			}else{
				holder.giftItem1.setVisibility(View.GONE);
				holder.giftItem2.setVisibility(View.GONE);
			}

			if (bean.getUser_activity_info() != null && bean.getUser_activity_info().size() > 0) {
				holder.huodong.setVisibility(View.VISIBLE);
				// Only the first user activity is shown, and onClick reads the same index 0, so
				// the two must stay in step.
				NewSearchResultBean.ListBean.UserActivityInfoBean infoBean = bean.getUser_activity_info().get(0);
				// Titles here are cut at 8 characters, so a 9-character title shows its first 8
				// plus "...".
				if (!TextUtils.isEmpty(infoBean.getTitle()) && infoBean.getTitle().trim().length() > 8) {
					String name = infoBean.getTitle().trim().substring(0, 8) + "...";
					holder.huodong.setGiftName(name);
				} else {
					holder.huodong.setGiftName(infoBean.getTitle().trim());
				}
				// The day count from getEnd_long_day is placed inside a fixed phrase about the
				// time left until the end.
				holder.huodong.setGiftComment("距离结束" + infoBean.getEnd_long_day() + "天");
				
				holder.huodong.setTag(position);
				holder.huodong.setOnClickListener(this);
			}else{
				holder.huodong.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}
	
	/**
	 * Fills one gift slot from activity_info entry num; the short name is cut at 8 characters and
	 * the base info at 16, each followed by an ellipsis, so a 20-character description shows its
	 * first 16 characters plus "...".
	 */
	private void fillItem(NewSearchResultBean.ListBean bean,SearchResultItem item,int num){
		NewSearchResultBean.ListBean.ActivityInfoBean data = bean.getActivity_info().get(num);
		if (!TextUtils.isEmpty(data.getShort_activity_name()) && data.getShort_activity_name().trim().length() > 8) {
			String name = data.getShort_activity_name().trim().substring(0, 8) + "...";
			item.setGiftName(name);
		} else {
			item.setGiftName(data.getShort_activity_name().trim());
		}
		if (!TextUtils.isEmpty(data.getBase_info()) && data.getBase_info().trim().length() > 16) {
			String name = data.getBase_info().trim().substring(0, 16) + "...";
			item.setGiftComment(name);
		} else {
			item.setGiftComment(data.getBase_info().trim());
		}
	}

	@Override
	public void onClick(View v) {
		
		// Every clickable section must carry the Integer position tag set in getView for this cast
		// and lookup to work.
		int index = (Integer) v.getTag();
		mBean = mLists.get(index);
		
		// Dispatch is by view id, so the ids in item_new_search_listview decide the branch; the
		// two gift slots map to activity_info indices 0 and 1.
		switch(v.getId()){
			case R.id.item_new_search_result_game_mgView:
				Intent intent = new Intent(mContext,NewGameDetailActivity.class);
				// Concatenating with an empty string passes the game id as a String extra.
				intent.putExtra("game_id", "" + mBean.getGame_info().getGame_id());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
				break;
			case R.id.item_new_search_result_gift1_rl:
				startToGiftDetail(0);
				break;
			case R.id.item_new_search_result_gift2_rl:
				startToGiftDetail(1);
				break;
			case R.id.item_new_search_result_huodong_rl:
				String mActionId = mBean.getUser_activity_info().get(0).getActivity_id();
				Intent activityIntent = new Intent();
				activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// An empty id or "0" opens the general activity list instead of the detail of one
				// activity.
				if(TextUtils.isEmpty(mActionId) || mActionId.equals("0")){
					
					activityIntent.setClass(mContext, ActivityCenter.class);
					mContext.startActivity(activityIntent);
				}else{
					activityIntent.setClass(mContext, ActivityDetail.class);
					activityIntent.putExtra("activity_id", mActionId);
					mContext.startActivity(activityIntent);
				}
				break;
			default:
				break;
		}
	}
	
	
	/**
	 * Relies on mBean set by onClick. A special_type of 2, compared as a string so any getter type
	 * works, sends logged-out users to login and logged-in users to PayGiftActivity; every other
	 * type opens GiftDetailActivity with the id, type and price.
	 */
	private void startToGiftDetail(int num){
		NewSearchResultBean.ListBean.ActivityInfoBean actInfoBean = mBean.getActivity_info().get(num);
		if((""+actInfoBean.getSpecial_type()).equals("2")){
			if(!YoYoApplication.mIsLogin){
				Intent intent = new Intent(mContext, LoginAndRegisterActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
				StartUtils.enterLoginAnim(mActivity);
			}else{
				Intent intent = new Intent(mContext, PayGiftActivity.class);
				intent.putExtra("activity_id", actInfoBean.getActivity_id());
				intent.putExtra("game_id", actInfoBean.getGame_id());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		}else{
			Intent intent = new Intent(mContext, GiftDetailActivity.class);
			intent.putExtra("activity_id", actInfoBean.getActivity_id());
			intent.putExtra("special_type", actInfoBean.getSpecial_type());
			intent.putExtra("price", actInfoBean.getPrice());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	}

	class ViewHolder {
		RelativeLayout gameItem;
		SearchResultItem giftItem1, giftItem2, huodong;
		RoundedImageView iconMgView;
		TextView gameName, gameNum;
	}
}
