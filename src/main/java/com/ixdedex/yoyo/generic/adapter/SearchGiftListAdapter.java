/*
 * Renders gift-package search results: each row shows the game icon, names, an HTML summary, a
 * shelf date, and a ring progress whose fill and colour depend on how much stock is gone and on
 * the package state. getView first fills the common fields, then picks a state label from
 * special_type and activity_flag. The ordinary claimable case calls judgeGiftType to show one
 * price marker (money, energy, score or free), while the other handled cases call hide to clear
 * all of them. Rows are recycled through the ViewHolder tag, so these branches reset every
 * marker's visibility on each bind.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jy.library.imageloader.core.DisplayImageOptions;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.bean.search.GiftSearchBean;
import com.ixdedex.yoyo.generic.common.ImageLoaderUtils;
import com.ixdedex.yoyo.generic.common.PriceUtils;
import com.ixdedex.yoyo.generic.widget.RoundProgressBar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 礼包搜索结果页面的adapter
 */
public class SearchGiftListAdapter extends BaseAdapter {

	/**
	 * Public and held by reference; the caller may change the list and then refresh the adapter.
	 */
	public Context mContext;
	public List<GiftSearchBean.ListEntity> mList;

	private DisplayImageOptions mOptions;

	public SearchGiftListAdapter(Context context, List<GiftSearchBean.ListEntity> list) {
		mContext = context;
		mList = list;
		// Icons are cached in memory and on disk, rounded with radius 28 through setFillet,
		// decoded as ARGB_4444, and a placeholder is shown while loading or for an empty URI.
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .showImageOnLoading(R.mipmap.placeholder)
                .showImageForEmptyUri(R.mipmap.placeholder).cacheOnDisc(true)
                .setFillet(true).setFilletRadius(28)
                .bitmapConfig(Bitmap.Config.ARGB_4444).build();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int location) {
		return mList.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int location, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_gift_gift_listview, null);

			holder.name = (TextView) convertView
					.findViewById(R.id.item_gift_name);
			holder.content = (TextView) convertView
					.findViewById(R.id.item_gift_content);
			holder.content1 = (TextView) convertView
					.findViewById(R.id.item_gift_content1);
			holder.left = (TextView) convertView
					.findViewById(R.id.item_gift_left);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.item_gift_icon);
			holder.progress = (ProgressBar) convertView
					.findViewById(R.id.item_gift_progress);
			holder.free_t = (TextView) convertView.findViewById(R.id.free_t);
			holder.integral_t = (TextView) convertView
					.findViewById(R.id.integral_t);
			holder.energy_t = (TextView) convertView.findViewById(R.id.energy_t);
			holder.rmb_t = (TextView) convertView.findViewById(R.id.rmb_t);
			holder.integral = (ImageView) convertView
					.findViewById(R.id.integral_img);
			holder.energy = (ImageView) convertView.findViewById(R.id.energy_img);
			holder.rmb = (ImageView) convertView.findViewById(R.id.rmb_img);
			holder.item_gift_register_date=(TextView) convertView.findViewById(R.id.item_gift_register_date);
			holder.item_gift_state=(TextView) convertView.findViewById(R.id.item_gift_state);
			holder.item_gift_roundProgressBar=(RoundProgressBar) convertView.findViewById(R.id.item_gift_roundProgressBar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GiftSearchBean.ListEntity item=mList.get(location);
		ImageLoaderUtils.loadImg(item.getActivity_logo(), holder.icon, mOptions);
		holder.name.setText(item.getGame_name());
		holder.content.setText(item.getShort_activity_name());
		// mod_time is a numeric string of seconds; it is parsed to int, widened to long and
		// multiplied by 1000 to get the milliseconds Date expects, then formatted as month.day in
		// the default locale. A non-numeric value throws NumberFormatException.
		long time = Integer.parseInt(item.getMod_time());
		SimpleDateFormat sdf = new SimpleDateFormat("MM.dd");
		String date = sdf.format(new Date(time * 1000));
		holder.content1.setText(Html.fromHtml(item.getBase_info().trim()));
		holder.item_gift_register_date.setText(date+"上架");
		// left_percent is the fraction of stock remaining and the ring shows the consumed share:
		// "0.25" gives 25 and then 75; any fraction of a percent is cut off by the int cast.
		int percent = (int) (Float.parseFloat(item.getLeft_percent()) * 100);
		percent = 100 - percent;
		holder.item_gift_roundProgressBar.setProgress(percent);
		// activity_flag must also parse as an integer; the state branches below compare it with 1,
		// 2 and 9.
		int avtivity_flag = Integer.parseInt(item.getActivity_flag());
		/**特殊活动
		 * special_type不为空时才比较否则视为无特殊性质
		 */
		int specialType = 0;
		// A missing special_type counts as 0, the ordinary package case.
		if(item.getSpecial_type()!=null){
			specialType = Integer.parseInt(item.getSpecial_type());
		}
		if(specialType == 0){
			/**
			 * 礼包 1 即领号 2 即淘号 9即领完
			 */
			if(avtivity_flag == 1){
				// For a claimable ordinary package the state label is hidden and the price markers
				// from judgeGiftType take its place, while the ring keeps the consumed percentage.
				holder.item_gift_state.setText("领号");//领号
				holder.item_gift_state.setTextColor(mContext.getResources().getColor(R.color.text_free));
				holder.item_gift_state.setVisibility(View.GONE);
				holder.item_gift_roundProgressBar.setCricleColor(mContext.getResources().getColor(R.color.text_free));
				judgeGiftType(holder, item);
			}else if(avtivity_flag ==2){
				holder.item_gift_state.setText("淘号");//淘号
				holder.item_gift_state.setTextColor(mContext.getResources().getColor(R.color.text_yellow));
				holder.item_gift_state.setVisibility(View.VISIBLE);
				holder.item_gift_roundProgressBar.setCricleColor(mContext.getResources().getColor(R.color.text_yellow));
				// The ring is forced empty for this state, overriding the computed percentage.
				holder.item_gift_roundProgressBar.setProgress(0);
				hide(holder);
			}else if(avtivity_flag ==9){
				holder.item_gift_state.setText("已领");//已领
				holder.item_gift_state.setTextColor(mContext.getResources().getColor(R.color.theme_blue));
				holder.item_gift_state.setVisibility(View.VISIBLE);
				holder.item_gift_roundProgressBar.setCricleColor(mContext.getResources().getColor(R.color.theme_blue));
				hide(holder);
			}else{
				holder.item_gift_state.setText("结束");//结束
				holder.item_gift_state.setTextColor(mContext.getResources().getColor(R.color.theme_gray));
				holder.item_gift_state.setVisibility(View.VISIBLE);
				holder.item_gift_roundProgressBar.setCricleColor(mContext.getResources().getColor(R.color.theme_gray));
				// Any flag other than 1, 2 and 9 counts as ended and shows a full ring.
				holder.item_gift_roundProgressBar.setProgress(100);
				hide(holder);
			}
		}else if(specialType == 1){
			/**
			 * 礼包 1 即领号 2 即淘号 9即领完
			 */
			if(avtivity_flag == 1){
				// In the special_type 1 set, flag 1 keeps the computed percentage on the ring and
				// shows its label.
				holder.item_gift_state.setText("秒杀");//秒杀
				holder.item_gift_state.setTextColor(mContext.getResources().getColor(R.color.activity_my_invite));
				holder.item_gift_state.setVisibility(View.VISIBLE);
				holder.item_gift_roundProgressBar.setCricleColor(mContext.getResources().getColor(R.color.activity_my_invite));
			}else if(avtivity_flag ==2){
				holder.item_gift_state.setText("淘号");//淘号
				holder.item_gift_state.setVisibility(View.VISIBLE);
				holder.item_gift_state.setTextColor(mContext.getResources().getColor(R.color.text_yellow));
				holder.item_gift_roundProgressBar.setCricleColor(mContext.getResources().getColor(R.color.text_yellow));
				holder.item_gift_roundProgressBar.setProgress(0);
			}else if(avtivity_flag ==9){
				holder.item_gift_state.setText("已领");//已领
				holder.item_gift_state.setVisibility(View.VISIBLE);
				holder.item_gift_state.setTextColor(mContext.getResources().getColor(R.color.theme_blue));
				holder.item_gift_roundProgressBar.setCricleColor(mContext.getResources().getColor(R.color.theme_blue));
			}else{
				holder.item_gift_state.setText("结束");//结束
				holder.item_gift_state.setVisibility(View.VISIBLE);
				holder.item_gift_state.setTextColor(mContext.getResources().getColor(R.color.border_gray));
				holder.item_gift_roundProgressBar.setCricleColor(mContext.getResources().getColor(R.color.border_gray));
				holder.item_gift_roundProgressBar.setProgress(100);
			}
			// hide runs after every special_type 1 branch, so no price marker appears on these
			// rows.
			hide(holder);
		}else if(specialType == 2){
			// special_type 2 ignores activity_flag and overwrites the shelf date set above with a
			// fixed discount label; the ring keeps the computed percentage.
			holder.item_gift_state.setText("购买");//购买
			holder.item_gift_state.setVisibility(View.VISIBLE);
			holder.item_gift_state.setTextColor(mContext.getResources().getColor(R.color.text_free));
			holder.item_gift_roundProgressBar.setCricleColor(mContext.getResources().getColor(R.color.text_free));
			holder.item_gift_register_date.setText("3.3折起");//3.3折起
			hide(holder);
		}
		return convertView;
	}
	
	/**
	 * Hides every price marker (money, energy, score and free); used by every handled state except
	 * the ordinary claimable one.
	 */
	private void hide(ViewHolder holder) {
		holder.rmb.setVisibility(View.GONE);
		holder.rmb_t.setVisibility(View.GONE);
		holder.free_t.setVisibility(View.GONE);
		holder.energy.setVisibility(View.GONE);
		holder.energy_t.setVisibility(View.GONE);
		holder.integral.setVisibility(View.GONE);
		holder.integral_t.setVisibility(View.GONE);
	}

	//判断免费礼包还是收费的，更新礼包icon的显示
	private void judgeGiftType(ViewHolder holder,GiftSearchBean.ListEntity gift){
		// Price takes precedence: any non-null, non-empty value other than "0" shows the money
		// marker with PriceUtils.toYuan of it. When this check fails, getScore and getEnergy must
		// be non-null because equals is called on them.
		if(gift.getPrice() != null && gift.getPrice().length()>0 && !gift.getPrice().equals("0")){//人民币礼包
			holder.rmb.setVisibility(View.VISIBLE);
			holder.rmb_t.setVisibility(View.VISIBLE);
			holder.free_t.setVisibility(View.GONE);
			holder.energy.setVisibility(View.GONE);
			holder.energy_t.setVisibility(View.GONE);
			holder.integral.setVisibility(View.GONE);
			holder.integral_t.setVisibility(View.GONE);
			holder.rmb_t.setText(""+ PriceUtils.toYuan(gift.getPrice()));
		
		}else if(gift.getScore().equals("0") && gift.getEnergy().equals("0")){//0积分0元宝的是免费礼包
			// Reached when price is null, empty or "0" and both score and energy are "0", for
			// example price "" with score "0" and energy "0".
			holder.free_t.setVisibility(View.VISIBLE);
			holder.rmb.setVisibility(View.GONE);
			holder.rmb_t.setVisibility(View.GONE);
			holder.energy.setVisibility(View.GONE);
			holder.energy_t.setVisibility(View.GONE);
			holder.integral.setVisibility(View.GONE);
			holder.integral_t.setVisibility(View.GONE);
			
		}else if(!gift.getEnergy().equals("0") || !gift.getScore().equals("0")){//排除人民币礼包和免费礼包类型
			// By this point at least one of energy and score is non-zero. With both non-zero only
			// the energy marker is visible, although the score text is still written to its hidden
			// view; energy "5" and score "10" shows 5.
			if(!gift.getEnergy().equals("0") && !gift.getScore().equals("0")){//积分和元宝都需要
				holder.energy.setVisibility(View.VISIBLE);
				holder.energy_t.setVisibility(View.VISIBLE);
				holder.integral.setVisibility(View.GONE);
				holder.integral_t.setVisibility(View.GONE);
				holder.rmb.setVisibility(View.GONE);
				holder.rmb_t.setVisibility(View.GONE);
				holder.free_t.setVisibility(View.GONE);
				holder.energy_t.setText(gift.getEnergy());
				holder.integral_t.setText(gift.getScore());
			}else if(!gift.getEnergy().equals("0")){//需要元宝
				holder.energy.setVisibility(View.VISIBLE);
				holder.energy_t.setVisibility(View.VISIBLE);
				holder.rmb.setVisibility(View.GONE);
				holder.rmb_t.setVisibility(View.GONE);
				holder.free_t.setVisibility(View.GONE);
				holder.integral.setVisibility(View.GONE);
				holder.integral_t.setVisibility(View.GONE);
				holder.energy_t.setText(gift.getEnergy());
			}else{//需要积分
				// Only score is non-zero here: energy "0" with score "10" shows 10.
				holder.integral.setVisibility(View.VISIBLE);
				holder.integral_t.setVisibility(View.VISIBLE);
				holder.rmb.setVisibility(View.GONE);
				holder.rmb_t.setVisibility(View.GONE);
				holder.free_t.setVisibility(View.GONE);
				holder.energy.setVisibility(View.GONE);
				holder.energy_t.setVisibility(View.GONE);
				holder.integral_t.setText(gift.getScore());
			}
		}
	}
	/**
	 * Caches each view of an inflated gift row so recycled rows skip the lookups.
	 */
	public class ViewHolder {
		ImageView icon;
		TextView name;
		TextView content;

		TextView content1;
		TextView left;
		ProgressBar progress;

		TextView free_t;
		TextView integral_t;
		TextView energy_t;
		TextView rmb_t;
		ImageView integral;
		ImageView energy;
		ImageView rmb;
		
		TextView item_gift_register_date;
		TextView item_gift_state;
		RoundProgressBar item_gift_roundProgressBar;
	}
}
