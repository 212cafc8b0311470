/*
 * Lets the user pick one of their nurseries and hand it back to the caller. On create and after a
 * new nursery is added, a pooled worker fetches the nurseries for the stored login name and stores
 * the reply in nurseryresult. It then messages the handler, which refreshes the adapter on the UI
 * thread. Tapping a row records it as the selection and highlights it, and the submit text returns
 * that selection as the activity result.
 */
package com.eldato.ymapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.eldato.R;
import com.eldato.ymapp.adapter.ChooseMyNurseryAdapter;
import com.eldato.ymapp.common.Constants;
import com.eldato.ymapp.http.YMEBHttp;
import com.eldato.ymapp.model.MyNurseryModel;
import com.eldato.ymapp.model.MyNurseryResult;
import com.eldato.ymapp.utils.SharePreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 选择我的苗圃界面
 */
public class ChooseMyNurseryAcivity extends BaseActivity implements
		View.OnClickListener {

	private Button backBut;
	private TextView titleText;
	private TextView submitText;
	private Button btnAddNursery;
	/**
	 * These codes are local to this screen: 0 is success and 1 is error here.
	 */
	protected static final int CODE_SUCCESS = 0;
	protected static final int CODE_ERROR = 1;
	private ChooseMyNurseryAdapter adapter;
	private PullToRefreshListView listView;
	private List<MyNurseryModel> nurseryList;
	private ExecutorService threadpool = Executors.newCachedThreadPool();
	private MyNurseryResult nurseryresult;
	private SharePreferencesUtils sp;
	private MyNurseryModel mynurserymodel;
	private Handler mhandler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(android.os.Message msg) {
			dismiss();
			switch (msg.what) {
			case CODE_SUCCESS:
				// A reply without a data list leaves the current list shown and gives no toast; an
				// empty list gets a hint to create a nursery.
				if (nurseryresult.getData() == null) {
					return;
				}
				// The adapter gets the new list, so row positions must be resolved against this
				// nurseryList, as onItemClick does.
				nurseryList = nurseryresult.getData();
				adapter.setDataChange(nurseryList);
				if (nurseryList.size() == 0) {
					showShortToast("亲,您还没有苗圃,来新建您的苗圃吧");
				}
				break;
			case CODE_ERROR:
				showShortToast("数据加载失败，请稍候再试...");
				break;

			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_nursery_activity_list);
		init();
		showProgress(this);
		threadpool.execute(new MyNurseryThread());
	}

	private void init() {
		sp = new SharePreferencesUtils();
		backBut = (Button) findViewById(R.id.back_but_id);
		backBut.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.title_bar_text_id);
		submitText = (TextView) findViewById(R.id.submit_text_id);
		submitText.setOnClickListener(this);
		btnAddNursery = (Button) findViewById(R.id.btn_add_nursery);
		btnAddNursery.setOnClickListener(this);

		listView = (PullToRefreshListView) findViewById(R.id.add_nursery_listView_id);
		nurseryList = new ArrayList<MyNurseryModel>();
		adapter = new ChooseMyNurseryAdapter(this, nurseryList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemListener());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (threadpool != null) {
			// Pending handler messages are dropped so a reply that arrives late does not update
			// views after destruction.
			mhandler.removeCallbacksAndMessages(null);
			threadpool.shutdown();
			threadpool = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_but_id:
			this.finish();
			break;
		case R.id.submit_text_id:
			// Without a selection the screen still closes, but no result is set, so the caller
			// receives its default result.
			if (mynurserymodel != null) {
				setResult(RESULT_OK,new Intent().putExtra("modelRorResult", mynurserymodel));
			}
			finish();
			break;
		case R.id.btn_add_nursery:
			Intent intent = new Intent(this, AddNurseryActivity.class);
			// Request code 8 launches the add-nursery screen; the reload below does not check the
			// request code.
			startActivityForResult(intent, 8);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any RESULT_OK reply triggers a fresh fetch, so a newly added nursery appears in the
		// list.
		if (resultCode == RESULT_OK) {
			showProgress(this);
			threadpool.execute(new MyNurseryThread());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	class MyNurseryThread implements Runnable {

		@Override
		public void run() {
			Message msg = mhandler.obtainMessage();
			YMEBHttp YMEB = new YMEBHttp();
				String url = Constants.URL + "nursery/viewByLoginName";
				String loginName = sp.getUserName(ChooseMyNurseryAcivity.this);
				Map<String, Object> nurseryParams = new HashMap<String, Object>();
				// A missing stored login name is sent as an empty string rather than null.
				nurseryParams.put("loginName", loginName == null ? "" :loginName);
				Log.i("mynursery-->", nurseryParams.toString());

				nurseryresult = YMEB.getModelData(nurseryParams, url,
						MyNurseryResult.class);
				if (nurseryresult != null) {
					msg.what = CODE_SUCCESS;
				} else {
					msg.what = CODE_ERROR;
				}
			mhandler.sendMessage(msg);
		}

	}
	
	class OnItemListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// the list view's header occupies position 0
			mynurserymodel = nurseryList.get(position - 1);
			// The adapter highlights by data index, so a tap on list position 3 selects and
			// highlights nursery index 2.
			adapter.setSelection(position - 1);
			adapter.notifyDataSetChanged();
		}
		
	}

}
