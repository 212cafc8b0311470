package com.eldato.ymapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldato.R;

import java.util.List;

/**
 * Cells of the hot search words.
 */
public class HotSearchAdapter extends BaseAdapter {

	private Context context;
	private List<String> list;

	public HotSearchAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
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
			convertView = View.inflate(context, R.layout.item_hot_search, null);
			viewHolder.tv_hot_name = (TextView) convertView.findViewById(R.id.tv_hot_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_hot_name.setText(list.get(position));
		return convertView;
	}

	/**
	 * A null list keeps the current cells, but the view is still refreshed.
	 */
	public void setDataChange(List<String> list) {
		if (list != null) {
			this.list = list;
		}
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView tv_hot_name;
	}
}
