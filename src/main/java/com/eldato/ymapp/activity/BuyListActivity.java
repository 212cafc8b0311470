/*
 * Hosts two pages in a ViewPager, the user's list (MyListFragment) and quote management
 * (ListManagerFragment), and keeps the two radio buttons and swipes in step through pageIndex. The
 * title bar's delete and cancel texts switch checkbox-selection mode on and off in whichever
 * fragment is shown, reaching straight into its adapter and delete button. The fragments call back
 * through their listener interfaces to put the title bar back in its delete state. A date-filter
 * popup lists publish dates that DataThread fetches on a cached pool. handler gets both the fetch
 * result and the popup's CODE_POP_INDEX selection, then updates the tip text and passes the chosen
 * date to the quote management fragment.
 */
package com.eldato.ymapp.activity;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldato.R;
import com.eldato.ymapp.adapter.OptionsAdapter;
import com.eldato.ymapp.adapter.PageAdapter;
import com.eldato.ymapp.common.Constants;
import com.eldato.ymapp.fragment.ListManagerFragment;
import com.eldato.ymapp.fragment.MyListFragment;
import com.eldato.ymapp.http.YMEBHttp;
import com.eldato.ymapp.model.DataListResult;
import com.eldato.ymapp.utils.SharePreferencesUtils;
import com.eldato.ymapp.utils.StrUtil;
import com.eldato.ymapp.views.TitleBarLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 报价清单页面
 * 
 * 
 */
public class BuyListActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener,MyListFragment.OnMyListFragmentListener,ListManagerFragment.OnListManagerFragmentListener {

	/**
	 * Codes for handler's messages: fetch success and failure come from DataThread, and
	 * CODE_POP_INDEX arrives through the handler given to OptionsAdapter.
	 */
	protected static final int CODE_LOAD_SUCCESS = 1;
	protected static final int CODE_LOAD_ERROR = 0;
	protected static final int CODE_POP_INDEX = 100;
	private TitleBarLayout mTitleBar;
	public RadioButton rblist;
	public RadioButton rblistmanager;
	private RadioButton[] btnArray;
	private PopupWindow selectPopupWindow = null;
	private RelativeLayout rl_dataselect;
	private ArrayList<Fragment> fragmentlist;
	private ViewPager viewpager;
	private ListView dataListView;
	private OptionsAdapter optionsAdapter = null;
	private MyListFragment listFragment;
	private ListManagerFragment listmanagerfragment;
	private int pageIndex; // ViewPager指定到的页码
	private TextView tvDatatip;
	private List<String> datalist;
	private ExecutorService threadpool = Executors.newCachedThreadPool();
	private SharePreferencesUtils sp;
	/**
	 * Read once from the launching intent; when true, the new-data dot is shown.
	 */
	private boolean isHadnewsForList=false;//是否有数据更新
	public  View ishadnewsview;//是否有数据更新的小点

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_list_activity_layout);
		init();
	}

	private void init() {
		// 标题显示
		mTitleBar = (TitleBarLayout) findViewById(R.id.common_title_id);
		// 显示返回键
		mTitleBar.setBackButVisibility(true);
		// 标题文字
		mTitleBar.setTitleText("清单");
		mTitleBar.setDeleteTextVisiBility(true);

		mTitleBar.setDeleteClickListener(this);
		mTitleBar.setCancelClickListener(this);

		// The whole title bar is registered too, so any click on it goes through onClick and ends
		// with the pager move.
		mTitleBar.setOnClickListener(this);
		sp=new SharePreferencesUtils();

		viewpager = (ViewPager) findViewById(R.id.viewpager);
		rblist = (RadioButton) findViewById(R.id.rb_list);
		tvDatatip= (TextView) findViewById(R.id.tv_datatip);
		tvDatatip.setVisibility(View.GONE);
		rblistmanager = (RadioButton) findViewById(R.id.rb_list_manage);
		rl_dataselect = (RelativeLayout) findViewById(R.id.rl_dataselect);
		rl_dataselect.setOnClickListener(this);
		rblist.setOnClickListener(this);
		rblistmanager.setOnClickListener(this);

		btnArray = new RadioButton[2];
		btnArray[0] = rblist;
		btnArray[1] = rblistmanager;

		// 几个页面对应的Fragment
		listFragment = new MyListFragment();
		listmanagerfragment = new ListManagerFragment();

		// 将创建的fragment放在list中去
		fragmentlist = new ArrayList<Fragment>();
		fragmentlist.add(listFragment);
		fragmentlist.add(listmanagerfragment);

		// 用FragmentManager和fragment列表创建页面适配器
		viewpager.setAdapter(new PageAdapter(getSupportFragmentManager(), fragmentlist));
		// 设置viewpager界面滑动的时候对于RadioButton的上色显示
		viewpager.setOnPageChangeListener(this);

		datalist = new ArrayList<String>();
		// Index 0 starts as a loading placeholder; onClick fetches the dates only while this exact
		// text is still there.
		datalist.add(0, "获取数据中...");

		// The adapter gets this list and the handler; later lists reach it through setDataChange.
		optionsAdapter = new OptionsAdapter(this, handler, datalist);

		isHadnewsForList = getIntent().getBooleanExtra("isHadnewsForList",false);

		ishadnewsview = findViewById(R.id.ishadnewsview);
		// The dot is only ever made visible here; nothing in this class hides it.
		if (isHadnewsForList){
			ishadnewsview.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.rb_list:
			pageIndex = 0;
			break;
		case R.id.rb_list_manage:
			pageIndex = 1;
			break;
		case R.id.rl_dataselect:
			// 点击选择日期按钮
			initPopuWindow(datalist);
			popupWindwShowing();
			// Once the first entry is replaced by the no-data or failure text, further opens no
			// longer fetch. Opens made before a reply arrives can each start a fetch.
			if ("获取数据中...".equals(datalist.get(0))) {
				threadpool.execute(new DataThread());
			}
			
			break;
		case R.id.delete_text_id: 
			mTitleBar.setCancelTextVisiBility(true);
			mTitleBar.setOnClickListener(this);
			switch (pageIndex) {
			case 0:
				// Selection mode on the list page: the flag goes on the adapter, and the first
				// item's isShowCheck becomes "1". The delete button is shown only when the list
				// has items.
				listFragment.myListAdapter.isShow = true;
				if(listFragment.list!=null&& listFragment.list.size() != 0)
				{
					listFragment.btnDeleteBoom.setVisibility(View.VISIBLE);
					listFragment.list.get(0).setIsShowCheck("1");
					listFragment.myListAdapter.setDataChange(listFragment.list);
				}	
				break;
			case 1:
				// On the quote management page, selection mode is set and the delete button shown
				// whether or not listToView has rows.
				listmanagerfragment.adapter.isShowcb=true;
				listmanagerfragment.btnListManagerDeleteBoom.setVisibility(View.VISIBLE);
				listmanagerfragment.adapter.setDataChanged(listmanagerfragment.listToView);
				break;
			}
		    break; 
		case R.id.cancel_text_id:
			mTitleBar.setDeleteTextVisiBility(true);
			mTitleBar.setOnClickListener(this); 			 
			switch (pageIndex) { 
			case 0:
				// Leaving selection mode on the list page hides the button, sets groupList's first
				// item back to "0", and clears every checkbox.
				listFragment.btnDeleteBoom.setVisibility(View.GONE);
				listFragment.myListAdapter.isShow = false;
				if (listFragment.groupList != null && listFragment.groupList.size() != 0) {
					listFragment.groupList.get(0).setIsShowCheck("0");
					listFragment.myListAdapter.setDataChange(listFragment.groupList);
				}			
				listFragment.myListAdapter.setAllCheckBoxFalse();
				break;
			case 1:
				listmanagerfragment.btnListManagerDeleteBoom.setVisibility(View.GONE);
				listmanagerfragment.adapter.isShowcb=false;
				listmanagerfragment.adapter.setDataChanged(listmanagerfragment.listToView);
				break; 
			}
			break;
		}

		// pageIndex is the page shown, set by the two radio buttons and by a swipe. Every click,
		// including popup and title bar clicks, ends by moving the pager to that page.
		viewpager.setCurrentItem(pageIndex);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		pageIndex = position;
		// Each page change resets the date tip to the unfiltered text, and the tip is shown only
		// on the quote management page.
		tvDatatip.setText("发布日期：不限");
		if (position==0)
		{ 
			mTitleBar.setTitleText("清单");
			tvDatatip.setVisibility(View.GONE);
			mTitleBar.setDeleteTextVisiBility(true);
			mTitleBar.setCancelTextVisiBility(false); 
		}else{
			mTitleBar.setTitleText("报价管理");
			tvDatatip.setVisibility(View.VISIBLE);
			mTitleBar.setDeleteTextVisiBility(true);
			mTitleBar.setCancelTextVisiBility(false);
		}
		
		// Both delete buttons are hidden on any page change, so a half-finished selection does not
		// show its button on the other page.
		listFragment.btnDeleteBoom.setVisibility(View.GONE);
		listmanagerfragment.btnListManagerDeleteBoom.setVisibility(View.GONE);
		
		// position indexes btnArray, whose order must match fragmentlist: 0 is the list page, 1 is
		// quote management.
		btnArray[position].setChecked(true);
		// Every button is first given the normal tab style, then the selected one gets the green
		// text and checked background; padding is set again because setBackground can replace it.
		Drawable drawable = getResources().getDrawable(R.drawable.tab_normal);
		Drawable nowdrawable = getResources().getDrawable(R.drawable.tab_checked);
		for (Button btn : btnArray) {
			btn.setTextColor(getResources().getColor(R.color.black));
			btn.setBackground(drawable);
			btn.setPadding(20, 20, 20, 20);
		}

		btnArray[position].setTextColor(getResources().getColor(R.color.green_light));
		btnArray[position].setBackground(nowdrawable);
		btnArray[position].setPadding(20, 20, 20, 20);
	}

	private void initPopuWindow(List<String> datalist) {
		View loginwindow = this.getLayoutInflater().inflate(R.layout.options, null);
		dataListView = (ListView) loginwindow.findViewById(R.id.list);
		
		dataListView.setAdapter(optionsAdapter);
		// Width is three quarters of the row, in integer steps: a 400 px row gives 400/4*3 = 300
		// px. focusable is true so taps outside reach the popup.
		selectPopupWindow = new PopupWindow(loginwindow, rl_dataselect.getWidth()/4*3, ViewGroup.LayoutParams.WRAP_CONTENT, true);

		selectPopupWindow.setOutsideTouchable(true);

		// 设置一个透明的背景，不然无法实现点击弹框外，弹框消失
		selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	public void popupWindwShowing() {
		
		// 将selectPopupWindow作为rl_dataselect的下拉列表
		selectPopupWindow.showAsDropDown(rl_dataselect,rl_dataselect.getWidth()/4,-3);
	}

	/**
	 * 隐藏popwindow
	 * */
	public void dismissPopWin() {
		selectPopupWindow.dismiss();
	}

	/**
	 * 用于接收各种异步操作结果
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case CODE_POP_INDEX:
				// Index 0 is the unfiltered entry and is shown as it is; other entries are dates
				// and go through StrUtil.DataToString first.
				int selIndex = msg.getData().getInt("selIndex");
				
                if (selIndex != 0) {
					tvDatatip.setText(StrUtil.DataToString(datalist.get(selIndex)));
				} else {
					tvDatatip.setText(datalist.get(selIndex));
				}
				
				// 关闭弹框
				dismissPopWin();
				
				// 获取点击事件刷新数据
				 String datatime=tvDatatip.getText().toString();
				 Log.i("time",datatime);
				 listmanagerfragment.setListChange(datatime);
				break;
			case CODE_LOAD_SUCCESS:
				// 获得服务器数据
				String[] dataArray = ((DataListResult) msg.obj).getData();
				if (dataArray != null) {
					// The server dates move up by one behind the unfiltered entry: ["a","b"]
					// becomes [unfiltered, "a", "b"], so popup index i is server entry i-1, as
					// CODE_POP_INDEX expects.
					datalist = new ArrayList<String>(Arrays.asList(dataArray));
					datalist.add(0, "发布日期：不限");
					optionsAdapter.setDataChange(datalist);

				} else {
					// With no dates, the single placeholder entry becomes the no-data text, and
					// this also stops further fetches.
					datalist.set(0, "暂无数据");
					optionsAdapter.setDataChange(datalist);
				}
				break;
			case CODE_LOAD_ERROR:
				// The placeholder becomes the failure text, which also stops onClick from fetching
				// again.
				datalist.set(0, "访问失败");
				optionsAdapter.setDataChange(datalist);
				break;
			default:
				break;
			}
		}

	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Shuts down the pool so it takes no new tasks, and drops pending messages so no queued
		// result touches views after destruction.
		threadpool.shutdown();
		threadpool = null;
		handler.removeCallbacksAndMessages(null);
	}

	 class DataThread implements Runnable {
		public void run() {
			// Taken from handler's pool, so the message's target is already set before it is
			// filled on this pool thread.
			Message msg = handler.obtainMessage();
			// 发送请求
			YMEBHttp ymebHttp = new YMEBHttp();
			String url = Constants.URL + "purchaseNew/listDate";
			Map<String, Object> params = new HashMap<String, Object>();
			//获取userid
			params.put("memberId",sp.getId(BuyListActivity.this));
			Log.i("loginparams-->", params.toString());
			// 获取服务器返回的数据
			DataListResult datamodel = ymebHttp.getModelData(params, url, DataListResult.class);
			// The model rides along even when null; only the what code decides which branch reads
			// it.
			msg.obj = datamodel;
			if (null != datamodel) {
				msg.what = CODE_LOAD_SUCCESS;
			} else {
				msg.what = CODE_LOAD_ERROR;
			}
			// 发送数据给主线程
			handler.sendMessage(msg);

		}

	}
	@Override
	public void onMyListFragmentAction() {	//我的清单fragment通知 text字样改变
		// Both fragments' callbacks put the title bar back the same way: cancel hidden, delete
		// shown.
		mTitleBar.setCancelTextVisiBility(false);
		mTitleBar.setDeleteTextVisiBility(true);
	}
	@Override
	public void onListManagerFragmentListenerAction() {	//报价管理fragment通知后text字样改变
		mTitleBar.setCancelTextVisiBility(false);
		mTitleBar.setDeleteTextVisiBility(true);
		
	}
	 
}
