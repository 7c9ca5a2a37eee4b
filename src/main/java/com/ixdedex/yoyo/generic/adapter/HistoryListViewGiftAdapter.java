/*
 * Binds GiftItemBean records into list rows showing a logo, a short name, base info as HTML, a
 * listing date and a round progress bar of how much has been claimed. getView reuses rows through
 * a Holder tag, then picks a state label, circle colour and cost icon from special_type and
 * activity_flag. Only normal gifts with flag 1 call judgeGiftType, which chooses between price,
 * free, energy and score icons. The other states of special_type 0 and 1 call hide to clear all
 * cost icons. Because rows are recycled, these branches set label and icon visibility on every
 * bind instead of relying on the inflated defaults.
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

public class HistoryListViewGiftAdapter extends BaseAdapter {

    private List<GiftItemBean> mGifts;
    private Activity context;
    private DisplayImageOptions mOptions;
    private FinalDb mFinalDb;

    public HistoryListViewGiftAdapter(Activity context, List<GiftItemBean> gifts) {
        this.context = context;
        this.mGifts = gifts;
        mFinalDb = ((YoYoApplication) context.getApplication()).getFinalDb();
        // Logos are drawn with rounded corners of radius 28, decoded as ARGB_4444 and cached in
        // memory and on disc. The placeholder shows while loading and for empty URIs.
        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                // 设置下载的图片是否缓存在内存中
                .showImageOnLoading(R.drawable.placeholder)
                        // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.placeholder)
                        // 设置图片Uri为空或是错误的时候显示的图片
                .cacheOnDisc(true)      //设置下载的图片是否缓存在SD卡中
                .setFillet(true)        //设置圆角图片
                .setFilletRadius(28)
                        // 设置图片的解码配置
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_content_gift_listview, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Guards positions outside the list; the row is returned as inflated or as last bound,
        // without new data.
        if (position < 0 || position >= getCount()) {
            return convertView;
        }
        GiftItemBean item = getItem(position);
        ImageLoader.getInstance().displayImage(item.getActivity_logo(), holder.icon, mOptions);
        holder.name.setText(item.getShort_activity_name());
        // content is hidden on every bind; content1 carries the trimmed base info instead.
        holder.content.setVisibility(View.GONE);
        // mod_time is in seconds, hence the *1000 for Date's milliseconds. MM.dd formats month and
        // day in the device's default time zone.
        long Mod_Time=item.getMod_time();//上架时间，单位是秒
        SimpleDateFormat sdf = new SimpleDateFormat ("MM.dd");
        String date=sdf.format(new Date(Mod_Time*1000));
        holder.content1.setText(Html.fromHtml(item.getBase_info().trim()));
        holder.item_gift_register_date.setText(date+"上架");

        // 剩余比例换算成已领取的百分比
        String s1 = item.getLeft_percent();
        // left_percent is the fraction left, so the bar shows the claimed share: "0.25" parses to
        // 0.25, becomes 25 and gives progress 75. A non-numeric string throws
        // NumberFormatException out of getView.
        float i1 = Float.parseFloat(s1);
        int i2 = (int) (i1*100);
        int i3 =100-i2;

        //设置进度条
        holder.item_gift_roundProgressBar.setProgress(i3);

        // Used only in the special_type 0 branch below, where 1, 2, 9 and any other value map to
        // the 领号, 淘号, 已领 and 已结束 styles.
        int avtivity_flag = item.getActivity_flag();//服务端返回的状态
        Log.i("AAA","         "+avtivity_flag);

            // special_type 0 is styled by activity_flag and 1 gets the red 秒杀 style. Any other
            // value sets no label, colour or icons, leaving what the recycled row last showed.
            if (item.getSpecial_type() == 0) {  // 普通礼包

                // Flag 1 is the only state that keeps a cost icon. The label text is set but
                // hidden, judgeGiftType decides which icon appears, and progress stays at the
                // claimed share computed above.
                if (avtivity_flag == 1) {

                    //领号的样式
                    holder.item_gift_state.setText("领号");
                    holder.item_gift_state.setTextColor(context.getResources().getColor(R.color.text_free));//字体的颜色
                    holder.item_gift_state.setVisibility(View.GONE);//隐藏状态文字


                    //设置自定义进度条的颜色
                    holder.item_gift_roundProgressBar.setCricleColor(context.getResources().getColor(R.color.text_free));
                    judgeGiftType(holder, item);

                } else if (avtivity_flag == 2) {/**淘号*/

                    holder.item_gift_state.setText("淘号");
                    holder.item_gift_state.setTextColor(context.getResources().getColor(R.color.text_yellow));//字体的颜色
                    holder.item_gift_state.setVisibility(View.VISIBLE);

                    //设置自定义进度条的颜色为黄色
                    holder.item_gift_roundProgressBar.setCricleColor(context.getResources().getColor(R.color.text_yellow));
                    // Overrides the claimed share set above, so this style always shows an empty
                    // ring.
                    holder.item_gift_roundProgressBar.setProgress(0);//进度清零

                    hide(holder);//隐藏icon

                }
                /**类型9是已领的样式*/
                else if (avtivity_flag==9) {

                    holder.item_gift_state.setText("已领");
                    holder.item_gift_state.setTextColor(context.getResources().getColor(R.color.text_blue));//字体的颜色
                    holder.item_gift_state.setVisibility(View.VISIBLE);

                    //设置自定义进度条的颜色为蓝色
                    holder.item_gift_roundProgressBar.setCricleColor(context.getResources().getColor(R.color.text_blue));

                    hide(holder);//隐藏icon

                }else{

                    holder.item_gift_state.setText("已结束");
                    holder.item_gift_state.setTextColor(context.getResources().getColor(R.color.border_gray));//字体的颜色
                    holder.item_gift_state.setVisibility(View.VISIBLE);
                    // Overrides the claimed share, so ended gifts always show a full ring.
                    holder.item_gift_roundProgressBar.setProgress(100);//设置进度为100

                    hide(holder);//隐藏icon
                }

            } else if (item.getSpecial_type() == 1) {  // 秒杀

                holder.item_gift_state.setText("秒杀");
                holder.item_gift_state.setTextColor(context.getResources().getColor(R.color.text_red));//字体的颜色
                holder.item_gift_state.setVisibility(View.VISIBLE);

                //把圆圈画成红色
                holder.item_gift_roundProgressBar.setCricleColor(context.getResources().getColor(R.color.text_red));

                //隐藏所有价格图标
                hide(holder);

            }

        return convertView;
    }

    // 根据价格、积分和能量决定显示哪种图标
    private void judgeGiftType(Holder holder, GiftItemBean item) {
            // Price wins over everything. Any non-null, non-empty value other than the exact
            // string "0" shows the yuan figure from PriceUtils.toYuan, so "00" or "0.00" still
            // counts as a price. Otherwise energy and score are compared as strings against "0".
            if (item.getPrice()!= null && item.getPrice().length() > 0 && !item.getPrice().equals("0")) {//优先显示rmb，单位是分
                hide(holder);
                holder.rmb.setVisibility(View.VISIBLE);
                holder.rmb_t.setVisibility(View.VISIBLE);
                holder.rmb_t.setText("" + PriceUtils.toYuan(item.getPrice()));//按元显示


            } else if(item.getScore().equals("0")&&item.getEnergy().equals("0")){//全为0则免费

            // Free style, used when energy and score both equal "0". Each other icon is switched
            // off here because this path does not go through hide.
            holder.free.setVisibility(View.VISIBLE);
            holder.free_t.setVisibility(View.VISIBLE);

            holder.rmb.setVisibility(View.GONE);
            holder.rmb_t.setVisibility(View.GONE);
            holder.energy.setVisibility(View.GONE);
            holder.energy_t.setVisibility(View.GONE);
            holder.integral.setVisibility(View.GONE);
            holder.integral_t.setVisibility(View.GONE);

            }
            else if (!item.getEnergy().equals("0")||!item.getScore().equals("0")){

                // This branch is reached whenever at least one of energy and score is not "0".
                // When both are set, only energy shows; the score text is still written into
                // integral_t, but that view stays hidden.
                if(!item.getEnergy().equals("0")&&!item.getScore().equals("0")){    //都有值
                    //只显示能量
                    holder.energy.setVisibility(View.VISIBLE);
                    holder.energy_t.setVisibility(View.VISIBLE);


                    holder.integral.setVisibility(View.GONE);
                    holder.integral_t.setVisibility(View.GONE);

                    holder.rmb.setVisibility(View.GONE);
                    holder.rmb_t.setVisibility(View.GONE);
                    holder.free.setVisibility(View.GONE);
                    holder.free_t.setVisibility(View.GONE);

                    holder.energy_t.setText("" + item.getEnergy());
                    holder.integral_t.setText("" + item.getScore());


                    }
                else if (!item.getEnergy().equals("0")) {//只有能量

                        // Energy only: score is "0", so the integral views are cleared.
                        holder.energy.setVisibility(View.VISIBLE);
                        holder.energy_t.setVisibility(View.VISIBLE);

                        holder.rmb.setVisibility(View.GONE);
                        holder.rmb_t.setVisibility(View.GONE);
                        holder.free.setVisibility(View.GONE);
                        holder.free_t.setVisibility(View.GONE);
                        holder.integral.setVisibility(View.GONE);
                        holder.integral_t.setVisibility(View.GONE);

                        holder.energy_t.setText(item.getEnergy());

                    }
                else  {//只有积分

                        // Score only, the last case left: energy is "0" and score is not.
                        holder.energy.setVisibility(View.GONE);
                        holder.energy_t.setVisibility(View.GONE);

                        holder.rmb.setVisibility(View.GONE);
                        holder.rmb_t.setVisibility(View.GONE);
                        holder.free.setVisibility(View.GONE);
                        holder.free_t.setVisibility(View.GONE);


                        holder.integral.setVisibility(View.VISIBLE);
                        holder.integral_t.setVisibility(View.VISIBLE);

                        holder.integral_t.setText(""+item.getScore());

                    }
                 }

             }


    /**
     * Sets all eight cost icons and labels to GONE. The non-flag-1 states call it, so rows in
     * those states never keep an icon from an earlier gift.
     */
    private void hide(Holder holder) {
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
     * Holds the child lookups for one inflated row, made once in the constructor so recycled rows
     * skip findViewById. getView binds name, content, content1, icon, the date, the state label,
     * the round bar and the eight cost views.
     */
    class Holder {
        TextView name;
        TextView content;
        TextView content1;
        TextView left;
        ImageView icon;
        Button tag;
        ProgressBar progress;
        TextView free_t;
        TextView integral_t;
        TextView energy_t;
        TextView rmb_t;
        ImageView free;
        ImageView integral;
        ImageView energy;
        ImageView rmb;
        TextView item_gift_register_date;
        TextView item_gift_state;//已领，领号，淘号，秒杀，已结束
        RoundProgressBar item_gift_roundProgressBar;//进度条

        public Holder(View view) {
            name = (TextView) view.findViewById(R.id.item_gift_name);//游戏名字
            content = (TextView) view.findViewById(R.id.item_gift_content);
            content1 = (TextView) view.findViewById(R.id.item_gift_content1);//游戏简述
            left = (TextView) view.findViewById(R.id.item_gift_left);
            icon = (ImageView) view.findViewById(R.id.item_gift_icon);//游戏logo
            tag = (Button) view.findViewById(R.id.item_gift_tag);
            progress = (ProgressBar) view.findViewById(R.id.item_gift_progress);
            free_t = (TextView) view.findViewById(R.id.free_t);
            integral_t = (TextView) view.findViewById(R.id.integral_t);
            energy_t = (TextView) view.findViewById(R.id.energy_t);
            rmb_t = (TextView) view.findViewById(R.id.rmb_t);
            free = (ImageView) view.findViewById(R.id.free_img);
            integral = (ImageView) view.findViewById(R.id.integral_img);
            energy = (ImageView) view.findViewById(R.id.energy_img);
            rmb = (ImageView) view.findViewById(R.id.rmb_img);
            item_gift_register_date = (TextView) view.findViewById(R.id.item_gift_register_date);
            item_gift_state = (TextView) view.findViewById(R.id.item_gift_state);//已领，领号，淘号，秒杀，已结束
            item_gift_roundProgressBar = (RoundProgressBar) view.findViewById(R.id.item_gift_roundProgressBar);//进度条

        }
    }
}
