/*
 * Binds a list of GiftItemBean entries to ranked list rows showing the gift's logo, 1-based rank,
 * name, content text, remaining percentage and a coloured tag button. getView inflates a new row
 * or reuses a recycled one, keeps the row's child views in a Holder stored as the view tag, and
 * fills it from the item at that position. setGiftTag picks the tag by checking the gift's fields,
 * in a fixed priority order, against the local FinalDb table of CardBean records. The list is kept
 * by reference and not copied.
 */
package com.ixdedex.yoyo.generic.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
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
import com.ixdedex.yoyo.generic.bean.CardBean;
import com.ixdedex.yoyo.generic.gift.GiftItemBean;

import java.util.List;

public class ListViewRelativeAdapter extends BaseAdapter {

    private Activity context;
    private List<GiftItemBean> mGifts;

    private DisplayImageOptions mOptions;
    private FinalDb mFinalDb;

    /**
     * Needs an Activity whose Application is YoYoApplication, because the cast below throws
     * ClassCastException for any other type. The database handle and the image options are fetched
     * or built once here and shared by every row.
     */
    public ListViewRelativeAdapter(Activity context, List<GiftItemBean> list) {
        this.context = context;
        mGifts = list;
        YoYoApplication myApp = (YoYoApplication) context.getApplication();
        mFinalDb = myApp.getFinalDb();
        // Images are cached in memory and on disc. The placeholder drawable covers both the
        // loading state and an empty URI. ARGB_4444 uses two bytes per pixel instead of the four
        // of ARGB_8888, which lowers memory use for the logos.
        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnLoading(R.drawable.placeholder)
                .showImageForEmptyUri(R.drawable.placeholder).cacheOnDisc(true).setFillet(true).setFilletRadius(28)
                .bitmapConfig(Bitmap.Config.ARGB_4444).build();

    }

    public int getCount() {
        return mGifts.size();
    }

    public GiftItemBean getItem(int position) {
        return mGifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so an id does not stay with its item when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // This is standard view recycling. A row is inflated and given a Holder as its tag only
        // when there is no recycled view. A recycled row already carries its Holder, so the
        // findViewById lookups run once per row view.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_content_relative_listview, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Guards against a position outside the list. In that case the recycled row is returned
        // still showing its previous content.
        if (position >= 0 && position < getCount()) {
            GiftItemBean item = getItem(position);
            ImageLoader.getInstance().displayImage(item.getActivity_logo(), holder.icon, mOptions);
            // The rank is 1-based, e.g. position 0 shows "1".
            holder.rank.setText(position + 1 + "");
            holder.name.setText(item.getActivity_name());
            // Concatenating the Spanned from Html.fromHtml keeps only its text, so the markup is
            // not shown as styling.
            holder.content.setText("礼包内容：" + Html.fromHtml(item.getBase_info().trim()));
            // left_percent is a fraction held as a string. For example, "0.355" times 100 is about
            // 35.5, and the int cast truncates it to 35. That one value feeds both the label and
            // the progress bar.
            int progress = (int) (Float.parseFloat(item.getLeft_percent()) * 100);
            holder.left.setText("剩余：" + progress + "%");
            holder.progress.setProgress(progress);
            setGiftTag(holder.tag, item);
        }
        return convertView;
    }

    /**
     * Holds a row's child views so that recycled rows skip the lookups. Every id must exist in
     * item_content_relative_listview.
     */
    class Holder {
        TextView rank;
        TextView name;
        TextView content;
        TextView left;
        ImageView icon;
        Button tag;
        ProgressBar progress;

        public Holder(View view) {
            rank = (TextView) view.findViewById(R.id.rank);
            name = (TextView) view.findViewById(R.id.item_gift_name);
            content = (TextView) view.findViewById(R.id.item_gift_content);
            left = (TextView) view.findViewById(R.id.item_gift_left);
            icon = (ImageView) view.findViewById(R.id.item_gift_icon);
            tag = (Button) view.findViewById(R.id.item_gift_tag);
            progress = (ProgressBar) view.findViewById(R.id.item_gift_progress);
        }
    }

    /**
     * Chooses one of six tag styles, and the first branch that matches wins. The order of the
     * checks is therefore the priority: group activity, already received, paid, type "2", free,
     * then score.
     */
    private void setGiftTag(Button btn, GiftItemBean gift) {
        Log.i("ssu", "ddd" + gift.getEnergy());
        String activity_id = gift.getActivity_id();
        // escape quotes so the id cannot break out of the where clause
        String safeActivityId = activity_id == null ? null : activity_id.replace("'", "''");
        // Reads the local CardBean table each time a row is bound. Any stored card for this
        // activity id marks the gift as received.
        List<CardBean> query = mFinalDb.findAllByWhere(CardBean.class, "activity_id='" + safeActivityId + "'");
        boolean isGrab = query != null && query.size() > 0;
        // The price arrives in hundredths, e.g. "1500" becomes 15.0. A null or empty price stays 0
        // and cannot select the paid tag.
        double price = 0;
        if (gift.getPrice() != null && !TextUtils.isEmpty(gift.getPrice()))
            price = Double.valueOf(gift.getPrice()) / 100;

        // A null group_id also fails this equality and goes to the activity branch. Only the exact
        // string "0" falls through to the later checks.
        if (!"0".equals(gift.getGroup_id())) {
            btn.setBackgroundResource(R.drawable.gift_tag_activity);
            btn.setText(context.getResources().getString(R.string.gift_tag_activity));
            btn.setTextColor(context.getResources().getColor(R.color.gift_tag_activity));
        } else if (isGrab) {
            btn.setBackgroundResource(R.drawable.gift_tag_received);
            btn.setText(context.getResources().getString(R.string.gift_tag_received));
            btn.setTextColor(context.getResources().getColor(R.color.gift_tag_received));
        } else if (price > 0) {
            btn.setBackgroundResource(R.drawable.gift_tag_pay);
            btn.setText(context.getResources().getString(R.string.gift_tag_pay));
            btn.setTextColor(context.getResources().getColor(R.color.gift_tag_pay));
        } else if (gift.getType().equals("2")) {
            btn.setBackgroundResource(R.drawable.gift_tag_tao);
            btn.setText(context.getResources().getString(R.string.gift_tag_tao));
            btn.setTextColor(context.getResources().getColor(R.color.gift_tag_tao));
        } else if ((gift.getScore().equals("0") && gift.getEnergy().equals("0"))) {
            btn.setBackgroundResource(R.drawable.gift_tag_free);
            btn.setText(context.getResources().getString(R.string.gift_tag_free));
            btn.setTextColor(context.getResources().getColor(R.color.gift_tag_free));
        } else {
            btn.setBackgroundResource(R.drawable.gift_tag_score);
            btn.setText(context.getResources().getString(R.string.gift_tag_score));
            btn.setTextColor(context.getResources().getColor(R.color.gift_tag_score));
        }
    }
}
