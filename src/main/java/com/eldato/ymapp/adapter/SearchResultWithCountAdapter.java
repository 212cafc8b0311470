/*
 * Shows tree library search results in the shared search result item layout. The first row is
 * highlighted in orange and has no count or alias. Every later row shows its name in black, its
 * source count and its alias. Rows are recycled through a ViewHolder tag, so both branches of
 * getView set the text and colour of every view again.
 */
package com.eldato.ymapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldato.R;
import com.eldato.ymapp.model.TreeLibrary;

import java.util.List;

public class SearchResultWithCountAdapter extends BaseAdapter {

	private Context context;
	private List<TreeLibrary> list;

	public SearchResultWithCountAdapter(Context context, List<TreeLibrary> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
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
		ViewHolder viewHolder = null;
		// Only a new row inflates the layout; a recycled row takes its holder from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.search_result_item,
					null);
			viewHolder.tv_count = (TextView) convertView
					.findViewById(R.id.tv_count);
			viewHolder.tv_treename = (TextView) convertView
					.findViewById(R.id.tv_treename);
			viewHolder.tv_alin = (TextView) convertView
					.findViewById(R.id.tv_alin);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// the first row is highlighted and shows neither count nor alias
		if(position==0){
			viewHolder.tv_treename.setText(list.get(position).getName());
			// The colour is set in both branches because a recycled row that was first would
			// otherwise stay orange.
			viewHolder.tv_treename.setTextColor(context.getResources().getColor(R.color.orange));
			// Blank text, not hidden views, so the row keeps the same layout as the others.
			viewHolder.tv_count.setText("");
			viewHolder.tv_alin.setText("");
		}else{
			viewHolder.tv_treename.setText(list.get(position).getName());
			// The source count is wrapped in text, for example a source of 12 shows as "约12个货源".
			viewHolder.tv_count.setText("约" + list.get(position).getSource()
					+ "个货源");
			viewHolder.tv_treename.setTextColor(context.getResources().getColor(R.color.black));
			// A null alias falls back to "无别名".
			viewHolder.tv_alin.setText(list.get(position).getAlias() == null ? "无别名"
					: list.get(position).getAlias());
		}

		return convertView;
	}

	/**
	 * A null argument is ignored; otherwise the list is swapped by reference and the rows redrawn.
	 */
	public void setDataChange(List<TreeLibrary> list) {
		if (list != null) {
			this.list = list;
			notifyDataSetChanged();
		}

	}

	class ViewHolder {
		TextView tv_count;
		TextView tv_treename;
		TextView tv_alin;

	}

}
