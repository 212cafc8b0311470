/*
 * Provides the search screen for buying trees: hot words from the server, local keyword history,
 * and suggestions as the user types. Creation loads the history from KeyWordDB and starts
 * HotSearchThread, whose result mHandler appends to hotList. Every text change runs
 * SearchTextWatcher. It queries TreeLibraryDB for matching trees and puts an extra "search
 * nurseries by this name" row at the top. Tapping a hot word or a history entry only fills the
 * input, which fires the watcher. Tapping a suggestion opens either SearchNurseryByLikeActivity or
 * SearchTreeResuleActivity, and saves or refreshes the keyword in KeyWordDB.
 */
package com.eldato.ymapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eldato.R;
import com.eldato.ymapp.adapter.HotSearchAdapter;
import com.eldato.ymapp.adapter.SearchResultWithCountAdapter;
import com.eldato.ymapp.adapter.SearchTreeHistoryAdapter;
import com.eldato.ymapp.common.Constants;
import com.eldato.ymapp.db.KeyWordDB;
import com.eldato.ymapp.db.TreeLibraryDB;
import com.eldato.ymapp.http.YMEBHttp;
import com.eldato.ymapp.model.HotSearchResult;
import com.eldato.ymapp.model.TreeLibrary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 我要买
 * 
 */
public class SearchTreeActivity extends BaseActivity implements View.OnClickListener {
	private GridView gridView;// 搜索热门
	private List<String> hotList;// 搜索热门数据集合
	private HotSearchAdapter hotAdapter;// 热搜适配器
	private HotSearchResult hotresult;// 热搜返回实体类
	private ListView searchListView;// 搜索结果列表
	private EditText etSearch;//搜索输入框
	/**
	 * Suggestion rows. Row 0 is the nursery-search entry added in afterTextChanged, and the rest
	 * come from TreeLibraryDB.queryByLike.
	 */
	private List<TreeLibrary> treelibrarylist;//模糊查询回来的集合
	private SearchResultWithCountAdapter searchAdapter;//搜索结果适配器
	private LinearLayout searchLayout;//搜索结果出现
	private TreeLibraryDB treeDB;//苗木数据库实例化
	/**
	 * Mirrors etSearch's current text, updated on every change including clearing. It is the
	 * keyword passed to the nursery search and saved to history from row 0.
	 */
	private String searchKey = "";
	protected static final int CODE_LOAD_SUCCESS = 1;
	protected static final int CODE_LOAD_ERROR = 0;
	private Button btnBack;
	private TreeLibrary item0;
	private TextView tvClearHistory;

	//历史搜索
	private ListView historyListLiew;  //显示历史搜索数据的ListView
	private List<String> historylist;  //历史搜索记录集合
	private SearchTreeHistoryAdapter historyAdapter;  //历史搜索记录集合的适配器


	private ExecutorService threadpool = Executors.newCachedThreadPool();
	/**
	 * Runs on the main thread and reads hotresult, which HotSearchThread set before posting. Only
	 * CODE_LOAD_SUCCESS is handled, so a failed request leaves the grid as it was.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CODE_LOAD_SUCCESS:
				// 获取数据显示到热搜
				if (hotresult.getData() != null) {
					String hotArr[] = hotresult.getData();
					// Words are appended, so each successful load adds to whatever hotList already
					// holds.
					for (int i = 0; i < hotArr.length; i++) {
						hotList.add(hotArr[i]);
					}

				}
				hotAdapter.setDataChange(hotList);
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_search_tree_empty);
		init();
		// The hot-word request runs once per creation, on the pool that onDestroy shuts down.
		threadpool.execute(new HotSearchThread());
	}
	private void init() {
		//返回
		btnBack = (Button) this.findViewById(R.id.back_but_id);
		btnBack.setOnClickListener(this);
		//搜索框
		etSearch = (EditText) findViewById(R.id.et_search);
		etSearch.addTextChangedListener(new SearchTextWatcher());
		//热搜词
		gridView = (GridView) findViewById(R.id.grid_view);
		hotList = new ArrayList<String>();
		hotAdapter = new HotSearchAdapter(this, hotList);
		gridView.setAdapter(hotAdapter);
		gridView.setOnItemClickListener(new HotItemClickListener());
		//搜索列表
		searchLayout = (LinearLayout) findViewById(R.id.addpublish_type_linear_id);
		//苗木数据库实例化
		treeDB = TreeLibraryDB.getInstance(this);
		searchListView = (ListView) findViewById(R.id.addpublish_listViewtype_id);
		treelibrarylist = new ArrayList<TreeLibrary>();
		//搜索结果适配器
		searchAdapter = new SearchResultWithCountAdapter(this,treelibrarylist);
		searchListView.setAdapter(searchAdapter);;
		searchListView.setOnItemClickListener(new searchItemClickListener());
		//关键词数据库实例化
		KeyWordDB keyworddb = KeyWordDB.getInstance(this);
		// History is read once here. After that, historylist changes only when it is cleared
		// below, so keywords saved on this screen appear in the list only the next time the screen
		// is created.
		historylist = keyworddb.getAllKeyWord();
		historyListLiew = (ListView) findViewById(R.id.lv_search_history);
		historyAdapter = new SearchTreeHistoryAdapter(this, historylist);
		historyListLiew.setAdapter(historyAdapter);
		historyListLiew.setOnItemClickListener(new HistoryItemClickListener());
		//清除历史
		tvClearHistory=(TextView) findViewById(R.id.tv_clearhistory);
		tvClearHistory.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.back_but_id:
			finish();
			break;
			//清除搜索历史
		case R.id.tv_clearhistory:
			Log.i("TAG", "点击事件即将删除数据库");
			KeyWordDB  keyWordDb=KeyWordDB.getInstance(this);
			// The stored keywords are deleted and the in-memory list emptied. Both steps are
			// needed because the adapter shows historylist, not the database.
			keyWordDb.deleData();
			historylist.clear();
			historyAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// SearchNurseryByLikeActivity returns RESULT_OK when its search box is tapped. This screen
		// then refocuses etSearch and opens the soft keyboard so the user can edit the keyword.
		if (resultCode == Activity.RESULT_OK) { // 处理点击搜索框事件

			etSearch.setFocusable(true);// 获取焦点
			etSearch.requestFocus();
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(etSearch, 0);

			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		threadpool.shutdownNow();
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	
	
	
	/**
	 * 点击历史记录条目跳出关键字
	 *
	 */
	class HistoryItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// Setting the text fires SearchTextWatcher.afterTextChanged, which shows suggestions
			// for this keyword.
			etSearch.setText(historylist.get(position));

		}

	}
	
	/**
	 * 点击热门搜索将关键字填充到输入框，并跳出数据库查询
	 *
	 */
	class HotItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			etSearch.setText(hotList.get(position));
		}
	}
	/**
	 * 热搜数据请求
	 *
	 */
	class HotSearchThread implements Runnable {

		@Override
		public void run() {
			Message msg = mHandler.obtainMessage();
			// 热搜词
			YMEBHttp ymebHttp = new YMEBHttp();
			String url = Constants.URL + "tree/listHot";
			Map<String, Object> params = new HashMap<String, Object>();
			Log.i("listHotparams-->", params.toString());
			// hotresult is the field mHandler reads; a null result is posted as CODE_LOAD_ERROR.
			hotresult = ymebHttp.getModelData(params, url, HotSearchResult.class);
			if (hotresult != null) {
				msg.what = CODE_LOAD_SUCCESS;
			} else {
				msg.what = CODE_LOAD_ERROR;
			}
			mHandler.sendMessage(msg);
		}
	}
	/**
	 * 输入监听事件
	 *
	 */
	class SearchTextWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s.length() == 0) {
				// Clearing the input hides the suggestions but still resets searchKey below.
				searchLayout.setVisibility(View.GONE);
			} else {
				searchLayout.setVisibility(View.VISIBLE);
				// Each edit replaces the list with a fresh query result. That result is then
				// modified by inserting row 0, and the adapter is handed the new list.
				treelibrarylist = treeDB.queryByLike(s.toString());

				
				// Synthetic row 0, built with source 0 and an empty id. Its click opens the
				// nursery name search instead of a tree page. For example, if the query finds 3
				// trees, the list holds 4 rows and tree rows start at position 1.
				item0 = new TreeLibrary();
				item0.setName(String.format("搜索名称为\"%s\"的苗圃", s));
				item0.setSource(0);
				item0.set_id("");
				treelibrarylist.add(0, item0);

				searchAdapter.setDataChange(treelibrarylist);
				// Keeps the cursor at the end, for example at 3 after a hot-word tap sets a
				// three-character word.
				etSearch.setSelection(s.length());
			}
			searchKey = s.toString();
		}
	}
	/**
	 * 词典列表点击事件
	 * 跳转欲搜索页
	 */
	class searchItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			Intent intent=null;
			// Position 0 is always the synthetic nursery-search row added in afterTextChanged.
			if(position==0){
				//模糊搜索页
				intent=new Intent(SearchTreeActivity.this, SearchNurseryByLikeActivity.class);
				intent.putExtra("searchKey", searchKey);
				// Started for a result so that the returned RESULT_OK reaches onActivityResult and
				// reopens the keyboard.
				startActivityForResult(intent, 100);
				//将关键字添加到数据库
				KeyWordDB keyworddb = KeyWordDB.getInstance(SearchTreeActivity.this);
				// Known keywords are updated rather than saved again, so history holds each word
				// only once.
				if(keyworddb.isKeyWordExits(searchKey)){
					keyworddb.updataKeyWord(searchKey);
				}else{
					keyworddb.saveKeyWord(searchKey);
				}
				
				
			}else{
				//欲搜索页
				TreeLibrary tree=treelibrarylist.get(position);
				intent=new Intent(SearchTreeActivity.this, SearchTreeResuleActivity.class);
				intent.putExtra("tree", tree);
				startActivity(intent);
				//将关键字添加到数据库
				KeyWordDB keyworddb = KeyWordDB.getInstance(SearchTreeActivity.this);
				if(keyworddb.isKeyWordExits(treelibrarylist.get(position).getName())){
					keyworddb.updataKeyWord(treelibrarylist.get(position).getName());
				}else{
					keyworddb.saveKeyWord(treelibrarylist.get(position).getName());
				}
			}
		}
	}
}
