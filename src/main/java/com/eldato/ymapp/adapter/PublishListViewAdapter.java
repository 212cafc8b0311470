/*
 * Lists PurchaseVariety entries, each showing its name, a size, unit, planting and quantity
 * summary, extra requirements, and delete and modify buttons. The constructor casts the context to
 * PublishPurchaseActivity, so only that activity can host the adapter. Delete removes the entry
 * from PublishPurchaseDB and, if that succeeds, from the list held by reference, then redraws.
 * Modify opens AddPurchaseVarietyActivity with the entry for editing, and its result goes back to
 * the host activity.
 */
package com.eldato.ymapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.eldato.R;
import com.eldato.ymapp.activity.AddPurchaseVarietyActivity;
import com.eldato.ymapp.activity.PublishPurchaseActivity;
import com.eldato.ymapp.db.PublishPurchaseDB;
import com.eldato.ymapp.model.PurchaseVariety;

import java.util.List;

public class PublishListViewAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private PublishPurchaseActivity activity;
	/**
	 * Held by reference, so a removal made here is also seen by whoever passed the list in.
	 */
	private List<PurchaseVariety> mList;
	
	public PublishListViewAdapter(Context context, List<PurchaseVariety> list){
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.mList = list;
		activity = (PublishPurchaseActivity) context;
	}
	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than the PurchaseVariety at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int mpos = position;
		Holder holder;
		// Inflates and looks up views only when no row can be recycled; otherwise the holder
		// stored in the tag is reused.
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.publish_listview_item_layout, null);
			holder.textName = (TextView) convertView.findViewById(R.id.publish_item_name_id);
			holder.deleteBut = (Button) convertView.findViewById(R.id.publish_item_delete_but_id);
			holder.modfiyBut = (Button) convertView.findViewById(R.id.publish_item_modf_but_id);
			holder.typeText = (TextView) convertView.findViewById(R.id.text_type_id);
			holder.otherText = (TextView) convertView.findViewById(R.id.other_text_id);
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		final PurchaseVariety purchase = mList.get(position);
		holder.textName.setText(purchase.getVarietyName());
		// Example: type T, min "1", max "5", unit "cm", planting P and count 10 give "T 1 - 5 cm |
		// P | 需求量10".
		holder.typeText.setText(purchase.getStandardType()+" "+purchase.getSpecMin()+" - "+purchase.getSpecMax()
				+" "+purchase.getStandardUnit()+" | "+purchase.getPlantingType()+" | "+"需求量" +purchase.getPurchaseCount());
		holder.otherText.setText("其它要求 : "+purchase.getOtherReq());
		
		holder.deleteBut.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The id is read at click time from the list, not from the bind, so it matches
				// whatever now sits at that position.
				String id = mList.get(mpos).getId();
				Log.i("Log.i", "id== "+id);
				PublishPurchaseDB publDB = PublishPurchaseDB.getInstance(mContext);
				boolean isSuccess = publDB.delePublishPurchase(id);
				// On a failed database delete the list and the view are left unchanged.
				if (isSuccess) {
					mList.remove(mpos);
					Toast.makeText(mContext, "删除数据成功!", Toast.LENGTH_SHORT).show();
					notifyDataSetChanged();
				}
			}
		});
		
		holder.modfiyBut.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PurchaseVariety purchase = mList.get(mpos);
				Intent intent = new Intent();
				intent.setClass(activity, AddPurchaseVarietyActivity.class);
				Bundle bundle = new Bundle();
				// The "modify" flag and the "purch" entry are the keys the editing activity
				// receives; putSerializable works because PurchaseVariety is Serializable.
				bundle.putBoolean("modify", true);
				bundle.putSerializable("purch",  purchase);
				intent.putExtras(bundle);
				// Request code 1 identifies this edit when the result comes back to the host
				// activity's onActivityResult.
				activity.startActivityForResult(intent, 1);
			}
		});
		return convertView;
	}

	/**
	 * Caches the looked-up views so recycled rows skip findViewById.
	 */
	private class Holder{
		public TextView textName;
		public Button deleteBut;
		public Button modfiyBut;
		public TextView typeText;
		public TextView otherText;
	}
}
