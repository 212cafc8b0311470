package com.eldato.ymapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldato.R;
import com.eldato.ymapp.model.PlantTypeModel;

import java.util.List;

/**
 * Popup list of planting ways; it shares the type values popup and its rows.
 */
public class GrowWayAdapter extends BaseAdapter {

	private List<PlantTypeModel> list;
	private LayoutInflater inflater;
	/**
	 * -1 means no entry is highlighted.
	 */
	private int index = -1;

	public GrowWayAdapter(Context context, List<PlantTypeModel> mlist) {
		inflater = LayoutInflater.from(context);
		this.list = mlist;
	}

	/**
	 * Only stores the index; the caller calls notifyDataSetChanged.
	 */
	public void setIndex(int mindex) {
		this.index = mindex;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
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
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.popupwindow_typevalues_item_layout, null);
			holder.typeText = (TextView) convertView.findViewById(R.id.type_name_text_id);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		if (index == position) {
			convertView.setBackgroundResource(R.drawable.gray_dark_shape);
		} else {
			convertView.setBackgroundResource(R.drawable.gray_shape);
		}
		holder.typeText.setText(list.get(position).getPlanName());

		return convertView;
	}

	private class Holder {
		public TextView typeText;
	}
}
