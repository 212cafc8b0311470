/*
 * Builds each option row from the search-history adapter's row view and turns a tap on that row
 * into a message to the owner's handler, so the owner learns which index was picked.
 */
package com.eldato.ymapp.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.eldato.R;

import java.util.List;

/**
 * Rows of the date filter popup. A row click sends what=100 with the row index as "selIndex" in
 * the message data to the given handler, since the popup's list has no item listener.
 */
public class OptionsAdapter extends HotSearchAdapter {

	private static final int CODE_POP_INDEX = 100;
	/**
	 * Receives every row tap; it must not be null, since onClick calls obtainMessage on it.
	 */
	private Handler handler;

	public OptionsAdapter(Context context, Handler handler, List<String> list) {
		super(context, list, R.layout.item_search_history, R.id.tree_name);
		this.handler = handler;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = super.getView(position, convertView, parent);
		// A new listener is set on every call, so a recycled row reports the position it shows
		// now, not the one it was first built for.
		convertView.setOnClickListener(new OptionClick(position));
		return convertView;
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
