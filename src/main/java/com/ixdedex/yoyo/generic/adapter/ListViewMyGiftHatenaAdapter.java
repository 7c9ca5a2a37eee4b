/*
 * Renders seckill gift rows with a logo, names, HTML content, a live countdown and a progress ring
 * coloured by the activity flag. Each getView call inflates a fresh row, compares the current time
 * with the bean's start and end seconds, and starts a CountDownTimer that writes into that row's
 * time view. timeTask counts down to the start and then hands off to timeTask1, which counts down
 * to the end. Both store their timer as the time view's tag so a later getView can cancel it, and
 * getFormatTime turns the remaining milliseconds into an hh:mm:ss label.
 */
package com.ixdedex.yoyo.generic.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jy.library.db.FinalDb;
import com.jy.library.imageloader.core.DisplayImageOptions;
import com.jy.library.imageloader.core.ImageLoader;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.gift.GiftItemBean;
import com.ixdedex.yoyo.generic.widget.RoundProgressBar;

import java.util.List;

/**
 * GiftItemBean 的适配器
 */
public class ListViewMyGiftHatenaAdapter extends BaseAdapter {

    private Activity context;
    private DisplayImageOptions mOptions;
    private List<GiftItemBean> mGifts;
    private FinalDb mFinalDb;

    /**
     * Holds only the most recently started timer; each timeTask or timeTask1 call overwrites it.
     * The timer of a row is also kept as the tag of the row's time TextView.
     */
    private CountDownTimer timer  = null;


    public ListViewMyGiftHatenaAdapter(Activity context, List<GiftItemBean> list) {
        this.context = context;
        mGifts = list;
        // The cast requires the activity's Application to be a YoYoApplication.
        mFinalDb = ((YoYoApplication)(context.getApplication())).getFinalDb();
        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnLoading(R.drawable.placeholder)
                .showImageForEmptyUri(R.drawable.placeholder).cacheOnDisc(true).setFillet(true).setFilletRadius(28.0f)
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

        ViewHolder holder = null;
        // A new row is inflated on every call and convertView is not used, so each countdown
        // writes into its own TextView. The countdown kept on the discarded convertView's time
        // view is cancelled.
        if (convertView != null && ((ViewHolder) convertView.getTag()).time.getTag() != null) {
            ((CountDownTimer) ((ViewHolder) convertView.getTag()).time.getTag()).cancel();
        }
        View view = LayoutInflater.from(context).inflate(R.layout.item_content_seckill_gift_listview, null);
        holder = new ViewHolder();
        holder.name = (TextView) view.findViewById(R.id.item_gift_restriction_name);
        holder.content = (TextView) view.findViewById(R.id.item_gift_restriction_content);
        holder.gift_name = (TextView) view.findViewById(R.id.item_gift_content);
        holder.time=(TextView)view.findViewById(R.id.item_gift_restriction_time);
        holder.icon = (ImageView) view.findViewById(R.id.item_gift_restriction_icon);
        holder.tag = (TextView) view.findViewById(R.id.item_gift_restriction_tag);
        holder.item_gift_state = (TextView) view.findViewById(R.id.item_gift_state);
        holder.item_gift_roundProgressBar = (RoundProgressBar)view.findViewById(R.id.item_gift_roundProgressBar);
        view.setTag(holder);

        // The range check keeps getItem from reading outside the list; an out-of-range row is
        // returned with its views unfilled.
        if (position >= 0 && position < getCount()) {
            GiftItemBean bean = getItem(position);

            ImageLoader.getInstance().displayImage(bean.getActivity_logo(), holder.icon, mOptions);
            holder.name.setText(bean.getGame_name());
            holder.gift_name.setText(bean.getShort_activity_name());
            // Html.fromHtml removes the markup from the trimmed base info before it is joined to
            // the label.
            holder.content.setText("礼包内容："+Html.fromHtml(bean.getBase_info().trim()));

            bean.getSeckill_start_time();
             long time = System.currentTimeMillis();
             // Start and end times arrive in seconds and are scaled to milliseconds so they can be
             // compared with System.currentTimeMillis.
             long staTime = bean.getSeckill_start_time()*1000l;
             long endTime = bean.getSeckill_end_time()*1000l;
             // There are three phases. Before the start, a timer counts down to it and carries the
             // active length endTime-staTime for the second phase. At or after the end, the ended
             // label is set and no timer starts. Otherwise one timer counts down to the end.
             // Example: a start 10 s ahead and an end 70 s ahead give timeTask(tv, 10000, 60000).
             if(time<=staTime){
                 timeTask(holder.time,staTime-time,endTime-staTime);

             }else if(time>=endTime){
                 holder.time.setText("已结束");
             }else {
                 timeTask1(holder.time,endTime-time);
             }

            // left_percent is the remaining share as a fraction, while the ring shows the share
            // already taken. Example: "0.35" becomes 35, so the progress is 65. A non-numeric
            // value throws NumberFormatException.
            float f_q = Float.parseFloat(bean.getLeft_percent());
            f_q = f_q * 100;
            int percent = (int) f_q;
            percent = 100 - percent;
            holder.item_gift_roundProgressBar.setProgress(percent);
            // Flags 1 and 9 keep the computed progress and set their colour. Flag 2 resets the
            // ring to 0. Any other flag shows the ended state with a full ring and leaves the ring
            // colour as inflated.
            int avtivity_flag = bean.getActivity_flag();
            Log.i("AAA","         "+avtivity_flag);
            if (avtivity_flag==1){
                holder.item_gift_state.setText("领号");
                holder.item_gift_state.setTextColor(context.getResources().getColor(R.color.text_free));
                holder.item_gift_roundProgressBar.setCricleColor(context.getResources().getColor(R.color.text_free));
            }else if (avtivity_flag==2){
                holder.item_gift_state.setText("淘号");
                holder.item_gift_state.setTextColor(context.getResources().getColor(R.color.text_yellow));
                holder.item_gift_roundProgressBar.setCricleColor(context.getResources().getColor(R.color.text_yellow));
                holder.item_gift_roundProgressBar.setProgress(0);
            }else if (avtivity_flag==9){
                holder.item_gift_state.setText("已领");
                holder.item_gift_state.setTextColor(context.getResources().getColor(R.color.text_blue));
                holder.item_gift_roundProgressBar.setCricleColor(context.getResources().getColor(R.color.text_blue));
            }else{
                holder.item_gift_state.setText("已结束");
                holder.item_gift_state.setTextColor(context.getResources().getColor(R.color.border_gray));
                holder.item_gift_roundProgressBar.setProgress(100);
            }
        }
        return view;
    }


    /**
     * Filled in getView and stored as the row's tag, so a later call can reach the time view's
     * timer through convertView.
     */
    class ViewHolder{
        TextView name;
        TextView gift_name;
        TextView content;
        TextView time;
        ImageView icon;
        TextView tag;
        TextView item_gift_state;
        RoundProgressBar item_gift_roundProgressBar;
    }


    /**
     * First phase: ticks once per second until the start. onFinish then starts the second phase on
     * the same TextView, using endTime as its duration; endTime is the active length, not an
     * absolute time.
     */
    private void timeTask(final TextView tv, long startTime,final long endTime){

        timer = new CountDownTimer(startTime, 1000) {
            public void onTick(long millisUntilFinished) {
                String str = getFormatTime(millisUntilFinished);
                Log.d("CountDownTimer", "***************onTick+++++++");
                tv.setText("距开始   " + str);
            }
            public void onFinish() {
                Log.d("CountDownTimer", "***************onFinish");
                timeTask1(tv,endTime);
            }
        };
        tv.setTag(timer);
        timer.start();
    }

    /**
     * Counts the given duration down in one-second ticks and sets the ended label when it runs
     * out.
     */
    private void timeTask1(final TextView tv,long endTime){

        timer = new CountDownTimer(endTime, 1000) {
            public void onTick(long millisUntilFinished) {
                String str = getFormatTime(millisUntilFinished);
                Log.d("CountDownTimer", "***************onTick+++++++");
                tv.setText( "距结束   " + str);
            }
            public void onFinish() {
                Log.d("CountDownTimer", "***************onFinish");
                tv.setText("已结束");
            }
        };
        tv.setTag(timer);
        timer.start();
    }

    /**
     * Splits the milliseconds into hours, minutes and seconds, then pads each part by prefixing
     * "00" and keeping the last two characters. Example: 3725000 ms gives 1 h, 2 min and 5 s, so
     * "01:02:05". Hours above 99 keep only their last two digits, so 125 hours shows as "25".
     */
    public static  String getFormatTime(long millisUntilFinished ){
        long se = millisUntilFinished / 1000 % 60;
        long min   = millisUntilFinished / 1000 /60 %60;
        long hour  = millisUntilFinished / 1000 /60 /60;
        String minutes = "00"+min;
        minutes  = minutes.substring(minutes.length()-2);
        String second = "00" +se;
        second  = second.substring(second.length()-2);
        String hours = "00" +hour;
        hours  = hours.substring(hours.length()-2);
        String str =hours+":"+minutes +":" + second  ;
        return str;
    }
}
