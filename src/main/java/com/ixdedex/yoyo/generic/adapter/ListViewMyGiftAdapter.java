/*
 * Shows the user's gift beans as rows with a name, an activation code and a rounded logo, and
 * reuses row views through a Holder stored in the row's tag. Tapping the row's right area opens a
 * copy dialog for the bean at that position. Tapping the row's button does the same, but the
 * button is shown only when the gift's group id is "0". The list is kept by reference, so changes
 * to the caller's list appear on the next refresh.
 */
package com.ixdedex.yoyo.generic.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jy.library.imageloader.core.DisplayImageOptions;
import com.jy.library.imageloader.core.ImageLoader;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.bean.MyGiftBean;
import com.ixdedex.yoyo.generic.widget.CopyGiftDialog;

import java.util.List;

public class ListViewMyGiftAdapter extends BaseAdapter {

    private Context     context;

    /**
     * Image options shared by every row: memory and disc caching, the placeholder for loading and
     * empty URIs, rounded corners of radius 28 and ARGB_4444 bitmaps.
     */
    DisplayImageOptions mOptions;
    private List<MyGiftBean>          mGifts;

    public ListViewMyGiftAdapter(Context context, List<MyGiftBean> list) {
        this.context = context;
        mGifts = list;
        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnLoading(R.drawable.placeholder)
                .showImageForEmptyUri(R.drawable.placeholder).cacheOnDisc(true).setFillet(true).setFilletRadius(28.0f)
                .bitmapConfig(Bitmap.Config.ARGB_4444).build();
    }

    @Override
    public int getCount() {
        return mGifts.size();
    }

    @Override
    public MyGiftBean getItem(int position) {
        return mGifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder holder = null;
        // A recycled row already carries its Holder as its tag, so only a freshly inflated row
        // needs the view lookups.
        if(convertView == null){
            convertView = View.inflate(context, R.layout.item_content_my_gift_listview, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        }else{
            holder =(Holder) convertView.getTag();
        }

        MyGiftBean bean = getItem(position);
        holder.name.setText(bean.getActivity_name());
        // The card id is shown after a fixed label prefix.
        holder.activationCode.setText("激活码："+bean.getCard_id());

        ImageLoader.getInstance().displayImage(bean.getActivity_logo(), holder.icon, mOptions);

        // Only group id "0" shows the button. Other rows hide it with INVISIBLE, which keeps its
        // layout space. The listener is set again on each bind because the row may have been
        // recycled from another position.
        if ("0".equals(bean.getGroup_id())) {
            holder.btn.setVisibility(View.VISIBLE);
            holder.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btnClick(position);
                }
            });
        } else {
            holder.btn.setVisibility(View.INVISIBLE);
        }

        // The right area opens the same dialog for every row, whatever the group id, so a row with
        // a hidden button can still be tapped here.
        holder.rightArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               btnClick(position);
            }
        });

        return convertView;
    }

    /**
     * Reads the bean at the clicked position, copies three ids into a new entity and shows the
     * dialog, which also receives the position.
     */
    private void btnClick(int position){
        MyGiftBean bean = getItem(position);
        // The cast requires the adapter to have been built with an Activity; any other Context
        // throws ClassCastException here.
        // The dialog takes the newer gift bean; it reads the card, game and activity ids.
        com.ixdedex.yoyo.generic.bean.my.MyGiftBean.ListEntity gift = new com.ixdedex.yoyo.generic.bean.my.MyGiftBean.ListEntity();
        gift.setCard_id(bean.getCard_id());
        gift.setGame_id(bean.getGame_id());
        gift.setActivity_id(bean.getActivity_id());
        CopyGiftDialog dialog = new CopyGiftDialog((Activity)context, gift,position);
        dialog.show();
    }

    /**
     * Caches the five child views of one row so recycled rows skip findViewById.
     */
    class Holder{
        TextView name;
        TextView activationCode; //'激活码';
        ImageView icon;
        Button btn;
        RelativeLayout rightArea;

        public Holder(View view){
            name = (TextView) view.findViewById(R.id.item_my_gift_name);
            activationCode = (TextView) view.findViewById(R.id.item_my_gift_activation_code);
            icon = (ImageView) view.findViewById(R.id.item_my_gift_icon);
            btn = (Button) view.findViewById(R.id.item_my_gift_btn);
            rightArea = (RelativeLayout) view.findViewById(R.id.item_my_gift_right_area);
        }
    }
}
