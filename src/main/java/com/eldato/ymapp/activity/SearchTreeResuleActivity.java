/*
 * Shows the seedling quotes for a tree passed in the launching intent, loading them page by page
 * from the server and letting the user narrow them by spec, planting method and region, or add one
 * to a purchase list. Each request runs as a Runnable on a cached thread pool and posts its
 * outcome to mHandler, which runs on the main thread and applies every reply to listToView and the
 * paging fields. Paging state (pageNumber, pageSize, page, isRefresh) is set before a request and
 * read by the worker, so any reset path must set it before calling SearchTreeFromWeb. A successful
 * add reloads every row shown in one request, with a page as large as the list.
 */
package com.eldato.ymapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.eldato.R;
import com.eldato.ymapp.adapter.SearchTreeResultAdapter;
import com.eldato.ymapp.common.Constants;
import com.eldato.ymapp.http.YMEBHttp;
import com.eldato.ymapp.model.ListisExistResult;
import com.eldato.ymapp.model.QuotedAddToList;
import com.eldato.ymapp.model.SearchTreeList;
import com.eldato.ymapp.model.SearchTreeResult;
import com.eldato.ymapp.model.TreeLibrary;
import com.eldato.ymapp.utils.SharePreferencesUtils;
import com.eldato.ymapp.views.SelectConditionByLocal;
import com.eldato.ymapp.views.SelectConditionByPlanting;
import com.eldato.ymapp.views.SelectConditionByStandard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 搜索页面列表结果
 */
public class SearchTreeResuleActivity extends BaseActivity implements View.OnClickListener, 
		SearchTreeResultAdapter.AddToListCallBack, SelectConditionByStandard.SpeIdCallBack,
		SelectConditionByLocal.LocalCallBack {
	private LinearLayout mLinearLayout;
	private Button btnBack;
	private TextView tvSearch;
	private PullToRefreshListView listView;//下拉刷新上拉加载的控件
	private SearchTreeResultAdapter adapter;
	/**
	 * Every row shown, across all pages loaded since the last reset; the adapter is given this
	 * same list.
	 */
	private List<SearchTreeList> listToView;
	/**
	 * Rows of the latest reply only; they are appended to listToView.
	 */
	private List<SearchTreeList> listFromWeb;
	private SearchTreeList beanFromAdapter;
	/**
	 * 1-based page requested; recomputed after each reply as the number of 20-row pages listToView
	 * fills.
	 */
	private int pageNumber=1;	//页数
	/**
	 * Usually 20; set to the whole list size for the reload after an add, and reset to 20 when a
	 * reply or failure arrives.
	 */
	private int pageSize=20;	//每页条数
	private int page=1;		//参数
	/**
	 * When true, the next reply with data replaces listToView instead of appending to it.
	 */
	private boolean isRefresh=false;//是否刷新
	private SharePreferencesUtils sp;//本地数据存储类
	private TreeLibrary tree;
	/**
	 * Cached pool, so a search and an add request may run at once; their results come back through
	 * mHandler.
	 */
	private ExecutorService threadpool=Executors.newCachedThreadPool();
	//定义返回码
	protected static final int CODE_LOAD_ERROR=0;
	protected static final int CODE_LOAD_SUCCESS=1;
	protected static final int CODE_ADD_SUCCESS=3;
	protected static final int CODE_ADD_ERROR=4;
	
	/**
	 * Built without a Looper argument, so it is bound to the thread that creates the activity's
	 * fields, the main thread; all list and paging updates from replies happen here.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Runs for every message, so the progress dialog and the pull indicator close whatever
			// the outcome.
			dismiss();
			listView.onRefreshComplete();
			switch(msg.what){
			case CODE_LOAD_ERROR:
				showShortToast("获取数据失败，请稍后再试...");
				// The rows shown stay as they were, and the next pull-up asks for the page after
				// them, in pages of 20, so no page is skipped or fetched twice.
				isRefresh=false;
				pageSize = 20;
				pageNumber=(listToView.size()+19)/20;
				break;
			case CODE_LOAD_SUCCESS:
				SearchTreeResult searchresult=(SearchTreeResult) msg.obj;
				// A reply without data leaves the list, isRefresh and pageSize untouched.
				if(searchresult.getData() != null){
					// The old rows are cleared only once a reply with data arrives, so they stay
					// on screen during the request.
					if(isRefresh){
						listToView.clear();
						isRefresh=false;
					}
					// Go back to the normal page size after the enlarged reload, so later pages
					// are again fetched 20 at a time, after the pages of 20 the list now holds.
					pageSize = 20;
					listFromWeb = searchresult.getData().getList();
					listToView.addAll(listFromWeb);
					// Ceiling division by 20: with 45 rows, (45+19)/20 = 64/20 = 3, and a pull-up
					// then requests page 4.
					pageNumber=(listToView.size()+19)/20;
					adapter.setDataChange(listToView);
				}
				break;
			case CODE_ADD_SUCCESS:
				// Reads the addToListMode field the worker set before posting this message;
				// msg.obj is not filled for add requests.
				if("1".equals(addToListMode.getResult())){
					showShortToast("加入清单成功");
					//把页码和页数设置
					pageSize = listToView.size();
					pageNumber=1;
					page = 1;
					isRefresh=true;
					SearchTreeFromWeb();
				}else{
					showShortToast("操作失败");
				}
				break;
			case CODE_ADD_ERROR:
				showShortToast("加载数据失败,请稍后再试...");
				break;
			default:
				break;
			}
		}
	};
	private TextView regional;
	private TextView plantWay;
	private TextView tvStand;
	private SelectConditionByStandard standardPop; 	  //规格选择
	private SelectConditionByPlanting plantingPop;	  //种植方式选择
	private SelectConditionByLocal localPop ;	      //地域选择 
	private View showline;                            //筛选弹出框的定位视图
	/**
	 * Written by ThreadaddToListRun on a pool thread and read by mHandler after its message
	 * arrives.
	 */
	private QuotedAddToList addToListMode;//加入清单
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_tree_result_activity);
		// init must run first: the request reads tree, sp and the three popups that init creates.
		init();
		SearchTreeFromWeb();//联网加载
	}
	
	private void init(){
		sp = new SharePreferencesUtils();
		
		// The tree whose quotes are listed; its id becomes the _eq.treeId filter and its name the
		// search box text.
		tree = (TreeLibrary) getIntent().getSerializableExtra("tree");
		
		mLinearLayout = (LinearLayout) findViewById(R.id.search_tree_linear_id);
		mLinearLayout.setOnClickListener(this);
		btnBack=(Button) findViewById(R.id.back_but_id);
		btnBack.setOnClickListener(this);
		
		tvSearch = (TextView) findViewById(R.id.tv_search);
		tvSearch.setText(tree.getName()==null?"":tree.getName());
		tvSearch.setOnClickListener(this);

		listView=(PullToRefreshListView) findViewById(R.id.search_result_listView_id);
		// BOTH enables pull-down (reload from page 1) and pull-up (next page).
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listToView = new ArrayList<SearchTreeList>();
		listFromWeb = new ArrayList<SearchTreeList>();
		
		// The adapter gets this activity as its AddToListCallBack, so row add actions arrive in
		// addToList.
		adapter=new SearchTreeResultAdapter(this, listToView,this);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new RefreshListener());
		listView.setOnItemClickListener(new OnItemClick());
		tvStand = (TextView) findViewById(R.id.main_standard);//规格控件
		showline = findViewById(R.id.showline);
		tvStand.setOnClickListener(this);
		plantWay = (TextView) findViewById(R.id.plant_way);//种植方式控件
		plantWay.setOnClickListener(this);
		regional = (TextView) findViewById(R.id.regional); //地区控件
		regional.setOnClickListener(this);
		
		// Filter values chosen in these popups are read from their public fields by searchRun and
		// setNaviState.
		standardPop = new SelectConditionByStandard(this, this, this);
		plantingPop = new SelectConditionByPlanting(this, this);
		localPop = new SelectConditionByLocal(this, this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back, the search box and the header layout all just close this screen.
		case R.id.back_but_id:
			finish();
			break;
		case R.id.main_standard:       //规格选择
			showSelectByStandard(showline);
			break;
		case R.id.tv_search:
			finish();
			break;
		case R.id.search_tree_linear_id:
			finish();
			break;
		case R.id.plant_way:
			showSelectByPlanting(showline); //种植方式
			break;
		case R.id.regional:
			showSelectBylocal(showline);
			break;
		// Applying a filter empties the shown list at once and resets paging, then fetches page 1
		// with the new conditions.
		case R.id.btn_planting_ok:
			plantingPop.dismiss();
			isRefresh = true;
			isRefresh = true;
			pageNumber=1;
			pageSize=20;
			page=1;
			listToView.clear();
			adapter.setDataChange(listToView);
			SearchTreeFromWeb();
			break;
		case R.id.btn_specclear:
			standardPop.clearData();
			break;
		case R.id.btn_specok:
			// When the bounds are invalid the popup stays open and nothing is fetched.
			if(standardPop.IsInputDataValid()){//规格下限是否不高于上限
				standardPop.dismiss();
				isRefresh = true;
				pageNumber=1;
				pageSize=20;
				page=1;
				listToView.clear();
				adapter.setDataChange(listToView);
				SearchTreeFromWeb();
			}else{
				showShortToast("规格下限不能高于规格上限");
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 按规格弹出
	 * @param view
	 */
	private void showSelectByStandard(View view){

		standardPop.showAsDropDown(view);

	}
	/**
	 * 按种植方式弹出
	 * @param view
	 */
	private void showSelectByPlanting(View view){
		plantingPop.showAsDropDown(view);;
	}
	/**
	 * 按地域弹出
	 * @param view
	 */
	private void showSelectBylocal(View view){
		localPop.showAsDropDown(view);
	}
	
	/**
	 * 开启线程
	 */
	private void SearchTreeFromWeb(){
		// setNaviState runs before the request is queued, so the filter labels match the
		// conditions being sent.
		showProgress(SearchTreeResuleActivity.this);
		setNaviState();
		threadpool.execute(searchRun);
	}
	/**
	 * 运行网络请求runnable
	 */
	private Runnable searchRun=new Runnable(){
		@Override
		public void run(){
			// Paging fields and popup filters are read here on the pool thread when the task runs,
			// not when it was queued.
			Message msg=mHandler.obtainMessage();
			YMEBHttp ymebHttp=new YMEBHttp();
			String url=Constants.URL+"seedling";//请求地址
			Map<String,Object> params=new HashMap<String, Object>();
			params.put("page", String.valueOf(page));
			params.put("pageSize", String.valueOf(pageSize));
			params.put("pageNumber", String.valueOf(pageNumber));
			params.put("_eq.treeId",tree.get_id()==null?"":tree.get_id());
			params.put("memberId", sp.getId(SearchTreeResuleActivity.this)); 
			if(localPop.eqProvince!=null){//地区条件
				params.put("_lk.province", localPop.eqProvince);
			}
			if(plantingPop.plantingId!=null){//种植方式条件
				params.put("_eq.planting",plantingPop.plantingId);
			}
			if(standardPop.selectSpecId!=null){//规格维度条件
				params.put("_eq.specId",standardPop.selectSpecId);
			}
			// Each condition is sent only when set; an empty min or max string counts as unset.
			if(standardPop.selectSpecMin!=null && !"".equals(standardPop.selectSpecMin)){//规格下限条件
				params.put("_lt.specMin", standardPop.selectSpecMin);
			}
			if(standardPop.selectSpecMax!=null&& !"".equals(standardPop.selectSpecMax)){//规格上限条件
				params.put("_gt.specMax", standardPop.selectSpecMax);
			}
			
			Log.i("Moreparams-->", params.toString());
			SearchTreeResult searchresult=ymebHttp.getModelData(params, url, SearchTreeResult.class);
			msg.obj=searchresult;
			// A null result from getModelData is treated as a load failure, and the handler then
			// keeps the shown rows.
			if(searchresult!=null){
				msg.what=CODE_LOAD_SUCCESS;
			}else{
				msg.what=CODE_LOAD_ERROR;
			}
			mHandler.sendMessage(msg);
		}
	};
	
	@Override
	protected void onDestroy() {
		// shutdownNow interrupts running requests, and removing all handler messages keeps replies
		// posted earlier from reaching the views of the destroyed activity.
		threadpool.shutdownNow();
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	private ListisExistResult isExistMode;//判断是否存在清单里
	@Override
	public void addToList(SearchTreeList bean) {
		beanFromAdapter = bean;
		// Rows already flagged with "1" get only a toast and no request.
		if("1".equals(bean.getPurchaseNewFlag())){//判断采购清单是否存在
			showShortToast("您已经加入过清单");
		}else{
			showProgress(SearchTreeResuleActivity.this);
			// Each add gets its own Runnable holding its row, so rows tapped in quick succession
			// each send their own data.
			threadpool.execute(new ThreadaddToListRun(bean));
		}
	}

	/**
	 * Posts the row's fields as a ym.* form to save it to the purchase list, tagged with the
	 * logged-in member id from sp and the row's own id as quoteId.
	 */
	class ThreadaddToListRun implements Runnable{
		private SearchTreeList bean;
		public ThreadaddToListRun(SearchTreeList bean) {
			this.bean = bean;
		}
		@Override
		public void run() {
			Message msg=mHandler.obtainMessage();
			YMEBHttp ymebHttp=new YMEBHttp();
			String url=Constants.URL+"purchaseNew/saveSeedling";//请求地址
			Map<String,Object> params=new HashMap<String, Object>();
			params.put("ym.treeName", bean.getTreeName());
			params.put("ym.specId", bean.getSpecId());
			params.put("ym.specMax", bean.getSpecMax());
			params.put("ym.quantity", bean.getQuantity());
			params.put("ym.spec", bean.getSpec());
			params.put("ym.memberId", sp.getId(SearchTreeResuleActivity.this));
			params.put("ym.province", bean.getProvince());
			params.put("ym.treeId", bean.getTreeId());
			params.put("ym.specMin", bean.getSpecMin());
			params.put("ym.planting", bean.getPlanting());
			params.put("ym.price", bean.getPrice());
			params.put("ym.loginName", bean.getLoginName());
			params.put("ym.city", bean.getCity());
			params.put("ym.nurseryId",bean.getNurseryId());
			params.put("ym.quoteId",bean.get_id());
			Log.i("addtolistparams-->", params.toString());
			addToListMode=ymebHttp.getModelData(params, url, QuotedAddToList.class);
			if(addToListMode!=null){
				msg.what=CODE_ADD_SUCCESS;
			}else{
				msg.what=CODE_ADD_ERROR;
			}
			mHandler.sendMessage(msg);
		}
		
	}

	@Override
	public void setSpeIdByCallBack() {

	}
	/**
	 * 地域发生改变时候调用
	 */
	@Override
	public void localChange() {
		// Same reset as the filter buttons in onClick: clear rows, page 1, size 20, then fetch.
		isRefresh = true;
		pageNumber=1;
		pageSize=20;
		page=1;
		listToView.clear();
		adapter.setDataChange(listToView);
		SearchTreeFromWeb();
	}
	
	private class RefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView>{
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			showProgress(SearchTreeResuleActivity.this);
			// The list is not cleared here; the old rows stay until a reply with data replaces
			// them.
			pageNumber=1;
			page=1;
			isRefresh=true;
			SearchTreeFromWeb();
		}
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			showProgress(SearchTreeResuleActivity.this);
			// pageSize is left as the handler last set it, which is 20 after any reply or failure.
			pageNumber=pageNumber+1;
			page=1;
			SearchTreeFromWeb();
		}
		
	}

	private class OnItemClick implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			//列表带有下拉刷新头部，位置需减一
			if("1".equals(listToView.get(position-1).getSupplyflag())){
				// Only rows whose supplyflag is "1" open the detail screen; taps on other rows do
				// nothing.
				Intent intent = new  Intent(SearchTreeResuleActivity.this,TreeDetailStandardActivity.class);
				intent.putExtra("_id", listToView.get(position-1).get_id());
				startActivity(intent);
			}
		}
		
	}
	/**
	 * 设置导航显示状态
	 */
	private void setNaviState(){
		// Codes not listed leave the label as it was; with no spec chosen it shows the default
		// label.
		if(standardPop.selectSpecId!=null){
			switch (standardPop.selectSpecId) {
			case "1":
				tvStand.setText("胸径");
				break;
			case "2":
				tvStand.setText("米径");
				break;
			case "3":
				tvStand.setText("地径");
				break;
			case "4":
				tvStand.setText("基径");
				break;
			case "5":
				tvStand.setText("高度");
				break;
			case "6":
				tvStand.setText("冠幅");
				break;
			case "7":
				tvStand.setText("裸杆高");
				break;
			case "8":
				tvStand.setText("长度");
				break;
			case "9":
				tvStand.setText("密度");
				break;
			case "10":
				tvStand.setText("厚度");
				break;
			case "11":
				tvStand.setText("自然高");
				break;
			default:
					break;
			}
		}else{
			tvStand.setText("主规格");
		}
		
		// Same pattern as the spec label: unlisted codes keep the current text, null restores the
		// default.
		if(plantingPop.plantingId!=null){
			switch (plantingPop.plantingId) {
			case "1":
				plantWay.setText("地苗");
				break;
			case "2":
				plantWay.setText("袋苗");
				break;
			case "3":
				plantWay.setText("假植苗");
				break;
			case "4":
				plantWay.setText("围胶苗");
				break;
			case "5":
				plantWay.setText("盆苗");
				break;
			default:
					break;
			}
		}else{
			plantWay.setText("种植方式");
		}
		
		// The region label shows the chosen province text itself.
		if(localPop.eqProvince!=null){
			regional.setText(localPop.eqProvince);
		}else{
			regional.setText("地域");
		}
	}
}
