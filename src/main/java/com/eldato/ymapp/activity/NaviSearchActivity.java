/*
 * Runs a paged keyword search over the server's nursery list and opens navigation to the tapped
 * result. The search button or a pull-down resets paging and starts a SearchThread on the pool,
 * and a pull-up asks for the next page. The worker stores the response in resutlModel and posts a
 * message to handler. On the main thread, handler replaces or extends the adapter-backed list.
 * Tapping a row starts NaviActivity with the saved device position and the row's coordinates.
 */
package com.eldato.ymapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.eldato.R;
import com.eldato.ymapp.adapter.NaviSearchAdapter;
import com.eldato.ymapp.common.Constants;
import com.eldato.ymapp.http.YMEBHttp;
import com.eldato.ymapp.model.NaviSearchData;
import com.eldato.ymapp.model.NaviSearchListModel;
import com.eldato.ymapp.model.NaviSearchResultModel;
import com.eldato.ymapp.utils.SharePreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NaviSearchActivity extends BaseActivity{
	private EditText editSearch;
	private ImageView searchImg;
	private Button backBut;
	private PullToRefreshListView naviListView;
	private NaviSearchAdapter adapter;
	/**
	 * Backing list owned by the adapter; it is changed in place and then notifyDataSetChanged is
	 * called, so the adapter keeps seeing the same instance.
	 */
	private List<NaviSearchListModel> list;
	private List<NaviSearchListModel> mlist;
	/**
	 * Written by the worker thread and read on the main thread, both in handler and in
	 * onPullUpToRefresh, where its totalRow decides whether another page exists.
	 */
	private NaviSearchResultModel resutlModel;
	private SearchThread thread;
	private final int GETDATA_SUCCEED = 1000;
	private final int GETDATA_FAILURE = 2000;
	/**
	 * Has no case of its own in handler; sending it only runs the shared dismiss and
	 * onRefreshComplete steps, which stops the pull-up animation.
	 */
	private final int CANCEL_FAILURE = 5000;
	private int pageNumber = 1;
	private int pageSize = 10;
	private int page = 1 ;
	private String lkName;
	/**
	 * Set before a fresh search so the next successful page replaces the list rather than being
	 * appended.
	 */
	private boolean isRefre = false;
	private ExecutorService threadpool = Executors.newCachedThreadPool();
	private Handler  handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// A search still running at destroy posts after the queue was cleared.
			if (isFinishing()) {
				return;
			}
			// Runs for every message, including CANCEL_FAILURE, so both the progress dialog and
			// the refresh indicator always end here.
			dismiss();
			naviListView.onRefreshComplete();
			switch (msg.what) {
			case GETDATA_SUCCEED:
				if(resutlModel != null){
					NaviSearchData data = resutlModel.getData();
					if(data != null){
						mlist = data.getList();
						// If a fresh search comes back without a list, isRefre stays true and the
						// old rows remain visible until a later response carries a list.
						if(mlist != null){
							if(isRefre){
								list.clear();
								adapter.notifyDataSetChanged();
								isRefre = false;
							}
							list.addAll(mlist);
							adapter.notifyDataSetChanged();
						}else{
							showShortToast("\u60a8\u8981\u67e5\u627e\u6570\u636e\u4e0d\u5b58\u5728!");
						}
					}else{
						showShortToast("\u60a8\u8981\u67e5\u627e\u6570\u636e\u4e0d\u5b58\u5728!");
					}
				}
				break;	
			case GETDATA_FAILURE:
				showShortToast("\u67e5\u8be2\u82d7\u5703\u5931\u8d25!");
				break;
			default:
				break;
			}
		super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.navisearch_activity_layout);
		initViews();
		initClicks();
	}

	private void initViews(){
		editSearch = (EditText) findViewById(R.id.et_search);
		backBut = (Button) findViewById(R.id.back_but_id);
		searchImg = (ImageView) findViewById(R.id.search_but_id);
		naviListView = (PullToRefreshListView) findViewById(R.id.navi_listView_id);
		// BOTH enables pull-down (new search) and pull-up (next page) on the same list.
		naviListView.setMode(PullToRefreshBase.Mode.BOTH);
		list = new ArrayList<NaviSearchListModel>();
		adapter = new NaviSearchAdapter(this, list);
		naviListView.setAdapter(adapter);
	}

	private void initClicks(){
		Clicks click = new Clicks();
		backBut.setOnClickListener(click);
		searchImg.setOnClickListener(click);
		// 输入变化时切换搜索按钮的显示
		editSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The button shows while any text remains, also after an edit that only deletes.
				if (s.length() > 0) {
					if (NaviSearchActivity.this.searchImg.getVisibility() != View.VISIBLE) {
						NaviSearchActivity.this.searchImg.setVisibility(View.VISIBLE);
					}
				} else {
					NaviSearchActivity.this.searchImg.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		OnRefersh onrefersh = new OnRefersh();
		naviListView.setOnRefreshListener(onrefersh);
		// 点击列表项跳转到导航页面
		naviListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				SharePreferencesUtils share = new SharePreferencesUtils();
				String locLat = share.getMyLat(NaviSearchActivity.this);
				String locLon = share.getMyLon(NaviSearchActivity.this);
				// Row positions are one ahead of the data, so position 1 maps to list item 0.
				NaviSearchListModel listmodel = list.get(position-1);
				String nerserylat = listmodel.getLat();
				String nerserylog = listmodel.getLon();
				// Navigation needs all four coordinates non-null and non-empty; otherwise only a
				// toast is shown.
				if(locLat!= null&& !locLat.equals("")&& locLon!=null&&!locLon.equals("")&&nerserylog!= null&&!nerserylog.equals("")&&nerserylat!=null&&!nerserylat.equals("")){
					Intent intent = new Intent();
					intent.setClass(NaviSearchActivity.this, NaviActivity.class);
					intent.putExtra("Longitude", locLon);
					intent.putExtra("Latitude", locLat);
					intent.putExtra("nurseryLat", nerserylat);
					intent.putExtra("nurseryLon", nerserylog);
					startActivity(intent);
				}else{
					showShortToast("\u7ecf\u7eac\u5ea6\u5750\u6807\u6709\u8bef\uff0c\u65e0\u6cd5\u5bfc\u822a!");
				}
			}
		});
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm= (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard when the screen is touched outside the views.
		imm.hideSoftInputFromWindow(editSearch.getWindowToken(),0);
		imm.hideSoftInputFromWindow(editSearch.getWindowToken(),0);
		return super.onTouchEvent(event);
	}
	
	
	private class Clicks implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
				case R.id.back_but_id:
					NaviSearchActivity.this.finish();
					break;
					
				case R.id.search_but_id:
					showProgress(NaviSearchActivity.this, "\u6b63\u5728\u67e5\u627e\u6570\u636e...");
					InputMethodManager imm= (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editSearch.getWindowToken(),0);
					// The query is taken at click time, so later edits to the field do not affect
					// this search.
					lkName = editSearch.getText().toString().trim();
					pageNumber = 1;
					pageSize = 10;
					page = 1;
					isRefre = true;
					thread = new SearchThread();
					threadpool.execute(thread);
					break;
					
				default:
					break;
			}
		}
		
	}
	
	private class OnRefersh implements PullToRefreshBase.OnRefreshListener2<ListView>{

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// A pull-down repeats the search with whatever text the field currently holds and
			// restarts from page 1.
			lkName = editSearch.getText().toString().trim();
			pageNumber = 1;
			pageSize = 10;
			page = 1;
			isRefre = true;
			thread = new SearchThread();
			threadpool.execute(thread);	
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			if(resutlModel != null){
				NaviSearchData data = resutlModel.getData();
				if(data != null){
					// With totalRow 25 and 20 rows loaded, pageNumber goes from 2 to 3 and a fetch
					// starts. With 25 rows loaded, no fetch starts and only the refresh animation
					// ends.
					int tota = Integer.valueOf(data.getTotalRow());
					if(list != null){
						if(list.size() < tota){
							// Only pageNumber advances here; page and pageSize keep the values set
							// by the last fresh search.
							pageNumber++;
							thread = new SearchThread();
							threadpool.execute(thread);
						}else{
							handler.sendEmptyMessage(CANCEL_FAILURE);
						}
					}
				}else{
					handler.sendEmptyMessage(CANCEL_FAILURE);
				}			
			}else{
				handler.sendEmptyMessage(CANCEL_FAILURE);
			}
		}
	}
		
	private class SearchThread implements Runnable{

		@Override
		public void run() {
			YMEBHttp http = new YMEBHttp();
			String uri = Constants.URL+"nursery";
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("_lk.name", lkName);
			params.put("pageNumber", String.valueOf(pageNumber));
			params.put("page", String.valueOf(page));
			params.put("pageSize", String.valueOf(pageSize));
			// A null result means the request gave no model; the message type below records that
			// for the main thread.
			resutlModel = http.getModelData(params, uri, NaviSearchResultModel.class);
			Message msg = new Message();
			if(resutlModel != null){
				msg.what = GETDATA_SUCCEED;
			}else{
				msg.what = GETDATA_FAILURE;
			}
			handler.sendMessage(msg);		
		}
		
	}
	

	
	@Override
	protected void onDestroy() {
		if(threadpool!=null){
			// shutdown refuses new tasks but lets a running search finish; that search's late
			// message is then ignored by the isFinishing check.
			threadpool.shutdown();
		}
		// Drops messages already queued, so no stale result reaches views after destroy.
		handler.removeCallbacksAndMessages(null);
		thread = null;
		super.onDestroy();
	}
	
}
