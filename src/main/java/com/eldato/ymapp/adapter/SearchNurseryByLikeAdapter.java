package com.eldato.ymapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldato.R;
import com.eldato.ymapp.model.SearchNurseryByLikeModel;

import java.util.List;

/**
 * Nurseries whose name matches the search words.
 */
public class SearchNurseryByLikeAdapter extends BaseAdapter {

	private Context context;
	private List<SearchNurseryByLikeModel> list;

	public SearchNurseryByLikeAdapter(Context context, List<SearchNurseryByLikeModel> list) {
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
			convertView = View.inflate(context, R.layout.item_nursery_search, null);
			viewHolder.tv_nursery_name = (TextView) convertView.findViewById(R.id.tv_nursery_name);
			viewHolder.tv_nursery_address = (TextView) convertView.findViewById(R.id.tv_nursery_address);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		SearchNurseryByLikeModel bean = list.get(position);
		viewHolder.tv_nursery_name.setText(bean.getName());
		viewHolder.tv_nursery_address.setText(bean.getAddress());
		return convertView;
	}

	/**
	 * A null list keeps the current rows, but the view is still refreshed.
	 */
	public void setDataChange(List<SearchNurseryByLikeModel> list) {
		if (list != null) {
			this.list = list;
		}
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView tv_nursery_name;
		TextView tv_nursery_address;
	}
}
