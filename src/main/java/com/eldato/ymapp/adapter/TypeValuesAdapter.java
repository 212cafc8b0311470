/*
 * Lists type values in a popup, one text row per TypeModel showing its type followed by its unit.
 * The row at the position last passed to setIndex is highlighted as the current choice.
 */
package com.eldato.ymapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldato.R;
import com.eldato.ymapp.model.TypeModel;

import java.util.List;

public class TypeValuesAdapter extends BaseAdapter {
	
	private List<TypeModel> list;
	private LayoutInflater inflater;
	/**
	 * Selected position; -1 matches no row, so nothing is highlighted until setIndex is called.
	 */
	private int index = -1;
	private Context mContext;

	public TypeValuesAdapter(Context context, List<TypeModel> mlist) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		this.list = mlist;
	}

	/**
	 * Only stores the index; the highlight appears when rows are next bound, such as after
	 * notifyDataSetChanged.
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

		// highlight the selected entry
		if (index == position) {
			// Both branches set a background because a recycled row would otherwise keep the
			// previous row's highlight.
			convertView.setBackgroundResource(R.drawable.gray_dark_shape);
		} else {
			convertView.setBackgroundResource(R.drawable.gray_shape);
		}

		// Type and unit are joined with no separator between them.
		holder.typeText.setText(list.get(position).getType()+list.get(position).getTypeUnit());

		return convertView;
	}

	private class Holder {
		public TextView typeText;
	}
}
