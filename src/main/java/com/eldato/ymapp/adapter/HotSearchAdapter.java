/*
 * Shows a list of strings, one per cell, using a layout and text view id given at construction;
 * the public constructor uses the hot-search cell. The text view is kept as the row's tag, so a
 * recycled row skips findViewById.
 */
package com.eldato.ymapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldato.R;

import java.util.List;

/**
 * Cells of the hot search words, one text each; OptionsAdapter shows its rows the same way.
 */
public class HotSearchAdapter extends BaseAdapter {

	private Context context;
	private List<String> list;
	private int layout;
	private int textId;

	public HotSearchAdapter(Context context, List<String> list) {
		this(context, list, R.layout.item_hot_search, R.id.tv_hot_name);
	}

	HotSearchAdapter(Context context, List<String> list, int layout, int textId) {
		this.context = context;
		this.list = list;
		this.layout = layout;
		this.textId = textId;
	}

	@Override
	public int getCount() {
		// A null list shows no cells.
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
		TextView text;
		if (convertView == null) {
			convertView = View.inflate(context, layout, null);
			text = (TextView) convertView.findViewById(textId);
			convertView.setTag(text);
		} else {
			// A recycled view already holds its TextView as its tag, set when it was first
			// inflated.
			text = (TextView) convertView.getTag();
		}
		text.setText(list.get(position));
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
}
