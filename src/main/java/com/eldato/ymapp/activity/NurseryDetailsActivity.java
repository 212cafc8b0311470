/*
 * Shows one nursery's details: a header with its image, name, phone, contact, address and a map
 * marker, and below it a paged list of its seedlings, with buttons to dial the nursery or open
 * navigation and an add-to-list callback from the list adapter. Each network call runs as a
 * Runnable on a cached thread pool, stores its result in a field and posts a message code to the
 * main-thread Handler. The Handler reads that field and updates the views. onCreate must run
 * initViews and displayOption before initdata, because the Handler needs the scroll view, image
 * loader and options once results arrive. Map lifecycle events are passed on to the MapView.
 */
package com.eldato.ymapp.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldato.R;
import com.eldato.ymapp.adapter.NurseryDetailsAdapter;
import com.eldato.ymapp.common.Constants;
import com.eldato.ymapp.http.YMEBHttp;
import com.eldato.ymapp.interfaces.AddRepertoire;
import com.eldato.ymapp.model.NurseryDataModel;
import com.eldato.ymapp.model.NurseryResultModel;
import com.eldato.ymapp.model.QuotedAddToList;
import com.eldato.ymapp.model.SeedDataModel;
import com.eldato.ymapp.model.SeedListModel;
import com.eldato.ymapp.model.SeedResultModel;
import com.eldato.ymapp.utils.ImageUriUtil;
import com.eldato.ymapp.utils.SharePreferencesUtils;
import com.eldato.ymapp.views.TitleBarLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 
 * @类说明 苗圃的详情
 *
 */
public class NurseryDetailsActivity extends BaseActivity implements AddRepertoire{
	private ListView mListView;
	private PullToRefreshScrollView scrollView;
	private NurseryDetailsAdapter adapter;
	private Button relationBut,naviBut;
	private ImageView nurseryImg;
	private TextView nurseryName,nurseryPhone,bossName,addrsText;
	//加载图片的问题
	private ImageLoader NursimgLoader;
	private DisplayImageOptions Nursoptions;
	private String nurseryId;
	private String memberId;//有人登陆才传
	private TitleBarLayout mTitleBar;
	/**
	 * Holds the most recent seedling request; a new instance is made for each load, pull-down or
	 * pull-up.
	 */
	private SeedlThread seedlThread;
	//网络请求成功的标记值
	private final int GETDATA_SUCCEED=1000;
	//网络请求失败的标记值
	private final int GETDATA_FAILURE=2000;
	//初始化种苗的列表数据成功
	private final int SEEDING_SUCCEED=3000;
	//初始化种苗的列表数据失败
	private final int SEEDING_FAILURE=4000;
	//刷新取消
	private final int CANCEL_FAILURE=5000;
	//加入到清单成功
	private final int ADDREPER_SUCCEED=6000;
	//加入到清单失败
	private final int ADDREPER_FAILURE=7000;
	/**
	 * These result fields are written on pool threads and read by the Handler after the matching
	 * message arrives, so each request overwrites the previous result.
	 */
	private NurseryResultModel nursResultModel;
	private SeedResultModel  seedResModel;
	private SeedListModel seedModel;
	private NurseryDataModel dataModel;
	private QuotedAddToList quotedAddModel;
	private SharePreferencesUtils sp;
	private MapView mapView;
	private AMap aMap;
	
	/**
	 * Paging state read by SeedlThread when it runs: it starts at page 1 with 10 rows, a pull-down
	 * switches to 100 rows, and a pull-up sets it back to 10.
	 */
	private int pageNumber=1;
	private int pageSize=10;
	private int page=1;
	/**
	 * Only the value "1" shows the navigation button; a missing extra hides it.
	 */
	private String nurseryflag;
	/**
	 * listSeed is the adapter's backing list and grows page by page; mlistSeed is only the page
	 * last received.
	 */
	private List<SeedListModel> listSeed,mlistSeed;
	//判断种苗数据源是否需要刷新
	private boolean seedlRefresh=false;
	private ExecutorService threadpool=Executors.newCachedThreadPool();
	/**
	 * Every message first ends the pull-to-refresh animation, so CANCEL_FAILURE, which has no
	 * case, only stops the spinner.
	 */
	private Handler handler=new Handler(){
		
		public void handleMessage(android.os.Message msg) {
			scrollView.onRefreshComplete();
			switch (msg.what) {
			case GETDATA_SUCCEED:
				dismiss();
				if (nursResultModel!=null) {
					dataModel=nursResultModel.getData();
					setValues(dataModel);
				}
				break;
			case GETDATA_FAILURE:
				dismiss();
				showShortToast("获取数据失败!稍后再试!");
				break;
			
			case SEEDING_SUCCEED:
				if (seedResModel!=null) {
					SeedDataModel seeData=seedResModel.getData();
					if (seeData!=null) {
						mlistSeed=seeData.getList();
						if (mlistSeed!=null) {
							// After a pull-down the old rows are cleared so the fresh first page
							// replaces them; the flag is reset so later pages append.
							if (seedlRefresh) {
								listSeed.clear();
								adapter.notifyDataSetChanged();
								seedlRefresh=false;
							}
							listSeed.addAll(mlistSeed);
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;
			
			case SEEDING_FAILURE:
				showShortToast("请求服务器失败!");
				break;
			
			case ADDREPER_SUCCEED:
				//加入到清单成功
				dismiss();
				// Shows the server's first message if there is one, otherwise a default success
				// text.
				if (quotedAddModel!=null) {
					String [] msgStr=quotedAddModel.getMsgs();
					if (msgStr!=null&&msgStr.length>0) {
						showShortToast(msgStr[0]);
					}else{
						showShortToast("加入清单成功!");
					}
				}else{
					showShortToast("加入清单成功!");
				}
				
				break;
			case ADDREPER_FAILURE:
				dismiss();
				showShortToast("加入清单请求服务器失败,稍后再试!");
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nurserydetails_activity_layout);
		// The progress dialog is dismissed by the Handler when the nursery detail succeeds or
		// fails, or when an add-to-list call finishes.
		showProgress(this, "努力加载中...");
		mapView=(MapView)findViewById(R.id.nursery_map_id);
		// The MapView must get onCreate with the saved state before getMap is called.
		mapView.onCreate(savedInstanceState);
		if (aMap==null) {
			aMap=mapView.getMap();
		}
		// Read once here and read again in AddButRepertoireOnClick, so a login made after the
		// screen opened is still used when adding to the list.
		memberId=new SharePreferencesUtils().getId(NurseryDetailsActivity.this);
		nurseryId=getIntent().getStringExtra("nurseryId");
		nurseryflag=getIntent().getStringExtra("nurseryflag");
		sp=new SharePreferencesUtils();
		Log.i("Log.i","nurseryId== "+nurseryId );
		initViews();
		displayOption();
		initdata();
		initClicks();
	}
	// 初始化控件
	private void initViews() {
		mTitleBar=(TitleBarLayout)findViewById(R.id.common_title_id);
		mTitleBar.setBackButVisibility(true);
		mTitleBar.setTitleText("苗圃");
		mListView=(ListView)findViewById(R.id.nurs_details_listView_id);
		scrollView=(PullToRefreshScrollView)findViewById(R.id.scrolView_id);
		//下拉和上拉
		scrollView.setMode(PullToRefreshBase.Mode.BOTH);
		
		naviBut=(Button)findViewById(R.id.navi_but_id);
		if ("1".equals(nurseryflag)) {
			naviBut.setVisibility(View.VISIBLE);
		}else{
			naviBut.setVisibility(View.GONE);
		}
		nurseryName=(TextView)findViewById(R.id.nursery_name_id);
		nurseryPhone=(TextView)findViewById(R.id.nursery_phone_id);
		bossName=(TextView)findViewById(R.id.boss_name_id);
		relationBut=(Button)findViewById(R.id.relation_but_id);
		addrsText=(TextView)findViewById(R.id.nurs_details_adrs_id);
		nurseryImg=(ImageView)findViewById(R.id.nursery_img_id);
	}
	private void initClicks(){
		Clicks clicks=new Clicks();
		relationBut.setOnClickListener(clicks);
		naviBut.setOnClickListener(clicks);
		ScrollOnRefreshListener refresh=new ScrollOnRefreshListener();
		scrollView.setOnRefreshListener(refresh);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The position indexes listSeed directly, the same list the adapter shows. A flag
				// of "0" does nothing, and any other flag, null included, opens the item detail by
				// its _id.
				SeedListModel seedmodel=listSeed.get(position);
				String flag=seedmodel.getFlag();
				if (flag!=null&&flag.equals("0")) {
					//上架
				}else{
					//所有商品详情
					String id=seedmodel.get_id();
					Intent intent=new Intent();
					intent.setClass(NurseryDetailsActivity.this, TreeDetailStandardActivity.class);
					intent.putExtra("_id", id);
					startActivity(intent);
				}
			}
		});
	}
	/**
	 * 给控件赋值
	 * @param dataModel
	 */
	private void setValues(NurseryDataModel dataModel){
		if (dataModel!=null) {
			ImageUriUtil imgutil=new ImageUriUtil();
			String phone=dataModel.getPhone();
			String strid=dataModel.get_id();
			String imguri="";
			String [] imgs=dataModel.getImages();
			// Only the first image is shown; the images array is used without a null check.
			if (imgs.length>0) {
				imguri=imgs[0];
			}
			String strip=imgutil.getSmallImageUri("bigImage", phone,
					"nursery", strid, imguri);
			NursimgLoader.displayImage(strip, nurseryImg, Nursoptions);
			nurseryName.setText(dataModel.getName());
			nurseryPhone.setText(dataModel.getPhone());
			bossName.setText(dataModel.getLinkman());
			addrsText.setText(dataModel.getAddress());
			
			String [] loc=dataModel.getLoc();
			// A position with an empty coordinate gets no marker, as the navigation button skips it.
			if (loc.length==2&&loc[0]!=null&&!loc[0].equals("")&&loc[1]!=null&&!loc[1].equals("")) {
				MarkerOptions markOpts=new MarkerOptions();
				String log=loc[0];
				String lat=loc[1];
				// loc holds longitude first and latitude second, while LatLng takes latitude
				// first, so the indices swap: loc ["116.4","39.9"] gives LatLng(39.9, 116.4). A
				// non-numeric string makes Double.valueOf throw NumberFormatException.
				LatLng latlng=new LatLng(Double.valueOf(lat), Double.valueOf(log));
				markOpts.anchor(0.5f, 0.5f);
				markOpts.position(latlng);
				markOpts.icon(BitmapDescriptorFactory
						.fromBitmap(BitmapFactory.decodeResource(getResources(),
								R.drawable.map_ico)));
				markOpts.draggable(true);
				markOpts.period(50);
				aMap.addMarker(markOpts);
				// Centres the camera on the marker at zoom level 16.
				aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 16));
			}
		}
		
	}
	private void initdata(){
		// Both requests start before listSeed and the adapter exist. This works because the
		// Handler reads them on the main thread only after onCreate has returned.
		threadpool.execute(new NurseryThread());
		seedlThread=new SeedlThread();
		threadpool.execute(seedlThread);
		listSeed=new ArrayList<SeedListModel>();
		adapter=new NurseryDetailsAdapter(NurseryDetailsActivity.this,
				listSeed);
		mListView.setAdapter(adapter);
		
	}
	/**
	 * 初始化图片的设置
	 */
	private void displayOption(){
		// The same placeholder covers loading, an empty uri and failure; images are cached in
		// memory and on disk.
		Nursoptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_nursery)
				.showImageForEmptyUri(R.drawable.ic_nursery)
				.showImageOnFail(R.drawable.ic_nursery)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true).build();
		NursimgLoader=ImageLoader.getInstance();
	}
	private class Clicks implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.relation_but_id:
				// A guest is sent to login, and a missing detail model means the nursery request
				// has not yet succeeded.
				boolean flag=sp.getIsLogin(NurseryDetailsActivity.this);
				if (!flag) {
					Intent intent=new Intent(NurseryDetailsActivity.this,LoginActivity.class);
					startActivity(intent);
				}else if (dataModel==null) {
					showShortToast("获取数据失败!稍后再试!");
				}else{
					//跳转到拨打电话的界面
					if (sp.getUserName(NurseryDetailsActivity.this).equals(dataModel.getLoginName())) {
						Toast.makeText(NurseryDetailsActivity.this, 
								"这您自己的产品", Toast.LENGTH_SHORT).show();
					}else{
						Intent intentcall = new Intent(
								Intent.ACTION_DIAL,
								Uri.parse("tel:" +dataModel.getLoginName()));
						intentcall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intentcall);
					}
				
					
				}
				break;
			case R.id.navi_but_id:
				if (dataModel!=null) {
					SharePreferencesUtils share=new SharePreferencesUtils();
					String locLat=share.getMyLat(NurseryDetailsActivity.this);
					String locLon=share.getMyLon(NurseryDetailsActivity.this);
					
					String [] loc=dataModel.getLoc();
					// Each of the four coordinates must be non-empty; if one is empty nothing
					// happens and no toast is shown. The user's own position comes from saved
					// preferences.
					if (loc.length==2) {
						String nerserylog=loc[0];
						String nerserylat=loc[1];
						if (locLat!=null&&!locLat.equals("")&&locLon!=null&&!locLon.equals("")
								&&nerserylog!=null&&!nerserylog.equals("")
								&&nerserylat!=null&&!nerserylat.equals("")) {
							Intent intent=new Intent();
							intent.setClass(NurseryDetailsActivity.this, NaviActivity.class);
							intent.putExtra("Longitude", locLon);
							intent.putExtra("Latitude", locLat);
							
							// The nursery's latitude is loc[1] and its longitude loc[0], the same
							// order used for the marker.
							intent.putExtra("nurseryLat", nerserylat);
							intent.putExtra("nurseryLon", nerserylog);
							startActivity(intent);
						}
					}else{
						showShortToast("经纬度坐标有误，无法导航!");
					}
				}else{
					showShortToast("经纬度坐标有误，无法导航!");
				}
				break;
			default:
				break;
			}
		}
		
	}
	
	/**
	 * 获取苗圃的详情信息
	 *
	 */
	private class NurseryThread implements Runnable{

		@Override
		public void run() {
			// Asks for the nursery by id; any non-null model counts as success.
			YMEBHttp htpp=new YMEBHttp();
			String uri=Constants.URL+"nursery/view";
			Map<String,Object> params=new HashMap<String,Object>();
			params.put("id", nurseryId);
			nursResultModel=htpp.getModelData(params, uri, NurseryResultModel.class);
			Message msg=new Message();
			if (nursResultModel!=null) {
				msg.what=GETDATA_SUCCEED;
			}else{
				msg.what=GETDATA_FAILURE;
			}
			handler.sendMessage(msg);
		}
		
	}
	
	/**
	 * 初始化种苗的列表数据
	 *
	 */
	private class SeedlThread implements Runnable{

		@Override
		public void run() {
			YMEBHttp htpp=new YMEBHttp();
			String uri=Constants.URL+"seedling";
			Map<String,Object> params=new HashMap<String,Object>();
			params.put("_eq.nurseryId", nurseryId);
			params.put("pageSize", String.valueOf(pageSize));
			params.put("pageNumber", String.valueOf(pageNumber));
			params.put("page", String.valueOf(page));
			// String.valueOf on a null memberId sends the text "null" for a guest.
			params.put("memberId", String.valueOf(memberId));
			seedResModel=htpp.getModelData(params, uri, SeedResultModel.class);
			Message msg=new Message();
			if (seedResModel!=null) {
				msg.what=SEEDING_SUCCEED;
			}else{
				msg.what=SEEDING_FAILURE;
			}
			handler.sendMessage(msg);
		}
		
	}
	
	/**
	 * 种苗部分的刷新控件
	 *
	 */
	private class ScrollOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ScrollView>{

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ScrollView> refreshView) {
			// The first page is reloaded with 100 rows, and seedlRefresh makes the Handler clear
			// the old list before adding the new rows.
			pageNumber=1;
			pageSize=100;
			page=1;
			seedlRefresh=true;
			seedlThread=new SeedlThread();
			threadpool.execute(seedlThread);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			//加载更多
			if (seedResModel!=null) {
				SeedDataModel data=seedResModel.getData();
				if (data!=null) {
					// More rows are asked for only while fewer are shown than the server's total.
					// The next page of 10 follows the rows shown, also after a pull-down of 100;
					// with totalRow 25 and 20 rows shown, pageNumber is 3.
					int totalRow=Integer.valueOf(data.getTotalRow());
					if (listSeed.size()<totalRow) {
						pageNumber=listSeed.size()/10+1;
						pageSize=10;
						page=1;
						seedlThread=new SeedlThread();
						threadpool.execute(seedlThread);
					}else{
						// All rows are already shown, so only the spinner is stopped.
						handler.sendEmptyMessage(CANCEL_FAILURE);
					}
				}else{
					handler.sendEmptyMessage(CANCEL_FAILURE);
				}
			}else{
				handler.sendEmptyMessage(CANCEL_FAILURE);
			}
			
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// AMap needs each Activity lifecycle event passed on to its MapView; the overrides below
		// do the same for pause, saved state and destroy.
		mapView.onResume();
	}
	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		
	}
	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
		
	}
	
	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		
	}
	/*
	 * 种苗界面点击添加到清单，回调的方法
	 * (non-Javadoc)
	 * @see com.eldato.ymapp.interfaces.AddRepertoire#AddButRepertoireOnClick(int)
	 */
	@Override
	public void AddButRepertoireOnClick(int position) {
		// Called by the list adapter with the tapped row's position; a guest is sent to the login
		// screen instead.
		boolean isLogin=sp.getIsLogin(NurseryDetailsActivity.this);//判断是否登陆
		if (isLogin) {
			//已经登陆，则全部带过去
			 seedModel=listSeed.get(position);
			String loginName=sp.getUserName(NurseryDetailsActivity.this);
			String name=seedModel.getLoginName();
			// Users cannot add seedlings from their own nursery; this compares the login names.
			if (loginName.equals(name)) {
				//这是自己
				showShortToast("这是自己苗圃的苗木，不能加入清单!");
			}else{
				memberId=sp.getId(NurseryDetailsActivity.this);
				if (seedModel!=null) {
					String newFlag=seedModel.getPurchaseNewFlag();
					// A purchaseNewFlag of "0" means the row is not on the list yet, so only then
					// is the request sent.
					if (newFlag!=null&&newFlag.equals("0")) {
						showProgress(this, "加入清单数据提交中...");
						// AddReperThread reads the seedModel and memberId fields when it runs, so
						// a second tap before it finishes can change what is sent.
						threadpool.execute(new AddReperThread());
					}else{
						//newFlag=0为新添加到清单
						showShortToast("该清单已经加入过了!");
					}
					
				}else{
					showShortToast("数据有误，加入清单失败!");
				}
			}
			
		}else{
			//跳到登录界面
			startActivity(new Intent(NurseryDetailsActivity.this,LoginActivity.class));
		}
		Log.i("Log.i","position == "+position);
	}
	/**
	 * 加入到清单的问题
	 */
	private class AddReperThread implements Runnable{

		@Override
		public void run() {
			YMEBHttp http=new YMEBHttp();
			String uri=Constants.URL+"purchaseNew/saveSeedling";
			Map<String,Object> params=new HashMap<String,Object>();
			// Sends the seedling's fields under the "ym." prefix, together with the member and
			// nursery ids; the row's _id is sent as the quote id.
			params.put("ym.treeName", seedModel.getTreeName());
			params.put("ym.treeId", seedModel.getTreeId());
			params.put("ym.specId", seedModel.getSpecId());
			params.put("ym.specMin", seedModel.getSpecMin());
			params.put("ym.specMax", seedModel.getSpecMax());
			params.put("ym.planting", seedModel.getPlanting());
			params.put("ym.quantity", seedModel.getQuantity());
			
			params.put("ym.price", seedModel.getPrice());
			params.put("ym.spec", seedModel.getSpec());
			params.put("ym.loginName", seedModel.getLoginName());
			//这个memberId的值，因为在具体模块，一定是已经登陆后，才去操作的，所以传值的时候，直接传
			//就可以。保存后的memberId一直都是已经登陆的memberId
			params.put("ym.memberId", memberId);
			params.put("ym.city", seedModel.getCity());
			params.put("ym.province", seedModel.getProvince());
			params.put("ym.nurseryId", nurseryId);
			params.put("ym.quoteId", seedModel.get_id());//报价ID
			Log.i("Log.i","  "+params.toString());
			quotedAddModel=http.getModelData(params, uri, 
					QuotedAddToList.class);
			Message msg=new Message();
			// Any non-null response counts as success; the Handler then shows the server's message
			// text.
			if (quotedAddModel!=null) {
				msg.what=ADDREPER_SUCCEED;
			}else{
				msg.what=ADDREPER_FAILURE;
			}
			handler.sendMessage(msg);
		}
		
	}
	
}
