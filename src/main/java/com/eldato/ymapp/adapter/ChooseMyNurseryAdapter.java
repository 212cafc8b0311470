/*
 * Shows MyNurseryModel names as a single-choice list. setSelection records one position. getView
 * gives that row a visible check image and green text, and every other row a hidden image and
 * black text. setDataChange swaps in new data and refreshes.
 */
package com.eldato.ymapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldato.R;
import com.eldato.ymapp.model.MyNurseryModel;

import java.util.List;

public class ChooseMyNurseryAdapter extends BaseAdapter {

	private List<MyNurseryModel> nurseryList;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * -1 means no row is selected, since positions start at 0 and none can match.
	 */
	private int selectIndex = -1;

	public ChooseMyNurseryAdapter(Context context, List<MyNurseryModel> nurseryList) {
		this.nurseryList = nurseryList;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Stores a position, not an item, and does not refresh the list. Callers must trigger a
	 * rebind, and the index is not reset when setDataChange swaps the data.
	 */
	public void setSelection(int position) {  
        selectIndex = position;  
    }
	
	@Override
	public int getCount() {
		return nurseryList == null ? 0 : nurseryList.size();
	}

	@Override
	public Object getItem(int position) {
		return nurseryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.mynursery_item, null);
			viewHolder.tvNurseryName = (TextView) convertView.findViewById(R.id.nursery_name);
			viewHolder.ivSelect = (ImageView) convertView.findViewById(R.id.iv_select);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		if(position == selectIndex){
			viewHolder.ivSelect.setVisibility(View.VISIBLE);
			viewHolder.tvNurseryName.setTextColor(context.getResources().getColor(R.color.green_light));
		}else{
			// INVISIBLE rather than GONE keeps the image's space, so names stay aligned whether or
			// not a row is selected.
			viewHolder.ivSelect.setVisibility(View.INVISIBLE);
			viewHolder.tvNurseryName.setTextColor(context.getResources().getColor(R.color.black));
		}
		
		// A null name is shown as empty text rather than reaching setText.
		viewHolder.tvNurseryName.setText(nurseryList.get(position).getName() == null ? "" :
			nurseryList.get(position).getName());
		return convertView;
	}
	
	public void setDataChange(List<MyNurseryModel> nurseryList) {
		// A null argument keeps the current list but still refreshes the views.
		if(nurseryList != null){
			this.nurseryList = nurseryList;
		}
		this.notifyDataSetChanged();
	}

	class ViewHolder {
		private TextView tvNurseryName;
		private ImageView ivSelect;
	}
}
