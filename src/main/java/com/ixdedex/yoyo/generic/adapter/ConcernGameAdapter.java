/*
 * ListView adapter for followed games, showing each game's icon, name and gift-package count. Rows
 * are recycled through convertView, with a ViewHolder stored as the view's tag, so child lookups
 * happen only when a row is first inflated.
 */
package com.ixdedex.yoyo.generic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jy.library.imageloader.core.DisplayImageOptions;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.bean.gift.ConcernGameBean;
import com.ixdedex.yoyo.generic.common.ImageLoaderUtils;
import com.ixdedex.yoyo.generic.widget.RoundedImageView;

import java.util.List;

public class ConcernGameAdapter extends BaseAdapter {
    private Context mContext ;
    private List<ConcernGameBean.ResultEntity> mList;
    private DisplayImageOptions mOptions;

    public ConcernGameAdapter(Context context, List<ConcernGameBean.ResultEntity> list) {
        mContext = context;
        mList = list;
        // Game icons get rounded corners of radius 28, plus a placeholder while loading or for an
        // empty URI. Memory and disk caching are on, with ARGB_4444 bitmaps.
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .showImageOnLoading(R.mipmap.placeholder) //设置在加载时候的图片
                .showImageForEmptyUri(R.mipmap.placeholder) //设置uri为空或错误的时候
                .cacheOnDisc(true)
                .setFillet(true)
                .setFilletRadius(28.0f)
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
        // The id is just the position, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        // A null convertView means no recycled row exists, so the row is inflated and its views
        // are cached in a new ViewHolder. Otherwise the cached holder is read back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the root element's layout params from XML are not
            // applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_concern_game_listview,null);
            holder.headerMgView = (RoundedImageView) convertView.findViewById(R.id.item_concern_game_icon_mgView);
            holder.gameNameTv = (TextView) convertView.findViewById(R.id.item_concern_game_name_tv);
            holder.giftNumTv = (TextView) convertView.findViewById(R.id.item_concern_game_gift_num_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ConcernGameBean.ResultEntity bean = mList.get(position);

        ImageLoaderUtils.loadImg(bean.getGame_icon(), holder.headerMgView, mOptions);
        holder.gameNameTv.setText(bean.getGame_name());
        // For example, activity_total 5 produces "共5款礼包".
        holder.giftNumTv.setText("共" + bean.getActivity_total() + "款礼包");
        return convertView;
    }
    /**
     * Holds the three child views of one row so that rebinding skips findViewById.
     */
    static class ViewHolder {
        RoundedImageView headerMgView;
        TextView gameNameTv;
        TextView giftNumTv;
    }
}
