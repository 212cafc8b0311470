/*
 * Shows a paged list of purchase entries fetched from the server, with a search box that suggests
 * tree names from the local TreeLibraryDB. Every fetch runs MoreThread on the thread pool.
 * MoreThread reads the shared paging fields (page, pageSize, pageNumber) when it runs and posts
 * the parsed MoreResult to handler on the main thread. Pull-down, clearing the search box and
 * picking a suggestion all restart at page one, while pull-up asks for the next page and appends
 * it. isRefresh tells handler whether to replace listToView or add to it, and handler resets it
 * once it has done so.
 */
package com.eldato.ymapp.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.eldato.R;
import com.eldato.ymapp.adapter.MoreAdapter;
import com.eldato.ymapp.adapter.SearchResultAdapter;
import com.eldato.ymapp.common.Constants;
import com.eldato.ymapp.db.TreeLibraryDB;
import com.eldato.ymapp.http.YMEBHttp;
import com.eldato.ymapp.model.MoreDataList;
import com.eldato.ymapp.model.MoreResult;
import com.eldato.ymapp.model.TreeLibrary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MoreActivity extends BaseActivity implements View.OnClickListener {

	protected static final int CODE_LOAD_SUCCESS = 1;
	protected static final int CODE_LOAD_ERROR = 0;
	private Button btnBack;
	private EditText etSearch; 
	private LinearLayout mLinearLayout;
	private TreeLibraryDB treeDB;
	private ListView lvSearch;
	private SearchResultAdapter searchAdapter;
	private LinearLayout searchLinearId;
	private RelativeLayout titleBarMore;
	private PullToRefreshListView listView;
	private int pageNumber = 1;
	private int pageSize = 20;
	private int page = 1;
	private MoreAdapter adapter;
	private List<MoreDataList> list;
	/**
	 * Rows the adapter shows; list holds only the latest page, which handler appends here.
	 */
	private List<MoreDataList> listToView;
	//判断下拉刷新还是上滑加载更多
	private boolean isRefresh = false;
	/**
	 * Current filter, sent as _lk.treeName; empty means no filter. SearchTextWatcher keeps it in
	 * step with the search box, and both pull gestures reuse it.
	 */
	private String searchKey = "";
	
	private List<TreeLibrary>  treelibrarylist;
	private List<TreeLibrary> centreList;
	private ExecutorService threadpool = Executors.newCachedThreadPool();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_activity);
		init();
		showProgress(this);
		// The first load uses the empty key, so it fetches page one unfiltered.
		getDataFromWeb(searchKey);

	}

	private void init() {
		mLinearLayout = (LinearLayout) findViewById(R.id.addpublish_type_linear_id);
		btnBack = (Button) findViewById(R.id.back_but_id);
		btnBack.setOnClickListener(this);
		etSearch = (EditText) findViewById(R.id.et_search);
		etSearch.addTextChangedListener(new SearchTextWatcher());
		treelibrarylist = new ArrayList<TreeLibrary>();
		centreList = new ArrayList<TreeLibrary>();
		searchAdapter = new SearchResultAdapter(this, treelibrarylist);
		searchLinearId = (LinearLayout) findViewById(R.id.search_linear_id);
		titleBarMore = (RelativeLayout) findViewById(R.id.title_bar_id);
		lvSearch = (ListView) findViewById(R.id.addpublish_listViewtype_id);
		lvSearch.setOnItemClickListener(new SearchOnItemClick());
		lvSearch.setAdapter(searchAdapter);
		
		listView = (PullToRefreshListView) findViewById(R.id.more_listView_id);
		// BOTH enables pull-down and pull-up, and RefreshListener handles each one in its own
		// method.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		list = new ArrayList<MoreDataList>();
		listToView = new ArrayList<MoreDataList>();
		adapter = new MoreAdapter(listToView, this);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new RefreshListener());
		treeDB = TreeLibraryDB.getInstance(this);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_but_id:
			finish();
			break;
		default:
			break;
		}
	}

		/**
		 * The thread reads pageNumber, page and pageSize when it runs, not here, so callers must
		 * set them before calling.
		 */
		private void getDataFromWeb(String treeName) {
			threadpool.execute(new MoreThread(treeName));
	}
	
	private class RefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView>{

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// Starting over at page one with isRefresh set makes handler clear the old rows before
			// it appends page one.
			pageNumber = 1;
			page = 1;
			isRefresh = true;
			getDataFromWeb(searchKey);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// isRefresh stays false, so the returned page is added below the existing rows; if the
			// load fails, handler rolls pageNumber back.
			pageNumber++;
			page = 1;
			getDataFromWeb(searchKey);
		}

	}

	/**
	 * Runs on the main thread. Every outcome dismisses the progress dialog and ends the refresh
	 * animation. It reads the result that the worker thread handed over in msg.obj.
	 */
	private Handler handler = new Handler(){

		public void handleMessage(android.os.Message msg) {
			dismiss();
			listView.onRefreshComplete();
			switch(msg.what){
			case CODE_LOAD_ERROR:
				// The shown rows stay: the next pull-up asks for the page after them, and appends.
				isRefresh = false;
				// Sets pageNumber to the number of pages already shown, rounding up. For example,
				// 40 rows with pageSize 20 give (40+19)/20 = 2, 45 rows give 3, and an empty list
				// gives max(1, 0) = 1.
				pageNumber = Math.max(1, (listToView.size() + pageSize - 1) / pageSize);
				showShortToast("加载失败，请稍候再试...");
				break;
				
			case CODE_LOAD_SUCCESS:
				MoreResult moreresult = (MoreResult) msg.obj;
				// A result with no data or no list leaves both the rows and isRefresh as they
				// were.
				if(moreresult.getData() != null){
					if(moreresult.getData().getList() != null){
						if(isRefresh){
							listToView.clear();
							isRefresh = false;
						}
						list = moreresult.getData().getList();
						listToView.addAll(list);
						adapter.setDataChange(listToView);
					}
				}
				break;
			default:
				break;
			}
		};
	};
	
	class MoreThread implements Runnable{
		
		private String treeName;
		
		public MoreThread(String treeName) {
			this.treeName = treeName;
		}

		@Override
		public void run() {
			// obtainMessage binds the message to handler, so sendMessage delivers it on the main
			// thread.
			Message msg = handler.obtainMessage();
			
			YMEBHttp ymebHttp = new YMEBHttp();
			String url = Constants.URL + "purchaseMore/pageMore";
			Map<String, Object> params = new HashMap<String,Object>();
			params.put("page", String.valueOf(page));
			params.put("pageSize",String.valueOf(pageSize));
			params.put("pageNumber",String.valueOf(pageNumber));
			params.put("_lk.treeName", treeName);
			Log.i("Moreparams-->", params.toString());
			MoreResult moreresult = ymebHttp.getModelData(params, url, MoreResult.class);
			// On failure msg.obj is null; handler reads it only in the success branch.
			msg.obj = moreresult;
			if(moreresult != null){
				msg.what = CODE_LOAD_SUCCESS;
			}else{
				msg.what = CODE_LOAD_ERROR;
			}
			handler.sendMessage(msg);
		}

	}
	
	class SearchTextWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Every edit is saved here, and later pulls use it as the filter.
			searchKey = s.toString();
			// Emptying the box hides the suggestion panel and reloads page one without a filter;
			// isRefresh makes that reload replace the filtered rows.
			if (s.length() == 0) {
				treelibrarylist.clear();// 删除联想列表里面的数据
				mLinearLayout.setVisibility(View.GONE);				
				if(treelibrarylist.size() == 0){
					pageNumber = 1;
					pageSize = 20;
					page = 1;
					isRefresh = true;
					getDataFromWeb(searchKey);
				}
				
			} else {
				// Non-empty text replaces treelibrarylist with the database matches, and
				// SearchOnItemClick later indexes that list by position.
				treelibrarylist = treeDB.queryByLike(s.toString());
				int size = treelibrarylist.size();
				mLinearLayout.setVisibility(View.VISIBLE);
				searchAdapter.setDataChange(treelibrarylist);
			}
		}

	}
	
	class SearchOnItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// setText fires SearchTextWatcher, which sets searchKey to the chosen name and shows
			// the suggestion panel again, so the panel has to be hidden below, after this call.
			etSearch.setText(treelibrarylist.get(position).getName());
			pageNumber = 1;
			pageSize = 20;
			page = 1;
			getDataFromWeb(etSearch.getText().toString());
			showProgress(MoreActivity.this);
			// Clearing the rows here does the job of isRefresh. handler only runs after this
			// method returns on the main thread, so the search results are appended to an empty
			// list.
			listToView.clear();
			mLinearLayout.setVisibility(View.GONE);
			etSearch.setSelection(etSearch.getText().length());
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// shutdown refuses new fetches but lets a fetch that is already running finish.
		threadpool.shutdown();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
