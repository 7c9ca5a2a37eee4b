/*
 * Binds activity-center comment items to rows. A new CommentsHolder is created for every position,
 * so all rows share one layout.
 */
package com.ixdedex.yoyo.generic.adapter;

import com.ixdedex.yoyo.generic.bean.discover.ActivityCenterCommentsBean;

import java.util.ArrayList;

public class CommentsAllAdapter extends BaseicAdapter<ActivityCenterCommentsBean.CommentsBean.ItemsBean> {
    public CommentsAllAdapter(ArrayList<ActivityCenterCommentsBean.CommentsBean.ItemsBean> list) {
        super(list);
    }
    @Override
    public BaseHolder<ActivityCenterCommentsBean.CommentsBean.ItemsBean> getHolder(int position) {
        // The position argument is not used.
        return new CommentsHolder();
    }
}
