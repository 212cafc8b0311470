/*
 * Shows a pull-to-refresh list of seedling standards for the tree named in the intent, and lets
 * the user add one, delete one or open its details. Loads run as AddThread tasks on a cached pool
 * and post GETDATA_SUCCEED or GETDATA_FAILURE with the result in msg.obj; deletes run as
 * DeleteThread tasks that store the reply in deleteResult and post DELETE_SUCCEED or
 * DELETE_FAILURE. The handler runs on the main thread and is the only place mList changes after it
 * is created, followed by adapter notification. Pull-down and a successful return from the add
 * screen set isRefersh so the next load replaces the list instead of appending.
 */
package com.eldato.ymapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.eldato.R;
import com.eldato.ymapp.adapter.StandListAdapter;
import com.eldato.ymapp.common.Constants;
import com.eldato.ymapp.http.YMEBHttp;
import com.eldato.ymapp.interfaces.StandardDeletIntFaces;
import com.eldato.ymapp.model.StandDeleResultModel;
import com.eldato.ymapp.model.StandListDataModel;
import com.eldato.ymapp.model.StandListResultModel;
import com.eldato.ymapp.utils.SharePreferencesUtils;
import com.eldato.ymapp.views.TitleBarLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/*************************************************************
 *<b>类名称:</b> StandardListActivity.java				 <br/>	    
 *<p><b>类描述:</b> 标准列表                  	  <br/>
 *************************************************************/
public class StandardListActivity extends  BaseActivity  implements  StandardDeletIntFaces{
	
	//标题栏
	private TitleBarLayout mTitleBar ;
	//苗木名称
	private String treeName ;
	//苗木id
	private String treedId ;
	//苗圃id
	private String nurseryId ;
	//苗木标准id
	private String seedlingId ;
	
	//listview 列表
	private  PullToRefreshListView listView ;
	
	/**
	 * Written by DeleteThread on a worker thread and read by the handler after DELETE_SUCCEED; a
	 * later delete overwrites it.
	 */
	private StandDeleResultModel  deleteResult;
	//获取适配list 
	private List<StandListDataModel>  mList ;
	/**
	 * Holds the rows of the latest successful load, which the handler appends to mList.
	 */
	private List<StandListDataModel> list ;
	private StandListAdapter  adapter ;
	
	/**
	 * Message codes for the handler; each case in handleMessage matches one of these five values.
	 */
	private final  int GETDATA_SUCCEED = 1000 ;
	private final  int GETDATA_FAILURE = 2000 ;
	private final  int DELETE_SUCCEED = 3000 ;
	private final  int DELETE_FAILURE = 4000 ;
	private final  int OTHER_MSG = 5000 ;
	//启动Activity请求码
	private int mrequestCode = 100 ;
	
	//请求服务获取数据线程
	private  AddThread  thread ;
	
	//删除苗木标准线程
	private DeleteThread deleteThread ;
	//是否刷新 
	private boolean  isRefersh = false ;
	
	/**
	 * Each load or delete runs as its own task, so requests can overlap. A load hands its own
	 * result to the handler in its message.
	 */
	private ExecutorService  threadpool = Executors.newCachedThreadPool();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must run first because initClick attaches listeners to mTitleBar and listView,
		// and initData attaches the adapter and starts the first load with isRefersh false, so it
		// appends to the empty list.
		setContentView(R.layout.standarlist_activity_layout);
		initViews();
		initClick();
		initData();
	}
	
	private void initViews(){
		Intent  intent = getIntent();
		treeName = intent.getStringExtra("treeName");
		treedId = intent.getStringExtra("treeId");
		mTitleBar = (TitleBarLayout) findViewById(R.id.common_title_id);
		mTitleBar.setBackButVisibility(true);
		mTitleBar.setTitleText(treeName);
		mTitleBar.setRightTextvisibility(true);
		mTitleBar.setRightTextString("添加");
		listView = (PullToRefreshListView)findViewById(R.id.standar_listView_id);
		// BOTH enables pull-down and pull-up gestures.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		//数据为空的时候显示的列表
		View  view = LayoutInflater.from(this).inflate(R.layout.emptyview_layout, null);
		// Shown by the list whenever the adapter has no rows.
		listView.setEmptyView(view);
		
		
	}
	/**点击事件 */
	private void initClick(){
		StandarClick click = new StandarClick() ;
		mTitleBar.setRightClickListener(click);
		
		MyOnRefresh onRefresh = new MyOnRefresh() ;
		listView.setOnRefreshListener(onRefresh);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long rowId) {
				// 列表带有头部，位置需减一
				String  id = mList.get(position-1).get_id() ;
				Intent  intent = new Intent();
				intent.setClass(StandardListActivity.this, TreeDetailStandardActivity.class);
				// The detail screen receives the standard's id under the key "_id".
				intent.putExtra("_id", id);
				startActivity(intent);
			}
			
		});
		
	}
	
	private void initData(){
		mList = new ArrayList<StandListDataModel>();
		adapter = new StandListAdapter(StandardListActivity.this, mList);
		listView.setAdapter(adapter);
		thread = new AddThread();
		threadpool.execute(thread);
	}
	
	/** 下拉刷新、上拉加载*/
	private class MyOnRefresh implements PullToRefreshBase.OnRefreshListener2<ListView>{
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The flag is set before the AddThread is constructed, because each task copies it at
			// construction.
			isRefersh = true ;
			thread = new AddThread();
			threadpool.execute(thread);
		}
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-up loads nothing; OTHER_MSG only reaches the handler, whose onRefreshComplete
			// call stops the pull indicator.
			handler.sendEmptyMessage(OTHER_MSG);
		}
	}
	@Override
	public void deleteButStandardOnClick(int position) {		
		showProgress(StandardListActivity.this, "正在删除数据...");
		// Only one pending delete is kept. When the reply says "1", the handler removes the mList
		// entry whose id is seedlingId, wherever a reload in between has put it.
		seedlingId = mList.get(position).get_id().toString() ;
		Log.i("Log.i","seedingId== "+mList.get(position).get_id() );
		deleteThread = new DeleteThread();
		// The progress dialog opened above is closed by the handler in both delete outcomes.
		threadpool.execute(deleteThread);
		
	}
	
	
	/** 查询苗木标准*/
	private class AddThread implements Runnable{
		// Whether this load replaces the list, as asked when it was started.
		private boolean refresh = isRefersh ;
		@Override
		public void run() {
			// The list is queried by the stored login name together with treedId and nurseryId.
			String  uri  = Constants.URL +"seedling/listByLoginAndTreeAndNurseryView" ;
			SharePreferencesUtils sp = new SharePreferencesUtils();
			String loginName = sp.getUserName(StandardListActivity.this);
			YMEBHttp http = new YMEBHttp();
			Map<String ,Object> params = new HashMap<String, Object>();
			params.put("loginName", loginName);
			params.put("treeId", treedId);
			params.put("nurseryId", nurseryId);
			StandListResultModel resultModel = http.getModelData(params, uri, StandListResultModel.class);
						
			Message  msg = new Message();
			msg.obj = resultModel ;
			// arg1 carries the copied flag to the handler: 1 means replace the list, 0 means
			// append.
			msg.arg1 = refresh ? 1 : 0 ;
			if (resultModel != null) {
				msg.what = GETDATA_SUCCEED ;

			}else{
				msg.what = GETDATA_FAILURE ;
			}
			handler.sendMessage(msg);			
		}
	}
	
	/**删除苗木标准 */
	private class DeleteThread implements Runnable{
		@Override
		public void run() {
			String uri = Constants.URL +"seedling/delete";
			YMEBHttp http = new YMEBHttp();
			Map<String ,Object> params = new HashMap<String, Object>();
			// Sends the id captured by deleteButStandardOnClick.
			params.put("seedlingId", seedlingId);
			
			deleteResult = http.getModelData(params, uri, StandDeleResultModel.class);
						
			Message  msg = new Message();
			if (deleteResult != null) {
				msg.what = DELETE_SUCCEED ;
			}else{
				msg.what = DELETE_FAILURE ;
			}
			handler.sendMessage(msg);
		}
	}
	
	private  Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Called for every message so the pull indicator stops after any load, delete or
			// OTHER_MSG.
			listView.onRefreshComplete();
			switch (msg.what) {
			/**加载更新数据*/
			case GETDATA_SUCCEED:
				StandListResultModel resultModel = (StandListResultModel) msg.obj ;
				if (resultModel != null) {
					list = resultModel.getData();
					if(list != null){
						// A pull-down or a return from AddStandardActivity sets isRefersh, and the
						// load started then replaces the list rather than appending to it. If data
						// is null or the load fails, the flag stays set and the next load clears.
						if(msg.arg1 == 1){
							mList.clear();
							isRefersh = false ;
							adapter.notifyDataSetChanged();
						}
						// With 3 rows shown and a 3-row result, an append load (arg1 0) gives 6
						// rows, while a replace load (arg1 1) clears first and gives 3.
						mList.addAll(list);
						adapter.notifyDataSetChanged();
					}
				}
				break ;
			case GETDATA_FAILURE:
				showShortToast("请求服务失败!请稍后再试!");
				break ;
			/**删除苗木标准 */
			case DELETE_SUCCEED:
				dismiss();
				if(deleteResult != null){
					String  result  = deleteResult.getResult();
					String[] deleMsg  = deleteResult.getMsgs();
					
					if(result != null && result.equals("1")){
						// Linear search for the deleted id; it stops at the first match, and if no
						// row has that id the list is left unchanged.
						for (int i = 0; i < mList.size(); i++) {
							if (seedlingId.equals(mList.get(i).get_id())) {
								mList.remove(i);
								break ;
							}
						}
						adapter.notifyDataSetChanged();

						// The first server message is shown when the reply carries any.
						if(deleMsg != null && deleMsg.length > 0){
							showShortToast(deleMsg[0]);
						}else{
							showShortToast("删除失败成功!");
						}
					}else{
						// Reached when the reply's result is null or anything but "1".
						showShortToast("删除失败!请稍后再试!");
					}

				}
				break ;
			case DELETE_FAILURE:
				dismiss();
				showShortToast("删除失败!请稍后再试!");
				break ;
			/**其他操作*/
			case OTHER_MSG:
				break ;
			}
			super.handleMessage(msg);
		}
	};
	
	private class StandarClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.right_text_id:
				Intent  intent = new Intent();
				intent.putExtra("treeName", treeName);
				intent.putExtra("treedId", treedId);
				intent.setClass(StandardListActivity.this, AddStandardActivity.class);
				// The add screen's result returns to onActivityResult with mrequestCode as the
				// request code.
				startActivityForResult(intent, mrequestCode);
				break ;
			}
		}	
	}
	
	/**Activity启动完毕后回调
	 *再次刷新 以前界面数据  
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK){
			if (mrequestCode == requestCode && resultCode == RESULT_OK ) {
				// A successful return from the add screen triggers a load that replaces the list,
				// so the new standard appears.
				isRefersh = true ;
				thread = new AddThread();
				threadpool.execute(thread);
				
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
