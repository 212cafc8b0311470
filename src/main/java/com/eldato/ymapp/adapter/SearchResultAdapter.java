/*
 * Shows tree library entries from a search as rows with name and alias, using the shared search
 * result item layout with its count view hidden. Recycled rows reuse views through a ViewHolder
 * tag, and setDataChange swaps the list and redraws.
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

public class SearchResultAdapter extends BaseAdapter {

	private Context context;
	private List<TreeLibrary> list;
	

	
	public SearchResultAdapter(Context context, List<TreeLibrary> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return list==null?0:list.size();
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
		ViewHolder viewHolder=null;
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=View.inflate(context, R.layout.search_result_item,null);
			viewHolder.tv_count=(TextView) convertView.findViewById(R.id.tv_count);
			viewHolder.tv_treename=(TextView) convertView.findViewById(R.id.tv_treename);
			viewHolder.tv_alin=(TextView) convertView.findViewById(R.id.tv_alin);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		// The count view is hidden on every bind, since this list shows no source counts.
		viewHolder.tv_count.setVisibility(View.GONE);
		viewHolder.tv_treename.setText(list.get(position).getName());
		// A null alias shows the fallback "无别名", while an empty alias shows as blank.
		viewHolder.tv_alin.setText(list.get(position).getAlias()==null?"无别名":list.get(position).getAlias());
		
		return convertView;
	}
	
	/**
	 * A null argument keeps the current list; otherwise the list is replaced and the rows redrawn.
	 */
	public void setDataChange(List<TreeLibrary> list){
		if(list!=null){
			this.list=list;
			notifyDataSetChanged();
		}
		
	}
	
	/**
	 * Caches the three views of an inflated row.
	 */
	class ViewHolder{
		TextView tv_count;
		TextView tv_treename;
		TextView tv_alin;
		
	}

}
