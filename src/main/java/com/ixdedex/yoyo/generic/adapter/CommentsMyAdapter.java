/*
 * Binds the user's own activity-center comments to rows. A new CommentsMyHolder is created for
 * every position, and the position is ignored.
 */
package com.ixdedex.yoyo.generic.adapter;

import com.ixdedex.yoyo.generic.bean.discover.ActivityCenterMyCommentBean;

import java.util.ArrayList;

public class CommentsMyAdapter extends BaseicAdapter<ActivityCenterMyCommentBean.CommentsBean.ItemsBean> {
    public CommentsMyAdapter(ArrayList<ActivityCenterMyCommentBean.CommentsBean.ItemsBean> list) {
        super(list);
    }

    @Override
    public BaseHolder<ActivityCenterMyCommentBean.CommentsBean.ItemsBean> getHolder(int position) {
        return new CommentsMyHolder();
    }
}
