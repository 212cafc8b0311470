/*
 * Shows nurseries whose name matches a keyword, fetched page by page from the server into a
 * pull-to-refresh list. Each load is a SearchNurseryByLikeThread task on a thread pool. The task
 * sends the keyword and the paging fields, stores the reply in byLikeResult and posts a message to
 * mHandler. On the main thread, mHandler appends the rows to listToView, which the adapter
 * displays. When isRefresh is set, it replaces the rows instead. RefreshListener adjusts
 * pageNumber and isRefresh before each new load, and a failed load restores pageNumber from the
 * rows shown. Tapping the search box returns RESULT_OK so the caller can reopen its input.
 */
package com.eldato.ymapp.activity;

import android.app.Activity;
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
import com.eldato.ymapp.adapter.SearchNurseryByLikeAdapter;
import com.eldato.ymapp.common.Constants;
import com.eldato.ymapp.http.YMEBHttp;
import com.eldato.ymapp.model.SearchNurseryByLikeModel;
import com.eldato.ymapp.model.SearcyNurseryByLikeResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 搜索结果页
 * 
 */
public class SearchNurseryByLikeActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout searchLinearId;//搜索框
	private TextView tvSearch;
	/**
	 * Taken from the launching intent's searchKey extra and sent as the _lk.name filter on every
	 * page request.
	 */
	private String searchKey = "";//搜索框的值
	private PullToRefreshListView listview;
	private List<SearchNurseryByLikeModel> list;
	private List<SearchNurseryByLikeModel> listToView;
	private SearchNurseryByLikeAdapter adapter;
	private SearcyNurseryByLikeResult byLikeResult;
	/**
	 * Page sent to the server: pull-down resets it to 1, pull-up adds 1, and a failed load
	 * recomputes it from listToView's size.
	 */
	private int pageNumber = 1;
	private int pageSize = 20;
	private int page = 1;
	/**
	 * Set by pull-down so the next successful load replaces the list instead of appending. It is
	 * cleared once that replacement happens or the load fails.
	 */
	private boolean isRefresh = false;
	private Button backBtn; // 返回按钮
	protected static final int CODE_LOAD_SUCCESS = 1;
	protected static final int CODE_LOAD_ERROR = 0;
	/**
	 * Every load runs as a task here; onDestroy stops the pool with shutdownNow.
	 */
	private ExecutorService threadpool = Executors.newCachedThreadPool();
	/**
	 * Runs on the main thread after each worker run and reads byLikeResult, which the worker set
	 * just before posting. It ends the progress dialog and the pull gesture whether the load
	 * succeeded or failed.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			dismiss();
			listview.onRefreshComplete();
			switch (msg.what) {
			case CODE_LOAD_SUCCESS:
				if (byLikeResult.getData() != null) {
					if (byLikeResult.getData().getList() != null) {
						// 清除集合
						if (isRefresh) {
							listToView.clear();
							isRefresh = false;
						}
						// Appending is what builds the list page by page; only a pending refresh
						// empties it first, so page 1 replaces the old rows.
						list = byLikeResult.getData().getList();
						listToView.addAll(list);
						adapter.setDataChange(listToView);
					}
				} else {
					// With no data, the first server message is shown, or an empty toast if msgs
					// has no entries.
					showShortToast(byLikeResult.getMsgs().length == 0 ? "" : byLikeResult.getMsgs()[0]);
				}
				break;
			case CODE_LOAD_ERROR:
				showShortToast("加载数据失败,请稍后再试...");
				// The rows shown stay as they were, and the next pull-up asks for the page after them.
				isRefresh = false;
				// This is a ceiling division by pageSize. With 40 rows and pageSize 20, (40 + 19)
				// / 20 = 2, so the next pull-up asks for page 3 again. With 45 rows it gives 3,
				// and with no rows it gives 0, so pull-up then asks for page 1.
				pageNumber = (listToView.size() + pageSize - 1) / pageSize;
				break;
			default:
				break;
			}
		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_nursery_bylike_layout);
		init();
		SearchTreeFromWeb();
	}

	private void init() {
		//接受传递过来的值
		searchKey = getIntent().getStringExtra("searchKey");
		searchLinearId = (LinearLayout) findViewById(R.id.search_linear_id);
		searchLinearId.setOnClickListener(this);
		tvSearch = (TextView) findViewById(R.id.tv_search);
		tvSearch.setText(searchKey);//填充值

		backBtn = (Button) this.findViewById(R.id.back_but_id);
		backBtn.setOnClickListener(this);
		listview = (PullToRefreshListView) findViewById(R.id.searchnursery_listViewtype_id);
		// BOTH enables pull-down, which reloads from page 1, and pull-up, which loads the next
		// page, both through RefreshListener.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		list = new ArrayList<SearchNurseryByLikeModel>();
		listToView = new ArrayList<SearchNurseryByLikeModel>();
		adapter = new SearchNurseryByLikeAdapter(this, listToView);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new ItemClick());
		listview.setOnRefreshListener(new RefreshListener());
	}

	/**
	 * 请求后台数据
	 */
	private void SearchTreeFromWeb() {
		showProgress(this);
		threadpool.execute(new SearchNurseryByLikeThread());
	}

	@Override
	protected void onDestroy() {
		threadpool.shutdownNow();
		// Dropping queued messages keeps a late reply from reaching handleMessage after the views
		// are gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_but_id: // 返回
			finish();
			break;
			//点击搜索框的时候
		case R.id.search_linear_id: 
			// RESULT_OK tells SearchTreeActivity.onActivityResult to focus its search box and open
			// the keyboard.
			setResult(Activity.RESULT_OK, null);
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * 搜索结果条目点击
	 *
	 */
	class ItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			Intent intent = new Intent(SearchNurseryByLikeActivity.this, NurseryDetailsActivity.class);
			//苗圃ID
			intent.putExtra("nurseryId", listToView.get(position - 1).get_id());
			//苗圃flag
			intent.putExtra("nurseryflag", listToView.get(position - 1).getNurseryFlag());
			startActivity(intent);
		}
	}
	/**
	 * 下拉刷新
	 */
	private class RefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			showProgress(SearchNurseryByLikeActivity.this);
			pageNumber = 1;
			page = 1;
			// Makes the next successful load clear listToView before adding page 1. handleMessage
			// clears the flag again on success or failure.
			isRefresh = true;
			SearchTreeFromWeb();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			showProgress(SearchNurseryByLikeActivity.this);
			// Asks for the page after the last one loaded; if the load fails, handleMessage
			// rewinds this value.
			pageNumber++;
			page = 1;
			SearchTreeFromWeb();
		}

	}
	/**
	 * 子线程
	 */
	private class SearchNurseryByLikeThread implements Runnable {

		@Override
		public void run() {
			String url = Constants.URL + "nursery";
			Message msg = mHandler.obtainMessage();
			YMEBHttp ymebHttp = new YMEBHttp();
			Map<String, Object> params = new HashMap<String, Object>();
			// 苗圃名称
			params.put("_lk.name", searchKey);
			// 苗圃条数
			params.put("pageSize", String.valueOf(pageSize));
			// 多少页
			params.put("pageNumber", String.valueOf(pageNumber));
			params.put("page", String.valueOf(page));
			Log.i("searchNurseryByLike-->", params.toString());
			// byLikeResult is shared with mHandler. A null result is reported as CODE_LOAD_ERROR
			// and leaves the displayed rows untouched.
			byLikeResult = ymebHttp.getModelData(params, url, SearcyNurseryByLikeResult.class);
			if (byLikeResult != null) {
				msg.what = CODE_LOAD_SUCCESS;
			} else {
				msg.what = CODE_LOAD_ERROR;
			}
			mHandler.sendMessage(msg);
		}
	}
}
