/*
 * Shows each NaviSearchListModel as a row with its name and address, from the list given at
 * construction. The wildcard type accepts a list of any subclass, and the protected field lets
 * subclasses read it. A view holder kept as the row's tag saves the lookups on recycled rows.
 */
package com.eldato.ymapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldato.R;
import com.eldato.ymapp.model.NaviSearchListModel;

import java.util.List;

/**
 * Nurseries found by name for navigation. The screen changes the list it gave in place and calls
 * notifyDataSetChanged.
 */
public class NaviSearchAdapter extends BaseAdapter {

	private Context context;
	protected List<? extends NaviSearchListModel> list;

	public NaviSearchAdapter(Context context, List<? extends NaviSearchListModel> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_nursery_search, null);
			viewHolder.tv_nursery_name = (TextView) convertView.findViewById(R.id.tv_nursery_name);
			viewHolder.tv_nursery_address = (TextView) convertView.findViewById(R.id.tv_nursery_address);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Only the name and the address are read from each model.
		NaviSearchListModel bean = list.get(position);
		viewHolder.tv_nursery_name.setText(bean.getName());
		viewHolder.tv_nursery_address.setText(bean.getAddress());
		return convertView;
	}

	class ViewHolder {
		TextView tv_nursery_name;
		TextView tv_nursery_address;
	}
}
