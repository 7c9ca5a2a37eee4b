/*
 * Feeds gift entries to a ListView, one row per ConnectGiftBean. getView reuses rows through
 * ViewHolder. It fills the icon, names, HTML summary, listing date and ring progress from the
 * bean's string fields, which are parsed again on every bind. The special type and the activity
 * flag together choose the state label, its colour, the ring colour and progress, and whether the
 * price row shows. For a claimable regular gift, judgeGiftType picks one price form, and the other
 * branches clear the price row through hide.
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
import com.ixdedex.yoyo.generic.bean.gift.ConnectGiftBean;
import com.ixdedex.yoyo.generic.common.ImageLoaderUtils;
import com.ixdedex.yoyo.generic.common.PriceUtils;
import com.ixdedex.yoyo.generic.widget.RoundProgressBar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Keeps the caller's list by reference rather than copying it, so getCount and getView always read
 * its current contents.
 */
public class ConnectGiftAdapter extends BaseAdapter {
    public Context mContext;
    public List<ConnectGiftBean> mList;
    private DisplayImageOptions mOptions;

    public ConnectGiftAdapter(Context context, List<ConnectGiftBean> list) {
        this.mContext = context;
        this.mList = list;
        // Rows cache their images in memory and on disk, and show the placeholder while loading or
        // when the URI is empty. ARGB_4444 uses two bytes per pixel instead of the four of
        // ARGB_8888. setFillet with radius 28 is a library option of this image loader.
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .showImageOnLoading(R.mipmap.placeholder)
                .showImageForEmptyUri(R.mipmap.placeholder)
                .cacheOnDisc(true)
                .setFillet(true)
                .setFilletRadius(28.0F)
                .bitmapConfig(Bitmap.Config.ARGB_4444)
                .build();
    }

    @Override
    public int getCount() {
        // Throws if the list is null; an empty list gives zero rows.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no row is available for reuse, so the layout is inflated and
        // its children are looked up once. A reused row gets its holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            // With a null root, the layout_ attributes on the item layout's root element are not
            // applied, and the ListView gives the row its own layout params.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gift_gift_listview, null);
            holder.name = (TextView) convertView.findViewById(R.id.item_gift_name);
            holder.content = (TextView) convertView.findViewById(R.id.item_gift_content);
            holder.content1 = (TextView) convertView.findViewById(R.id.item_gift_content1);
            holder.left = (TextView) convertView.findViewById(R.id.item_gift_left);
            holder.icon = (ImageView) convertView.findViewById(R.id.item_gift_icon);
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
            holder.item_gift_roundProgressBar = (RoundProgressBar) convertView.findViewById(R.id.item_gift_roundProgressBar);
            // The holder is stored on the row so later binds skip the findViewById lookups.
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        ConnectGiftBean bean = mList.get(position);

        // The options built in the constructor decide the placeholder and caching for this icon.
        ImageLoaderUtils.loadImg(bean.getActivity_logo(), holder.icon, mOptions);
        holder.name.setText(bean.getGame_name());
        holder.content.setText(bean.getShort_activity_name());

        // mod_time is whole seconds as a decimal int string. Holding it in a long makes time *
        // 1000 use long arithmetic, so 3000000 becomes 3000000000 ms with no int overflow. A null
        // or non-numeric value throws NumberFormatException.
        long time = Integer.parseInt(bean.getMod_time());
        // A new formatter is built on every bind. It gives month.day in the device's default time
        // zone and locale.
        SimpleDateFormat sdf = new SimpleDateFormat("MM.dd");
        String date = sdf.format(new Date(time * 1000));
        // base_info is trimmed and then rendered as HTML markup. A null value throws here.
        holder.content1.setText(Html.fromHtml(bean.getBase_info().trim()));
        holder.item_gift_register_date.setText(date + "上架");
        // left_percent is the remaining fraction. For example, "0.25" gives 25, which becomes 75
        // below. The int cast truncates, so "0.257" gives 25.7, then 25, then 75.
        int percent = (int) (Float.parseFloat(bean.getLeft_percent()) * 100);
        //剩余比例转换为已领比例
        percent = 100 - percent;

        // This is the default ring value; the branches below may reset it to 0 or 100.
        holder.item_gift_roundProgressBar.setProgress(percent);

        int activity_flag = Integer.parseInt(bean.getActivity_flag());
        // A missing special type is treated the same as type 1.
        int specialtype = 1;
        if (bean.getSpecial_type() != null) {
            specialtype = Integer.parseInt(bean.getSpecial_type());
        }
        // Each branch sets the label text, colour and visibility and the ring colour because a
        // reused row still carries the previous row's values.
        if (specialtype == 0) {
            // This is the only case where the label is hidden and the price row is filled by
            // judgeGiftType.
            if (activity_flag == 1) {
                holder.item_gift_state.setText("领号");
                holder.item_gift_state.setTextColor(mContext.getResources().getColor(R.color.text_free));
                holder.item_gift_state.setVisibility(View.GONE);
                holder.item_gift_roundProgressBar.setCricleColor(mContext.getResources().getColor(R.color.text_free));
                judgeGiftType(holder, bean);

            } else if (activity_flag == 2) {
                holder.item_gift_state.setText("淘号");
                holder.item_gift_state.setTextColor(mContext.getResources().getColor(R.color.text_yellow));
                holder.item_gift_state.setVisibility(View.VISIBLE);
                holder.item_gift_roundProgressBar.setCricleColor(mContext.getResources().getColor(R.color.text_yellow));
                // This state always shows an empty ring, whatever the remaining fraction is.
                holder.item_gift_roundProgressBar.setProgress(0);
                hide(holder);
            } else if (activity_flag == 9) {
                holder.item_gift_state.setText("已领");
                holder.item_gift_state.setTextColor(mContext.getResources().getColor(R.color.theme_blue));
                holder.item_gift_state.setVisibility(View.VISIBLE);
                holder.item_gift_roundProgressBar.setCricleColor(mContext.getResources().getColor(R.color.theme_blue));
                // This state keeps the ring progress computed from left_percent.
                hide(holder);
            } else {
                // Any flag other than 1, 2 or 9 falls here and draws a full grey ring at 100.
                holder.item_gift_state.setText("结束");
                holder.item_gift_state.setTextColor(mContext.getResources().getColor(R.color.theme_gray));//设置颜色为灰色
                holder.item_gift_state.setVisibility(View.VISIBLE);
                holder.item_gift_roundProgressBar.setCricleColor(mContext.getResources().getColor(R.color.theme_gray));
                holder.item_gift_roundProgressBar.setProgress(100);
                hide(holder);

            }
        } else if (specialtype == 1) {

            // For type 1, every flag shows the label. Flag 1 keeps the computed ring progress.
            if (activity_flag == 1) {
                holder.item_gift_state.setText("秒杀");
                holder.item_gift_state.setTextColor(mContext.getResources().getColor(R.color.activity_my_invite));
                holder.item_gift_state.setVisibility(View.VISIBLE);
                holder.item_gift_roundProgressBar.setCricleColor(mContext.getResources().getColor(R.color.activity_my_invite));

            } else if (activity_flag == 2) {
                holder.item_gift_state.setText("淘号");
                holder.item_gift_state.setVisibility(View.VISIBLE);
                holder.item_gift_state.setTextColor(mContext.getResources().getColor(R.color.text_yellow));
                holder.item_gift_roundProgressBar.setCricleColor(mContext.getResources().getColor(R.color.text_yellow));
                holder.item_gift_roundProgressBar.setProgress(0);
            } else if (activity_flag == 9) {
                holder.item_gift_state.setText("已领");
                holder.item_gift_state.setVisibility(View.VISIBLE);
                holder.item_gift_state.setTextColor(mContext.getResources().getColor(R.color.theme_blue));
                holder.item_gift_roundProgressBar.setCricleColor(mContext.getResources().getColor(R.color.theme_blue));
            } else {
                holder.item_gift_state.setText("结束");
                holder.item_gift_state.setVisibility(View.VISIBLE);
                holder.item_gift_state.setTextColor(mContext.getResources().getColor(R.color.border_gray));//设置颜色为灰色
                holder.item_gift_roundProgressBar.setCricleColor(mContext.getResources().getColor(R.color.border_gray));
                holder.item_gift_roundProgressBar.setProgress(100);

            }
            // Runs after whichever flag branch above was taken, so type 1 never shows a price.
            hide(holder);
        } else if (specialtype == 2) {
            // Type 2 ignores activity_flag entirely.
            holder.item_gift_state.setText("购买");
            holder.item_gift_state.setVisibility(View.VISIBLE);
            holder.item_gift_state.setTextColor(mContext.getResources().getColor(R.color.text_free));
            holder.item_gift_roundProgressBar.setCricleColor(mContext.getResources().getColor(R.color.text_free));

            // Overwrites the listing date set above with fixed discount text.
            holder.item_gift_register_date.setText("3.3折起");
            holder.item_gift_roundProgressBar.setProgress(0);
            hide(holder);
        }
        // Only special types 0, 1 and 2 touch the label and the price views. Any other value
        // leaves them as the reused row had them.
        return convertView;
    }

    /**
     * Sets all seven price views, including the free label, to GONE so nothing from a reused row
     * stays visible.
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

    /**
     * Shows exactly one price form, in priority order: money price first, then free, then energy
     * and/or score. Each branch sets every price view so a reused row is fully reset.
     */
    private void judgeGiftType(ViewHolder holder, ConnectGiftBean bean) {
        // Price counts as set when it is non-null, non-empty and not the exact string "0". So
        // "0.0" would still show a money price.
        if (bean.getPrice() != null && bean.getPrice().length() > 0 && !bean.getPrice().equals("0")) {
            holder.rmb.setVisibility(View.VISIBLE);
            holder.rmb_t.setVisibility(View.VISIBLE);
            holder.free_t.setVisibility(View.GONE);
            holder.energy.setVisibility(View.GONE);
            holder.energy_t.setVisibility(View.GONE);
            holder.integral.setVisibility(View.GONE);
            holder.integral_t.setVisibility(View.GONE);
            holder.rmb_t.setText("" + PriceUtils.toYuan(bean.getPrice()));
        } else if ((bean.getScore().equals("0")) && (bean.getEnergy().equals("0"))) {
            holder.free_t.setVisibility(View.VISIBLE);
            holder.rmb.setVisibility(View.GONE);
            holder.rmb_t.setVisibility(View.GONE);
            holder.energy.setVisibility(View.GONE);
            holder.energy_t.setVisibility(View.GONE);
            holder.integral.setVisibility(View.GONE);
            holder.integral_t.setVisibility(View.GONE);
        } else if ((!bean.getEnergy().equals("0")) || (!bean.getScore().equals("0"))) {
            // When both are non-zero, only energy is shown. The score text is still written to
            // integral_t, which stays hidden.
            if ((!bean.getEnergy().equals("0")) && (!bean.getScore().equals("0"))) {
                holder.energy.setVisibility(View.VISIBLE);
                holder.energy_t.setVisibility(View.VISIBLE);
                holder.integral.setVisibility(View.GONE);
                holder.integral_t.setVisibility(View.GONE);
                holder.rmb.setVisibility(View.GONE);
                holder.rmb_t.setVisibility(View.GONE);
                holder.free_t.setVisibility(View.GONE);
                holder.energy_t.setText(bean.getEnergy());
                holder.integral_t.setText(bean.getScore());
            } else if ((!bean.getEnergy().equals("0"))) {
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

    /**
     * Caches the row's child views. As an inner class, each instance also refers to the adapter.
     */
    public class ViewHolder {
        TextView name, content, content1, left;
        ImageView icon;
        ProgressBar progress;
        ImageView rmb, energy, integral;//人民币,能量,积分
        TextView rmb_t, energy_t, integral_t, free_t;
        TextView item_gift_register_date, item_gift_state;
        RoundProgressBar item_gift_roundProgressBar;
    }
}
