/*
 * Lists ListManagerModel purchase requests. Each row can show a section that appears only for
 * groupIndex "0", a red dot when newest is "1", and a checkbox shown while the public isShowcb
 * flag is set. Checking a box marks the model's showCheckBox flag and adds its id to the public
 * set, and unchecking reverses both, so callers read the selection from set. getView writes the
 * field model first and reads it while binding the rest of the row.
 */
package com.eldato.ymapp.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldato.R;
import com.eldato.ymapp.model.ListManagerModel;
import com.eldato.ymapp.utils.StandardUtil;
import com.eldato.ymapp.utils.StrUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ListManagerAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Public and read in getView. Callers change it and then refresh the list to show or hide
	 * every checkbox.
	 */
	public boolean isShowcb = false;
	private List<ListManagerModel> list;
	/**
	 * Holds the item being bound. It is overwritten at the start of every getView and only
	 * meaningful during that call.
	 */
	private ListManagerModel model;
	/**
	 * Ids of checked items, kept by CheckChangeListerer. Being a HashSet, checking the same id
	 * twice stores it once.
	 */
	public Set<String> set;
	public ListManagerAdapter(Context context, List<ListManagerModel> list) {
		this.context = context;
		set = new HashSet<String>();
		this.list = list;

	}

	@Override
	public int getCount() {
		return (list == null) ? 0 : list.size();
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
		// Assigned first because the binding code below reads model for the spec, planting,
		// quantity and counts.
		model = list.get(position);
		ViewHolder viewholder;
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.listmanager_item_layout, null);
			viewholder.linear_layout = (LinearLayout) convertView
					.findViewById(R.id.linear_layout);
			viewholder.tv_tree_name = (TextView) convertView
					.findViewById(R.id.tv_tree_name);
			viewholder.standard_id = (TextView) convertView
					.findViewById(R.id.standard_id);
			viewholder.tv_planting = (TextView) convertView
					.findViewById(R.id.tv_planting);
			viewholder.needcound_id = (TextView) convertView
					.findViewById(R.id.needcound_id);
			viewholder.otherreq = (TextView) convertView
					.findViewById(R.id.otherreq);
			viewholder.tv_inquiry = (TextView) convertView
					.findViewById(R.id.tv_inquiry);
			viewholder.tv_datatime = (TextView) convertView
					.findViewById(R.id.tv_datatime);
			viewholder.iv_redpoint = (ImageView) convertView
					.findViewById(R.id.iv_redpoint);
			viewholder.cbManager = (CheckBox) convertView
					.findViewById(R.id.cb_manager);

			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		// The constant comes first in equals, so a null group index hides the layout instead of
		// throwing.
		if ("0".equals(list.get(position).getGroupIndex())) {
			viewholder.linear_layout.setVisibility(View.VISIBLE);
		} else {
			viewholder.linear_layout.setVisibility(View.GONE);
		}

		// 是否存在最近新有条目 1 代表有
		if("1".equals(model.getNewest())){
			viewholder.iv_redpoint.setVisibility(View.VISIBLE);
		} else {
			viewholder.iv_redpoint.setVisibility(View.INVISIBLE);
		}

		// adapter 里设置CheckBox显示隐藏
		if (isShowcb) {
			viewholder.cbManager.setVisibility(View.VISIBLE);
		} else {
			viewholder.cbManager.setVisibility(View.GONE);
		}
		// The new listener must be attached before setChecked. Otherwise, on a recycled view,
		// setChecked would fire the old listener and change the previous row's item. In this order
		// the call writes this row's own state back, leaving the model and set unchanged.
		viewholder.cbManager.setOnCheckedChangeListener(new CheckChangeListerer(position,list));
		if (list.get(position).isShowCheckBox()) {
			viewholder.cbManager.setChecked(true);
		} else {
			viewholder.cbManager.setChecked(false);
		}

		viewholder.tv_tree_name.setText(list.get(position).getTreeName());

		// 规格定义
		String unit = "cm";
		// getSpecId() must not be null. Spec "9" takes 株/㎡ and any other takes cm, so name, min 10
		// and max 20 give the name followed by "10~20cm".
		if(list.get(position).getSpecId().equals("9")){
			unit = "株/㎡";
		} else {
			unit = "cm";
		}
		viewholder.standard_id
				.setText(StandardUtil.getStandardName(model.getSpecId())
						+ model.getSpecMin() + "~" + model.getSpecMax()
						+ unit);

		// 移栽定义
		viewholder.tv_planting.setText(StandardUtil.getPlanting(model.getPlanting()));

		String spec = "";
		// A null spec or quantity shows only its label, for example "需求量:" with nothing after it.
		if (model.getSpec() == null) {
			spec = "";
		} else {
			spec = model.getSpec();
		}

		String quantity = "";
		if (model.getQuantity() == null) {
			quantity = "";
		} else {
			quantity = model.getQuantity();
		}
		viewholder.needcound_id.setText("需求量:" + quantity);
		viewholder.otherreq.setText("其他要求:" + spec);

		viewholder.tv_inquiry.setText(model.getQuoteNumber() + "条询价");

		// StrUtil.DataToString formats the raw creation time for display.
		viewholder.tv_datatime.setText(StrUtil.DataToString(model
				.getCreateTime()));

		return convertView;
	}

	class ViewHolder {
		LinearLayout linear_layout;
		TextView tv_tree_name;
		TextView standard_id;
		TextView tv_planting;
		TextView needcound_id;
		TextView otherreq;
		TextView tv_inquiry;
		TextView tv_datatime;
		ImageView iv_redpoint;
		CheckBox cbManager;
	}

	/**
	 * A null argument empties the current List object itself, which is the same object the caller
	 * passed in, while a non-null one replaces it. set is not cleared, so ids checked earlier stay
	 * in it.
	 */
	public void setDataChanged(List<ListManagerModel> list) {
		if (list == null) {
			this.list.clear();
		} else {
			this.list = list;
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Captures the position and list at bind time, so each toggle updates the item that row was
	 * bound to.
	 */
	class CheckChangeListerer implements CompoundButton.OnCheckedChangeListener {
		private int position;
		private List<ListManagerModel> list;

		public CheckChangeListerer (int position, List<ListManagerModel> list){
			this.position = position;
			this.list = list;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
					list.get(position).setShowCheckBox(true);
					// Keeps the set in step with the model flag, and a repeated check leaves only
					// one copy of the id.
					set.add(list.get(position).get_id());
					Log.i("setCheck的position",position+"");
			}else{
				Log.i("setFalse的position",position+"");
				list.get(position).setShowCheckBox(false);
				if(set.contains(list.get(position).get_id())){
					set.remove(list.get(position).get_id());
				}

			}
		}
	}

}
