/*
 * Lists the logged-in user's nurseries, opens one when tapped, deletes one after confirmation and
 * opens the add screen. Loads and deletes run on the thread pool. Each worker stores its parsed
 * response in a field (nurseryresult or delemodel) and sends only a code to mHandler, which reads
 * that field on the main thread. A successful delete empties the list and reloads it, and a
 * RESULT_OK return from the add screen also reloads it.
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

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.eldato.R;
import com.eldato.ymapp.adapter.MyNurseryAdapter;
import com.eldato.ymapp.common.Constants;
import com.eldato.ymapp.http.YMEBHttp;
import com.eldato.ymapp.model.MyNurseryModel;
import com.eldato.ymapp.model.MyNurseryResult;
import com.eldato.ymapp.model.RegisteredIsExistModel;
import com.eldato.ymapp.utils.SharePreferencesUtils;
import com.eldato.ymapp.views.TitleBarLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyNurseryActivity extends BaseActivity implements MyNurseryAdapter.DeleteCallBack,View.OnClickListener {
	
	private PullToRefreshListView listView;
	private MyNurseryAdapter adapter;
	private List<MyNurseryModel> nurseryList;
	private MyNurseryModel mynurserymodel;
	protected static final int CODE_SUCCESS = 0x00;
	protected static final int CODE_ERROR = 0x01;
	/**
	 * MyNurseryThread writes this before it sends CODE_SUCCESS, and mHandler reads it afterwards.
	 */
	private MyNurseryResult nurseryresult;
	private TitleBarLayout titleBar;
	private SharePreferencesUtils sp;
	private View dialogview;
	protected static final int CODE_DELETE_SUCCESS = 0x03;
	private RegisteredIsExistModel delemodel;
	protected static final int CODE_DELETE_ERROR = 0x04;
	private ExecutorService threadpool = Executors.newCachedThreadPool();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mynursery_layout);
		initViews();
		getDataFromWeb();
	}

	private void initViews() {
		sp = new SharePreferencesUtils();
		titleBar = (TitleBarLayout) findViewById(R.id.common_title_id);
		titleBar.setBackButVisibility(true);
		titleBar.setTitleText("我的苗圃");
		titleBar.setAddTextVisiBility(true);
		titleBar.setAddClickListener(this);
		listView = (PullToRefreshListView) findViewById(R.id.my_nursery_listView_id);
		nurseryList = new ArrayList<MyNurseryModel>();
		adapter = new MyNurseryAdapter(nurseryList, this,this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClick());
		
	}

	private void getDataFromWeb() {
		// Progress is shown here so that every load, including reloads after a delete or an add,
		// is matched by the dismiss in mHandler.
		showProgress(this);
		threadpool.execute(new MyNurseryThread());
	}
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			dismiss();
			switch (msg.what) {
			case CODE_SUCCESS:
				if (nurseryresult.getData() != null) {
					// OnItemClick reads this same list, so tapped positions index the data just
					// handed to the adapter.
					nurseryList = nurseryresult.getData();
					adapter.setDateChange(nurseryList);
				}
				break;
			case CODE_ERROR:
				showShortToast("数据加载失败，请稍候再试...");
				break;
			case CODE_DELETE_SUCCESS:
				showShortToast("删除成功");
				// Emptying the list first shows the deleted row gone while the reload is still
				// running.
				nurseryList.clear();
				adapter.setDateChange(nurseryList);
				getDataFromWeb();
				break;
			case CODE_DELETE_ERROR:
				showShortToast("访问失败,请稍后再试...");
				break;
			}
		};
	};
	
	class MyNurseryThread implements Runnable{

		@Override
		public void run() {
			Message msg = mHandler.obtainMessage();
			
			YMEBHttp ymebHttp = new YMEBHttp();
			String url = Constants.URL + "nursery/viewByLoginName";
			String loginName = sp.getUserName(MyNurseryActivity.this);
			Map<String, Object> params = new HashMap<String,Object>();
			// A missing login name is sent as an empty string rather than left out.
			if(loginName == null){
				loginName = "";
			}
			params.put("loginName", loginName);
			Log.i("mynursery-->", params.toString());
			nurseryresult = ymebHttp.getModelData(params, url, MyNurseryResult.class);
			if(nurseryresult != null){
				msg.what = CODE_SUCCESS;
			}else{
				msg.what = CODE_ERROR;
			}
			mHandler.sendMessage(msg);
		}
		
	}
	
	class OnItemClick implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// PullToRefreshListView counts its own header row in position, so one is subtracted to
			// index nurseryList. The id and flag are then passed on to NurseryDetailsActivity.
			String nurseryId = nurseryList.get(position - 1).get_id();
			String nurseryflag = nurseryList.get(position - 1).getNurseryFlag();
			Intent intent = new Intent(MyNurseryActivity.this,NurseryDetailsActivity.class);
			intent.putExtra("nurseryId", nurseryId);
			intent.putExtra("nurseryflag", nurseryflag);
			startActivity(intent);
		}
		
	}

	@Override
	protected void onDestroy() {
		// Queued results are dropped first so none reaches mHandler after teardown; shutdownNow
		// then interrupts any request still running.
		mHandler.removeCallbacksAndMessages(null);
		threadpool.shutdownNow();
		super.onDestroy();
	}
	
	@Override
	public void doDelete(String nurseryId) {
		// Implements DeleteCallBack. The row's id travels inside each button listener rather than
		// in a field.
		dialogview = View.inflate(this, R.layout.dialog_nomajor_seacrch, null);
		dialogview.findViewById(R.id.confirm).setOnClickListener(new DialogOnClick(nurseryId));
		// Both buttons share one listener class, and its switch on the view id tells confirm apart
		// from cancel.
		dialogview.findViewById(R.id.cancel).setOnClickListener(new DialogOnClick(nurseryId));
		showDialogWithView(dialogview);
	}
	
	class DialogOnClick implements View.OnClickListener{

		private String nurseryId;
		
		public DialogOnClick(String nurseryId) {
			this.nurseryId = nurseryId;
		}
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.confirm:
				showProgress(MyNurseryActivity.this);
				threadpool.execute(new DeleteNurseryThread(nurseryId));
				// The list is emptied only when CODE_DELETE_SUCCESS reloads it, so a failed delete
				// keeps the rows.
				dismissDialog();
				break;
			case R.id.cancel:
				dismissDialog();
				break;
			}
			
		}
		
	}
	
	class DeleteNurseryThread implements Runnable{

		private String nurseryId;

		public DeleteNurseryThread(String nurseryId) {
			this.nurseryId = nurseryId;
		}
		
		@Override
		public void run() {
			Message msg = mHandler.obtainMessage();
			
			YMEBHttp ymebHttp = new YMEBHttp();
			String url = Constants.URL + "nursery/deleteByMemberIdAndNursueryId";
			Map<String, Object> params = new HashMap<String,Object>();
			params.put("nursueryId", nurseryId);
			Log.i("mynursery-->", params.toString());
			delemodel = ymebHttp.getModelData(params, url, RegisteredIsExistModel.class);
			// Any parsed response counts as a successful delete here; only a null from
			// getModelData gives CODE_DELETE_ERROR.
			if(delemodel != null){
				msg.what = CODE_DELETE_SUCCESS;
			}else{
				msg.what = CODE_DELETE_ERROR;
			}
			mHandler.sendMessage(msg);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.add_text_id:
			Intent intent = new Intent(this, AddNurseryActivity.class);
			// The request code is not checked on return, because onActivityResult reloads for any
			// RESULT_OK.
			startActivityForResult(intent, 100);
			break;
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == Activity.RESULT_OK){
			getDataFromWeb();
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
