/*
 * Shows the user's seedling spec listings as rows, each with an image, the spec range with
 * planting, price, stock, owning nursery and a delete button. The constructor casts the given
 * Context to StandardDeletIntFaces, and the delete button reports the row position to it. getView
 * inflates or recycles a row through Holder and rebinds every field and the delete listener on
 * each call. Images load through the shared Universal Image Loader, with the nursery drawable as
 * placeholder.
 */
package com.eldato.ymapp.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldato.R;
import com.eldato.ymapp.interfaces.StandardDeletIntFaces;
import com.eldato.ymapp.model.StandListDataModel;
import com.eldato.ymapp.utils.ImageUriUtil;
import com.eldato.ymapp.utils.StandardUtil;

import java.util.List;

public class StandListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<StandListDataModel> list;
	private StandardDeletIntFaces deletIntf;
	private ImageLoader imgLoader;
	private DisplayImageOptions options;

	public StandListAdapter(Context context, List<StandListDataModel> mList) {
		this.context = context;
		this.list = mList;
		inflater = LayoutInflater.from(context);
		// The cast throws ClassCastException at construction if the context does not implement
		// StandardDeletIntFaces, so only such a context can host this adapter.
		deletIntf = (StandardDeletIntFaces) context;

		// UIL 显示图片
		displayOption();
	}

	// purposes:图片加载
	private void displayOption() {
		// One placeholder covers loading, an empty URI and failure, and results are cached in
		// memory and on disk.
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
		// A null list counts as empty.
		return list != null ? list.size() : 0;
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
		// Same value as position, captured by the delete listener and the image lookup below.
		final int mposition = position;
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.standlist_item_layout, null);
			holder = new Holder();
			holder.standImg = (ImageView) convertView.findViewById(R.id.stand_type_img_id);
			holder.standText = (TextView) convertView.findViewById(R.id.nurs_standard_text_id);
			holder.explainText = (TextView) convertView.findViewById(R.id.nurs_explain_id);
			holder.priceText = (TextView) convertView.findViewById(R.id.nurs_price_text_id);
			holder.repertoryText = (TextView) convertView.findViewById(R.id.repertory_text_id);
			holder.provinceText = (TextView) convertView.findViewById(R.id.province_text_id);
			holder.deletBut = (Button) convertView.findViewById(R.id.delet_but_id);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		StandardUtil util=new StandardUtil();
		String spac=list.get(position).getSpecId();
		String min=list.get(position).getSpecMin();
		String max=list.get(position).getSpecMax();
		String plant=list.get(position).getPlanting();
		
		String specStr;
		// Spec id "9" gets a per-square-metre unit and others centimetres; e.g. id other than "9",
		// min 5 and max 8 gives the spec name, then 5 - 8cm, then a bar and the planting text.
		if(spac.equals("9")){
			specStr="株/㎡";
		}else{
			specStr="cm";
		}
		holder.standText.setText(util.getStandardName(spac)+min+" - "+max+specStr+" | "+util.getPlanting(plant));
		holder.explainText.setText(list.get(position).getSpec());
		holder.priceText.setText("¥"+list.get(position).getPrice());
		holder.repertoryText.setText("(库存/"+list.get(position).getQuantity()+")");
		holder.provinceText.setText("归属苗圃 : "+list.get(mposition).getNurseryName());
		// Set on every bind so a recycled row reports its current position; the adapter itself
		// removes nothing from the list.
		holder.deletBut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deletIntf.deleteButStandardOnClick(mposition);
			}
		});

		// With no images imguri stays empty, and the loader then shows its empty-URI placeholder,
		// which also replaces any image left on a recycled row.
		String imguri ="";
		String[] imgs = list.get(mposition).getImages();
		if(imgs!=null&&imgs.length>0){
			imguri = imgs[0];
			String phone=list.get(mposition).getLoginName();
			String  strid=list.get(mposition).get_id();
			ImageUriUtil imgutil = new ImageUriUtil();
			 // The display URL is built from the first image name, the seller's login name and the
			 // item id under the seedling category.
			 imguri = imgutil.getSmallImageUri("bigImage",
					phone, "seedling", strid,imguri);
		}
		
		imgLoader.displayImage(imguri, holder.standImg, options);
		Log.i("Log.i", "imguri = " + imguri);
		return convertView;
	}

	/**
	 * Caches one row's child views in the row's tag so recycled rows skip findViewById.
	 */
	private class Holder {
		public ImageView standImg;
		public TextView standText;
		public TextView explainText;
		public TextView priceText;
		public TextView repertoryText;
		public TextView provinceText;
		public Button deletBut;
	}
}
