/*
 * Backs a ListView of gift packs. Each row shows an icon, names, a listing date, a
 * claimed-percentage ring and a status label chosen from activity_flag and special_type. getView
 * reuses rows through a ViewHolder tag, then derives each value from the bean's string fields with
 * Integer.parseInt and Float.parseFloat, so a null or non-numeric field throws. Because rows are
 * recycled, each handled branch resets the label, ring colour and cost views. Ordinary claimable
 * gifts go through judgeGiftType, and every other handled case goes through hide.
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
import com.ixdedex.yoyo.generic.bean.gift.GiftHeJiBean;
import com.ixdedex.yoyo.generic.common.ImageLoaderUtils;
import com.ixdedex.yoyo.generic.common.PriceUtils;
import com.ixdedex.yoyo.generic.widget.RoundProgressBar;
import com.ixdedex.yoyo.generic.widget.RoundedImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CollectionGiftAdapter extends BaseAdapter {
    /**
     * Public fields, so code holding the adapter can read or replace the context and list
     * directly.
     */
    public Context mContext;
    public List<GiftHeJiBean.ListEntity> mList;
    private DisplayImageOptions mOptions;

    public CollectionGiftAdapter(Context context, List<GiftHeJiBean.ListEntity> list) {
        mContext = context;
        mList = list;
        // Shared display options for every icon: a placeholder while loading or for an empty URI,
        // memory and disk caching, rounded corners of radius 28, and ARGB_4444 bitmaps.
        mOptions = new DisplayImageOptions.Builder()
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
        // A null convertView means a fresh row: it is inflated, every child is looked up once, and
        // the holder is stored as the tag for later reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gift_gift_listview, null);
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

            holder.item_gift_roundProgressBar = (RoundProgressBar) convertView.findViewById(R.id.item_gift_roundProgressBar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GiftHeJiBean.ListEntity bean = mList.get(position);
        ImageLoaderUtils.loadImg(bean.getActivity_logo(), holder.icon, mOptions);
        holder.name.setText(bean.getGame_name());
        holder.content.setText(bean.getShort_activity_name());

        // mod_time is a count of seconds. It is parsed as an int, so text outside the int range or
        // non-numeric text throws NumberFormatException. The value is then widened to long before
        // the multiplication by 1000 into Date's milliseconds, so the product cannot overflow. The
        // pattern gives a two-digit month and day joined by a dot.
        long time = Integer.parseInt(bean.getMod_time());
        SimpleDateFormat sdf = new SimpleDateFormat("MM.dd");
        String sd = sdf.format(new Date(time * 1000));
        // base_info holds HTML markup; it is trimmed and rendered as styled text.
        holder.content1.setText(Html.fromHtml(bean.getBase_info().trim()));
        holder.item_gift_register_date.setText(sd + "上架");
        //剩余的百分比
        int p = (int) (Float.parseFloat(bean.getLeft_percent()) * 100);
        //由剩余的百分比算出已领取的百分比
        p = 100 - p;
        // left_percent is the remaining fraction: "0.35" gives 35 after the truncating cast, so
        // the ring shows 65. The ended branches below override this with 100.
        holder.item_gift_roundProgressBar.setProgress(p);
        // activity_flag values 1, 2 and 9 get their own labels; every other value is treated as
        // ended.
        int t = Integer.parseInt(bean.getActivity_flag());
        // A null special_type counts as ordinary (0).
        int special_type = 0;
        if (bean.getSpecial_type() != null) {
            special_type = Integer.parseInt(bean.getSpecial_type());
        }
        if (special_type == 0) {
            // Flag 1 on an ordinary gift hides the label and shows the gift's cost instead,
            // through judgeGiftType.
            if (t == 1) {
                holder.item_gift_state.setText("领号");
                holder.item_gift_state.setTextColor(mContext.getResources().getColor(R.color.text_free));
                holder.item_gift_state.setVisibility(View.GONE);
                holder.item_gift_roundProgressBar.setCricleColor(mContext.getResources().getColor(R.color.text_free));
                judgeGiftType(holder, bean);
            } else if (t == 2) {
                holder.item_gift_state.setText("淘号");
                holder.item_gift_state.setTextColor(mContext.getResources().getColor(R.color.text_yellow));
                holder.item_gift_state.setVisibility(View.VISIBLE);
                holder.item_gift_roundProgressBar.setCricleColor(mContext.getResources().getColor(R.color.text_yellow));
                hide(holder);
            } else if (t == 9) {
                holder.item_gift_state.setText("已领");
                holder.item_gift_state.setTextColor(mContext.getResources().getColor(R.color.theme_blue));
                holder.item_gift_state.setVisibility(View.VISIBLE);
                holder.item_gift_roundProgressBar.setCricleColor(mContext.getResources().getColor(R.color.theme_blue));
                hide(holder);
            } else {
                holder.item_gift_state.setText("结束");
                holder.item_gift_state.setTextColor(mContext.getResources().getColor(R.color.theme_gray));
                holder.item_gift_state.setVisibility(View.VISIBLE);
                holder.item_gift_roundProgressBar.setCricleColor(mContext.getResources().getColor(R.color.theme_gray));
                // Ended gifts show a full ring whatever the remaining percentage.
                holder.item_gift_roundProgressBar.setProgress(100);
                hide(holder);
            }
        } else if (special_type == 1) {
            // Special type 1 always shows the label, coloured by the same flag values, and the
            // cost views are hidden afterwards for every flag.
            if (t == 1) {
                holder.item_gift_state.setText("秒杀");
                holder.item_gift_state.setTextColor(mContext.getResources().getColor(R.color.activity_my_invite));
                holder.item_gift_state.setVisibility(View.VISIBLE);
                holder.item_gift_roundProgressBar.setCricleColor(mContext.getResources().getColor(R.color.activity_my_invite));
            } else if (t == 2) {
                holder.item_gift_state.setText("淘号");
                holder.item_gift_state.setVisibility(View.VISIBLE);
                holder.item_gift_state.setTextColor(mContext.getResources().getColor(R.color.text_yellow));
                holder.item_gift_roundProgressBar.setCricleColor(mContext.getResources().getColor(R.color.text_yellow));
            } else if (t == 9) {
                holder.item_gift_state.setText("已领");
                holder.item_gift_state.setVisibility(View.VISIBLE);
                holder.item_gift_state.setTextColor(mContext.getResources().getColor(R.color.theme_blue));
                holder.item_gift_roundProgressBar.setCricleColor(mContext.getResources().getColor(R.color.theme_blue));
            } else {
                holder.item_gift_state.setText("结束");
                holder.item_gift_state.setVisibility(View.VISIBLE);
                holder.item_gift_state.setTextColor(mContext.getResources().getColor(R.color.border_gray));
                holder.item_gift_roundProgressBar.setCricleColor(mContext.getResources().getColor(R.color.border_gray));
                holder.item_gift_roundProgressBar.setProgress(100);
            }
            hide(holder);
        } else if (special_type == 2) {
            // Special type 2 ignores the flag: it always shows the 购买 label and replaces the
            // listing date with fixed text.
            holder.item_gift_state.setText("购买");
            holder.item_gift_state.setVisibility(View.VISIBLE);
            holder.item_gift_state.setTextColor(mContext.getResources().getColor(R.color.text_free));
            holder.item_gift_roundProgressBar.setCricleColor(mContext.getResources().getColor(R.color.text_free));
            holder.item_gift_register_date.setText("3.3折起");
            hide(holder);
        }
        return convertView;
    }


    /**
     * Caches the row's child views; it is filled once per inflated row and reused through the
     * row's tag.
     */
    public class ViewHolder {
        TextView name, content, content1, left, item_gift_state, item_gift_register_date;
        RoundProgressBar item_gift_roundProgressBar;
        ImageView icon;
        ProgressBar progress;
        ImageView integral, energy, rmb;
        TextView free_t, integral_t, energy_t, rmb_t;

    }


    /**
     * Hides all seven cost views, including the free marker, so a recycled row that showed a price
     * does not keep it.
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
     * Shows exactly one kind of cost, tested in order. A price other than empty or "0" shows the
     * rmb views. Otherwise, score and energy both "0" show the free marker. Otherwise energy takes
     * precedence over score. Example: price "0", score "10", energy "0" fails the first two tests
     * and reaches the final else, which shows integral with 10. Score and energy must be non-null
     * once the price test fails.
     */
    private void judgeGiftType(ViewHolder holder, GiftHeJiBean.ListEntity bean) {
        if (bean.getPrice() != null && bean.getPrice().length() > 0 && !bean.getPrice().equals("0")) {
            holder.rmb.setVisibility(View.VISIBLE);
            holder.rmb_t.setVisibility(View.VISIBLE);
            holder.free_t.setVisibility(View.GONE);
            holder.energy.setVisibility(View.GONE);
            holder.energy_t.setVisibility(View.GONE);
            holder.integral.setVisibility(View.GONE);
            holder.integral_t.setVisibility(View.GONE);
            holder.rmb_t.setText("" + PriceUtils.toYuan(bean.getPrice()));
        } else if (bean.getScore().equals("0") && bean.getEnergy().equals("0")) {
            holder.free_t.setVisibility(View.VISIBLE);
            holder.rmb.setVisibility(View.GONE);
            holder.rmb_t.setVisibility(View.GONE);
            holder.energy.setVisibility(View.GONE);
            holder.energy_t.setVisibility(View.GONE);
            holder.integral.setVisibility(View.GONE);
            holder.integral_t.setVisibility(View.GONE);
        } else if (!bean.getEnergy().equals("0") || !bean.getScore().equals("0")) {
            // When both are set, only energy is shown; the score text is still written to the
            // hidden integral_t.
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
}
