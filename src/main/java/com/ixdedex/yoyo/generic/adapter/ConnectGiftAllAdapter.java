/*
 * Binds GiftHomeBean.ListEntity items to ListView rows. It follows the same steps as
 * ConnectGiftAdapter but with a different item type. getView reuses rows via ViewHolder and then
 * fills the icon, names, HTML summary, listing date and a ring showing the claimed share. The
 * special type and activity flag choose the state label, the colours and the ring progress.
 * judgeGiftType fills the price row only for claimable regular gifts, and hide clears it in the
 * other handled branches. All numeric fields are strings parsed on each bind.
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * mList is the caller's own list, not a copy, so row count and contents follow later changes to
 * it.
 */
public class ConnectGiftAllAdapter extends BaseAdapter {
    public Context mContext;
    public List<GiftHomeBean.ListEntity> mList;
    private DisplayImageOptions mOptions;

    public ConnectGiftAllAdapter(Context context, List<GiftHomeBean.ListEntity> list) {
        this.mContext = context;
        this.mList = list;
        // Images are cached in memory and on disk, with the placeholder shown during loading and
        // for an empty URI. ARGB_4444 halves memory per pixel compared with ARGB_8888, and the
        // library's fillet option uses radius 28.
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
        // A null list throws here; an empty one yields no rows.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position and changes if items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and the view lookups happen only when no row is offered for reuse. Otherwise
        // the holder stored in the tag is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null root drops the root element's layout_ attributes; the ListView
            // supplies layout params instead.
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
            // Storing the holder on the row lets later binds skip findViewById.
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        GiftHomeBean.ListEntity bean = mList.get(position);

        ImageLoaderUtils.loadImg(bean.getActivity_logo(), holder.icon, mOptions);
        holder.name.setText(bean.getGame_name());
        holder.content.setText(bean.getShort_activity_name());

        // mod_time is whole seconds as an int string, and the long keeps time * 1000 from
        // overflowing. For example, 3000000 s becomes 3000000000 ms. Bad or null text throws
        // NumberFormatException.
        long time = Integer.parseInt(bean.getMod_time());
        // A new formatter is made per bind, giving month.day in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("MM.dd");
        String date = sdf.format(new Date(time * 1000));
        // Throws when base_info is null; otherwise the trimmed text is parsed as HTML.
        holder.content1.setText(Html.fromHtml(bean.getBase_info().trim()));
        holder.item_gift_register_date.setText(date + "上架");
        // The remaining fraction is turned into a claimed percentage. For example, "0.4" gives 40,
        // then 60. Fractions are truncated, so "0.999" gives 99, then 1.
        int percent = (int) (Float.parseFloat(bean.getLeft_percent()) * 100);
        //剩余比例转换为已领比例
        percent = 100 - percent;

        // This is the default progress; some branches override it.
        holder.item_gift_roundProgressBar.setProgress(percent);

        int activity_flag = Integer.parseInt(bean.getActivity_flag());
        // A null special type behaves like type 1.
        int specialtype = 1;
        if (bean.getSpecial_type() != null) {
            specialtype = Integer.parseInt(bean.getSpecial_type());
        }
        // Every branch writes the label and ring state in full, because a reused row otherwise
        // shows the last row's state.
        if (specialtype == 0) {
            // This is the only branch that hides the label and delegates the price row to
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
                // The ring is forced empty for this flag.
                holder.item_gift_roundProgressBar.setProgress(0);
                hide(holder);
            } else if (activity_flag == 9) {
                holder.item_gift_state.setText("已领");
                holder.item_gift_state.setTextColor(mContext.getResources().getColor(R.color.theme_blue));
                holder.item_gift_state.setVisibility(View.VISIBLE);
                holder.item_gift_roundProgressBar.setCricleColor(mContext.getResources().getColor(R.color.theme_blue));
                // The ring here keeps the value computed from left_percent.
                hide(holder);
            } else {
                // Every flag except 1, 2 and 9 ends here with a full grey ring.
                holder.item_gift_state.setText("结束");
                holder.item_gift_state.setTextColor(mContext.getResources().getColor(R.color.theme_gray));//设置颜色为灰色
                holder.item_gift_state.setVisibility(View.VISIBLE);
                holder.item_gift_roundProgressBar.setCricleColor(mContext.getResources().getColor(R.color.theme_gray));
                holder.item_gift_roundProgressBar.setProgress(100);
                hide(holder);

            }
        } else if (specialtype == 1) {

            // Every type 1 flag shows the label. Flag 1 keeps the computed progress.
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
            // This applies to every flag of type 1, so its price row is always hidden.
            hide(holder);
        } else if (specialtype == 2) {
            // For type 2, activity_flag plays no part.
            holder.item_gift_state.setText("购买");
            holder.item_gift_state.setVisibility(View.VISIBLE);
            holder.item_gift_state.setTextColor(mContext.getResources().getColor(R.color.text_free));
            holder.item_gift_roundProgressBar.setCricleColor(mContext.getResources().getColor(R.color.text_free));

            // Replaces the listing date with a fixed discount text.
            holder.item_gift_register_date.setText("3.3折起");
            holder.item_gift_roundProgressBar.setProgress(0);
            hide(holder);
        }
        // Special types outside 0 to 2 leave the label and price views as they were on the reused
        // row.
        return convertView;
    }

    /**
     * Hides all seven price views, including the free label.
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
     * Chooses a single price form: money price wins, then free, then energy or score. Every branch
     * writes all seven views so no stale state remains.
     */
    private void judgeGiftType(ViewHolder holder, GiftHomeBean.ListEntity bean) {
        // A price of "0.0" or " " passes this test. Only null, empty or exactly "0" fall through.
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
            // With both present, energy wins. The score is written into integral_t but stays
            // hidden.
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
     * Holds the row's child views. Being an inner class, it keeps a reference to the adapter.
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
