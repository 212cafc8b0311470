/*
 * Shows the user's own nursery records as rows with a picture, name, address, a space-joined list
 * of main entries and a delete control. getView reuses recycled rows through a ViewHolder kept in
 * the row's tag, and fillData fills that holder from the model at the row's position. Tapping
 * delete only hands the record's id to the DeleteCallBack given at construction; the adapter
 * removes nothing itself, so the caller must pass the new list to setDateChange to refresh. Images
 * go through the ImageLoader instance with one set of display options built in the constructor.
 */
package com.eldato.ymapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldato.R;
import com.eldato.ymapp.common.Constants;
import com.eldato.ymapp.model.MyNurseryModel;

import java.util.List;

public class MyNurseryAdapter extends BaseAdapter {
	/**
	 * May be null; getCount then reports 0, so getItem and fillData are never asked for a row.
	 */
	private List<MyNurseryModel> nurseryList;
	private Context context;
	private DeleteCallBack deleteCallBack;
	/**
	 * Uses the ic_nursery placeholder while loading, for an empty url and on failure, and caches
	 * in memory and on disk.
	 */
	private DisplayImageOptions options;
	private ImageLoader imgLoader;
	
	public MyNurseryAdapter(List<MyNurseryModel> nurseryList , Context context, DeleteCallBack deleteCallBack) {
		this.nurseryList = nurseryList;
		this.context = context;
		this.deleteCallBack = deleteCallBack;
		// Must run here because fillData uses both imgLoader and options on the first bind.
		displayOption();
	}
	
	private void displayOption() {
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
		return nurseryList==null?0:nurseryList.size();
	}

	@Override
	public Object getItem(int position) {
		return nurseryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyNurseryAdapter.ViewHolder vh;
		// A null convertView means no row can be recycled, so one is inflated and its views are
		// looked up once; otherwise the holder stored in the tag is reused.
		if(convertView == null) {
			vh = new ViewHolder();
			convertView = View.inflate(context, R.layout.my_nursery_item_layout, null);
			vh.ivNursery = (ImageView) convertView.findViewById(R.id.iv_nursery);
			vh.tvNurseryName = (TextView) convertView.findViewById(R.id.nursery_name);
			vh.tvNurseryAddr = (TextView) convertView.findViewById(R.id.address);
			vh.majorArr = (TextView) convertView.findViewById(R.id.tv_major_list);
			vh.tvNurseryDele = (TextView) convertView.findViewById(R.id.delete);
			convertView.setTag(vh);
		}else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		fillData(position, vh);
		return convertView;
	}

	private void fillData(int position, ViewHolder vh) {
		MyNurseryModel bean = nurseryList.get(position);
		// Stays empty when there are no images, which makes the loader show the empty-uri
		// placeholder. Example: login "abc", id "42", first image "a.jpg" gives GET_PIC_URL +
		// "abc/nursery/42/a.jpg".
		String url = "";
		if(bean.getImages()!=null&&bean.getImages().length>0) {
			url = Constants.GET_PIC_URL+
					bean.getLoginName()+"/nursery/"+bean.get_id()+"/"+bean.getImages()[0];
		}
        // Runs on every bind, so a recycled row never keeps the previous record's picture.
        imgLoader.displayImage(url, vh.ivNursery, options);
        vh.tvNurseryName.setText(bean.getName());
        vh.tvNurseryAddr.setText(bean.getAddress());
        // A new listener on each bind captures this row's id, so a recycled row deletes the record
        // it now shows.
        vh.tvNurseryDele.setOnClickListener(new DeleOnClick(bean.get_id()));
        
        // Entries are joined with three spaces and none is added after the last: ["a","b","c"]
        // gives "a   b   c", while null or an empty array gives "".
        String typeStr = "   ";
        String maintype = "";
        String[] type = bean.getMain();
        if(type!=null){
			for(int i = 0; i < type.length; i++){
				maintype += type[i];
				if (i != type.length - 1) {
					maintype += typeStr;
				}
			}
		}
        // Set even when empty so a recycled row loses its old text.
        vh.majorArr.setText(maintype);
	}
	
	/**更新数据
	 * */
	public void setDateChange(List<MyNurseryModel> nurseryList) {
		// A null list is ignored and the current data is kept, but the view is still told to
		// redraw.
		if(nurseryList!=null) {
			this.nurseryList = nurseryList;
		}
		this.notifyDataSetChanged();
	}

	class ViewHolder {
		private ImageView ivNursery;
		private TextView tvNurseryName;
		private TextView tvNurseryAddr;
		private TextView tvNurseryDele;
		private TextView majorArr;
	}

	class DeleOnClick implements View.OnClickListener {
		private String nurseryId;
		public DeleOnClick(String _id) {
			nurseryId = _id;
		}

		@Override
		public void onClick(View v) {
			deleteCallBack.doDelete(nurseryId);
		}
	}
	
	/**
	 * Implemented by the owner of the list, which performs the deletion and then refreshes through
	 * setDateChange.
	 */
	public interface DeleteCallBack {
		void doDelete(String nurseryId);
	}
}
