/*
 * Binds a list of score-rule entries to list rows, showing each entry's title and description plus
 * its one-based position as the row badge. getView reuses a recycled row when the list passes one
 * in, taking its cached Holder from the view tag instead of looking the text views up again.
 */
package com.ixdedex.yoyo.generic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.bean.my.ScoreRuleListBean;

import java.util.List;

public class ScoreRuleListAdapter extends BaseAdapter {

    /**
     * Held by reference, so changes the caller makes to this list show after notifyDataSetChanged;
     * getCount and getItem read it directly.
     */
    List<? extends ScoreRuleListBean.DataEntity> mScoreRules;
    Context mContext;

    public ScoreRuleListAdapter(Context context, List<? extends ScoreRuleListBean.DataEntity> scoreRules) {
        this.mScoreRules = scoreRules;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mScoreRules.size();
    }

    @Override
    public ScoreRuleListBean.DataEntity getItem(int position) {
        return mScoreRules.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A new row is inflated only when nothing is recycled; its Holder is stored as the tag so
        // later reuse of the same view skips findViewById.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.activity_setting_makescore_listview_item, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        ScoreRuleListBean.DataEntity bean = getItem(position);
        holder.mTitle.setText(bean.getTitle());
        holder.mContent.setText(bean.getDescription());
        // The badge shows position plus one, so the first rule (position 0) reads "1".
        holder.mIcon.setText(String.valueOf(position+1));
        return convertView;
    }
    /**
     * Caches the three text views of one inflated row.
     */
    class Holder {
        TextView mTitle;
        TextView mContent;
        TextView mIcon;
        public Holder(View itemView) {
            mTitle = (TextView) itemView.findViewById(R.id.item_score_rule_list_title);
            mContent = (TextView) itemView.findViewById(R.id.item_score_rule_list_content);
            mIcon = (TextView) itemView.findViewById(R.id.item_score_rule_list_icon);
        }
    }
}
