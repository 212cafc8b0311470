/*
 * Binds a list of StandarDataModel rows into ListView items that show a name and an alias, plus
 * either an add panel or a delete panel chosen by each row's isMajor text. No button tap is
 * handled here. Each tap is forwarded with the row position to MajorAddAndDelet callbacks, and the
 * hosting Context must itself implement that interface.
 */
package com.eldato.ymapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldato.R;
import com.eldato.ymapp.interfaces.MajorAddAndDelet;
import com.eldato.ymapp.model.StandarDataModel;

import java.util.List;

public class MajorListViewAdapter extends BaseAdapter {

	private Context context;
	private List<StandarDataModel> list;
	
	private LayoutInflater inflater;
	
	private MajorAddAndDelet majorAdddele;
	
	public MajorListViewAdapter(Context mContext,List<StandarDataModel> mlist){
		this.context = mContext;
		this.list = mlist;
		this.inflater = LayoutInflater.from(mContext);
		// The cast throws ClassCastException at construction if the Context does not implement
		// MajorAddAndDelet, so every button callback goes back to the screen that built this
		// adapter.
		this.majorAdddele = (MajorAddAndDelet) mContext;
	}
	
	@Override
	public int getCount() {
		// A null list shows as an empty ListView instead of throwing.
		return list!=null?list.size():0;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int mpsition = position;
		Holder holder;
		if(convertView==null){
			holder = new Holder();
			// Views are inflated only when no recycled row is passed in; the Holder stored as the
			// tag spares repeated findViewById calls when a row is reused.
			convertView = inflater.inflate(R.layout.majorlistview_item_layout, null);
			holder.name = (TextView) convertView.findViewById(R.id.name_text_id);
			holder.alis = (TextView) convertView.findViewById(R.id.alias_text_id);
			holder.deleBut = (Button) convertView.findViewById(R.id.but_delet_id);
			holder.standBut = (Button) convertView.findViewById(R.id.but_stand_id);
			holder.addbut = (Button) convertView.findViewById(R.id.but_add_id);
			holder.deleLinear = (LinearLayout) convertView.findViewById(R.id.dele_linear_id);
			holder.addlinear = (LinearLayout) convertView.findViewById(R.id.add_linear_id);
			
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		StandarDataModel statModel = list.get(position);
		
		holder.name.setText(statModel.getName());
		holder.alis.setText("别名 : "+statModel.getAlias());
		String ismajor = statModel.getIsMajor();
		// Boolean.valueOf gives true only for the text "true" in any letter case; null or any
		// other string gives false, so such rows show the delete panel.
		boolean isbolmajor = Boolean.valueOf(ismajor);
		// Both panels are set on every bind because a recycled row keeps whatever visibility its
		// previous item left.
		if(isbolmajor){
			holder.addlinear.setVisibility(View.VISIBLE);
			holder.deleLinear.setVisibility(View.GONE);
		}else{
			holder.deleLinear.setVisibility(View.VISIBLE);
			holder.addlinear.setVisibility(View.GONE);
		}
		
		// Listeners are replaced on every bind so a recycled row reports its current position, not
		// the one it was first created for.
		holder.deleBut.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//删除主求标品数据
				majorAdddele.deleteOnClick(mpsition);
				
			}
		});
		
		holder.standBut.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//对主求标品进行编辑
				majorAdddele.majorStandar(mpsition);
			}
		});
		
		holder.addbut.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//添加主求标品操作
				majorAdddele.addStandar(mpsition);
			}
		});
		
		return convertView;
	}

	private class Holder{
		public TextView name,alis;
		public Button addbut,deleBut,standBut;
		public LinearLayout deleLinear,addlinear;
	}
}
