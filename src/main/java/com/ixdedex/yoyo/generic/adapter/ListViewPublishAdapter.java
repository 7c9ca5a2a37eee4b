/*
 * Lists subscribe beans as rows showing a game name, a line with the number of gift packages and a
 * rounded game icon loaded through the shared ImageLoader. Rows are recycled through a Holder kept
 * in the view tag. The bound data comes straight from the list passed in, which is kept by
 * reference.
 */
package com.ixdedex.yoyo.generic.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jy.library.imageloader.core.DisplayImageOptions;
import com.jy.library.imageloader.core.ImageLoader;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.bean.SubscribeBean;

import java.util.List;

public class ListViewPublishAdapter extends BaseAdapter {


    private Activity          context;
    /**
     * The same caching, placeholder and rounded-corner settings apply to every icon in the list.
     */
    private DisplayImageOptions mOptions;
    private List<SubscribeBean> mpublishs;

    public ListViewPublishAdapter(Activity context, List<SubscribeBean> list) {
        this.context = context;
        mpublishs = list;
        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnLoading(R.drawable.placeholder)
                .showImageForEmptyUri(R.drawable.placeholder).cacheOnDisc(true).setFillet(true).setFilletRadius(28.0f)
                .bitmapConfig(Bitmap.Config.ARGB_4444).build();
    }

    @Override
    public int getCount() {
        return mpublishs.size();
    }

    @Override
    public SubscribeBean getItem(int position) {
        return mpublishs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder holder = null;
        // Only a new inflate needs view lookups; a recycled row reuses the Holder from its tag.
        if(convertView == null){
            convertView = View.inflate(context, R.layout.item_content_publish_listview, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        }else{
            holder =(Holder) convertView.getTag();
        }

        // The range check skips binding for a position outside the list, so such a row keeps
        // whatever it last showed.
        if (position >= 0 && position < getCount()) {
            holder.name.setText(getItem(position).getGame_name());
            // activity_total is followed by a fixed suffix saying how many gift packages are
            // available.
            holder.giftNum.setText(getItem(position).getActivity_total()+"款礼包可供选择");
            ImageLoader.getInstance().displayImage(getItem(position).getGame_icon(), holder.icon, mOptions);
        }
        return convertView;
    }

    /**
     * Holds five child views, of which getView fills only name, giftNum and icon.
     */
    class Holder {
        TextView name;
        TextView giftNum;
        TextView rank;
        ImageView icon;
        TextView tag;

        public Holder(View view) {
            name = (TextView) view.findViewById(R.id.item_gift_name);
            giftNum = (TextView) view.findViewById(R.id.item_gift_left);
            rank = (TextView) view.findViewById(R.id.rank);
            icon = (ImageView) view.findViewById(R.id.item_gift_icon);
            tag = (TextView) view.findViewById(R.id.item_gift_tag);
        }
    }
}
