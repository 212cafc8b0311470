/*
 * Shows NoOfferListModel entries as rows with the supplier nickname, tree name, deadline, a size
 * range with unit, planting type, place, quantity, wanted price and extra requirements. getView
 * reuses recycled rows through a ViewHolder kept in the tag and rebinds every field from the model
 * at the position. The contact text starts a phone call to the entry's login name. ACTION_CALL
 * dials straight away instead of opening the dialer, so the app needs the CALL_PHONE permission
 * for this to work.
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
import com.eldato.ymapp.model.NoOfferListModel;
import com.eldato.ymapp.utils.StandardUtil;

import java.util.List;

public class NoOfferAdapter extends BaseAdapter {
	private Context context;
	/**
	 * May be null; getCount then reports 0 and no row is bound.
	 */
	private List<NoOfferListModel> list;

	public NoOfferAdapter(List<NoOfferListModel> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder = null;
		// Inflates and looks up the views only when there is no recycled row; a reused row takes
		// its holder from the tag.
		if (convertView==null) {
			viewholder = new ViewHolder();
			convertView = View.inflate(context, R.layout.nooffer_item_layout, null);
			viewholder.tv_supply_name = (TextView) convertView.findViewById(R.id.tv_supply_name);
			viewholder.tv_contact = (TextView) convertView.findViewById(R.id.tv_contact);
			viewholder.tv_treename = (TextView) convertView.findViewById(R.id.tv_treename);
			viewholder.tv_data = (TextView) convertView.findViewById(R.id.tv_data);
			viewholder.detail_standard = (TextView) convertView.findViewById(R.id.detail_standard);
			viewholder.tv_placetype = (TextView) convertView.findViewById(R.id.tv_placetype);
			viewholder.tv_place = (TextView) convertView.findViewById(R.id.tv_place);
			viewholder.tv_needcount = (TextView) convertView.findViewById(R.id.tv_needcount);
			viewholder.tv_otherreque = (TextView) convertView.findViewById(R.id.tv_otherreque);
			viewholder.tv_wantprice = (TextView) convertView.findViewById(R.id.tv_wantprice);
			convertView.setTag(viewholder);
		}else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		// Every field is set on each bind, so no text from a recycled row survives.
		NoOfferListModel nooffmodel = list.get(position);
		viewholder.tv_supply_name.setText(nooffmodel.getNickName());
		viewholder.tv_treename.setText(nooffmodel.getTreeName());
		viewholder.tv_data.setText("截止报价日期:"+nooffmodel.getEndDate());
		String specId = list.get(position).getSpecId();
		String plandId = list.get(position).getPlanting();
		
		// Spec id "9" selects a per-square-metre unit and any other id selects centimetres.
		// Example: id "9", min "1", max "3" gives the standard name followed by "1 - 3株/㎡".
		if (specId.equals("9")) {
			viewholder.detail_standard.setText(StandardUtil.getStandardName(specId)+nooffmodel.getSpecMin()+" - "+nooffmodel.getSpecMax()+"株/㎡");
		}else {
			viewholder.detail_standard.setText(StandardUtil.getStandardName(specId) +nooffmodel.getSpecMin()+ " - " +nooffmodel.getSpecMax()+"cm");
		}
		// The planting value is passed through StandardUtil to turn the stored code into display
		// text.
		viewholder.tv_placetype.setText(StandardUtil.getPlanting(plandId));
		viewholder.tv_place.setText("用苗地: "+nooffmodel.getProvince() + nooffmodel.getCity());
		viewholder.tv_needcount.setText(nooffmodel.getQuantity());
		viewholder.tv_wantprice.setText("心理价位(单价): " + nooffmodel.getPrice());
		viewholder.tv_otherreque.setText("其它要求: " + nooffmodel.getSpec());
		// Read on each bind and held final so the click listener below sees this row's number, not
		// one from the row's earlier use.
		final String phoneno = nooffmodel.getLoginName();
		
		viewholder.tv_contact.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//数据为空时的处理
				if (phoneno==null||phoneno.equals("")) {
					Toast.makeText(context, "电话号码为空，不能拨打改苗圃电话!", Toast.LENGTH_SHORT).show();
					return ;
				}
				//拨号
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phoneno));
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Caches the looked-up views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView tv_supply_name,tv_treename,tv_data,detail_standard;
		TextView tv_placetype,tv_place,tv_needcount,tv_wantprice;
		TextView tv_otherreque,tv_contact;
	}
}
