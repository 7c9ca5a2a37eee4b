/*
 * Builds one row per paid activity gift, showing its index, purchase limit, content, remaining
 * share and the user's activation codes. Each row also has a buy button whose state comes from
 * order status, stock, purchase count and a cooldown. Each getView call inflates a fresh row and
 * settles the button in this order: unfinished order, sold out, limit reached, cooldown running,
 * or buyable. Every enabled button reports clicks with the row position and BUY through the
 * listener set by setOnBuyGiftBtnClickListener; with no listener, clicks do nothing. Tapping an
 * activation code view copies that code to the clipboard.
 */
package com.ixdedex.yoyo.generic.adapter;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jy.library.util.ClipboardUtil;
import com.jy.library.util.DensityUtil;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.YoYoApplication;
import com.ixdedex.yoyo.generic.gift.ActivityGiftBean;
import com.ixdedex.yoyo.generic.gift.OnBuyGiftBtnClickListener;
import com.ixdedex.yoyo.generic.gift.TimeHelper;
import com.ixdedex.yoyo.generic.pay.PaymentManager;

import java.util.List;

public class ListViewPayActivityGiftAdapter extends BaseAdapter {

    private Activity context;
    private YoYoApplication mApp;
    private List<ActivityGiftBean.ActivityGiftItemBean> mGifts;
    /**
     * Set from outside after construction; both click handlers check it for null before calling
     * it.
     */
    private OnBuyGiftBtnClickListener onBuyGiftBtnClickListener;

    public ListViewPayActivityGiftAdapter(Activity context, List<ActivityGiftBean.ActivityGiftItemBean> list, YoYoApplication app) {
        this.context = context;
        mGifts = list;
        mApp = app;
    }

    @Override
    public int getCount() {
        return mGifts.size();
    }

    @Override
    public ActivityGiftBean.ActivityGiftItemBean getItem(int position) {
        return mGifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view= View.inflate(context, R.layout.item_content_activity_gift_listview3, null);
        final Holder holder = new Holder(view);
        view.setTag(holder);

        Log.e("gift", position+" =  "+holder.activationCodeContainer+" = "+holder.content);
        if (position >= 0 && position < getCount()) {

            final ActivityGiftBean.ActivityGiftItemBean bean = getItem(position);
            holder.indexText.setText(String.valueOf(position+1));

            // The parsed limit fills the times-limit string and is later compared with the number
            // of codes. A non-numeric value throws NumberFormatException.
            final int giftBuyTimesLimit = Integer.valueOf(bean.getGet_prize_num());
            holder.giftBuyTimesLimit.setText(String.format(context.getResources().getString(R.string.gift_buy_times_limit), giftBuyTimesLimit));
            holder.content.setText(bean.getBase_info());
            int giftBoughtNum = 0;

            // The container is emptied first so it holds only this bean's codes. Each
            // user_prize_info entry counts as one purchase and adds one code view.
            holder.activationCodeContainer.removeAllViews();
            for(ActivityGiftBean.GiftInfoBean item : bean.getUser_prize_info()){
                giftBoughtNum++;
                addActivationCode(holder.activationCodeContainer, item);
            }
            // left_percent is a fraction shown multiplied by 100; for example, "0.25" fills the
            // left string with 25.0.
            Double left = Double.valueOf(bean.getLeft_percent());
            holder.giftLeft.setText(String.format(context.getResources().getString(R.string.gift_left), 100*left));

            // If PaymentManager reports this user's order for the activity as unfinished, that
            // takes priority over every other state. The button then shows the refresh text, and
            // tapping it sends the same BUY status as a normal purchase.
            if(!PaymentManager.isOrderFinished(context, mApp.getUserManager().getUserInfo().getUid(), bean.getActivity_id())){
                holder.receiveGiftBtn.setText(context.getResources().getString(R.string.refresh_order_status));
                holder.receiveGiftBtn.setEnabled(true);
                holder.receiveGiftBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onBuyGiftBtnClickListener != null){
                            onBuyGiftBtnClickListener.onBuyGift(position, OnBuyGiftBtnClickListener.BuyGiftBtnStutas.BUY);
                        }
                    }
                });
            }else{
                // The Double is unboxed for the comparison, so "0" and "0.0" both count as sold
                // out.
                if(left==0){
                    holder.receiveGiftBtn.setText("已售完");
                    holder.receiveGiftBtn.setEnabled(false);
                }else{
                    // Only an exact match with the limit disables the button; any other count goes
                    // on to the cooldown check.
                    if(giftBoughtNum == giftBuyTimesLimit){
                        holder.receiveGiftBtn.setText("已全部购买");
                        holder.receiveGiftBtn.setEnabled(false);
                        Log.e("gift", "已全部购买");
                    }else{
                        //获取上次购买的时间戳
                        Long giftBoughtTimeRecently = 0l;
                        if(bean.getUser_prize_info() != null && !bean.getUser_prize_info().isEmpty()){
                            giftBoughtTimeRecently = Long.valueOf(bean.getUser_prize_info().get(0).getGet_time());
                        }

                        Long giftIntervaTime = Long.valueOf(bean.getGet_prize_interva_time());

                        // All times here are in seconds, and the button unlocks at the latest get
                        // time plus the interval. Example: bought at 1000 with an interval of 3600
                        // and a current time of 2800, it unlocks at 4600 and the countdown runs
                        // for 1800 s. With no earlier purchase the base is 0, so any current time
                        // is past the unlock point.
                        Long curTime = System.currentTimeMillis()/1000;
                        Long receiveEnableTime = giftBoughtTimeRecently + giftIntervaTime;
                        if(curTime >= receiveEnableTime){
                            setBtnCanBuy(holder.receiveGiftBtn, position, bean);
                        }else{
                            holder.receiveGiftBtn.setEnabled(false);
                            // Runs for the wait converted to milliseconds and updates the label
                            // every 2 s, passing the remaining time to TimeHelper.formatTime as an
                            // int. When it ends it makes the button buyable. The timer is not
                            // stored anywhere, so it keeps running for this row's button.
                            new CountDownTimer((receiveEnableTime-curTime)*1000, 2000){

                                @Override
                                public void onTick(long millisUntilFinished) {
                                    holder.receiveGiftBtn.setText(TimeHelper.formatTime((int)millisUntilFinished) + "后购买");
                                }

                                @Override
                                public void onFinish() {
                                    setBtnCanBuy(holder.receiveGiftBtn,position, bean);
                                }
                            }.start();

                        }
                    }
                }
            }
        }

        return view;
    }


    /**
     * Inflates one 90x25 dp code view with a 14 dp bottom margin and inserts it at index 0, so the
     * codes appear in the reverse of list order. Tapping the view copies the code to the clipboard
     * and shows a toast.
     */
    private void addActivationCode(LinearLayout activationCodeContainer,final ActivityGiftBean.GiftInfoBean bean){
        TextView view = (TextView) View.inflate(context, R.layout.widget_activation_code, null);
        view.setText(bean.getCard_id());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dp2px(context, 90), DensityUtil.dp2px(context, 25));
        lp.setMargins(0, 0, 0, DensityUtil.dp2px(context, 14));
        view.setLayoutParams(lp);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardUtil.copyText(context, bean.getCard_id());
                Toast.makeText(context, context.getString(R.string.copy_to_clipboard_msg), Toast.LENGTH_SHORT).show();
            }
        });
        activationCodeContainer.addView(view, 0);
    }

    /**
     * The price is in hundredths and is divided by 100 before formatting, so "600" gives 6.0. A
     * null or empty price shows 0. The listener reports the row's position with BUY.
     */
    private void setBtnCanBuy(Button btn, final int position,ActivityGiftBean.ActivityGiftItemBean bean){
        double price = 0;
        if (bean.getPrice() != null && !TextUtils.isEmpty(bean.getPrice())){
            price = Double.valueOf(bean.getPrice())/100;
        }
        btn.setText(String.format(context.getResources().getString(R.string.gift_buy), price));
        btn.setEnabled(true);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBuyGiftBtnClickListener != null){
                    onBuyGiftBtnClickListener.onBuyGift(position, OnBuyGiftBtnClickListener.BuyGiftBtnStutas.BUY);
                }
            }
        });
    }

    public void setOnBuyGiftBtnClickListener(OnBuyGiftBtnClickListener onBuyGiftBtnClickListener) {
        this.onBuyGiftBtnClickListener = onBuyGiftBtnClickListener;
    }

    /**
     * Looks up the seven child views of the freshly inflated row once.
     */
    class Holder{
        TextView content;
        LinearLayout activationCodeContainer;
        TextView activationCode;
        Button receiveGiftBtn;
        TextView giftBuyTimesLimit;
        TextView giftLeft;
        TextView indexText;


        public Holder(View view){

            content = (TextView) view.findViewById(R.id.item_gift_content);
            activationCodeContainer = (LinearLayout) view.findViewById(R.id.item_activation_code_container);
            activationCode = (TextView) view.findViewById(R.id.item_activation_code);
            receiveGiftBtn = (Button) view.findViewById(R.id.item_receive_gift_btn);
            giftBuyTimesLimit = (TextView) view.findViewById(R.id.item_gift_buy_times_limit);
            giftLeft = (TextView) view.findViewById(R.id.gift_activity_left_precent);
            indexText = (TextView) view.findViewById(R.id.gift_activity_index);
        }
    }

}
