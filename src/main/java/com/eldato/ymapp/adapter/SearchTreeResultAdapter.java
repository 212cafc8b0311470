/*
 * Binds seedling search results into list rows and turns two row buttons into actions that depend
 * on login state and ownership. getView inflates or recycles a row and caches its child views in a
 * ViewHolder. It then calls fillData to show the item's first image, spec range, planting, price,
 * stock and location, and re-attaches both click handlers for the current position. Add-to-list
 * hands the item to the AddToListCallBack and contact opens the dialer. Both handlers first send
 * logged-out users to LoginActivity and refuse the user's own items. Images load through the
 * shared Universal Image Loader instance, using one set of display options built in the
 * constructor.
 */
package com.eldato.ymapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldato.R;
import com.eldato.ymapp.activity.LoginActivity;
import com.eldato.ymapp.model.SearchTreeList;
import com.eldato.ymapp.utils.ImageUriUtil;
import com.eldato.ymapp.utils.SharePreferencesUtils;
import com.eldato.ymapp.utils.StandardUtil;

import java.util.List;

public class SearchTreeResultAdapter extends BaseAdapter  {

	/**
	 * Scratch unit suffix that fillData rewrites for every row before using it, so its value only
	 * matters during one bind.
	 */
	private String units="";	
	private final Context context;
    /**
     * Receives the chosen item only when the user is logged in and the item's login name differs
     * from the stored user name.
     */
    private AddToListCallBack addCallBack;
    private SharePreferencesUtils sp;
	private List<SearchTreeList> standardList;
	//purposes:图片加载
    private ImageLoader imgLoader;
    private DisplayImageOptions options;
    
    /**
     * Implemented by the list's owner to take an item picked with the add-to-list button; the
     * adapter itself never adds to or changes any list.
     */
    public interface AddToListCallBack{
    	void addToList(SearchTreeList model);
    }
	public SearchTreeResultAdapter(Context context, List<SearchTreeList> standardList,AddToListCallBack addCallBack) {
		super();
		this.standardList = standardList;
		this.context = context;
		this.addCallBack = addCallBack;
		sp=new SharePreferencesUtils();
	//UIL 显示图片
        displayOption();
	}
	//purposes:图片加载
		private void displayOption(){
			// The same nursery drawable stands in while loading, for an empty URI and on failure,
			// and loaded images are cached in memory and on disk so scrolling back does not fetch
			// them again.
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
		// A null list counts as empty, so the adapter can be built before data arrives.
		return (standardList == null)?0:standardList.size();
	}

	@Override
	public Object getItem(int position) {
		return standardList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they do not stay with an item when the list changes.
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Child views are looked up only when a row is first inflated; a recycled row brings its
		// ViewHolder back through the tag set below.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_onlytree_search_result,  null);
			viewHolder.ivTree = (ImageView) convertView.findViewById(R.id.iv_tree);
			viewHolder.tvMainStandard = (TextView) convertView.findViewById(R.id.main_standard);
			viewHolder.tvPlanting = (TextView) convertView.findViewById(R.id.tv_planting);//带土移栽  。。。
			viewHolder.tvExtraStandard = (TextView) convertView.findViewById(R.id.detail_standard);
			viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.price);//price

			viewHolder.tvtreename = (TextView) convertView.findViewById(R.id.tv_tree_name);//苗木名

			viewHolder.tvStock = (TextView) convertView.findViewById(R.id.stock);//库存

			viewHolder.tv_treeadd2list=(TextView) convertView.findViewById(R.id.tv_treeadd2list);//add to list
			viewHolder.tv_treecontact=(TextView) convertView.findViewById(R.id.tv_treecontact);
			
			viewHolder.tvAddress = (TextView) convertView.findViewById(R.id.tv_top_address);

			viewHolder.rltreedetial=(RelativeLayout) convertView.findViewById(R.id.rl_treedetial);
			viewHolder.dividingline=convertView.findViewById(R.id.dividing_line);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		fillData(position, viewHolder);
		// Listeners are set on every bind, not only at inflate time, so a recycled row acts on its
		// current position rather than the one it was first built for.
		viewHolder.tv_treeadd2list.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Logged-out users go to login first; for a logged-in user's own item, matched by
				// login name against the stored user name, a toast says it cannot be added to the
				// list.
				if(!sp.getIsLogin(context)){
					 Intent intent=new Intent(context, LoginActivity.class);
					  context. startActivity(intent);
				}else if(!standardList.get(position).getLoginName().equals(sp.getUserName(context))){
					addCallBack.addToList(standardList.get(position));
				}else{
					Toast.makeText(context, "不能把自己的产品加入清单", Toast.LENGTH_SHORT).show();
				}
			}
		});
		viewHolder.tv_treecontact.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!sp.getIsLogin(context)){
					 Intent intent=new Intent(context, LoginActivity.class);
					  context. startActivity(intent);
				}else if(!sp.getUserName(context).equals(standardList.get(position).getLoginName())){
					 // the login name is the seller's phone number
					 Intent intentcall = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" +  standardList.get(position).getLoginName()));  
				     // NEW_TASK lets the dial screen start even when the given context is not an
				     // Activity.
				     intentcall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				        context.startActivity(intentcall); 
				}else{
					Toast.makeText(context, "这您自己的产品", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		return convertView;
	}
	
	/**绑定数据**/
	private void fillData(int position, ViewHolder viewHolder) {
			final SearchTreeList model = standardList.get(position);
			String imguri ="";
			String[] imagesArry=standardList.get(position).getImages();
			
			// Only the first image is shown; with no usable image name the row gets the nursery
			// drawable directly instead of going through the loader.
			if(imagesArry != null && imagesArry.length>0){
				imguri= imagesArry[0];
				}
			if(!(imguri.equals(""))&&imguri!=null){
			String phone=standardList.get(position).getLoginName();
			String  strid=standardList.get(position).get_id();
			ImageUriUtil imgutil = new ImageUriUtil();
			// The display URL is built from the first image name together with the seller's login
			// name and the item id under the seedling category.
			String strip=imgutil.getSmallImageUri("bigImage",
					phone, "seedling", strid,imguri);
			Log.e("Log.i", "imguri = " + strip);
			imgLoader.displayImage(strip,viewHolder.ivTree,options);
			}else{
				viewHolder.ivTree.setImageResource(R.drawable.ic_nursery);
	    	}
			
			// A supply flag of "0", empty or null hides the detail block and its divider, "1"
			// shows them, and any other value leaves both as they were.
			if("0".equals(model.getSupplyflag())||"".equals(model.getSupplyflag())||model.getSupplyflag() ==null){
				viewHolder.rltreedetial.setVisibility(View.GONE);
				viewHolder.dividingline.setVisibility(View.GONE);
			}else if("1".equals(model.getSupplyflag())){
				viewHolder.rltreedetial.setVisibility(View.VISIBLE);
				viewHolder.dividingline.setVisibility(View.VISIBLE);
			}
			
			//purposes:单位换换
			if("9".equals(model.getSpecId())){
			// Spec id "9" is shown with a plants-per-square-metre unit, every other spec id in
			// centimetres.
			units="株/㎡";		
			}else{
			units="cm";
			}
			
			// Example: spec id other than "9", min 10 and max 20 gives the spec name from
			// StandardUtil followed by 10~20cm.
			String mainStandard = StandardUtil.getStandardName(model.getSpecId()) + model.getSpecMin() + "~" + model.getSpecMax()+units;
			
			viewHolder.tvMainStandard.setText(mainStandard);
			viewHolder.tvPlanting.setText(StandardUtil.getPlanting(model.getPlanting()));
			viewHolder.tvExtraStandard.setText(model.getSpec());
			viewHolder.tvPrice.setText("￥"+model.getPrice());
			viewHolder.tvStock.setText("(库存" + model.getQuantity() + ")");
			viewHolder.tvAddress.setText(model.getProvince() + "  " + model.getCity()+"  "+model.getNurseryName());
	    	viewHolder.tvtreename.setText(model.getTreeName());
	}

	/**
	 * A null argument keeps the current list but still refreshes the views; a new list is held by
	 * reference, not copied.
	 */
	public void setDataChange(List<SearchTreeList> standList) {
		if (standList != null) {
			this.standardList = standList;
		}
		notifyDataSetChanged();
		
	}
	/**
	 * Caches one row's child views in that row's tag, so binding a recycled row skips
	 * findViewById.
	 */
	class ViewHolder {
		private ImageView ivTree;
		private TextView tvMainStandard;
		private TextView tvExtraStandard;
		private TextView tvPrice;
		private TextView tvPlanting;
		private TextView tvAddress;
		private TextView tvtreename;
		private TextView tvStock;
		private TextView tv_treeadd2list;
		private TextView tv_treecontact;
		private RelativeLayout rltreedetial;
		private View dividingline;
	}

}
