/*
 * Always reports one row, inflated from item_no_comments and disabled, with no data behind it; the
 * inflated view is reused when passed back.
 */
package com.ixdedex.yoyo.generic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixdedex.yoyo.generic.R;

/**
 * A comment list with no comments: one row saying so.
 */
public class NoCommentsAdapter extends BaseAdapter {
    private Context mContext;

    public NoCommentsAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        // The single row has no data item.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // A disabled row can't be clicked or selected.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_no_comments, parent, false);
        }
        return convertView;
    }
}
