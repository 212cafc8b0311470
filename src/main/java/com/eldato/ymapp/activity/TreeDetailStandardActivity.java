/*
 * Shows one seedling listing loaded from the server and lets a logged-in user call the seller or
 * add the listing to their own purchase list. onCreate binds the views and starts a background
 * request. Each worker thread stores its parsed response in a field and then sends a result code
 * to mHandler. The handler runs on the main thread, dismisses the progress dialog and updates the
 * screen. A successful load fills detailmodel and renders the text, up to three slide images and
 * matching page dots; a successful add reloads the detail.
 */
package com.eldato.ymapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldato.R;
import com.eldato.ymapp.adapter.SlidesPagerAdapter;
import com.eldato.ymapp.common.Constants;
import com.eldato.ymapp.http.YMEBHttp;
import com.eldato.ymapp.model.QuotedAddToList;
import com.eldato.ymapp.model.TreeDetailModel;
import com.eldato.ymapp.model.TreeDetailResult;
import com.eldato.ymapp.utils.ImageUriUtil;
import com.eldato.ymapp.utils.SharePreferencesUtils;
import com.eldato.ymapp.utils.StandardUtil;
import com.eldato.ymapp.views.TitleBarLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 树苗规格产品详情
 */
public class TreeDetailStandardActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, android.view.View.OnClickListener {

	/**
	 * Source of the member id, login state and user name used by the requests and by the click
	 * checks.
	 */
	private SharePreferencesUtils sp;
	private ViewPager viewPager;
	private ImageLoader imgLoader;
	private DisplayImageOptions options;
	private SlidesPagerAdapter adapter;
	/**
	 * Slide views for the pager, rebuilt on every load with at most three entries; dots is created
	 * with the same length, so a page position indexes it directly.
	 */
	private List<ImageView> viewsList;
	private LinearLayout dotGroup;
	private ImageView[] dots;
	private int currentIndex;
	private TitleBarLayout mTitleBar;
	private TextView tvName, tvMainStandard, tvExtraStandard, tvPrice, tvStock,
			tvNurseryName, tvContact, tvButList, tvNuseryAddr, tvAddBuyList;
	/**
	 * Listing id from the launching intent's "_id" extra; sent as "id" in the detail request.
	 */
	private String _id = "";

	// 请求结果码
	protected static final int CODE_LOAD_ERROR = 0;
	/**
	 * Both workers report through the same mHandler, so these codes must stay distinct from each
	 * other and from CODE_LOAD_ERROR.
	 */
	protected static final int CODE_LOAD_SUCCESS = 1;
	protected static final int CODE_ADD_SUCCESS = 3;
	protected static final int CODE_ADD_ERROR = 4;
	/**
	 * Set only on the main thread after a successful load; it stays null until then, and onClick
	 * checks that before calling or adding.
	 */
	private TreeDetailModel detailmodel;
	/**
	 * Written by the worker thread and read by mHandler only after the message sent behind the
	 * write arrives.
	 */
	private TreeDetailResult detailResult;
	private QuotedAddToList addToListMode;

	/**
	 * Each load or add request runs as its own task here; the pool is shut down in onDestroy.
	 */
	private ExecutorService threadpool = Executors.newCachedThreadPool();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tree_detail_standard);
		init();
		// The request must start after init, because the worker reads _id and the handler writes
		// into views bound there.
		getDataFromWeb();
	}

	private void getDataFromWeb() {
		// mHandler dismisses this for every result code.
		showProgress(this);// 显示进度条
		threadpool.execute(new TreeDetailThread());
	}

	/**
	 * 没有加入清单时加入供应商清单
	 * 
	 * @param detailmodel
	 */
	private void addToList(TreeDetailModel detailmodel) {
		// Adds only when purchaseNewFlag is "0". After a successful add the detail is reloaded, so
		// the flag the server then returns decides whether a second tap is refused.
		if ("0".equals(detailmodel.getPurchaseNewFlag())) {
			showProgress(this);// 显示进度条
			threadpool.execute(new ThreadaddToListRun(detailmodel));
		} else {
			showShortToast("您已经加入过清单");
		}
	}

	private void init() {
		sp = new SharePreferencesUtils();
		_id = getIntent().getStringExtra("_id");
		mTitleBar = (TitleBarLayout) findViewById(R.id.common_title_id);
		mTitleBar.setBackButVisibility(true);
		mTitleBar.setTitleText("详情");
		dotGroup = (LinearLayout) findViewById(R.id.dot_group);
		viewPager = (ViewPager) findViewById(R.id.adv_pager);
		tvName = (TextView) findViewById(R.id.tree_name);
		tvMainStandard = (TextView) findViewById(R.id.main_standard);
		tvExtraStandard = (TextView) findViewById(R.id.extra_standard);
		tvPrice = (TextView) findViewById(R.id.price);
		tvStock = (TextView) findViewById(R.id.stock);
		tvNurseryName = (TextView) findViewById(R.id.nursery_name);
		tvNuseryAddr = (TextView) findViewById(R.id.nusery_addr);
		tvButList = (TextView) findViewById(R.id.buy_list);
		tvButList.setOnClickListener(this);
		tvContact = (TextView) findViewById(R.id.contact);
		tvContact.setOnClickListener(this);
		tvAddBuyList = (TextView) findViewById(R.id.add_buy_list);
		tvAddBuyList.setOnClickListener(this);
		// The image options and loader must exist before a load result reaches getAndSetImage.
		displayOption();
	}

	/**
	 * 从服务器拿到图片，并设置到imgview中显示
	 * 
	 * @param detailmodel
	 */

	private void getAndSetImage(TreeDetailModel detailmodel) {
		viewsList = new ArrayList<ImageView>();
		String[] picArr = detailmodel.getImages();
		ImageUriUtil imgutil;
		ImageView img;
		String imguri, phone, strip, strid;
		int len;
		if (picArr != null) {
			len = picArr.length;
			// Only the first three images become slides: five URLs give three pages, and a null
			// array gives none.
			if (len > 3) {
				len = 3;
			}
			for (int i = 0; i < len; i++) {
				img = new ImageView(this);
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				img.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
				imguri = picArr[i];
				// A null or empty entry shows the placeholder and makes no request.
				if (imguri != null && !imguri.equals("")) {
					phone = detailmodel.getLoginName();// 手机号
					strid = detailmodel.get_id(); // Id
					imgutil = new ImageUriUtil();
					// The small-image URI is built from the seller's login name, the listing id
					// and the stored file name.
					strip = imgutil.getSmallImageUri("image", phone,
							"seedling", strid, imguri);
					Log.i("Log.i", "imguri = " + strip);
					imgLoader.displayImage(strip, img, options);
				} else {
					img.setImageResource(R.drawable.ic_nursery);
				}
				viewsList.add(img);
			}
		}
		// A new adapter replaces the old one on each load, and is empty when there are no images.
		adapter = new SlidesPagerAdapter(viewsList);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);

	}

	private void setData(TreeDetailModel detailmodel) {
		if (detailmodel != null) {
			String spec = StandardUtil
					.getStandardName(detailmodel.getSpecId());
			String playType = StandardUtil.getPlanting(detailmodel
					.getPlanting());
			String unit;
			// Spec id "9" is a density: min 4 and max 6 give "...4~6株/㎡ | ...", while any other id
			// gives "...4~6cm | ...".
			if (detailmodel.getSpecId().equals("9")) {
				unit = "株/㎡";
			} else {
				unit = "cm";
			}
			String specMin = detailmodel.getSpecMin();
			String specMax = detailmodel.getSpecMax();
			tvName.setText(detailmodel.getTreeName());
			tvMainStandard.setText(spec + specMin + "~" + specMax + unit
					+ " | " + playType);
			tvExtraStandard.setText(detailmodel.getSpec());
			tvPrice.setText("￥" + detailmodel.getPrice());
			tvStock.setText("(库存" + detailmodel.getQuantity() + ")");
			tvNurseryName.setText(detailmodel.getNurseryName());
			tvNuseryAddr.setText(detailmodel.getAddress());
			// Images must be built before initDots, which sizes the dots from viewsList.
			getAndSetImage(detailmodel);
			initDots();
		}

	}

	class TreeDetailThread implements Runnable {
		public void run() {
			// The message is obtained up front, and its what is set once the request returns.
			Message msg = mHandler.obtainMessage();
			YMEBHttp ymebHttp = new YMEBHttp();
			String url = Constants.URL + "seedling/view";
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("id", _id);// 苗木id
			params.put("memberId", sp.getId(TreeDetailStandardActivity.this));
			// 这儿得到数据是详情表的数据
			detailResult = ymebHttp.getModelData(params, url,
					TreeDetailResult.class);
			// A null means the request or its parsing failed; a non-null result whose data is null
			// is ignored by the handler.
			if (detailResult != null) {
				msg.what = CODE_LOAD_SUCCESS;
			} else {
				msg.what = CODE_LOAD_ERROR;
			}
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * 初始化轮播下点点
	 */
	private void initDots() {
		// 重新加载数据时先清除旧的点点
		dotGroup.removeAllViews();
		// One dot per slide, 20×20 with 5 px side margins; the first starts black to match page 0.
		dots = new ImageView[viewsList.size()];
		for (int i = 0; i < dots.length; i++) {
			ImageView ivDot = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
			params.setMargins(5, 0, 5, 0);
			ivDot.setLayoutParams(params);
			if (i == 0) {
				ivDot.setBackgroundResource(R.drawable.black_dot_shape);
			} else {
				ivDot.setBackgroundResource(R.drawable.white_dot_shape);
			}
			dotGroup.addView(ivDot);
			dots[i] = ivDot;
		}
	}

	@Override
	public void onPageSelected(int position) {
		currentIndex = position;
		// position indexes dots because dots was sized from the same list the adapter was given.
		dots[position].setBackgroundResource(R.drawable.black_dot_shape);
		for (int i = 0; i < dots.length; i++) {
			if (i != position) {
				dots[i].setBackgroundResource(R.drawable.white_dot_shape);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buy_list:// 查看我的清单
			// Each action needs login; without it the login screen opens instead.
			if (sp.getIsLogin(TreeDetailStandardActivity.this)) {
				startActivity(new Intent(this, BuyListActivity.class));
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		case R.id.contact:// 联系卖家
			if (sp.getIsLogin(TreeDetailStandardActivity.this)) {
				// The detail has not loaded (yet): there is no seller to call.
				if (detailmodel == null) {
					showShortToast("加载数据失败,请稍后再试...");
					break;
				}
				if (detailmodel.getLoginName() != null
						&& !detailmodel.getLoginName().equals("")) {
					// ACTION_CALL dials the seller's login name directly as the phone number.
					Intent intent = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:" + detailmodel.getLoginName()));
					startActivity(intent);
				} else
					Toast.makeText(this, "电话号码为空，不能拨打该电话!",
							Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.add_buy_list:// 加入清单
			if (sp.getIsLogin(TreeDetailStandardActivity.this)) {
				// The detail has not loaded (yet): there is nothing to add.
				if (detailmodel == null) {
					showShortToast("加载数据失败,请稍后再试...");
					break;
				}
				// A user may not add their own listing: the seller's login name must differ from
				// the stored user name.
				if (detailmodel.getLoginName() != null
						&& !detailmodel.getLoginName().equals(
								sp.getUserName(TreeDetailStandardActivity.this))) {
					addToList(detailmodel);
				} else
					showShortToast("不能将自己的产品加入清单");
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		}
	}

	/**
	 * 加载图片所需的初始化
	 */

	private void displayOption() {
		// The nursery placeholder shows while loading, for an empty URI and on failure; images are
		// cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_nursery)
				.showImageForEmptyUri(R.drawable.ic_nursery)
				.showImageOnFail(R.drawable.ic_nursery).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		imgLoader = ImageLoader.getInstance();
	}

	/**
	 * Created on the main thread with the default constructor, so results are handled on the main
	 * looper.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			dismiss();
			switch (msg.what) {
			case CODE_LOAD_SUCCESS:
				// Only non-null data replaces detailmodel, so an empty response leaves the screen
				// and the previous model unchanged.
				if (detailResult.getData() != null) {
					detailmodel = detailResult.getData();
					setData(detailmodel);
				}
				break;
			case CODE_LOAD_ERROR:
				showShortToast("加载数据失败,请稍后再试...");
				break;
			case CODE_ADD_SUCCESS:
				// Result "1" means the server accepted the add; the detail is then fetched again
				// to refresh its flags.
				if ("1".equals(addToListMode.getResult())) {
					showShortToast("加入清单成功");
					getDataFromWeb();
				} else {
					showShortToast("操作失败");
				}
				break;
			case CODE_ADD_ERROR:
				showShortToast("加载数据失败,请稍后再试...");
				break;
			}
		}
	};

	/**
	 * Copies the loaded listing into the user's purchase list; every field except the member id
	 * comes from the detail model.
	 */
	class ThreadaddToListRun implements Runnable {
		private TreeDetailModel bean;

		public ThreadaddToListRun(TreeDetailModel bean) {
			this.bean = bean;
		}

		@Override
		public void run() {
			Message msg = mHandler.obtainMessage();
			YMEBHttp ymebHttp = new YMEBHttp();
			// ym.quoteId below links the new entry to this listing's _id.
			String url = Constants.URL + "purchaseNew/saveSeedling";
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("ym.treeName", bean.getTreeName());
			params.put("ym.specId", bean.getSpecId());
			params.put("ym.specMax", bean.getSpecMax());
			params.put("ym.quantity", bean.getQuantity());
			params.put("ym.spec", bean.getSpec());
			params.put("ym.memberId", sp
					.getId(TreeDetailStandardActivity.this));// 用户id
			params.put("ym.province", bean.getProvince());
			params.put("ym.treeId", bean.getTreeId());
			params.put("ym.specMin", bean.getSpecMin());
			params.put("ym.planting", bean.getPlanting());
			params.put("ym.price", bean.getPrice());
			params.put("ym.loginName", bean.getLoginName());
			params.put("ym.city", bean.getCity());
			params.put("ym.nurseryId", bean.getNurseryId());
			params.put("ym.quoteId", bean.get_id());// 该详情的_id
			Log.i("addtolistparams-->", params.toString());
			addToListMode = ymebHttp.getModelData(params, url,
					QuotedAddToList.class);
			if (addToListMode != null) {
				msg.what = CODE_ADD_SUCCESS;
			} else {
				msg.what = CODE_ADD_ERROR;
			}
			mHandler.sendMessage(msg);
		}
	}

	@Override
	protected void onDestroy() {
		// shutdownNow interrupts running requests, and removing all messages keeps queued results
		// from reaching the views after destroy.
		threadpool.shutdownNow();
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
