/*
 * Shows each BusDataModel as a row with its name, a red dot unless its judge value is "0", and its
 * news count followed by "条询价". Rows reuse their child views through a ViewHolder kept in the tag.
 */
package com.eldato.ymapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldato.R;
import com.eldato.ymapp.model.BusDataModel;

import java.util.List;

public class BusinessOpportunityAdapter extends BaseAdapter {
	private Context context;
	private List<BusDataModel> businessList;

	public BusinessOpportunityAdapter(Context context,
			List<BusDataModel> businessList) {
		this.context = context;
		this.businessList = businessList;
	}

	@Override
	public int getCount() {

		// A null list gives zero rows.
		return (businessList != null) ? businessList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return businessList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * listview的数据展示
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		// Child lookups run only on the first inflate. Recycled views get them back from the tag.
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.business_opportunity_item_layout, null);
			viewholder.ivredpoint = (ImageView) convertView
					.findViewById(R.id.iv_redpoint);
			viewholder.tvtreename = (TextView) convertView
					.findViewById(R.id.tv_tree_name);
			viewholder.tvinquiry = (TextView) convertView
					.findViewById(R.id.tv_inquiry);

			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		viewholder.tvtreename.setText(businessList.get(position).getName());
		// getJudge() must not return null here, because equals is called on it. Any value other
		// than "0", such as "1", shows the dot.
		if (businessList.get(position).getJudge().equals("0")) {
			// Both branches set the dot's visibility, so a recycled row never keeps the previous
			// item's dot.
			viewholder.ivredpoint.setVisibility(View.GONE);
		} else {
			viewholder.ivredpoint.setVisibility(View.VISIBLE);
		}
		// A news value of 3 gives "3条询价".
		viewholder.tvinquiry.setText(businessList.get(position).getNews()
				+ "条询价");

		return convertView;
	}

	class ViewHolder {
		ImageView ivredpoint;
		TextView tvtreename;
		TextView tvinquiry;
	}
}
