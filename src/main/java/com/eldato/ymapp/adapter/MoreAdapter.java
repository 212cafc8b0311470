/*
 * Shows purchase-request rows in a ListView and handles two actions on each row. Each row shows
 * the tree name, quote deadline, spec range, planting method, location, quantity, other needs and
 * target price. Data arrives through the constructor or setDataChange, and getView formats one
 * MoreDataList per row, printing "无" where quantity, spec or price is null. A QuoteQuickListener
 * built per row checks which view was tapped and opens either the quote screen or the dialer.
 * Users who are not logged in go to LoginActivity first, and actions on the user's own request
 * only show a toast.
 */
package com.eldato.ymapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.eldato.R;
import com.eldato.ymapp.activity.LoginActivity;
import com.eldato.ymapp.activity.QuoteQuickActivity;
import com.eldato.ymapp.model.MoreDataList;
import com.eldato.ymapp.utils.SharePreferencesUtils;
import com.eldato.ymapp.utils.StandardUtil;

import java.util.List;

/**
 * 求标Adaper
 *
 */
public class MoreAdapter extends BaseAdapter {
	private List<MoreDataList> list;
	private Context context;
	/**
	 * Read only when a row action is tapped, for the login state and the current user name.
	 */
	private SharePreferencesUtils sp;
	public MoreAdapter(List<MoreDataList> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		this.sp = new SharePreferencesUtils();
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
		ViewHolder viewholder = null;
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = View.inflate(context, R.layout.more_item_layout, null);
			viewholder.tv_supply_name = (TextView) convertView.findViewById(R.id.tv_supply_name);
			viewholder.tv_contact = (TextView) convertView.findViewById(R.id.tv_contact);
			viewholder.tv_quotequick = (TextView) convertView.findViewById(R.id.tv_quotequick);
			viewholder.tv_treename = (TextView) convertView.findViewById(R.id.tv_treename);
			viewholder.tv_data = (TextView) convertView.findViewById(R.id.tv_data);
			viewholder.detail_standard = (TextView) convertView.findViewById(R.id.detail_standard);
			viewholder.tv_placetype = (TextView) convertView.findViewById(R.id.tv_placetype);
			viewholder.tv_place = (TextView) convertView.findViewById(R.id.tv_place);
			viewholder.tv_needcount = (TextView) convertView.findViewById(R.id.tv_needcount);
			viewholder.tv_otherreque = (TextView) convertView.findViewById(R.id.tv_otherreque);
			viewholder.tv_wantprice = (TextView) convertView.findViewById(R.id.tv_wantprice);
			convertView.setTag(viewholder);
		}else{
			viewholder = (ViewHolder) convertView.getTag();
		}
		
		
		MoreDataList bean = list.get(position);
		//设置种植方式
		String planting = StandardUtil.getPlanting(bean.getPlanting());
		String standardType = StandardUtil.getStandardName(bean.getSpecId());
		String unit;
		// Spec id "9" switches the unit to plants per square metre and any other id to cm; this
		// call throws if the row has no spec id. For example, a non-9 id with min "100" and max
		// "150" shows the spec name followed by 100~150cm.
		if(bean.getSpecId().equals("9")){
			unit = "株/㎡";
		}else{
			unit = "cm";
		}
		String specMin = bean.getSpecMin();
		String specMax = bean.getSpecMax();
		viewholder.tv_quotequick.setVisibility(View.VISIBLE);
		viewholder.tv_supply_name.setText(bean.getNickName());
		viewholder.tv_treename.setText(bean.getTreeName());
		viewholder.tv_data.setText("报价截止日期:" + bean.getEndDate());
		viewholder.detail_standard.setText(standardType + specMin + "~" + specMax + unit);
		viewholder.tv_place.setText("用苗地:" + bean.getProvince() + bean.getCity());
		viewholder.tv_placetype.setText(planting);
		// Each optional field is checked for null and given explicit fallback text, so the row
		// never shows the word null.
		if(bean.getQuantity()==null){
			viewholder.tv_needcount.setText("无");
		}else{
			viewholder.tv_needcount.setText(bean.getQuantity());
		}
		if(bean.getSpec()==null){
			viewholder.tv_otherreque.setText("其他需求:无");
		}else{
			viewholder.tv_otherreque.setText("其他需求:"+bean.getSpec());
		}
		if(bean.getPrice()==null){
			viewholder.tv_wantprice.setText("心理价位(单价):无");
		}else{
			viewholder.tv_wantprice.setText("心理价位(单价):"+bean.getPrice());
		}
		
		// Two listener objects are made for the same row; both are QuoteQuickListener and branch
		// on the id of the tapped view.
		viewholder.tv_quotequick.setOnClickListener(new QuoteQuickListener(bean));
		viewholder.tv_contact.setOnClickListener(new QuoteQuickListener(bean));
		return convertView;
	}

	public void setDataChange(List<MoreDataList> list) {
		// A null argument keeps the current list but still refreshes the view.
		if (list != null) {
			this.list = list;
		}
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView tv_supply_name;
		TextView tv_contact;
		TextView tv_quotequick;
		TextView tv_treename;
		TextView tv_data;
		TextView detail_standard;
		TextView tv_placetype;
		TextView tv_place;
		TextView tv_needcount;
		TextView tv_otherreque;
		TextView tv_wantprice;
	}
	
	
	/**
	 * Captures the bean bound with the listener; getView replaces both listeners on every bind, so
	 * a tap always uses the row's current item.
	 */
	class QuoteQuickListener implements View.OnClickListener {
		private MoreDataList bean;
		
		public QuoteQuickListener(MoreDataList bean) {
			this.bean = bean;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_quotequick:// 跳转到报价
				// Login is checked before ownership, so anonymous users are sent to log in without
				// any name comparison.
				if(!sp.getIsLogin(context)){// 判断是否登录
					Intent intent = new Intent(context,LoginActivity.class);
					context.startActivity(intent);
				} else if(!sp.getUserName(context).equals(bean.getLoginName())){
					Intent intent = new Intent(context,QuoteQuickActivity.class);
					intent.putExtra("treeId", bean.getTreeId());
					intent.putExtra("_id", bean.get_id());
					intent.putExtra("treeName", bean.getTreeName());
					intent.putExtra("type", "quote");
					context.startActivity(intent);
				}else{
					Toast.makeText(context, "不能给自己报价哦", Toast.LENGTH_SHORT).show();
				}
				
				break;
			case R.id.tv_contact:// 判断是否登录
				if(!sp.getIsLogin(context)){
					Intent intent = new Intent(context,LoginActivity.class);
					context.startActivity(intent);
					
				} else if(!sp.getUserName(context).equals(bean.getLoginName())){
					// The request's login name goes straight into the tel: URI, so the dialer
					// opens prefilled with it, and ACTION_DIAL places no call until the user
					// confirms.
					Intent intentcall = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+bean.getLoginName()));
					// NEW_TASK lets this start succeed even when context is not an Activity.
					intentcall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intentcall);
				}else{
					Toast.makeText(context, "这您自己的产品", Toast.LENGTH_SHORT).show();
				}
				
				break;
			}
		}

	}
}
