/*
 * Shows recommended words, each item's game name, in a list whose last row uses a distinct layout.
 * getItemViewType marks only the final position as LAST_VIEW, and getView inflates
 * item_recommend_word_lastview or item_recommend_word to match, caching the single TextView in a
 * ViewHolder tag. Both layouts must contain item_recommend_tv.
 */
package com.ixdedex.yoyo.generic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdedex.yoyo.generic.R;
import com.ixdedex.yoyo.generic.bean.search.RecommendWordBean;

import java.util.List;

public class RecommendWordAdapter extends BaseAdapter {
	private Context mContext;
    /**
     * View type values must stay within 0 to getViewTypeCount() - 1, which here means 0 and 1.
     */
    private int LAST_VIEW = 0;
    private int NORMARL_VIEW = 1;
	private List<RecommendWordBean> mList;
	
	public RecommendWordAdapter(Context context, List<RecommendWordBean> list) {
		mContext = context;
		mList = list;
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
		return position;
	}
	@Override
    public int getViewTypeCount() {
        // Two types let the list recycle last-row and normal-row views separately, so a recycled
        // convertView comes from the matching layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 items only position 4 is LAST_VIEW; with a single item that one row is.
        return position == mList.size() - 1 ? LAST_VIEW : NORMARL_VIEW;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		int currentV = getItemViewType(position);
		if (convertView == null) {
			holder = new ViewHolder();
	           if (currentV == LAST_VIEW) {
	        	    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recommend_word_lastview, null);
	        	    holder.recommendWord = (TextView) convertView.findViewById(R.id.item_recommend_tv);
	            } else {
	        	    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recommend_word, null);
	        	    holder.recommendWord = (TextView) convertView.findViewById(R.id.item_recommend_tv);
	            }
			convertView.setTag(holder);
		} else {
			
			holder = (ViewHolder) convertView.getTag();
		}
		
		RecommendWordBean bean = mList.get(position);
		holder.recommendWord.setText(bean.getGame_name());

		return convertView;
	}
	public class ViewHolder {
		private TextView recommendWord;
	}
}
