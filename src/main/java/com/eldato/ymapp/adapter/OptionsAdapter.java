package com.eldato.ymapp.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldato.R;

import java.util.List;

/**
 * Rows of the date filter popup. A row click sends what=100 with the row index as "selIndex" in
 * the message data to the given handler, since the popup's list has no item listener.
 */
public class OptionsAdapter extends BaseAdapter {

	private static final int CODE_POP_INDEX = 100;
	private Context context;
	private Handler handler;
	private List<String> list;

	public OptionsAdapter(Context context, Handler handler, List<String> list) {
		this.context = context;
		this.handler = handler;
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
			convertView = View.inflate(context, R.layout.options_item, null);
			viewHolder.tv_option = (TextView) convertView.findViewById(R.id.tv_option);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_option.setText(list.get(position));
		convertView.setOnClickListener(new OptionClick(position));
		return convertView;
	}

	/**
	 * A null list keeps the current rows, but the view is still refreshed.
	 */
	public void setDataChange(List<String> list) {
		if (list != null) {
			this.list = list;
		}
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView tv_option;
	}

	class OptionClick implements View.OnClickListener {
		private int position;

		public OptionClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Message msg = handler.obtainMessage();
			msg.what = CODE_POP_INDEX;
			Bundle data = new Bundle();
			data.putInt("selIndex", position);
			msg.setData(data);
			handler.sendMessage(msg);
		}
	}
}
