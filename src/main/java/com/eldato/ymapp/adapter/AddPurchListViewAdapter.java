/*
 * Binds TreeLibrary items into list rows, each in one of two modes picked by a flag that show sets
 * for the whole adapter. In normal mode a row shows the item name and its alias, or a placeholder
 * when the alias is absent. In "not found" mode it shows a message built from the name and a panel
 * whose button places a phone call to phoneno. Rows are recycled through a Holder stored in each
 * view's tag.
 */
package com.eldato.ymapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldato.R;
import com.eldato.ymapp.model.TreeLibrary;

import java.util.List;

/***
 *  提交采购条目添加成功后显示的Adapter 数据列表
 */
public class AddPurchListViewAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context mContext;
	private List<TreeLibrary> mList;
	/**
	 * Number dialled by the call button on every row; the tel: URI is built from it when the
	 * button is clicked.
	 */
	private String phoneno = "400-000-0000";
	/**
	 * Shared by all rows rather than stored per item: while true, every row shows the not-found
	 * panel instead of the name and alias.
	 */
	private boolean isShow = false;
	
	
	public AddPurchListViewAdapter(Context context, List<TreeLibrary> list){
		this.mContext = context;
		this.mList = list;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 *  系统没有找到当前搜索内容时显示数据
	 * @param isShow
	 */
	public void show(boolean isShow){
		// Nothing is refreshed here, so rows already on screen keep their old mode until getView
		// binds them again, for example after notifyDataSetChanged.
		this.isShow = isShow;
	}
	
	
	@Override
	public int getCount() {
		int loc = 0;
		// A null list counts as zero rows instead of throwing.
		if(mList != null){
			Log.i("Log.i", "Adatpsize == " + mList.size());
			loc = mList.size();
		}
		return loc;
	}

	@Override
	public Object getItem(int position) {
		// Expects a non-null list and a position inside its bounds.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// The first inflate caches every lookup in a Holder kept in the view's tag, and recycled
		// views reuse it. Both branches below set the visibility of both panels, so a recycled row
		// never keeps the other mode's layout.
		if(convertView == null){
			holder = new Holder();
			convertView = inflater.inflate(R.layout.addpurch_listview_item_layout, null);
			holder.typeName = (TextView) convertView.findViewById(R.id.type_name_id);
			holder.typeAlias = (TextView) convertView.findViewById(R.id.type_alias_id);
			
			holder.explainText = (TextView) convertView.findViewById(R.id.explex_text_id);
			holder.relationBut = (Button) convertView.findViewById(R.id.relation_but_id);
			holder.relatService = (RelativeLayout) convertView.findViewById(R.id.relate_nodata_id);
			
			holder.typeLinear = (LinearLayout) convertView.findViewById(R.id.linear_type_id);
			
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		if(isShow){
			holder.relatService.setVisibility(View.VISIBLE);
			holder.explainText.setText("没有找到 "+"\""+mList.get(position).getName()+"\""+",如果仍需采购此品种，可联系绿源客服");
			
			holder.typeLinear.setVisibility(View.GONE);
		}else{
			holder.relatService.setVisibility(View.GONE);
			// 设置数据
			holder.typeLinear.setVisibility(View.VISIBLE);
			holder.typeName.setText(mList.get(position).getName());
			
			String als  = mList.get(position).getAlias();
			// A null or empty alias shows the "暂无" placeholder, so a recycled row never keeps the
			// previous item's alias.
			if(als != null && !als.equals("")){
				holder.typeAlias.setText("别名 : " + als);
			}else{
				holder.typeAlias.setText("别名 : 暂无");
			}
		}
		
		String name = mList.get(position).getName();
		Log.i("Log.i", "name= " + name);
		
		// The listener does not depend on position and is replaced on every bind. ACTION_CALL
		// dials without confirmation, so the app needs the CALL_PHONE permission at run time.
		holder.relationBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 拨打电话,联系客服
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phoneno));
				mContext.startActivity(intent);
			}
		});
		
		
		return convertView;
	}

	/**
	 * Caches the row's child views so that findViewById runs only once per inflated view.
	 */
	private class Holder{
		public TextView typeName;
		public TextView typeAlias;
		public TextView explainText;
		public Button relationBut;
		public RelativeLayout relatService;
		
		public LinearLayout typeLinear;
		
	}
	
}
