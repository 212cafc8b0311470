/*
 * Renders HadOffListModel quote rows with name, creation time, spec range and unit, planting text,
 * price, stock, nursery name, a read marker and the first image. The constructor builds one
 * DisplayImageOptions that all rows share. It also fetches the Universal Image Loader singleton,
 * which must have been configured with init before rows are displayed. getView fills each row from
 * the item at its position, and the image loads asynchronously through ImageUriUtil's URI.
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
import com.eldato.ymapp.model.HadOffListModel;
import com.eldato.ymapp.utils.ImageUriUtil;
import com.eldato.ymapp.utils.StandardUtil;

import java.util.List;

public class HadOfferAdapter extends BaseAdapter {
	private Context context;
	private List<HadOffListModel> list;

	/**
	 * One shared set of options: ic_nursery while loading and for an empty URI or a failure,
	 * caching in memory and on disk, and rotation taken from EXIF data.
	 */
	private DisplayImageOptions options;
	private ImageLoader imgLoader;
	
	
	public HadOfferAdapter(Context context, List<HadOffListModel> list) {
		this.context = context;
		this.list = list;
		// Runs in the constructor, so options and imgLoader are set before any getView call.
		this.displayOption();
	}
	
	private void displayOption() {
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_nursery) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.ic_nursery)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.ic_nursery) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)
				// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.build(); // 构建完成
		
		// Process-wide singleton, so the caches are shared with any other user of the loader.
		imgLoader = ImageLoader.getInstance();
	}
	
	@Override
	public int getCount() {

		return (list == null) ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * listview的数据展示
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		// The first inflate looks up all ten child views once and stores them in the tag. Recycled
		// views reuse that holder.
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = View.inflate(context, R.layout.hadoffer_item_layout,
					null);
			viewholder.tv_boss_name = (TextView) convertView
					.findViewById(R.id.tv_boss_name);
			viewholder.main_standard = (TextView) convertView
					.findViewById(R.id.main_standard);
			viewholder.tv_planting = (TextView) convertView
					.findViewById(R.id.tv_planting);
			viewholder.tv_detail_standard = (TextView) convertView
					.findViewById(R.id.tv_detail_standard);
			viewholder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			viewholder.tv_stock = (TextView) convertView
					.findViewById(R.id.tv_stock);
			viewholder.tv_nurseryname = (TextView) convertView
					.findViewById(R.id.tv_nurseryname);
			viewholder.iv_tree = (ImageView) convertView
					.findViewById(R.id.iv_tree);
			viewholder.createTime = (TextView) convertView
					.findViewById(R.id.tv_data);
			viewholder.isRead = (TextView) convertView
					.findViewById(R.id.tv_hadreaded);

			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		viewholder.tv_boss_name.setText(list.get(position).getpNickName());
		viewholder.createTime.setText(list.get(position).getCreateTime());
		// 设置树 标准
		// specId must be non-null. Spec "9" is a density in 株/㎡ and every other spec is in cm.
		// With min 10 and max 20 the text ends "10 - 20cm | ".
		String specId = list.get(position).getSpecId(); 
		if(specId.equals("9")){
			viewholder.main_standard
			.setText(StandardUtil.getStandardName(specId)
					+ "" + list.get(position).getSpecMin() + " - "
					+ list.get(position).getSpecMax() + "株/㎡"
					+ " | ");
		} else {
			viewholder.main_standard
					.setText(StandardUtil.getStandardName(specId)
							+ "" + list.get(position).getSpecMin() + " - "
							+ list.get(position).getSpecMax() + "cm"
							+ " | ");
		}
		// StandardUtil.getPlanting turns the stored planting value into display text.
		String planting = list.get(position).getPlanting();
		viewholder.tv_planting.setText(StandardUtil.getPlanting(planting));
		viewholder.tv_detail_standard.setText(list.get(position).getSpec());

		// A price of 120 and a quantity of 500 give "¥120" and "(库存500)".
		viewholder.tv_price.setText("¥" + list.get(position).getPrice());
		viewholder.tv_stock.setText("(库存" + list.get(position).getQuantity()
				+ ")");
		viewholder.tv_nurseryname.setText(list.get(position).getNurseryName());

		// 判断有木有阅读过信息,0 代表没有阅读
		String isread = list.get(position).getQuoteFlag();
		// Only the exact string "0" hides the marker. A null flag or any other value shows it.
		if (isread != null && isread.equals("0")) {
			viewholder.isRead.setVisibility(View.GONE);
		} else {
			viewholder.isRead.setVisibility(View.VISIBLE);
		}

		// 设置图片
		if (list.get(position).getImages().length > 0) {
			// getImages() must return a non-null array, because its length is read, and only
			// element 0 is used. The URI is built from the login name, the "quote" category, the
			// record id and that image name.
			ImageUriUtil imgUtil = new ImageUriUtil();
			String uri = imgUtil.getSmallImageUri("bigImage", list.get(position).getLoginName(),
					"quote", list.get(position).get_id(), list
							.get(position).getImages()[0]);
			// Loads asynchronously. The loading placeholder replaces a recycled view's old picture
			// while the new one arrives.
			imgLoader.displayImage(uri, viewholder.iv_tree, options);
		} else {
			// Set explicitly so a recycled view never keeps the previous row's picture.
			viewholder.iv_tree.setImageResource(R.drawable.ic_nursery);
		}

		return convertView;
	}

	/**
	 * Holds the row's child views so each is looked up only once per inflated view.
	 */
	class ViewHolder {
		TextView tv_boss_name;
		TextView main_standard;
		TextView tv_planting;
		TextView tv_detail_standard;
		TextView tv_price;
		TextView tv_stock;
		TextView tv_nurseryname;
		ImageView iv_tree;
		TextView createTime;
		TextView isRead;
	}
}
