/*
 * Row views come from BaseHolder objects. A new row asks the subclass's getHolder for one, and a
 * recycled row takes the holder out of its tag. Each call binds that position's item and returns
 * the holder's view.
 */
package com.ixdedex.yoyo.generic.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * BaseAdapter over a list whose rows are built and bound by a BaseHolder: a new row asks the
 * subclass for a holder, a recycled row reuses the holder kept in its tag.
 */
public abstract class BaseicAdapter<T> extends BaseAdapter {
    private ArrayList<T> mList;

    public BaseicAdapter(ArrayList<T> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseHolder<T> holder;
        if (convertView == null) {
            holder = getHolder(position);
        } else {
            // This relies on the holder's view carrying that holder as its tag.
            holder = (BaseHolder<T>) convertView.getTag();
        }
        // Binds the item on every call, so a recycled holder shows the new position's data.
        holder.bindData(mList.get(position));
        return holder.getHolderView();
    }

    //返回具体的条目holder
    public abstract BaseHolder<T> getHolder(int position);
}
