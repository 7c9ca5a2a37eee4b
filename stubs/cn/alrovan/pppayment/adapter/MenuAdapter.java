package cn.alrovan.pppayment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.alrovan.bean.MenuItem;
import cn.alrovan.pppayment.MenuItemClickListener;

import java.util.ArrayList;

/**
 * Stand-in for the AlroVan (PP) payment SDK home menu adapter (vendor SDK, not on any registry):
 * one row per pay method, tagged with its MenuItem.
 */
public class MenuAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<MenuItem> parents;
	private final MenuItemClickListener listener;

	public MenuAdapter(Context context, ArrayList<MenuItem> parents, ArrayList<MenuItem> children,
			MenuItemClickListener listener) {
		this.context = context;
		this.parents = parents;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return parents.size();
	}

	@Override
	public MenuItem getItem(int position) {
		return parents.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		row.setPadding(pad, pad, pad, pad);
		row.setText(getItem(position).getName());
		row.setTag(getItem(position));
		row.setOnClickListener(listener);
		return row;
	}
}
