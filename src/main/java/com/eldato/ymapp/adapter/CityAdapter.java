/*
 * Shows city name strings as popup rows and gives the row at one chosen index a darker background.
 * setList replaces the data and clears that choice.
 */
package com.eldato.ymapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldato.R;

import java.util.List;

public class CityAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private List<String> list;
	/**
	 * -1 highlights no row, because positions start at 0.
	 */
	private int index = -1;
	
	public CityAdapter(Context context,List<String> mlist){
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		this.list = mlist;
	}
	
	/**
	 * Only records the index. Rows change only when the list is next redrawn.
	 */
	public void setIndex(int mindex){
		this.index = mindex;
	}
	
	public void setList(List<String> mlist){
		this.list = mlist;
		// Reset because the old index would point at an unrelated row of the new list.
		index = -1;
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
		Holder holder = null;
		if(convertView == null){
			holder = new Holder();
			convertView = inflater.inflate(R.layout.popupwindow_city_item_layout, null);
			holder.cityText = (TextView) convertView.findViewById(R.id.city_name_text_id);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		// A background is set on every bind, so a recycled view never keeps the highlight from its
		// earlier row.
		if(index == position) convertView.setBackgroundResource(R.drawable.gray_dark_shape);
		else convertView.setBackgroundResource(R.drawable.gray_shape);
		
		holder.cityText.setText(list.get(position));
		
		return convertView;
	}

	private class Holder{
		public TextView cityText;
	}
}
