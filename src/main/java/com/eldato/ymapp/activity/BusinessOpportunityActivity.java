/*
 * Shows the user's business leads in a pull-to-refresh list and opens a lead's quote page when it
 * is tapped. Each load runs a BusThread on the cached pool, which posts the login name from
 * preferences to the server, stores the reply in busRsultModel, and sends a success or failure
 * code to handler. The handler runs on the main thread, where it ends the refresh and progress
 * states and replaces mlistData. Loads start in onCreate, on pull-down, on return from the quote
 * page with RESULT_OK, and when the main-business screen reports a change.
 */
package com.eldato.ymapp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.eldato.R;
import com.eldato.ymapp.adapter.BusinessOpportunityAdapter;
import com.eldato.ymapp.common.Constants;
import com.eldato.ymapp.http.YMEBHttp;
import com.eldato.ymapp.model.BusDataModel;
import com.eldato.ymapp.model.BusResultModel;
import com.eldato.ymapp.utils.SharePreferencesUtils;
import com.eldato.ymapp.views.TitleBarLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BusinessOpportunityActivity extends BaseActivity {

	// 标题
	private TitleBarLayout mTitleBar;
	// 全局的List集合
	private List<Map<String, String>> businessList;
	private PullToRefreshListView mlistview;
	private BusinessOpportunityAdapter businessAdapter;
	/**
	 * Message codes shared by BusThread, MyOnRefresh and handler; each code picks one branch in
	 * handleMessage.
	 */
	private final int GETDATA_SUCCEED = 1000;
	private final int GETDATA_FAILURE = 2000;
	private BusThread thread;
	/**
	 * Written on a pool thread and read in handler only after the message is delivered, so handler
	 * never sees a result older than the message that reports it.
	 */
	private BusResultModel busRsultModel;
	private List<BusDataModel> listData;
	private final int OTHER_MSG = 5000;
	private List<BusDataModel> mlistData;
	// 设置主营 请求码
	private int mrequestCode = 100;
	// 请求码
	private int buyListRequestCode = 300;
	// 返回码
	private int resultCodeBusines = 500;
	// 设置主营是否修改
	private boolean ismodifi = false;
	// 是否刷新列表
	private boolean isRefersh = false;
	// 线程池
	private ExecutorService threadpool = Executors.newCachedThreadPool();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.businessopportunity_activity_layout);
		initViews();
		initData();
		initClicks();

	}

	// 初始化控件
	private void initViews() {
		// 显示进度条
		showProgress(BusinessOpportunityActivity.this, "数据加载中...");
		// 标题显示
		mTitleBar = (TitleBarLayout) findViewById(R.id.common_title_id);
		// 显示返回键
		mTitleBar.setBackButVisibility(true);
		// 标题文字
		mTitleBar.setTitleText("商机");
		// 显示右侧的按钮
		mTitleBar.setRightTextvisibility(true);
		// 右侧按钮显示的文字
		mTitleBar.setRightTextString("设置主营");
		// 初始化下拉刷新控件
		mlistview = (PullToRefreshListView) findViewById(R.id.business_listView_id);
		// BOTH turns on pull-down and pull-up, but only pull-down reloads; pull-up just ends the
		// refresh state (see MyOnRefresh).
		mlistview.setMode(PullToRefreshBase.Mode.BOTH);
	}

	// 初始化适配器并加载数据
	private void initData() {

		mlistData = new ArrayList<BusDataModel>();
		// 适配器
		businessAdapter = new BusinessOpportunityAdapter(this, mlistData);
		mlistview.setAdapter(businessAdapter);
		// 条目点击
		mlistview.setOnItemClickListener(new BusinessItemClick());
		// Each reply holds all the leads, so the handler puts it in place of mlistData.
		thread = new BusThread();
		threadpool.execute(thread);

	}

	// 点击事件
	private void initClicks() {
		// 单击事件
		MyOnClick click = new MyOnClick();
		// 设置监听
		mTitleBar.setRightClickListener(click);
		// 上下拉刷新的监听
		MyOnRefresh refresh = new MyOnRefresh();
		mlistview.setOnRefreshListener(refresh);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// Only the main-business screen's reply with extras counts, and it reloads only when
			// the isModifi extra is true; a missing extra reads as false and leaves the list
			// alone.
			if (requestCode == mrequestCode && resultCode == RESULT_OK && data != null) {
				// 设置主营是否修改接口业务数据
				ismodifi = data.getBooleanExtra("isModifi", false);
				if (ismodifi) {
					// 刷新列表
					showProgress(BusinessOpportunityActivity.this, "正在刷新数据...");
					// 刷新列表数据
					isRefersh = true;
					thread = new BusThread();
					threadpool.execute(thread);
				}
				Log.i("Log.i", "ismodifi== " + ismodifi);
			}
			// Any RESULT_OK return from the quote page reloads, since the lead may have changed
			// there.
			if (buyListRequestCode == requestCode && resultCode == RESULT_OK) {
				// 刷新列表数据
				showProgress(BusinessOpportunityActivity.this, "正在刷新数据...");
				// 刷新列表数据
				isRefersh = true;
				thread = new BusThread();
				threadpool.execute(thread);
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// 请求完成后结束下拉刷新状态
			mlistview.onRefreshComplete();
			// 取消进度条
			dismiss();
			switch (msg.what) {
			case GETDATA_SUCCEED:
				if (busRsultModel != null) {
					listData = busRsultModel.getData();
					if (listData != null) {
						// 每次返回的都是全部商机：清除原有数据，重叠的两次加载也不会重复显示
						mlistData.clear();
						isRefersh = false;
						mlistData.addAll(listData);
						businessAdapter.notifyDataSetChanged();
					}
				}
				break;
			case GETDATA_FAILURE:
				// On failure mlistData is left untouched, so the previous leads stay visible.
				showLongToast("请求服务器获取数据失败，请稍后再试！");
				break;
			// Sent by a pull-up; only the shared steps above run for it.
			case OTHER_MSG:
				break;

			default:
				break;
			}

			super.handleMessage(msg);
		}
	};

	// 商机点击条目事件
	class BusinessItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 跳转至报价清单页面
			Intent intent = new Intent();
			intent.setClass(BusinessOpportunityActivity.this, BuyListOfferActivity.class);
			Bundle bundle = new Bundle();
			// The pull-to-refresh list counts its header row, so position 1 is mlistData index 0.
			BusDataModel busdata = mlistData.get(position - 1);
			bundle.putSerializable("busDataModel", busdata);
			intent.putExtras(bundle);
			startActivityForResult(intent, buyListRequestCode);
		}

	}

	/**
	 * 跳转到设置主营界面
	 * 
	 */
	private class MyOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// 右边的设置主营
			switch (v.getId()) {
			case R.id.right_text_id:

				// 设置主营按钮
				Intent intent = new Intent();
				intent.setClass(BusinessOpportunityActivity.this, MajorActivity.class);
				startActivityForResult(intent, mrequestCode);
				Log.i("Log.i", "设置主营");
				break;
			}
		}

	}

	/**
	 * 线程
	 * 
	 */
	private class BusThread implements Runnable {
		@Override
		public void run() {
			// 获取服务器商机信息地址
			String uri = Constants.URL + "quote/listNews";
			// 访问服务器请求数据
			YMEBHttp http = new YMEBHttp();
			SharePreferencesUtils sp = new SharePreferencesUtils();
			String loginName = sp.getUserName(BusinessOpportunityActivity.this);

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("loginName", loginName);
			// Blocks on the pool thread; a null model means the request failed and becomes
			// GETDATA_FAILURE below.
			busRsultModel = http.getModelData(params, uri, BusResultModel.class);

			// 创建消息体
			Message msg = new Message();
			// 消息处理
			if (busRsultModel != null) {
				msg.what = GETDATA_SUCCEED;
			} else {
				msg.what = GETDATA_FAILURE;
			}
			handler.sendMessage(msg);
		}

	}

	/**
	 * 下拉刷新和上拉加载的监听
	 * 
	 * 
	 */
	private class MyOnRefresh implements PullToRefreshBase.OnRefreshListener2<ListView> {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			isRefersh = true;
			thread = new BusThread();
			threadpool.execute(thread);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// No paging exists, so a pull-up only ends its own refresh state through handler.
			handler.sendEmptyMessage(OTHER_MSG);
		}

	}

}
