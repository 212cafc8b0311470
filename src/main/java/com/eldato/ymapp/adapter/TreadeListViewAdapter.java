/*
 * Fills nursery list rows with an image, name, distance and main seedling types. Image names,
 * distance and main types come from each TradDataModel, while name, phone and id come from its
 * TradeObjModel. Rows are inflated or recycled through Holder, and every field is rebound on each
 * getView. The one-argument constructor leaves the list unset, so getCount reports zero rows until
 * a list is held.
 */
package com.eldato.ymapp.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldato.R;
import com.eldato.ymapp.model.TradDataModel;
import com.eldato.ymapp.model.TradeObjModel;
import com.eldato.ymapp.utils.ImageUriUtil;

import java.util.List;

/**
 * 苗圃列表Adapter
 * 
 */
public class TreadeListViewAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<TradDataModel> mList;
	private Context mContext;
	// purposes:图片加载
	private ImageLoader imgLoader;
	private DisplayImageOptions options;

	public TreadeListViewAdapter(Context context, List<TradDataModel> list) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mList = list;
		// UIL 显示图片
		displayOption();
	}

	public TreadeListViewAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		displayOption();
	}

	// purposes:图片加载
	private void displayOption() {
		// One nursery placeholder covers loading, an empty URI and failure, with memory and disk
		// caching.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_nursery) // resource or
															// drawable
				.showImageForEmptyUri(R.drawable.ic_nursery) // resource or
																// drawable
				.showImageOnFail(R.drawable.ic_nursery) // resource or drawable
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.build();
		imgLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		// A null list, as left by the one-argument constructor, counts as empty.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(
					R.layout.trade_listview_item_layout, null);
			holder.nurseryImg = (ImageView) convertView
					.findViewById(R.id.item_img_id);
			holder.nurseryName = (TextView) convertView
					.findViewById(R.id.trad_item_name_text_id);
			holder.nureryDist = (TextView) convertView
					.findViewById(R.id.trad_item_distance_text_id);
			holder.nureryType = (TextView) convertView
					.findViewById(R.id.trad_item_typeText_id);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		TradDataModel datamodel = mList.get(position);

		TradeObjModel objmodel = mList.get(position).getObj();
		String imguri ="";
		String[] imgs=datamodel.getImages();
		// Only the first image is used, its URL built from the nursery's phone and id under the
		// nursery category; with no image the empty string reaches the loader, which then shows
		// the empty-URI placeholder.
		if(imgs != null && imgs.length>0){
			imguri= imgs[0];
		
		if(!(imguri.equals(""))&&imguri!=null){
		String phone=objmodel.getPhone();
		String  strid=objmodel.get_id();
		ImageUriUtil imgutil = new ImageUriUtil();
		 imguri = imgutil.getSmallImageUri("bigImage",
									phone, "nursery", strid,imguri);
			}
		}

		Log.i("Log.i", "imguri = " + imguri);
		imgLoader.displayImage(imguri, holder.nurseryImg, options);
		holder.nurseryName.setText(objmodel.getName());
		String strdis=datamodel.getDis();
		// An empty or null distance shows a blank; otherwise, e.g. "1234" becomes 1.234 and then
		// the two-decimal text 1.23km, while a non-numeric value throws NumberFormatException.
		if(strdis!=null&&!(strdis.equals(""))){
		// distance is given in metres, shown in km
		Float dis=Float.valueOf(strdis)/1000;
		String strms=String.valueOf(dis);
		String mdis=String.format("%.2f", Float.parseFloat(strms));
		holder.nureryDist.setText(mdis+"km");
		}else{
			holder.nureryDist.setText(" ");
		}
		
		// Main types are joined with three spaces between them and none at the ends: {"A","B"}
		// gives "A   B", and a null or empty array gives an empty label.
		String typeStr = "   ";
		String maintype="";
		String[] type=datamodel.getMain();
		if(type!=null){
		for(int i=0;i<type.length;i++){
			maintype+=type[i];
			if(i!=type.length-1){
		    maintype+=typeStr;
			}
		}
		}
		holder.nureryType.setText(maintype);
		return convertView;
	}

	/**
	 * Caches one row's child views in the row's tag.
	 */
	private class Holder {
		public ImageView nurseryImg;// 图片
		public TextView nurseryName;// 苗圃名
		public TextView nureryDist;// 距离
		public TextView nureryType;// 苗木主营类型
	}
}
