package cn.alrovan.pppayment.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alrovan.bean.MenuItem;
import cn.alrovan.pppayment.global.ResHelper;

import java.util.ArrayList;

/**
 * Stand-in for the AlroVan (PP) payment SDK recharge list adapter (vendor SDK, not on any
 * registry): each row's recharge_item_content view is tagged with its MenuItem.
 */
public class RechargeAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<MenuItem> items;
	private boolean rightColumn;

	public RechargeAdapter(Context context, ArrayList<MenuItem> items) {
		this.context = context;
		this.items = items;
	}

	public void setRightColumn(boolean rightColumn) {
		this.rightColumn = rightColumn;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public MenuItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout row = new RelativeLayout(context);
		row.setId(ResHelper.getResId(context, "recharge_item_content", 1));
		row.setTag(getItem(position));
		TextView name = new TextView(context);
		name.setText(getItem(position).getName());
		name.setGravity(rightColumn ? Gravity.RIGHT : Gravity.LEFT);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		name.setPadding(pad, pad, pad, pad);
		row.addView(name, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return row;
	}
}
