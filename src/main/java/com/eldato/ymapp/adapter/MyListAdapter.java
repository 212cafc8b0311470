/*
 * Shows seedling listings grouped by seller in a ListView. Each row has an image, spec range,
 * planting method, price and stock, and the first row of each group also shows the seller's name
 * and location as a header. In check mode, chosen by the first row's isShowCheck value, each row
 * has a checkbox and each group header has a select-all checkbox. Both write their state into the
 * MyListModel objects and keep the public set of ticked ids in step with it. The select-all
 * listener rewrites a seller's rows and calls setDataChange to redraw, and setAllCheckBoxFalse
 * clears everything. Outside check mode, a contact button opens the dialer for another seller.
 */
package com.eldato.ymapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldato.R;
import com.eldato.ymapp.model.MyListModel;
import com.eldato.ymapp.utils.ImageUriUtil;
import com.eldato.ymapp.utils.SharePreferencesUtils;
import com.eldato.ymapp.utils.StandardUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MyListAdapter extends BaseAdapter {

	private Context context;

	private List<MyListModel> list;
	private DisplayImageOptions options;
	private ImageLoader imgLoader;
	private SharePreferencesUtils sp;
	public boolean isShow = false;

	/**
	 * Holds the ids (get_id) of ticked rows and is public so the host can read the selection; as a
	 * HashSet it stores each id once however often the row is ticked.
	 */
	public Set<String> set;
	private List<MyListModel> selectList;

	// 构造函数
	public MyListAdapter(Context context, List<MyListModel> list) {
		this.context = context;
		this.list = list;
		set = new HashSet<String>();
		displayOption();
		sp = new SharePreferencesUtils();
	}

	/**
	 * Every image state (loading, empty uri, failure) falls back to the nursery icon, and loaded
	 * images are cached both in memory and on disk.
	 */
	private void displayOption() {

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_nursery)
				.showImageForEmptyUri(R.drawable.ic_nursery)
				.showImageOnFail(R.drawable.ic_nursery).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();

		imgLoader = ImageLoader.getInstance();

	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewholder = null;

		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = View.inflate(context, R.layout.my_list_item, null);
			viewholder.list_top_layout_id = (LinearLayout) convertView
					.findViewById(R.id.list_top_layout_id);// 隐藏布局id
			viewholder.nurseryname_id = (TextView) convertView
					.findViewById(R.id.nurseryname_id);// 标头;
			viewholder.nursery_address_id = (TextView) convertView
					.findViewById(R.id.nursery_address_id);// 标头;
			viewholder.cb_reg_agreement_top = (CheckBox) convertView
					.findViewById(R.id.cb_reg_agreement_top);
			viewholder.iv_tree = (ImageView) convertView
					.findViewById(R.id.iv_tree);
			viewholder.tree_name = (TextView) convertView
					.findViewById(R.id.tree_name);
			viewholder.main_standard = (TextView) convertView
					.findViewById(R.id.main_standard);
			viewholder.tv_planting = (TextView) convertView
					.findViewById(R.id.tv_planting);
			viewholder.tv_detail_standard = (TextView) convertView
					.findViewById(R.id.tv_detail_standard);
			viewholder.cb_center = (CheckBox) convertView
					.findViewById(R.id.cb_center);
			viewholder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			viewholder.tv_stock = (TextView) convertView
					.findViewById(R.id.tv_stock);
			viewholder.tv_contact = (TextView) convertView
					.findViewById(R.id.tv_contact);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		
		// 设置图片
		String[] imagesArry = list.get(position).getImages();
		String picType = list.get(position).getType();
		
		String imguri = "";
		// Only the first image of a listing is shown; a null or empty array leaves imguri empty,
		// so the placeholder icon is set instead.
		if (imagesArry != null && imagesArry.length > 0) {
			imguri = imagesArry[0];
		}
		if (!imguri.equals("") && imguri != null) {
			String phone = list.get(position).getLoginName();
			String strid = list.get(position).getQuoteId();
			ImageUriUtil imgutil = new ImageUriUtil();
			String strip;
			// Type "0" builds the image URL under the quote path and any other type under
			// seedling; both use the seller's login name and the quote id.
			if("0".equals(picType)){
				strip = imgutil.getSmallImageUri("bigImage",phone, "quote", strid, imguri);
			}else{
				strip = imgutil.getSmallImageUri("bigImage",phone, "seedling", strid, imguri);
			}
			Log.i("Log.i", "imguri = " + strip);
			imgLoader.displayImage(strip,viewholder.iv_tree, options);
		} else {
			viewholder.iv_tree.setImageResource(R.drawable.ic_nursery);
		}
		// groupIndex "0" marks the first row of a seller's group, which alone shows the header;
		// other rows hide it because a recycled view may still have it visible.
		if ("0".equals(list.get(position).getGroupIndex())) {
			viewholder.list_top_layout_id.setVisibility(View.VISIBLE);
		} else {
			viewholder.list_top_layout_id.setVisibility(View.GONE);
		}

		// 默认隐藏顶部复选框
		if ("1".equals(list.get(0).getIsShowCheck())) {

			viewholder.cb_reg_agreement_top.setVisibility(View.VISIBLE);
			viewholder.cb_center.setVisibility(View.VISIBLE);
			viewholder.tv_contact.setVisibility(View.GONE);
		} else {

			viewholder.cb_reg_agreement_top.setVisibility(View.GONE);
			viewholder.cb_center.setVisibility(View.GONE);
			viewholder.tv_contact.setVisibility(View.VISIBLE);
		}

		// 点击复选框
		viewholder.cb_center
				.setOnCheckedChangeListener(new CheckItemOnCheckedChangeListener(
						position, list));

		// The item listener is already attached, so when the restored value differs from the
		// recycled checkbox, setChecked fires it for this row. That rewrites the same flag and
		// adds or removes this row's id, keeping set in step with the model.
		if (list.get(position).isCenterCheck()) {
			viewholder.cb_center.setChecked(true);
		} else {
			viewholder.cb_center.setChecked(false);
		}

		// The top state is restored with no listener attached: a recycled checkbox would otherwise
		// fire the select-all listener and rewrite the centre checks and ids of this seller's rows.
		viewholder.cb_reg_agreement_top.setOnCheckedChangeListener(null);
		if (list.get(position).isTopCheck()) {
			viewholder.cb_reg_agreement_top.setChecked(true);
		} else {
			viewholder.cb_reg_agreement_top.setChecked(false);
		}

		// 点击顶部复选框
		viewholder.cb_reg_agreement_top
				.setOnCheckedChangeListener(new CheckTopItemOnCheckedChangeListener(
						position, list));

		viewholder.nurseryname_id.setText(list.get(position).getNickName());
		viewholder.nursery_address_id
				.setText(list.get(position).getProvince()
						+ list.get(position).getCity());
		viewholder.tree_name.setText(list.get(position).getTreeName());

		String unit;
		// Same unit rule as the request list: spec id "9" gives plants per square metre and
		// anything else cm; a null spec id throws here.
		if (list.get(position).getSpecId().equals("9")) {
			unit = "株/㎡";
		} else {
			unit = "cm";
		}

		viewholder.main_standard.setText(StandardUtil.getStandardName(list.get(position)
				.getSpecId()) + list.get(position).getSpecMin() + "~" + list.get(position).getSpecMax()+unit);

		viewholder.tv_planting.setText(StandardUtil.getPlanting(list.get(position)
				.getPlanting()));
		viewholder.tv_detail_standard.setText(list.get(position).getSpec());
		viewholder.tv_price.setText("￥" + list.get(position).getPrice());
		viewholder.tv_stock.setText("(单价/库存"+ list.get(position).getQuantity() + ")");

		// Rebuilt on each bind so the listener holds the item now shown in this row.
		viewholder.tv_contact.setOnClickListener(new MyListContant(list.get(position)));

		Log.e("position--->", position + "");
		return convertView;
	}

	// 选择框状态改变
	class CheckItemOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

		/**
		 * Position and list are captured at bind time; getView attaches a new listener on each
		 * bind, so they match the row currently shown.
		 */
		private int position;
		private List<MyListModel> list;

		public CheckItemOnCheckedChangeListener(int position,
				List<MyListModel> list) {

			super();
			this.position = position;
			this.list = list;

		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {

			// Ticking marks the model and adds its id; unticking clears the flag and removes the
			// id, and the contains check only guards the remove.
			if (isChecked) { // 选中

				list.get(position).setCenterCheck(true);// 选中

				set.add(list.get(position).get_id());
				Log.i("setCheck的position", position + "");
			} else { // 反选

				Log.i("setFalse的position", position + "");
				list.get(position).setCenterCheck(false);// 取消选中

				if (set.contains(list.get(position).get_id())) {

					set.remove(list.get(position).get_id());

				}
			}
		}
	}


	// 全选框改变状态
	class CheckTopItemOnCheckedChangeListener implements
			CompoundButton.OnCheckedChangeListener {

		private int position;
		private List<MyListModel> list;

		public CheckTopItemOnCheckedChangeListener(int position,
				List<MyListModel> list) {

			super();
			this.position = position;
			this.list = list;

		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {

			// Both branches store the new state on the header row, apply it to the seller's rows
			// and redraw the list, so each visible checkbox picks up the change when it is
			// rebound.
			if (isChecked) { // 选中
				list.get(position).setTopCheck(isChecked);
				topCheckBoxOnChange(position, list, isChecked);
				setDataChange(list);
			} else { // 取消
				list.get(position).setTopCheck(false);
				topCheckBoxOnChange(position, list, false);
				setDataChange(list);
			}
		}

		/**
		 * Matches rows by the header row's login name and sets the centre flag, top flag and id
		 * membership for every match from position to the end; rows before position are never
		 * touched. Example: with position 2, rows 2, 3 and 5 from the same seller and row 4 from
		 * another, only rows 2, 3 and 5 change. A later row with a null login name throws here.
		 */
		private void topCheckBoxOnChange(int position, List<MyListModel> list,
				boolean isChecked) {

			String FirstLoginName = list.get(position).getLoginName();

			for (int i = position; i < list.size(); i++) {
				if (list.get(i).getLoginName().equals(FirstLoginName)) {
					list.get(i).setCenterCheck(isChecked);
					list.get(i).setTopCheck(isChecked);

					if(isChecked){
						set.add(list.get(i).get_id());
					}else{
						set.remove(list.get(i).get_id());
					}


				}// end if

			}// end for

			Log.e("set", "大小："+set.size()+"-->"+set.toString());

		}

	}

	/**
	 * A null argument neither replaces the list nor refreshes the view.
	 */
	public void setDataChange(List<MyListModel> list) {
		if (list != null) {
			this.list = list;
			notifyDataSetChanged();
		}

	}

	/**
	 * The model flags and the ticked ids are both reset. This needs a non-null list.
	 */
	public void setAllCheckBoxFalse(){
		set.clear();
		for(int i=0; i<list.size(); i++){
			list.get(i).setCenterCheck(false);
			list.get(i).setTopCheck(false);
		}
		setDataChange(list);
	}
	
	class ViewHolder {
		LinearLayout list_top_layout_id;
		TextView nurseryname_id;
		TextView nursery_address_id;
		CheckBox cb_reg_agreement_top;

		ImageView iv_tree;// 苗木图片
		TextView tree_name;// 苗木名称
		TextView main_standard;// 主标准
		TextView tv_planting;// 栽培方式
		TextView tv_detail_standard;// 详细标准
		CheckBox cb_center;
		TextView tv_price;// 苗木价格
		TextView tv_stock;// 苗木库存
		TextView tv_contact;
	}


	/**
	 * Opens the dialer with the row's login name as the number. It does not check the login state.
	 */
	class  MyListContant implements View.OnClickListener {
		private MyListModel bean;

		public MyListContant(MyListModel bean) {
			this.bean = bean;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.tv_contact:
					 // When the stored user name equals the seller's login name, the tap is
					 // ignored without any message.
					 if(!sp.getUserName(context).equals(bean.getLoginName())){
						Intent intentcall = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+bean.getLoginName()));
						intentcall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intentcall);
					}

					break;
			}
		}

	}

}
