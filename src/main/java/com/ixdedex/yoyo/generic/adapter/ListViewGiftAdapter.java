/*
 * Binds gift list rows. Each row shows a rounded game logo loaded through ImageLoader, the game
 * name, the short activity name, HTML-rendered base info, a listing date, and a ring whose
 * progress shows the share already given out. special_type and activity_flag choose the state
 * label, its colour and the ring colour. Only a special_type 0 row with flag 1 gets a price badge,
 * picked by judgeGiftType from price, score and energy; every other handled state calls hide to
 * remove all four badge pairs. Since rows are recycled, each branch sets the label visibility
 * explicitly rather than relying on layout defaults.
 */
package com.ixdedex.yoyo.generic.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jy.library.db.FinalDb;
import com.jy.library.imageloader.core.DisplayImageOptions;
import com.jy.library.imageloader.core.ImageLoader;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.gift.GiftItemBean;
import com.ixdedex.yoyo.generic.common.PriceUtils;
import com.ixdedex.yoyo.generic.widget.RoundProgressBar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ListViewGiftAdapter extends BaseAdapter {

	private List<GiftItemBean> mGifts;

	private Activity context;

	private FinalDb mFinalDb;

	/**
	 * Built once and reused for every logo: memory and disk caching, the placeholder drawable
	 * while loading and for an empty URI, fillet enabled with radius 28, and the ARGB_4444 bitmap
	 * config.
	 */
	private DisplayImageOptions mOptions;

	public ListViewGiftAdapter(Activity context, List<GiftItemBean> list) {
		super();
		this.context = context;
		mGifts = list;
		mFinalDb = ((YoYoApplication) context.getApplication()).getFinalDb();
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showImageOnLoading(R.drawable.placeholder)
				.showImageForEmptyUri(R.drawable.placeholder).cacheOnDisc(true)
				.setFillet(true).setFilletRadius(28f)
				.bitmapConfig(Bitmap.Config.ARGB_4444).build();
	}

	@Override
	public int getCount() {
		return mGifts.size();
	}

	@Override
	public GiftItemBean getItem(int position) {
		return mGifts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A new row is inflated only when the list offers none to recycle. Its holder is kept as
		// the tag, so later binds reuse the same view references.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_content_gift_listview,
					null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if (position >= 0 && position < getCount()) {
			GiftItemBean bean = getItem(position);
			ImageLoader.getInstance().displayImage(bean.getActivity_logo(),
					holder.icon, mOptions);
			holder.name.setText(bean.getGame_name());
			holder.content.setText(bean.getShort_activity_name());
			// 上架时间
			long time = bean.getMod_time();
			// mod_time is in epoch seconds, so it is multiplied by 1000 before building the Date.
			// It is formatted as month.day in the default time zone, for example "03.07", followed
			// by the listing suffix.
			SimpleDateFormat sdf = new SimpleDateFormat("MM.dd");
			String date = sdf.format(new Date(time * 1000));
			// base_info is trimmed and then parsed as HTML, so it must not be null.
			holder.content1.setText(Html.fromHtml(bean.getBase_info().trim()));

			holder.item_gift_register_date.setText(date + "上架");

			// left_percent is a fraction string. For example, "0.35" times 100 truncates to 35,
			// and the ring gets 100 - 35 = 65, the share already taken. A null or unparsable value
			// throws.
			int roundnum = (int) (Float.parseFloat(bean.getLeft_percent()) * 100);
			
			// 这里的100-roundnum用来作为进度条显示的，其实roundnum是表示左百分比的，所以需要100-
			roundnum = 100-roundnum;
			holder.item_gift_roundProgressBar.setProgress(roundnum);

			// 添加活动类型到前端显示，1领号,2淘号,9已领,其他为已结束
			// 根据不同的设置显示不同的标签
			int avtivity_flag = bean.getActivity_flag();
			Log.i("AAA", "         "+avtivity_flag);
			// special_type 0 is split by activity_flag below, and 1 is the flash-sale state. Each
			// branch sets the label text and colour and the ring colour before choosing between a
			// badge and hide.
			if (bean.getSpecial_type() == 0) {

				if (avtivity_flag == 1) {

					holder.item_gift_state.setText("领号");
					holder.item_gift_state.setTextColor(context.getResources()
							.getColor(R.color.text_free));

					//根据不用的礼包显示不用的类型
					holder.item_gift_state.setVisibility(View.GONE);//这里带领取的就不显示领号的标签了

					// For a claimable gift the label text is set but hidden, so only the ring
					// colour and the price badge mark this state.
					holder.item_gift_roundProgressBar.setCricleColor(context
							.getResources().getColor(R.color.text_free));

					//根据不同的礼包类型：积分、现金的
					judgeGiftType(holder, bean);
				} else if (avtivity_flag == 2) {

					holder.item_gift_state.setText("淘号");
					holder.item_gift_state.setTextColor(context.getResources()
							.getColor(R.color.text_yellow));
					holder.item_gift_state.setVisibility(View.VISIBLE);

					holder.item_gift_roundProgressBar.setCricleColor(context
							.getResources().getColor(R.color.text_yellow));
					
					// Overrides the progress computed from left_percent, so this state always
					// shows an empty ring.
					holder.item_gift_roundProgressBar.setProgress(0);

					//所有的按钮不显示
					hide(holder);
				} else if (avtivity_flag == 9) {

					holder.item_gift_state.setText("已领");
					holder.item_gift_state.setTextColor(context.getResources()
							.getColor(R.color.text_blue));
					holder.item_gift_state.setVisibility(View.VISIBLE);

					holder.item_gift_roundProgressBar.setCricleColor(context
							.getResources().getColor(R.color.text_blue));

					//所有的按钮不显示
					hide(holder);
				} else {
					holder.item_gift_state.setText("已结束");
					holder.item_gift_state.setTextColor(context.getResources()
							.getColor(R.color.border_gray));
					holder.item_gift_state.setVisibility(View.VISIBLE);

					// Any flag other than 1, 2 or 9 is shown as ended, with the ring forced to
					// full regardless of left_percent.
					holder.item_gift_roundProgressBar.setProgress(100);

					//所有的按钮不显示
					hide(holder);
				}

			} else if (bean.getSpecial_type() == 1) {
				// Flash-sale rows are labelled in red and show no price badge, whatever their
				// activity_flag.
				holder.item_gift_state.setText("秒杀");
				holder.item_gift_state.setTextColor(context.getResources()
						.getColor(R.color.text_red));
				holder.item_gift_state.setVisibility(View.VISIBLE);

				holder.item_gift_roundProgressBar.setCricleColor(context
						.getResources().getColor(R.color.text_red));

				//所有的按钮不显示
				hide(holder);
			}
		}

		return convertView;
	}

	//根据不同的礼包类型：积分、现金的
	private void judgeGiftType(Holder holder, GiftItemBean bean) {
		// 注释：以下的设置为按钮设置
		if ((bean.getPrice() != null) && bean.getPrice().length() > 0
				&& !bean.getPrice().equals("0")) {// 判断是否有人民币显示
			// A non-empty price other than "0" takes priority over score and energy: only the cash
			// badge is shown, with its text produced by PriceUtils.toYuan.
			holder.rmb.setVisibility(View.VISIBLE);
			holder.rmb_t.setVisibility(View.VISIBLE);

			holder.free.setVisibility(View.GONE);
			holder.free_t.setVisibility(View.GONE);

			holder.energy.setVisibility(View.GONE);
			holder.energy_t.setVisibility(View.GONE);

			holder.integral.setVisibility(View.GONE);
			holder.integral_t.setVisibility(View.GONE);

			holder.rmb_t.setText("" + PriceUtils.toYuan(bean.getPrice()));

		} else if (bean.getScore().equals("0")
				&& bean.getEnergy().equals("0")) {// 判断是否显示统统不收费
			// Reached only when price is null, empty or "0". Score and energy are compared as
			// strings, so both must be non-null, and both must equal exactly "0" for the free
			// badge.
			holder.free.setVisibility(View.VISIBLE);
			holder.free_t.setVisibility(View.VISIBLE);
			holder.rmb.setVisibility(View.GONE);
			holder.rmb_t.setVisibility(View.GONE);

			holder.energy.setVisibility(View.GONE);
			holder.energy_t.setVisibility(View.GONE);

			holder.integral.setVisibility(View.GONE);
			holder.integral_t.setVisibility(View.GONE);
		} else if (!bean.getEnergy().equals("0") || !bean.getScore().equals("0")) {//判断如果积分或者能量不是0的情况下
			if (!bean.getEnergy().equals("0") && !bean.getScore().equals("0")) {//如果能量和积分都不为零
				// When both energy and score are non-zero, only the energy badge is visible; the
				// score text is still written into the hidden score view. Example: energy "5" and
				// score "20" show the energy badge with 5.
				holder.energy.setVisibility(View.VISIBLE);
				holder.energy_t.setVisibility(View.VISIBLE);
				holder.integral.setVisibility(View.GONE);
				holder.integral_t.setVisibility(View.GONE);

				holder.rmb.setVisibility(View.GONE);
				holder.rmb_t.setVisibility(View.GONE);
				holder.free.setVisibility(View.GONE);
				holder.free_t.setVisibility(View.GONE);

				holder.energy_t.setText(bean.getEnergy());
				holder.integral_t.setText(bean.getScore());
			}else if(!bean.getEnergy().equals("0")){//如果能量不为零
				// Energy is non-zero and score is "0", so only the energy badge shows.
				holder.energy.setVisibility(View.VISIBLE);
				holder.energy_t.setVisibility(View.VISIBLE);
				holder.rmb.setVisibility(View.GONE);
				holder.rmb_t.setVisibility(View.GONE);
				holder.free.setVisibility(View.GONE);
				holder.free_t.setVisibility(View.GONE);
				holder.integral.setVisibility(View.GONE);
				holder.integral_t.setVisibility(View.GONE);
				holder.energy_t.setText(bean.getEnergy());
			}else{
				// Remaining case: energy is "0" and score is not, so only the score badge shows.
				holder.integral.setVisibility(View.VISIBLE);
				holder.integral_t.setVisibility(View.VISIBLE);
				holder.rmb.setVisibility(View.GONE);
				holder.rmb_t.setVisibility(View.GONE);
				holder.free.setVisibility(View.GONE);
				holder.free_t.setVisibility(View.GONE);
				holder.energy.setVisibility(View.GONE);
				holder.energy_t.setVisibility(View.GONE);
				holder.integral_t.setText(bean.getScore());
			}
		}
	}

	//隐藏所有的礼包类型按钮
	private void hide(Holder holder) {
		// Used by every state that cannot be claimed from the list; clears all four icon and text
		// pairs so a recycled row keeps none of an earlier badge.
		holder.rmb.setVisibility(View.GONE);
		holder.rmb_t.setVisibility(View.GONE);

		holder.free.setVisibility(View.GONE);
		holder.free_t.setVisibility(View.GONE);

		holder.energy.setVisibility(View.GONE);
		holder.energy_t.setVisibility(View.GONE);

		holder.integral.setVisibility(View.GONE);
		holder.integral_t.setVisibility(View.GONE);
	}

	/**
	 * Views are looked up once per inflated row and kept as its tag. The four icon and text pairs
	 * are the badges toggled by judgeGiftType and hide.
	 */
	class Holder {

		TextView name;
		TextView content;
		TextView content1;
		TextView left;
		ImageView icon;
		Button tag;
		ProgressBar progress;

		// 礼包的按钮类型
		TextView free_t;
		TextView integral_t;
		TextView energy_t;
		TextView rmb_t;

		ImageView free;
		ImageView integral;
		ImageView energy;
		ImageView rmb;

		// 新的控件
		TextView item_gift_register_date;
		TextView item_gift_state;
		RoundProgressBar item_gift_roundProgressBar;

		public Holder(View view) {

			name = (TextView) view.findViewById(R.id.item_gift_name);
			content = (TextView) view.findViewById(R.id.item_gift_content);
			content1 = (TextView) view.findViewById(R.id.item_gift_content1);
			left = (TextView) view.findViewById(R.id.item_gift_left);
			icon = (ImageView) view.findViewById(R.id.item_gift_icon);
			tag = (Button) view.findViewById(R.id.item_gift_tag);
			progress = (ProgressBar) view.findViewById(R.id.item_gift_progress);

			// 礼包的按钮类型
			free_t = (TextView) view.findViewById(R.id.free_t);
			integral_t = (TextView) view.findViewById(R.id.integral_t);
			energy_t = (TextView) view.findViewById(R.id.energy_t);
			rmb_t = (TextView) view.findViewById(R.id.rmb_t);

			free = (ImageView) view.findViewById(R.id.free_img);
			integral = (ImageView) view.findViewById(R.id.integral_img);
			energy = (ImageView) view.findViewById(R.id.energy_img);
			rmb = (ImageView) view.findViewById(R.id.rmb_img);

			// 新控件
			item_gift_register_date = (TextView) view
					.findViewById(R.id.item_gift_register_date);

			item_gift_state = (TextView) view
					.findViewById(R.id.item_gift_state);

			item_gift_roundProgressBar = (RoundProgressBar) view
					.findViewById(R.id.item_gift_roundProgressBar);

		}
	}

}
