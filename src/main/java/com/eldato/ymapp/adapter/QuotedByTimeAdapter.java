/*
 * Binds quote records, listed by time, to rows built from the same item layout as the price list.
 * It adds a formatted date and a header layout that appears only on rows whose group index is "0".
 * Recycled rows keep their views in a ViewHolder tag, and each bind sets every field again. A tap
 * on the heart icon is checked against the signed-in user and the record's purchase flag. If both
 * checks pass, the record is sent to the caller's Handler as "bean" with what CODE_FROM_ADAPTER.
 */
package com.eldato.ymapp.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldato.R;
import com.eldato.ymapp.model.QuotedByTimeModel;
import com.eldato.ymapp.utils.ImageUriUtil;
import com.eldato.ymapp.utils.SharePreferencesUtils;
import com.eldato.ymapp.utils.StandardUtil;
import com.eldato.ymapp.utils.StrUtil;

import java.util.List;

public class QuotedByTimeAdapter extends BaseAdapter {
	private Context context;
	private List<QuotedByTimeModel> list;
	private Handler handler;
	/**
	 * Same value as the price adapter's code, so one Handler can serve both lists.
	 */
	protected static final int CODE_FROM_ADAPTER = 100;
	private SharePreferencesUtils sp;
	private ImageLoader imgLoader;
	private DisplayImageOptions options;

	public QuotedByTimeAdapter(Context context, List<QuotedByTimeModel> list,
			Handler handler) {
		this.context = context;
		this.list = list;
		this.handler = handler;
		sp = new SharePreferencesUtils();
		// The image options and loader are set up once here and shared by every getView call.
		displayOption();
	}

	private void displayOption() {
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_nursery)
				.showImageForEmptyUri(R.drawable.ic_nursery)
				.showImageOnFail(R.drawable.ic_nursery).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		imgLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		// A null list shows no rows instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position as an Integer, not the record; callers that need the model read it
		// from their own list.
		return position;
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
			// Inflation and the view lookups run only for a new row; a recycled row reuses its
			// tagged holder.
			convertView = View.inflate(context,R.layout.quotedbyprice_item_layout, null);
			viewholder.tv_boss_name = (TextView) convertView.findViewById(R.id.tv_boss_name);
			viewholder.main_standard = (TextView) convertView.findViewById(R.id.main_standard);
			viewholder.tv_planting = (TextView) convertView.findViewById(R.id.tv_planting);
			viewholder.tv_detail_standard = (TextView) convertView.findViewById(R.id.tv_detail_standard);
			viewholder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			viewholder.tv_stock = (TextView) convertView.findViewById(R.id.tv_stock);
			viewholder.tv_nurseryaddress = (TextView) convertView.findViewById(R.id.tv_nurseryaddress);
			viewholder.iv_tree = (ImageView) convertView.findViewById(R.id.iv_tree);
			viewholder.tv_data = (TextView) convertView.findViewById(R.id.tv_data);
			viewholder.tv_datatime= (TextView) convertView.findViewById(R.id.tv_datatime);
			viewholder.linear_layout=(LinearLayout) convertView.findViewById(R.id.linear_layout);
			viewholder.iv_collecting=(ImageView) convertView.findViewById(R.id.iv_collecting);
			
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		
		String  plantype=StandardUtil.getPlanting(list.get(position).getPlanting());
		String standtype=StandardUtil.getStandardName(list.get(position).getSpecId());
		String specMin=list.get(position).getSpecMin();
		String specMax=list.get(position).getSpecMax();
		viewholder.tv_boss_name.setText(list.get(position).getNickName());
		
		String unit;
		// Spec id "9" is shown in plants per square metre and any other id in centimetres, as in
		// the price list.
		if(list.get(position).getSpecId().equals("9")){
			unit="株/㎡";
		}else{
			unit="cm";
		}
		
		viewholder.main_standard.setText(standtype+specMin+"~"+specMax+unit);
		viewholder.tv_planting.setText(plantype);
		viewholder.tv_detail_standard.setText(list.get(position).getSpec());
		viewholder.tv_price.setText("￥"+list.get(position).getPrice());
		viewholder.tv_stock.setText("(库存"+list.get(position).getQuantity()+")");
		viewholder.tv_nurseryaddress.setText(list.get(position).getProvince()+"   "+list.get(position).getCity());
		// tv_data shows the raw create time, while tv_datatime shows the same value passed through
		// StrUtil.DataToString.
		viewholder.tv_data.setText(list.get(position).getCreateTime());
		viewholder.tv_datatime.setText(StrUtil.DataToString(list.get(position).getCreateTime()));
		// The listener is replaced on every bind so a recycled row's icon acts on its new
		// position.
		viewholder.iv_collecting.setOnClickListener(new CollectingListener(position));
		
		String [] imagesArry=list.get(position).getImages();
		String imguri = "";
		// Only the first image is used; a null or empty array leads to the placeholder, which also
		// clears a recycled image.
		if(imagesArry!=null && imagesArry.length > 0){
			imguri=imagesArry[0];
		}
		if(imguri != null && !imguri.equals("")){
			String phone	= list.get(position).getLoginName();
			String strid=list.get(position).get_id();
			ImageUriUtil imgutil= new ImageUriUtil();
			String strip=imgutil.getSmallImageUri("bigImage", phone, "quote", strid, imguri);	
			Log.i("Log.i", "imguri = "+strip);
			imgLoader.displayImage(strip, viewholder.iv_tree, options);
		}else{
			viewholder.iv_tree.setImageResource(R.drawable.ic_nursery);
		}

		// Rows with group index "0" show the header layout, and all other values, null included,
		// hide it; both branches are needed because recycled rows keep their last visibility.
		if("0".equals(list.get(position).getGroupIndex())){
			viewholder.linear_layout.setVisibility(View.VISIBLE);
		}else{
			viewholder.linear_layout.setVisibility(View.GONE);
		}
		
		// The heart is set only for "0" and "1"; for any other value the icon keeps whatever
		// drawable the row already had.
		if("0".equals(list.get(position).getIsPurchase())){
			viewholder.iv_collecting.setImageResource(R.drawable.heart_icon_nor);															
		}else if("1".equals(list.get(position).getIsPurchase())){
			viewholder.iv_collecting.setImageResource(R.drawable.heart_icon);
		}
		
		return convertView;
	}

	/**
	 * A null list is ignored; otherwise the new list replaces the old one and the rows are
	 * redrawn.
	 */
	public void setDataChange(List<QuotedByTimeModel> list) {
		if (list != null) {
			this.list = list;
			notifyDataSetChanged();
		}
	}
	
	class CollectingListener implements View.OnClickListener{
		private int position;
		public CollectingListener(int position){
			this.position=position;
		}
		
		@Override
		public void onClick(View v) {
			String UserName = sp.getUserName(context);
			// The signed-in user's own product is refused with a toast and nothing is sent.
			if (UserName.equals(list.get(position).getLoginName())) {
				Toast.makeText(context,"不能把自己的产品加入清单", Toast.LENGTH_SHORT).show();
			} else {
				// Only "1" counts as already added; every other value, null included, sends the
				// record to the Handler.
				if("1".equals(list.get(position).getIsPurchase())){
					Toast.makeText(context, "您已加入了清单", Toast.LENGTH_SHORT).show();		
				}else{
					Message msg=handler.obtainMessage();
					Bundle bundle=new Bundle();
					bundle.putSerializable("bean", list.get(position));
					msg.setData(bundle);
					msg.what=CODE_FROM_ADAPTER;
					
					handler.sendMessage(msg);
				}
			
			}
		}	
	}

	class ViewHolder {
		TextView tv_boss_name;
		TextView main_standard;
		TextView tv_planting;
		TextView tv_detail_standard;
		TextView tv_price;
		TextView tv_stock;
		TextView tv_nurseryaddress;
		ImageView iv_tree;
		TextView tv_data;
		LinearLayout linear_layout;
		TextView tv_datatime;
		ImageView iv_collecting;
		

	}

}
