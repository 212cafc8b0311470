/*
 * Shows the member's bound main trees above a searchable, paged tree catalogue, and lets each row
 * be added, removed or opened. Each network call runs as a Runnable on a cached thread pool,
 * stores or attaches its result and posts a message code to the main-thread handler, which edits
 * the one list the adapter shows. A load first fetches the bound trees, joins their names into
 * ninName, then fetches a catalogue page that excludes those names. The flags greedFlag and
 * allMajorFlag tell the handler to clear the list before adding rows, and modifiFlag is returned
 * to the caller in finish.
 */
package com.eldato.ymapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.eldato.R;
import com.eldato.ymapp.adapter.MajorListViewAdapter;
import com.eldato.ymapp.common.Constants;
import com.eldato.ymapp.http.YMEBHttp;
import com.eldato.ymapp.interfaces.MajorAddAndDelet;
import com.eldato.ymapp.model.AddStandarResultModel;
import com.eldato.ymapp.model.AllMajorDataModel;
import com.eldato.ymapp.model.AllMajorResultModel;
import com.eldato.ymapp.model.DeleteStandarModel;
import com.eldato.ymapp.model.StandarDataModel;
import com.eldato.ymapp.model.StandardResultModel;
import com.eldato.ymapp.utils.SharePreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 标准管理主营设置界面
 */
public class MajorActivity extends BaseActivity implements MajorAddAndDelet{
	
	/**
	 * 返回按钮
	 */
	private Button backBut;
	
	/**
	 * 搜索按钮
	 */
	private ImageView searchImg;
	
	/**
	 * 搜索框
	 */
	private EditText editText;
	
	/**
	 * 上拉和下拉刷新listView
	 */
	private PullToRefreshListView listView;
	
	/**
	 * 常量
	 */
	private final int GETDATA_SUCCEED = 1000;
	/**
	 * Workers put one of these codes in Message.what and the handler switches on them, so every
	 * value must stay distinct.
	 */
	private final int GETDATA_FAILURE = 2000;
	
	private final int ALLJAJOR_SUCCEED = 3000;
	private final int ALLJAJOR_FAILURE = 4000;
	
	private final int ADDMAJOR_SUCCEED = 5000;
	private final int ADDMAJOR_FAILURE = 6000;
	
	private final int DELETEMAJOR_SUCCEED = 7000;
	private final int DELETEMAJOR_FAILURE = 8000;
	
	/**
	 * 线程池
	 */
	private ExecutorService threadpool = Executors.newCachedThreadPool();
	
	/**
	 * 获取会员绑定的主营数据
	 */
	private StandardResultModel standarModel;
	
	/**
	 * 标准数据集合
	 */
	private List<StandarDataModel> mlist;
	
	/**
	 * 集合
	 */
	private List<StandarDataModel> list;
	
	/**
	 * 获取主营具体数据
	 */
	private List<StandarDataModel> allMajorlist;
	
	/**
	 * 添加标准请求返回的数据
	 */
	private AddStandarResultModel addstandarModel;
	
	/**
	 * 适配器
	 */
	private MajorListViewAdapter adapter;
	
	/**
	 * 添加标准线程
	 */
	private AddStandarThread addThread;
	
	/**
	 * 获取最新的主营数据
	 */
	private GreedMainThread thread;
	
	/**
	 * 获取所有的主营数据
	 */
	private AllMainThread allThread;
	
	/**
	 * 添加标准请求参数
	 */
	private String treeId;
	
	/**
	 * 重新加载绑定主营时是否清空列表
	 */
	private boolean greedFlag = false;
	
	/**
	 * 搜索时是否清空列表
	 */
	private boolean allMajorFlag = false;
	
	/**
	 * 监听刷新的数据判断是否修改了主营数据
	 */
	private boolean modifiFlag = false;
	
	/**
	 * 点击删除返回的数据
	 */
	private DeleteStandarModel deleteStandarModel;
	
	/**
	 * 删除请求参数
	 */
	private String deletreeId;
	
	/**
	 * 点击删除主营的请求
	 */
	private DeleteThread deleteThread;
	
	/**
	 * 姓名查询参数
	 */
	private String likName = "";
	 
	/**
	 * 排除相同的数据
	 */
	private String ninName = "";
	
	/**
	 * 上拉刷新请求参数
	 */
	private int page = 1;
	/**
	 * Only pageNumber ever changes: a pull-up adds one, search and pull-down reset it to 1, and a
	 * failed catalogue request steps it back; page and pageSize are always reset to 1 and 10.
	 */
	private int pageSize = 10;
	private int pageNumber = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before initClicks, which attaches listeners to the found views, and
		// initData comes last because it sets the adapter and starts the first load.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.major_activity_layout);
		initView();
		initClicks();
		initData();
	}
	
	/**
	 * 界面初始化
	 */
	private void initView(){
		backBut = (Button) findViewById(R.id.back_but_id);
		searchImg = (ImageView) findViewById(R.id.search_but_id);
		editText = (EditText) findViewById(R.id.et_search);
		listView = (PullToRefreshListView) findViewById(R.id.major_listView_id);
		// BOTH enables pull-down, which reloads the bound trees, and pull-up, which appends the
		// next catalogue page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// The empty view appears whenever the adapter's list holds no rows, for example after a
		// search with no matches.
		View emptyView = LayoutInflater.from(this).inflate(R.layout.emptyview_layout, null);
		TextView emptyText = (TextView) emptyView.findViewById(R.id.empty_text_id);
		emptyText.setText("亲，苗木库没有存在你要查找的苗木哦!");
		listView.setEmptyView(emptyView);
	}
	
	/**
	 * 点击监听
	 */
	private void initClicks(){
		MajorClick click = new MajorClick();
		backBut.setOnClickListener(click);
		searchImg.setOnClickListener(click);
		editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The icon shows while the box holds any text, so a deletion hides it only when the
				// box becomes empty.
				if (s.length()>0) {
					if (searchImg.getVisibility()!=View.VISIBLE) {
						searchImg.setVisibility(View.VISIBLE);
					}
				}else {
					searchImg.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		MajorOnRefresh onRefresh = new MajorOnRefresh();
		listView.setOnRefreshListener(onRefresh);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		showProgress(this, "数据加载中....");
		// This list is the adapter's backing data; the handler clears and fills it on the main
		// thread, and the row callbacks read ids and names from it by position.
		list = new ArrayList<StandarDataModel>();
		adapter = new MajorListViewAdapter(this, list);
		listView.setAdapter(adapter);
		thread = new GreedMainThread();
		// Starts the load chain; the progress dialog stays up until the handler gets a catalogue
		// result or a bound-list failure.
		threadpool.execute(thread);
	}
	
	/**
	 * 隐藏软键盘
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		/** 隐藏软键盘 **/
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		return super.onTouchEvent(event);
	}
	
	/**
	 * 初始化所有主营模型集合
	 */
	private List<StandarDataModel> convertMajor(List<StandarDataModel> list){
		// Sets isMajor to "true" on each given model in place and returns them in a new list; null
		// input yields an empty list. Catalogue rows get this mark.
		List<StandarDataModel> mlist = new ArrayList<StandarDataModel>();
		if (list!=null) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				StandarDataModel stand = list.get(i);
				stand.setIsMajor("true");
				mlist.add(stand);
			}
			return mlist;
		}
		return mlist;
	}
	
	/**
	 * 初始化绑定的主营模型集合
	 */
	private List<StandarDataModel> convertMajorFalse(List<StandarDataModel> list){
		// Same as convertMajor but marks "false"; the handler uses it for the member's bound
		// trees.
		List<StandarDataModel> mlist = new ArrayList<StandarDataModel>();
		if (list!=null) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				StandarDataModel stand = list.get(i);
				stand.setIsMajor("false");
				mlist.add(stand);
			}
			return mlist;
		}
		return mlist;
	}
	
	/**
	 * 获取排除已有的集合参数
	 */
	private String getNinName(List<StandarDataModel> list){
		// Joins the names of every row with commas and no trailing comma, e.g. rows a, b, c give
		// "a,b,c"; a null or empty list gives "".
		String str = "";
		if (list!=null) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				String name = list.get(i).getName();
				if (i!=size-1) {
					str += name + ",";
				}else {
					str += name;
				}
			}
			return str;
		}
		return str;
	}
	
	/**
	 * 点击事件接口回调
	 */
	@Override
	public void deleteOnClick(int position) {
		// Marks the data as modified for the caller and stores the row's id in deletreeId, which
		// DeleteThread reads when it runs.
		modifiFlag = true;
		showProgress(this, "数据提交中...");
		deletreeId = list.get(position).get_id();
		Log.i("Log.i", "deletreeId== " + deletreeId);
		deleteThread = new DeleteThread();
		threadpool.execute(deleteThread);
	}
	
	/**
	 * 点击事件接口回调
	 */
	@Override
	public void majorStandar(int position) {
		// Opens StandardListActivity for the tapped row, passing its id and name as the treeId and
		// treeName extras.
		String majortreeId = list.get(position).get_id();
		Log.i("Log.i", "majortreeId== " + majortreeId);
		String treename = list.get(position).getName();
		Intent intent = new Intent();
		intent.putExtra("treeId", majortreeId);
		intent.putExtra("treeName", treename);
		intent.setClass(this, StandardListActivity.class);
		startActivity(intent);
	}

	/**
	 * 点击事件接口回调
	 */
	@Override
	public void addStandar(int position) {
		// Stores the row's id in treeId for AddStandarThread to send and marks the data as
		// modified.
		modifiFlag = true;
		showProgress(this, "数据提交中...");
		treeId = list.get(position).get_id();
		Log.i("Log.i", "treeId== " + treeId);
		addThread = new AddStandarThread();
		threadpool.execute(addThread);
	}
	
	/**
	 * 返回时把是否修改了主营数据传给上一级
	 */
	@Override
	public void finish() {
		// Every close through this method, including the back button, returns RESULT_OK with
		// isModifi telling the caller whether a main tree was added or removed.
		Intent intent = new Intent();
		intent.putExtra("isModifi", modifiFlag);
		setResult(RESULT_OK,intent);
		super.finish();
	}
	
	/**
	 * 界面所有点击事件
	 */
	private class MajorClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_but_id:
				finish();
				break;
			case R.id.search_but_id:
				// A search requests page 1 with the typed text and keeps the last ninName;
				// allMajorFlag makes the handler replace the whole list, bound rows included, with
				// the matches.
				likName = editText.getText().toString();
				page = 1;
				pageSize = 10;
				pageNumber = 1;
				allMajorFlag = true;
				allThread = new AllMainThread();
				threadpool.execute(allThread);
				break;
			}
		}
		
	}
	
	/**
	 * 获取最新的绑定的主营线程
	 */
	private class GreedMainThread implements Runnable{

		@Override
		public void run() {
			// Fetches the trees bound to the stored login name into standarModel, which the
			// handler reads; a null parse result is reported as failure.
			String uri = Constants.URL + "main/listMainByLoginName";
			YMEBHttp http = new YMEBHttp();
			SharePreferencesUtils sp = new SharePreferencesUtils();
			String loginName = sp.getUserName(MajorActivity.this);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("loginName", loginName);
			standarModel = http.getModelData(params, uri, StandardResultModel.class);
			Message msg = new Message();
			if (standarModel!=null) {
				msg.what = GETDATA_SUCCEED;
			}else {
				msg.what = GETDATA_FAILURE;
			}
			handler.sendMessage(msg);
		}
		
	}
	
	/**
	 * 获取所有主营的线程
	 */
	private class AllMainThread implements Runnable{

		@Override
		public void run() {
			String uri = Constants.URL + "tree/index";
			YMEBHttp http = new YMEBHttp();
			Map<String, Object> params = new HashMap<String, Object>();
			// _lk.name filters by the search text and _nin.name excludes the comma-joined bound
			// names; the numbers are sent as strings.
			params.put("_lk.name", likName);
			params.put("_nin.name", ninName);
			params.put("page", String.valueOf(page));
			params.put("pageSize", String.valueOf(pageSize));
			params.put("pageNumber", String.valueOf(pageNumber));
			Log.i("Log.i", "params== " + params.toString());
			AllMajorResultModel allMajorModel = http.getModelData(params, uri, AllMajorResultModel.class);
			Message msg = new Message();
			// Each request hands its own page to the handler, so overlapping requests keep theirs.
			msg.obj = allMajorModel;
			if (allMajorModel!=null) {
				msg.what = ALLJAJOR_SUCCEED;
			}else {
				msg.what = ALLJAJOR_FAILURE;
			}
			handler.sendMessage(msg);
		}
		
	}
	
	/**
	 * 添加标准线程
	 */
	private class AddStandarThread implements Runnable{

		@Override
		public void run() {
			// Binds treeId to the logged-in user; the handler checks the parsed result string
			// afterwards.
			String uri = Constants.URL + "main/save";
			YMEBHttp http = new YMEBHttp();
			SharePreferencesUtils sp = new SharePreferencesUtils();
			String loginName = sp.getUserName(MajorActivity.this);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("loginName", loginName);
			params.put("treeId", treeId);
			addstandarModel = http.getModelData(params, uri, AddStandarResultModel.class);
			Message msg = new Message();
			if (addstandarModel!=null) {
				msg.what = ADDMAJOR_SUCCEED;
			}else {
				msg.what = ADDMAJOR_FAILURE;
			}
			handler.sendMessage(msg);
		}
		
	}
	
	/**
	 * 删除主营线程
	 */
	private class DeleteThread implements Runnable{

		@Override
		public void run() {
			// Unbinds deletreeId from the logged-in user; the parsed reply goes into
			// deleteStandarModel for the handler.
			String uri = Constants.URL + "main/deleteByLoginNameAndTreeId";
			SharePreferencesUtils sp = new SharePreferencesUtils();
			String loginName = sp.getUserName(MajorActivity.this);
			YMEBHttp http = new YMEBHttp();
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("loginName", loginName);
			params.put("treeId", deletreeId);
			deleteStandarModel = http.getModelData(params, uri, DeleteStandarModel.class);
			Message msg = new Message();
			if (deleteStandarModel!=null) {
				msg.what = DELETEMAJOR_SUCCEED;
			}else {
				msg.what = DELETEMAJOR_FAILURE;
			}
			handler.sendMessage(msg);
		}
		
	}
	
	/**
	 * 下拉和上拉加载更多的监听
	 */
	private class MajorOnRefresh implements PullToRefreshBase.OnRefreshListener2<ListView>{

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Clearing the text also hides the search icon through the watcher; greedFlag makes
			// the handler clear the list and reset paging and likName before adding the bound
			// rows.
			editText.setText("");
			greedFlag = true;
			thread = new GreedMainThread();
			threadpool.execute(thread);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			page = 1;
			pageSize = 10;
			// Asks for the next page with the current likName and ninName; allMajorFlag stays as
			// it is, so after a plain load the rows are appended, e.g. the second pull-up requests
			// pageNumber 3.
			pageNumber = pageNumber + 1;
			allThread = new AllMainThread();
			threadpool.execute(allThread);
		}
		
	}
	
	/**
	 * 消息传递
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Runs for every message, so the pull indicator stops whether the request succeeded or
			// failed.
			listView.onRefreshComplete();
			switch (msg.what) {
			case GETDATA_SUCCEED:
				if (standarModel!=null) {
					mlist = standarModel.getData();
					if (greedFlag) {
						list.clear();
						greedFlag = false;
						adapter.notifyDataSetChanged();
						allMajorFlag = false;
						page = 1;
						pageSize = 10;
						pageNumber = 1;
						likName = "";
					}
					// Bound rows go to index 0 so they stay above catalogue rows.
					list.addAll(0, convertMajorFalse(mlist));
					adapter.notifyDataSetChanged();
				}
				// Computed after the insert, so the catalogue request that follows leaves out
				// every name already listed.
				ninName = getNinName(list);
				allThread = new AllMainThread();
				threadpool.execute(allThread);
				break;
			case GETDATA_FAILURE:
				dismiss();
				showLongToast("请求服务器获取数据失败，请稍后再试！");
				break;
			case ALLJAJOR_SUCCEED:
				dismiss();
				// The page comes from the message rather than a field, so each result is the one
				// its own request fetched.
				AllMajorResultModel allMajorModel = (AllMajorResultModel) msg.obj;
				if (allMajorModel!=null) {
					AllMajorDataModel data = allMajorModel.getData();
					if (data!=null) {
						allMajorlist = data.getList();
						if (allMajorlist!=null) {
							if (allMajorFlag) {
								list.clear();
								allMajorFlag = false;
								adapter.notifyDataSetChanged();
							}
							// Catalogue rows are appended after the bound rows and any earlier
							// pages.
							list.addAll(convertMajor(allMajorlist));
							adapter.notifyDataSetChanged();
						}
					}else {
						// A reply without data empties the whole list, bound rows included.
						list.clear();
						adapter.notifyDataSetChanged();
					}
				}
				break;
			case ALLJAJOR_FAILURE:
				dismiss();
				// Only a pull-up advances pageNumber, so a failed page is asked for again by the
				// next pull-up.
				if (pageNumber>1) {
					pageNumber = pageNumber - 1;
				}
				showLongToast("请求服务器失败!稍后再试!");
				break;
			case ADDMAJOR_SUCCEED:
				dismiss();
				if (addstandarModel!=null) {
					String addMajorStr = addstandarModel.getResult();
					// Only a result of "1" counts as success; the list is then rebuilt the same
					// way as a pull-down.
					if ("1".equals(addMajorStr)) {
						editText.setText("");
						greedFlag = true;
						thread = new GreedMainThread();
						threadpool.execute(thread);
					}else {
						showLongToast("添加主营失败!");
					}
				}
				break;
			case ADDMAJOR_FAILURE:
				dismiss();
				showLongToast("添加主营失败");
				break;
			case DELETEMAJOR_SUCCEED:
				dismiss();
				if (deleteStandarModel!=null) {
					String result = deleteStandarModel.getResult();
					// A null or non-"1" result is shown as a failed delete.
					if (result!=null&&result.equals("1")) {
						showShortToast("删除主营成功");
						editText.setText("");
						greedFlag = true;
						thread = new GreedMainThread();
						threadpool.execute(thread);
					}else {
						showShortToast("删除主营失败，请稍后再试!");
					}
				}
				break;
			case DELETEMAJOR_FAILURE:
				dismiss();
				showShortToast("删除主营失败，请稍后再试!");
				break;
			}
			super.handleMessage(msg);
		}
		
	};
}
