/*
 * Shows a paged list of quote entries from the server's quote endpoint for the logged-in user and
 * the tree id of the host BuyListOfferActivity. onCreateView builds the thread pool and the
 * pull-to-refresh list, and onActivityCreated binds the adapter and starts the first request. Each
 * HadThread request runs on the pool and posts its result to handler, which appends rows to list,
 * or replaces them when isRefresh is set. Pulling down, or result code 200 in onActivityResult,
 * restarts paging at the first page, and pulling up fetches the next page while rows remain.
 */
package com.eldato.ymapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.eldato.R;
import com.eldato.ymapp.activity.BuyListOfferActivity;
import com.eldato.ymapp.adapter.HadOfferAdapter;
import com.eldato.ymapp.common.Constants;
import com.eldato.ymapp.http.YMEBHttp;
import com.eldato.ymapp.model.BusDataModel;
import com.eldato.ymapp.model.HadOffListModel;
import com.eldato.ymapp.model.HadOffResultModel;
import com.eldato.ymapp.model.HandOffDataModel;
import com.eldato.ymapp.utils.SharePreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HadOfferFragment extends BaseFragment{

	
	private BuyListOfferActivity activity;
	private HadOfferAdapter hadOfferAdapter;
	/**
	 * Backing list shared with hadOfferAdapter; only handler changes it, and each change is
	 * followed by notifyDataSetChanged.
	 */
	private List<HadOffListModel> list;
	private PullToRefreshListView listview;
	/**
	 * Last page envelope received; its totalRow decides whether pull-up fetches another page.
	 */
	private HandOffDataModel hadmode;
	private List<HadOffListModel> mlist;
	/**
	 * Kept between requests: when the host has no BusDataModel, the last tree id read is sent
	 * again, which is null before any was read.
	 */
	private String treeId;
	
	 private final int GETDATA_SUCCEED = 1000;// 获取数据成功
	 private final  int GETDATA_FAILURE = 2000;// 获取数据失败
	 /**
	  * No case in handler handles this code, so it only closes the dialog and ends the pull
	  * indicators.
	  */
	 private final int OTHRE = 1111;   //提示
	 /**
	  * page is sent with every request and only ever set to 1; pageNumber is the page requested,
	  * starting at 1, and pageSize stays 10.
	  */
	 private int page = 1;
	 private int pageNumber = 1;
	 private int pageSize = 10;
	private ExecutorService threadpool = Executors.newCachedThreadPool(); 
	/**
	 * Set by a reset so the next successful response clears list before adding its rows.
	 */
	private boolean isRefresh = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// onDestroyView shuts the pool down; a view made again needs a new one.
		threadpool = Executors.newCachedThreadPool();
		View view = View.inflate(getActivity(), R.layout.fragment_hadoffer, null);
		listview = (PullToRefreshListView) view.findViewById(R.id.hadoffer_listView_id);
		// BOTH enables pull-down to reload and pull-up to fetch the next page.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		return view;
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}
	
	
	private void init(){
		// The cast requires the host to be a BuyListOfferActivity, whose getBusDataModel, dismiss
		// and showShortToast are used later.
		activity = (BuyListOfferActivity) getActivity();
		
		list = new ArrayList<HadOffListModel>();
		pageNumber = 1;
		hadOfferAdapter = new HadOfferAdapter(getActivity(), list);
		listview.setAdapter(hadOfferAdapter);
		threadpool.execute(new HadThread());
		initClicks();
	}
	
	private void initClicks() {
		listview.setOnRefreshListener(new MyOnRefreshListener());
	}
	private class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView>{

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Restarts paging at the first page; isRefresh makes the handler replace the list
            // contents when the response arrives.
            page = 1;
			pageNumber = 1;
			pageSize = 10;
			isRefresh = true;
			threadpool.execute(new HadThread());
		}
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			if(hadmode != null){
				// totalRow is parsed as an int. A new page is fetched only while fewer rows are
				// shown than the server total; for example, a total of 25 with 20 shown requests
				// pageNumber 3. Before the first response sets hadmode, only the indicators are ended.
				int size = Integer.parseInt(hadmode.getTotalRow());
				if(size>list.size()){
					pageNumber++;
					threadpool.execute(new HadThread());
				}else{
					 Message msg  = new Message();
					 msg.what = OTHRE;
					 handler.sendMessage(msg);
				}
			}else{
				handler.sendEmptyMessage(OTHRE);
			}
		}
	}
	
	/**
	 * Runs on a pool thread. Each request hands its own result to the handler in msg.obj, read on
	 * the main thread.
	 */
	private class HadThread implements Runnable{
		@Override
		public void run() {
			String url = Constants.URL+"quote";
			YMEBHttp http = new YMEBHttp();
			SharePreferencesUtils sp = new SharePreferencesUtils();
			String loginName = sp.getUserName(getActivity());
			Map<String, Object> params = new HashMap<String, Object>();
			BusDataModel busmodel = activity.getBusDataModel();
			if(busmodel != null){
				treeId = busmodel.getTreeId();
			}
			params.put("_eq.loginName", loginName);
			params.put("_eq.treeId", treeId);
			params.put("page", String.valueOf(page));
			params.put("pageNumber", String.valueOf(pageNumber));
			params.put("pageSize", String.valueOf(pageSize));
			// A null result is sent as GETDATA_FAILURE and carries no data.
			HadOffResultModel result = http.getModelData(params, url, HadOffResultModel.class);
			Message msg = new Message();
			msg.obj = result;
			if(result != null){
				msg.what = GETDATA_SUCCEED;
			}else{
				msg.what =GETDATA_FAILURE;
			}
			handler.sendMessage(msg);
		}
	}
	
	private Handler handler = new Handler()
	  {  
	    public void handleMessage(Message msg)
	    {
	    		// Every message, OTHRE included, closes the activity's dialog and stops the
	    		// refresh animation before its case runs.
	    		activity.dismiss();
	    		listview.onRefreshComplete();
	      switch (msg.what)
	      {
	      case GETDATA_SUCCEED:
	    	  HadOffResultModel hadResultModel = (HadOffResultModel) msg.obj;
	    	  if(hadResultModel != null){
	    		  // Kept for onPullUpToRefresh, which compares its totalRow with the rows shown.
	    		  hadmode = hadResultModel.getData();
	    		  if(hadmode != null){
	    			 if(isRefresh){
	    			  // Clearing only once new data has arrived keeps the previous rows visible
	    			  // during the reload.
	    			  list.clear();
	    			  hadOfferAdapter.notifyDataSetChanged();
	    		      isRefresh = false;
	    			 }
	    			mlist = hadmode.getList();
	    			list.addAll(mlist);
	    			hadOfferAdapter.notifyDataSetChanged();
	    		  }
	    	  }
	    	  break;
	        case GETDATA_FAILURE:  
	        	// The shown rows stay: the next pull-up asks for the page after them, and appends.
	        	isRefresh = false;
	        	// With 20 rows shown and pageSize 10 this gives (20 + 9) / 10 = 2, so the next
	        	// pull-up requests page 3; with no rows it stays 1.
	        	pageNumber = Math.max(1, (list.size() + pageSize - 1) / pageSize);
	        	if (activity != null) {
					activity.showShortToast("获取数据失败!");
				}
				break; 
	      }
	      super.handleMessage(msg);
	    }
	  };
	  
	  
	@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 200 reloads, whatever the request code; the reload restarts paging as a
		// pull-down does.
		if (resultCode == mResultCode) {
			if (resultCode == mResultCode) {
				page = 1;
				pageNumber = 1;
				pageSize = 10;
				isRefresh = true;
				threadpool.execute(new HadThread());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
			
			
		
		}
	  /**
	   * Result code that triggers the reload in onActivityResult.
	   */
	  private int mResultCode= 200;
	  
	  /**
	   * <p>类描述：关闭线程池
	   */
	  @Override
	public void onDestroyView() {
		// shutdown refuses new tasks but lets a request already running finish and still post to
		// handler.
		threadpool.shutdown();
		super.onDestroyView();
	}
}
