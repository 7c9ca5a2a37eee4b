/*
 * Binds gift entries to list rows: icon, game name, short name, HTML base info, listing date, a
 * ring showing how much has been taken, and a status label. special_type (0, 1 or 2) and
 * activity_flag pick the label, colours and ring value. Only an ordinary gift with flag 1 shows
 * its cost through judgeGiftType; the other handled cases hide every cost view through hide. Rows
 * are recycled through ViewHolder tags, and the list is kept by reference, so a caller changing it
 * must call notifyDataSetChanged.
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
import com.ixdedex.yoyo.generic.bean.gift.GiftHomeBean;
import com.ixdedex.yoyo.generic.common.ImageLoaderUtils;
import com.ixdedex.yoyo.generic.common.PriceUtils;
import com.ixdedex.yoyo.generic.widget.RoundProgressBar;
import com.ixdedex.yoyo.generic.widget.RoundedImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class GiftListAdapter extends BaseAdapter {
	public Context mContext;
	public List<GiftHomeBean.ListEntity> mList;
	private DisplayImageOptions mOptions;

	public GiftListAdapter(Context context,
			List<GiftHomeBean.ListEntity> list) {
		mContext = context;
		mList = list;
		// Gift icons are cached in memory and on disk, use the placeholder while loading or for an
		// empty URI, are drawn with rounded corners of radius 28 and decode as ARGB_4444.
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .showImageOnLoading(R.mipmap.placeholder).showImageForEmptyUri(R.mipmap.placeholder)
                .cacheOnDisc(true).setFillet(true).setFilletRadius(28).bitmapConfig(Bitmap.Config.ARGB_4444).build();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a new row is inflated and has its views looked up; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_gift_gift_listview, null);
			holder.name = (TextView) convertView.findViewById(R.id.item_gift_name);
			holder.content = (TextView) convertView.findViewById(R.id.item_gift_content);
			holder.content1 = (TextView) convertView.findViewById(R.id.item_gift_content1);
			holder.left = (TextView) convertView.findViewById(R.id.item_gift_left);
			holder.icon = (RoundedImageView) convertView.findViewById(R.id.item_gift_icon);
			holder.progress = (ProgressBar) convertView.findViewById(R.id.item_gift_progress);
			holder.free_t = (TextView) convertView.findViewById(R.id.free_t);
			holder.integral_t = (TextView) convertView.findViewById(R.id.integral_t);
			holder.energy_t = (TextView) convertView.findViewById(R.id.energy_t);
			holder.rmb_t = (TextView) convertView.findViewById(R.id.rmb_t);
			holder.integral = (ImageView) convertView.findViewById(R.id.integral_img);
			holder.energy = (ImageView) convertView.findViewById(R.id.energy_img);
			holder.rmb = (ImageView) convertView.findViewById(R.id.rmb_img);
			holder.item_gift_register_date = (TextView) convertView.findViewById(R.id.item_gift_register_date);
			holder.item_gift_state = (TextView) convertView.findViewById(R.id.item_gift_state);
			holder.item_gift_roundProgressBar =
					(RoundProgressBar) convertView.findViewById(R.id.item_gift_roundProgressBar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GiftHomeBean.ListEntity bean = mList.get(position);
		ImageLoaderUtils.loadImg(bean.getActivity_logo(), holder.icon, mOptions);
		holder.name.setText(bean.getGame_name());
		holder.content.setText(bean.getShort_activity_name());
		// mod_time is a decimal string of seconds; a non-numeric value throws
		// NumberFormatException. Because time is a long, time*1000 is done in long arithmetic,
		// e.g. 86400 seconds becomes 86400000 ms, with no int overflow.
		long time = Integer.parseInt(bean.getMod_time());
		// Formats month and day only, in the device's default time zone, and the row shows it
		// followed by the listing suffix.
		SimpleDateFormat sdf = new SimpleDateFormat("MM.dd");
		String date = sdf.format(new Date(time*1000));
		// base_info is trimmed and rendered as HTML, so tags in it become styled text.
		holder.content1.setText(Html.fromHtml(bean.getBase_info().trim()));
		holder.item_gift_register_date.setText(date+"上架");
		// left_percent is the fraction still left; e.g. "0.25" gives 25, and the ring then shows
		// 100 - 25 = 75, the share already taken.
		int percent = (int)(Float.parseFloat(bean.getLeft_percent())*100);
		percent = 100 - percent;
		holder.item_gift_roundProgressBar.setProgress(percent);
		int avtivity_flag = Integer.parseInt(bean.getActivity_flag());
		// Without special_type the gift counts as ordinary (0).
		int specialType = 0;
		if(bean.getSpecial_type()!=null){
			specialType = Integer.parseInt(bean.getSpecial_type());
		}
		if(specialType==0){
			if(avtivity_flag==1){//领号
				holder.item_gift_state.setText("领号");
				holder.item_gift_state.setTextColor(mContext.getResources().getColor(R.color.text_free));
				// For a claimable ordinary gift the label text is set but hidden; the cost views
				// shown by judgeGiftType carry the row instead.
				holder.item_gift_state.setVisibility(View.GONE);
				holder.item_gift_roundProgressBar.setCricleColor(mContext.getResources().getColor(R.color.text_free));
				judgeGiftType(holder,bean);
			}else if(avtivity_flag==2){//淘号
				holder.item_gift_state.setText("淘号");
				holder.item_gift_state.setTextColor(mContext.getResources().getColor(R.color.text_yellow));
				holder.item_gift_state.setVisibility(View.VISIBLE);
				holder.item_gift_roundProgressBar.setCricleColor(mContext.getResources().getColor(R.color.text_yellow));
				// A gift in the second-chance state shows an empty ring whatever left_percent
				// says.
				holder.item_gift_roundProgressBar.setProgress(0);
				hide(holder);
			}else if(avtivity_flag==9){//已领
				holder.item_gift_state.setText("已领");
				holder.item_gift_state.setTextColor(mContext.getResources().getColor(R.color.theme_blue));
				holder.item_gift_state.setVisibility(View.VISIBLE);
				holder.item_gift_roundProgressBar.setCricleColor(mContext.getResources().getColor(R.color.theme_blue));
				hide(holder);
			}
			else{//结束
				holder.item_gift_state.setText("结束");
				holder.item_gift_state.setTextColor(mContext.getResources().getColor(R.color.theme_gray));
				holder.item_gift_state.setVisibility(View.VISIBLE);
				holder.item_gift_roundProgressBar.setCricleColor(mContext.getResources().getColor(R.color.theme_gray));
				// An ended gift always shows a full ring.
				holder.item_gift_roundProgressBar.setProgress(100);
				hide(holder);
			}
		}else if(specialType==1){//秒杀
			if(avtivity_flag==1){
				holder.item_gift_state.setText("秒杀");
				holder.item_gift_state.setTextColor(mContext.getResources().getColor(R.color.activity_my_invite));
				holder.item_gift_state.setVisibility(View.VISIBLE);
				holder.item_gift_roundProgressBar.setCricleColor(mContext.getResources().getColor(R.color.activity_my_invite));
			}else if(avtivity_flag==2){
				holder.item_gift_state.setText("淘号");
				holder.item_gift_state.setVisibility(View.VISIBLE);
				holder.item_gift_state.setTextColor(mContext.getResources().getColor(R.color.text_yellow));
				holder.item_gift_roundProgressBar.setCricleColor(mContext.getResources().getColor(R.color.text_yellow));
				holder.item_gift_roundProgressBar.setProgress(0);
			}else if(avtivity_flag==9){
				holder.item_gift_state.setText("已领");
				holder.item_gift_state.setVisibility(View.VISIBLE);
				holder.item_gift_state.setTextColor(mContext.getResources().getColor(R.color.theme_blue));
				holder.item_gift_roundProgressBar.setCricleColor(mContext.getResources().getColor(R.color.theme_blue));
			}else{
				holder.item_gift_state.setText("结束");
				holder.item_gift_state.setVisibility(View.VISIBLE);
				holder.item_gift_state.setTextColor(mContext.getResources().getColor(R.color.border_gray));
				holder.item_gift_roundProgressBar.setCricleColor(mContext.getResources().getColor(R.color.border_gray));
				holder.item_gift_roundProgressBar.setProgress(100);
			}
			hide(holder);
		}else if(specialType==2){
			// Purchase gifts replace the listing date with a fixed discount text and always show
			// an empty ring.
			holder.item_gift_state.setText("购买");
			holder.item_gift_state.setVisibility(View.VISIBLE);
			holder.item_gift_state.setTextColor(mContext.getResources().getColor(R.color.text_free));
			holder.item_gift_roundProgressBar.setCricleColor(mContext.getResources().getColor(R.color.text_free));
			holder.item_gift_register_date.setText("3.3折起");
			holder.item_gift_roundProgressBar.setProgress(0);
			hide(holder);
		}
		return convertView;
	}

	/**
	 * Hides every cost view; rows are recycled, so without this a row could keep the cost views of
	 * the gift it showed before.
	 */
	private void hide(ViewHolder holder){
		holder.rmb.setVisibility(View.GONE);
		holder.rmb_t.setVisibility(View.GONE);
		holder.free_t.setVisibility(View.GONE);
		holder.energy.setVisibility(View.GONE);
		holder.energy_t.setVisibility(View.GONE);
		holder.integral.setVisibility(View.GONE);
		holder.integral_t.setVisibility(View.GONE);
	}

	/**
	 * Shows exactly one kind of cost. A non-empty price other than "0" wins and is shown converted
	 * by PriceUtils.toYuan. Otherwise score and energy are compared as strings: both "0" shows the
	 * free tag, a non-zero energy shows energy, and only score non-zero shows score. Score and
	 * energy must be non-null once price is empty or "0".
	 */
	private void judgeGiftType(ViewHolder holder,GiftHomeBean.ListEntity bean){
		if (bean.getPrice() != null && bean.getPrice().length()>0 && !bean.getPrice().equals("0")) {
			holder.rmb.setVisibility(View.VISIBLE);
			holder.rmb_t.setVisibility(View.VISIBLE);
			holder.free_t.setVisibility(View.GONE);
			holder.energy.setVisibility(View.GONE);
			holder.energy_t.setVisibility(View.GONE);
			holder.integral.setVisibility(View.GONE);
			holder.integral_t.setVisibility(View.GONE);
			holder.rmb_t.setText(""+ PriceUtils.toYuan(bean.getPrice()));
		} else if (bean.getScore().equals("0") && bean.getEnergy().equals("0")) {
			holder.free_t.setVisibility(View.VISIBLE);
			holder.rmb.setVisibility(View.GONE);
			holder.rmb_t.setVisibility(View.GONE);
			holder.energy.setVisibility(View.GONE);
			holder.energy_t.setVisibility(View.GONE);
			holder.integral.setVisibility(View.GONE);
			holder.integral_t.setVisibility(View.GONE);
		} else if (!bean.getEnergy().equals("0") || !bean.getScore().equals("0")) {
			// When both energy and score are non-zero, only the energy icon and text are visible;
			// the score text is set on its hidden view.
			if (!bean.getEnergy().equals("0") && !bean.getScore().equals("0")) {
				holder.energy.setVisibility(View.VISIBLE);
				holder.energy_t.setVisibility(View.VISIBLE);
				holder.integral.setVisibility(View.GONE);
				holder.integral_t.setVisibility(View.GONE);
				holder.rmb.setVisibility(View.GONE);
				holder.rmb_t.setVisibility(View.GONE);
				holder.free_t.setVisibility(View.GONE);
				holder.energy_t.setText(bean.getEnergy());
				holder.integral_t.setText(bean.getScore());
			} else if (!bean.getEnergy().equals("0")) {
				holder.energy.setVisibility(View.VISIBLE);
				holder.energy_t.setVisibility(View.VISIBLE);
				holder.rmb.setVisibility(View.GONE);
				holder.rmb_t.setVisibility(View.GONE);
				holder.free_t.setVisibility(View.GONE);
				holder.integral.setVisibility(View.GONE);
				holder.integral_t.setVisibility(View.GONE);
				holder.energy_t.setText(bean.getEnergy());
			} else {
				holder.integral.setVisibility(View.VISIBLE);
				holder.integral_t.setVisibility(View.VISIBLE);
				holder.rmb.setVisibility(View.GONE);
				holder.rmb_t.setVisibility(View.GONE);
				holder.free_t.setVisibility(View.GONE);
				holder.energy.setVisibility(View.GONE);
				holder.energy_t.setVisibility(View.GONE);
				holder.integral_t.setText(bean.getScore());
			}
		}
	}

	public class ViewHolder {
		TextView name, content,left,free_t,integral_t,energy_t,rmb_t,item_gift_state,item_gift_register_date;
		ImageView icon;
		ProgressBar progress;
		TextView content1;
		ImageView integral,energy,rmb;
		RoundProgressBar item_gift_roundProgressBar;
	}


}
