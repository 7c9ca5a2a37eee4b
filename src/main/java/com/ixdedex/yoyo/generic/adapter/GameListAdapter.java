/*
 * Inflates a grid item for each new row and keeps its views in a ViewHolder stored in the tag, so
 * recycled rows skip the findViewById calls. Each call binds the name, the gift count and the icon
 * of that position's bean. Icons load through ImageLoaderUtils with options built once in the
 * constructor.
 */
package com.ixdedex.yoyo.generic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jy.library.imageloader.core.DisplayImageOptions;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.bean.gift.GameListBean;
import com.ixdedex.yoyo.generic.common.ImageLoaderUtils;

import java.util.List;

/**
 * Game grid of the gift page: icon, name and gift count of each game. The list is held by
 * reference.
 */
public class GameListAdapter extends BaseAdapter {
    private Context mContext;
    private List<GameListBean> mList;
    private DisplayImageOptions mOptions;

    public GameListAdapter(Context context, List<GameListBean> list) {
        mContext = context;
        mList = list;
        // Icons are cached in memory and on disk and show a placeholder while loading or for an
        // empty uri. ARGB_4444 uses 2 bytes per pixel instead of the 4 of ARGB_8888.
        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .showImageOnLoading(R.mipmap.placeholder).showImageForEmptyUri(R.mipmap.placeholder)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.ARGB_4444).build();
    }

    @Override
    public int getCount() {
        // The list must not be null, and changes to it show once the adapter is notified.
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
        ViewHolder holder;
        if (convertView == null) {
            // Passing the parent with false applies the grid's layout params without attaching the
            // view.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_game_list_gridview, parent, false);
            holder = new ViewHolder();
            holder.iconIv = (ImageView) convertView.findViewById(R.id.item_game_list_icon_iv);
            holder.nameTv = (TextView) convertView.findViewById(R.id.item_game_list_name_tv);
            holder.numTv = (TextView) convertView.findViewById(R.id.item_game_list_num_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GameListBean bean = mList.get(position);
        holder.nameTv.setText(bean.getGame_name());
        // An activity_num of 3 shows as "共3款礼包".
        holder.numTv.setText("共" + bean.getActivity_num() + "款礼包");
        ImageLoaderUtils.loadImg(bean.getGame_icon(), holder.iconIv, mOptions);
        return convertView;
    }

    static class ViewHolder {
        ImageView iconIv;
        TextView nameTv, numTv;
    }
}
