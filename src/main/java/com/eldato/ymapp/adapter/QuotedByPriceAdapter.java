/*
 * Binds a list of quote records to list rows and passes a tap on a row's heart icon to a Handler
 * the caller supplies. getView reuses inflated rows through a ViewHolder kept in the view's tag.
 * It fills each row with the spec range, price, stock, place and date, and loads the record's
 * first image through the shared image loader. Each row's click listener keeps only its position
 * and reads the current list when tapped, so a list swapped in by setDataChange is what taps act
 * on. The Handler gets a message with what CODE_FROM_ADAPTER and the record under "bean", unless
 * the record is the user's own or already added.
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
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldato.R;
import com.eldato.ymapp.model.QuotedByPriceData;
import com.eldato.ymapp.utils.ImageUriUtil;
import com.eldato.ymapp.utils.SharePreferencesUtils;
import com.eldato.ymapp.utils.StandardUtil;

import java.util.List;

public class QuotedByPriceAdapter extends BaseAdapter {

	private Context context;
	private List<QuotedByPriceData> list;
	private Handler handler;
	/**
	 * Message code the Handler uses to recognise an add request from this adapter;
	 * QuotedByTimeAdapter sends the same value, 100.
	 */
	protected static final int CODE_FROM_ADAPTER = 100;
	private SharePreferencesUtils sp;
	private ImageLoader imgLoader;
	private DisplayImageOptions options;

	public QuotedByPriceAdapter(Context context, List<QuotedByPriceData> list,
			Handler handler) {
		this.context = context;
		this.list = list;
		this.handler = handler;
		// The preferences helper and the image options are built once per adapter, so getView and
		// the click listeners only read them.
		sp = new SharePreferencesUtils();
		displayOption();
	}

	/**
	 * The nursery drawable shows while loading, for an empty URI and on failure, and images are
	 * cached in memory and on disk, so scrolling back to a row reuses the loaded bitmap.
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
		// A null list counts as zero rows; getView and getItem still expect a non-null list once a
		// count above zero is returned.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids do not follow records when setDataChange reorders the
		// list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder = null;
		// Only a new row inflates the layout and looks up its views; a recycled row gets the
		// holder from its tag, so every field below is set on each call or it would keep the
		// previous row's value.
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = View.inflate(context, R.layout.quotedbyprice_item_layout, null);
			viewholder.tv_boss_name = (TextView) convertView.findViewById(R.id.tv_boss_name);
			viewholder.main_standard = (TextView) convertView.findViewById(R.id.main_standard);
			viewholder.tv_planting = (TextView) convertView.findViewById(R.id.tv_planting);
			viewholder.tv_detail_standard = (TextView) convertView.findViewById(R.id.tv_detail_standard);
			viewholder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			viewholder.tv_stock = (TextView) convertView.findViewById(R.id.tv_stock);
			viewholder.tv_nurseryaddress = (TextView) convertView.findViewById(R.id.tv_nurseryaddress);
			viewholder.iv_tree = (ImageView) convertView.findViewById(R.id.iv_tree);
			viewholder.tv_data = (TextView) convertView.findViewById(R.id.tv_data);
			viewholder.iv_collecting=(ImageView) convertView.findViewById(R.id.iv_collecting);
			
			convertView.setTag(viewholder);
			
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}	
		
		String unit;
		// Spec id "9" uses plants per square metre, and every other id uses centimetres: with
		// specMin "3" and specMax "5" a non-9 spec shows its standard name followed by "3~5cm".
		if(list.get(position).getSpecId().equals("9")){
			unit="株/㎡";
		}else{
			unit="cm";
		}
		String plantype=StandardUtil.getPlanting(list.get(position).getPlanting());
		String standtype=StandardUtil.getStandardName(list.get(position).getSpecId());
		String specMin=list.get(position).getSpecMin();
		String specMax=list.get(position).getSpecMax();
		viewholder.tv_boss_name.setText(list.get(position).getNickName());
		viewholder.main_standard.setText(standtype+specMin+"~"+specMax+unit);
		viewholder.tv_planting.setText(plantype);
		viewholder.tv_detail_standard.setText(list.get(position).getSpec());
		viewholder.tv_price.setText("￥"+list.get(position).getPrice());
		viewholder.tv_stock.setText("(库存"+list.get(position).getQuantity()+")");
		viewholder.tv_nurseryaddress.setText(list.get(position).getProvince()+"   "+list.get(position).getCity());
		viewholder.tv_data.setText(list.get(position).getCreateTime());

		// Only the first image is shown; a null or empty array leaves imguri empty, so the
		// placeholder is set, which also clears an image a recycled row still showed.
		String[] imagesArry=list.get(position).getImages();
		String imguri = "";
		if(imagesArry!=null && imagesArry.length > 0){
			imguri=imagesArry[0];
		}
		if(imguri != null && !imguri.equals("")){
			String phone	= list.get(position).getLoginName();
			String strid=list.get(position).get_id();
			ImageUriUtil imgutil= new ImageUriUtil();
			// The image address is built from the owner's login name, the record id and the stored
			// file name.
			String strip=imgutil.getSmallImageUri("bigImage", phone, "quote", strid, imguri);	
			Log.i("Log.i", "imguri = "+strip);
			imgLoader.displayImage(strip, viewholder.iv_tree, options);
		}else{
			viewholder.iv_tree.setImageResource(R.drawable.ic_nursery);
		}
		// "1" shows the added heart; "0" and any other value show the not-added one, as a tap
		// treats them.
		if("1".equals(list.get(position).getIsPurchase())){
			viewholder.iv_collecting.setImageResource(R.drawable.heart_icon);
		}else{
			viewholder.iv_collecting.setImageResource(R.drawable.heart_icon_nor);
		}
		
		// A new listener on every bind replaces the one a recycled row held, so a tap always
		// refers to this row's position.
		viewholder.iv_collecting.setOnClickListener(new AddListener(position));
		
		return convertView;
	}

	/**
	 * A null argument is ignored and the current list kept; otherwise the list is swapped by
	 * reference and the rows redrawn.
	 */
	public void setDataChange(List<QuotedByPriceData> list) {
		if (list != null) {
			this.list = list;
			notifyDataSetChanged();
		}
	}

	/**
	 * Click handler for one row's heart icon; it reads the record from the list at tap time, not
	 * at bind time.
	 */
	class AddListener implements View.OnClickListener {
		private int position;

		public AddListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			String UserName = sp.getUserName(context);

			// A user cannot add their own product; only a toast is shown and no message is sent.
			if (UserName.equals(list.get(position).getLoginName())) {
				Toast.makeText(context, "不能把自己的产品加入清单", Toast.LENGTH_SHORT)
						.show();
			} else {
				// A record already marked "1" only gets a toast, so the Handler never sees the
				// same record twice from this icon.
				if ("1".equals(list.get(position).getIsPurchase())) {
					Toast.makeText(context, "您已加入了清单", Toast.LENGTH_SHORT)
							.show();
				} else {
					Message msg = handler.obtainMessage();
					Bundle bundle = new Bundle();
					// The Handler reads the row back under the key "bean".
					bundle.putSerializable("bean", list.get(position));
					msg.setData(bundle);
					msg.what = CODE_FROM_ADAPTER;
					handler.sendMessage(msg);
				}

			}
		}
	}

	/**
	 * Holds the row's views so findViewById runs once per inflated row instead of on every bind.
	 */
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
		ImageView iv_collecting;
	}

}
