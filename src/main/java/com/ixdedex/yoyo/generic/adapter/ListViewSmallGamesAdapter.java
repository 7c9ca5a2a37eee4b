/*
 * Binds small-game entries to list rows, each showing an icon, a name, a description and a played
 * count. Rows are reused through a tag-held Holder, and icons load asynchronously through the
 * shared ImageLoader with one options object built in the constructor.
 */
package com.ixdedex.yoyo.generic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jy.library.imageloader.core.DisplayImageOptions;
import com.jy.library.imageloader.core.ImageLoader;
import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.bean.discover.SmallGameItemBean;

import java.util.List;

public class ListViewSmallGamesAdapter extends BaseAdapter {
    private Context context;
    private List<SmallGameItemBean.GameListBean> mGames;
    DisplayImageOptions mOptions;
    /**
     * The games list is kept by reference, so the caller's later changes show up after
     * notifyDataSetChanged.
     */
    public ListViewSmallGamesAdapter(Context context,List<SmallGameItemBean.GameListBean> games){
        super();
        this.context = context;
        this.mGames= games;

        // Rounded icons of radius 20 use RGB_565, which has no alpha channel, with a placeholder
        // shown while loading or when the URL is empty.
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .showImageOnLoading(R.mipmap.placeholder)
                .showImageForEmptyUri(R.mipmap.placeholder)
                .setFillet(true)
                .setFilletRadius(20)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

    }
    @Override
    public int getCount() {
        // mGames must be non-null, since there is no guard here.
        return mGames.size();
    }

    @Override
    public SmallGameItemBean.GameListBean getItem(int position) {
        return mGames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A view is inflated only when there is none to recycle. Otherwise the Holder cached in
        // its tag is reused.
        Holder holder;
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.item_content_small_games_listview, null);

            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder)convertView.getTag();
        }
        SmallGameItemBean.GameListBean bean = getItem(position);
        holder.name.setText(bean.getName());
        holder.desc.setText(bean.getDesc());
        // The count is formatted into the small_game_played_count resource template, whose format
        // specifier must match the type that getPlayed returns.
        holder.count.setText(String.format(context.getResources().getString(R.string.small_game_played_count),bean.getPlayed()));
        // The image load runs asynchronously, and the placeholder covers the view until it
        // finishes.
        ImageLoader.getInstance().displayImage(bean.getIcon(), holder.icon, mOptions);

        return convertView;
    }

    /**
     * Holds one row's four child views so that rebinding skips findViewById.
     */
    class Holder{
        ImageView icon;
        TextView name;
        TextView desc;
        TextView count;


        public Holder(View view){
            icon = (ImageView) view.findViewById(R.id.item_small_games_icon);
            name = (TextView) view.findViewById(R.id.item_small_games_name);
            desc = (TextView) view.findViewById(R.id.item_small_games_desc);
            count = (TextView) view.findViewById(R.id.item_small_games_count);
        }
    }
}
