/*
 * Lists SeedListModel stock entries with tree name, a size range and unit, planting type,
 * description, price, stock quantity, a thumbnail and an add button. The constructor casts the
 * context to AddRepertoire, so the hosting context must implement it or construction throws
 * ClassCastException. getView reuses rows through a Holder kept in the tag, rebinds every view
 * from the model at the position, and sends add-button taps back to the host as a row position. A
 * bottom layout is shown or hidden per row from the model's flag.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldato.R;
import com.eldato.ymapp.interfaces.AddRepertoire;
import com.eldato.ymapp.model.SeedListModel;
import com.eldato.ymapp.utils.ImageUriUtil;
import com.eldato.ymapp.utils.StandardUtil;

import java.util.List;

public class NurseryDetailsAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Stored by reference and may be null, in which case getCount reports 0.
	 */
	private List<SeedListModel> list;
	private AddRepertoire addReper;
	private DisplayImageOptions options;
	private ImageLoader imgLoader;
	
	public NurseryDetailsAdapter(Context mContext , List<SeedListModel> listSeed){
		context = mContext;
		inflater = LayoutInflater.from(mContext);
		list = listSeed;
		// The host receives add-button taps through this cast reference.
		addReper = (AddRepertoire) mContext ;
		displayOption();
	}
	
	/**
	 * Builds options that use the ic_nursery placeholder while loading, for an empty uri and on
	 * failure, with memory and disk caching.
	 */
	private void displayOption(){

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_nursery) // resource or drawable
				.showImageForEmptyUri(R.drawable.ic_nursery) // resource or drawable
				.showImageOnFail(R.drawable.ic_nursery) // resource or drawable
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
		 imgLoader=ImageLoader.getInstance();
	}
	
	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Final copy of the position captured by the add-button listener created below.
		final int mposition = position;
		Holder holder;
		// Inflates and looks up views only when no recycled row is passed in; otherwise the stored
		// Holder is reused.
		if(convertView == null){
			holder = new Holder();
			convertView = inflater.inflate(R.layout.nurserydetails_listview_item_layout, null);
			holder.typeName = (TextView) convertView.findViewById(R.id.nurs_type_name_id);
			holder.addbut = (Button) convertView.findViewById(R.id.nurs_addbut_id);
			holder.typeImg = (ImageView) convertView.findViewById(R.id.nurs_type_img_id);
			holder.standardText = (TextView) convertView.findViewById(R.id.nurs_standard_text_id);
			holder.explaiText = (TextView) convertView.findViewById(R.id.nurs_explain_id);
			holder.priceText = (TextView) convertView.findViewById(R.id.nurs_price_text_id);
			holder.repertoryText = (TextView) convertView.findViewById(R.id.repertory_text_id);
			holder.butomLinear = (LinearLayout) convertView.findViewById(R.id.btom_linear_id);

			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		SeedListModel seedmodel = list.get(mposition);
		holder.typeName.setText(seedmodel.getTreeName());
		
		StandardUtil standartUtil = new StandardUtil();
		String standText = standartUtil.getStandardName(seedmodel.getSpecId());
		String spmin = seedmodel.getSpecMin();
		String spMax = seedmodel.getSpecMax();
		String units ;
		// The unit depends on the label text: a label equal to "密度" gets "株/㎡" and any other label
		// gets "cm".
		if (standText.equals("密度")) {
			units = "株/㎡";
		}else {
			units = "cm";
		}
		String planting = standartUtil.getPlanting(seedmodel.getPlanting());
		// Example: label L, min "10", max "20", unit "cm", planting text P gives "L10-20cmP" with
		// a "|" between "cm" and P, i.e. "L10-20cm|P".
		holder.standardText.setText(standText+spmin+"-"+spMax+units+"|"+planting);
		holder.explaiText.setText(seedmodel.getSpec());
		holder.priceText.setText("¥"+seedmodel.getPrice());
		holder.repertoryText.setText("(库存/"+seedmodel.getQuantity()+")");

		// Stays empty when the model has no images, which makes the loader show the empty-uri
		// placeholder.
		String imguri = "";
		String imgs[] = seedmodel.getImages();
		if (imgs!= null &&imgs.length > 0) {
			imguri = imgs[0];
			String phone = seedmodel.getLoginName();
			String strid = seedmodel.get_id();
			//小图压缩的地址
			ImageUriUtil imgutil = new ImageUriUtil();
			// Builds the uri from the "bigImage" and "seedling" keys, the login name, the record
			// id and the first image name only; any other images are ignored.
			imguri = imgutil.getSmallImageUri("bigImage", phone, "seedling", strid, imguri);
		}
		//图片显示
		imgLoader.displayImage(imguri, holder.typeImg,options);
		Log.i("Log.i", "imguri = "+imguri);
		// A new listener is set on each bind so the host gets the position the row now shows; the
		// host must look the entry up itself.
		holder.addbut.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addReper.AddButRepertoireOnClick(mposition);
			}
		});
		String flag = seedmodel.getFlag();
		// A flag of "0" hides the bottom layout, while null or any other value shows it; both
		// branches run so a recycled row never keeps the previous visibility.
		if (flag!= null && flag.equals("0")) {
			holder.butomLinear.setVisibility(View.GONE);
		}else {
			holder.butomLinear.setVisibility(View.VISIBLE);
		}

		return convertView;
	}
	private class Holder {
		public TextView typeName;
		public Button addbut;
		public ImageView typeImg;
		public TextView standardText;
		public TextView explaiText;
		public TextView priceText;
		public TextView repertoryText;
		public LinearLayout butomLinear;
	}
}
