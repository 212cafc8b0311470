/*
 * Builds the screen where a user assembles a purchase order and publishes it: a province, a city,
 * a purchase scope, an end date and a list of purchase varieties. The variety list is read from
 * PublishPurchaseDB under the logged-in user's name. It is reloaded when
 * AddPurchaseVarietyActivity returns with result code 2. Province, city and scope are picked from
 * lazily built PopupWindows, and the end date from a SlideDateTimePicker. Choosing a province sets
 * the city list that the city popup shows. On publish, verification runs first, then PublishThread
 * posts everything to the server off the UI thread and reports back through handler, which clears
 * the form and the stored varieties on success.
 */
package com.eldato.ymapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.eldato.R;
import com.eldato.ymapp.adapter.CityAdapter;
import com.eldato.ymapp.adapter.ProvinceAdapter;
import com.eldato.ymapp.adapter.PublishListViewAdapter;
import com.eldato.ymapp.adapter.ScopeAdapter;
import com.eldato.ymapp.common.Constants;
import com.eldato.ymapp.db.PublishPurchaseDB;
import com.eldato.ymapp.http.YMEBHttp;
import com.eldato.ymapp.model.PublishResultModel;
import com.eldato.ymapp.model.PurchaseVariety;
import com.eldato.ymapp.utils.SharePreferencesUtils;
import com.eldato.ymapp.views.TitleBarLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商家求购信息页面（第一页）
 *
 */
public class PublishPurchaseActivity extends BaseActivity{

	// 列表数据的适配器
	private PublishListViewAdapter publishAdapter;
	
	// 列表数据
	private List<PurchaseVariety> mList;
	
	// 布局对象
	private TitleBarLayout mTitleBar;
	private Button mAddbut, mPushbut;
	private ListView mListView;
	/**
	 * These four TextViews also hold the form's state: verification and PublishThread read the
	 * chosen values straight from their text.
	 */
	private TextView addrsText, dateText, scopeText, cityText;
	
	// 发布成功之后的cubean对象
	private PublishResultModel publishModel;
	
	// sharepreference对象
	private SharePreferencesUtils sp;
	
	// 消息
	private final int GETDATA_SUCCEED = 1000;
	/**
	 * Message codes that PublishThread sends to handler; handleMessage switches on them to pick
	 * the toast.
	 */
	private final int GETDATA_FAILURE = 2000;
	
	// 省份、城市、采购范围的PopupWindow对象
	private PopupWindow popupWindow, citypopupWindow, scopepopupWindow;
	private ProvinceAdapter proviadapter;
	private CityAdapter cityadapter;
	private ScopeAdapter scopeadapter;

	/**
	 * Request code used to launch AddPurchaseVarietyActivity; onActivityResult reloads the list
	 * only when this code comes back together with result code 2.
	 */
	private int mrequestCode = 1;

	/**
	 * list holds the province names in popup order, citylist the cities of the last picked
	 * province (replaced on every province click), listprid the scope choices built in
	 * showScopePopupWindow.
	 */
	private List<String> list, citylist, listprid;
	/**
	 * The date picker listener writes dates with this pattern and verification parses them back
	 * with it, so both sides agree on the text format.
	 */
	private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd");
	private SlideDateTimeListener listener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initViews must run before initData and initClicks, because both of those use the view
		// fields it assigns.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publishpurchase_activity_layout);

		initViews();
		initData();
		initClicks();
	}

	/**
	 * 初始化布局
	 */
	private void initViews() {
		// Kept as a field because PublishThread reads the member id, login name and nickname
		// through it.
		sp = new SharePreferencesUtils();
		
		mTitleBar = (TitleBarLayout) findViewById(R.id.common_title_id);
		mTitleBar.setBackButVisibility(true);
		mTitleBar.setTitleText("采购单");
		
		mAddbut = (Button) findViewById(R.id.publish_add_But_id);
		mPushbut = (Button) findViewById(R.id.publish_push_But_id);
		addrsText = (TextView) findViewById(R.id.publish_nurs_addrs_id);
		// These placeholder texts count as "not chosen": verification rejects them with their own
		// toasts.
		addrsText.setText("省份选择");
		
		cityText = (TextView) findViewById(R.id.publish_nurs_adrs2_id);
		cityText.setText("城市选择");
		scopeText = (TextView) findViewById(R.id.publish_scope_id);
		dateText = (TextView) findViewById(R.id.text_date_id);
		mListView = (ListView) findViewById(R.id.publish_listView_id);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		mList = new ArrayList<PurchaseVariety>();
		SharePreferencesUtils sp = new SharePreferencesUtils();
		// Stored varieties are keyed by login name, so each user only sees the rows they added.
		String loginstr = sp.getUserName(this);
		
		PublishPurchaseDB pubDB = PublishPurchaseDB.getInstance(this);
		mList = pubDB.getAllPurchaseVariety(loginstr);
		if(mList.size() > 0){
			// Logs the first row's spec id, and only when at least one row was loaded.
			Log.i("Log.i", "Specid== " + mList.get(0).getSpecid());
		}
		
		publishAdapter = new PublishListViewAdapter(this, mList);
		mListView.setAdapter(publishAdapter);
	}

	/**
	 * 初始化监听事件
	 */
	private void initClicks() {
		// Built once and reused by every date picker opened from the date field; the picked date
		// replaces the field text as yyyy-MM-dd.
		listener = new SlideDateTimeListener() {
			@Override
			public void onDateTimeSet(Date date) {
				String mdata = mFormatter.format(date);
				dateText.setText(mdata);
			}
		};
		
		// One listener serves all six views and dispatches on the clicked view's id.
		PublishClicks clicks = new PublishClicks();
		mAddbut.setOnClickListener(clicks);
		mPushbut.setOnClickListener(clicks);
		addrsText.setOnClickListener(clicks);
		cityText.setOnClickListener(clicks);
		scopeText.setOnClickListener(clicks);
		dateText.setOnClickListener(clicks);
	}

	/**
	 * 清除页面和数据库中的信息
	 */
	private void cleanData() {
		// Resets the fields to empty, not to the placeholders, so a new publish attempt fails the
		// emptiness checks until the user picks again.
		addrsText.setText("");
		cityText.setText("");
		scopeText.setText("");
		dateText.setText("");
		cleanDataBaseData();
	}

	/**
	 * 清除数据库中的信息
	 */
	private void cleanDataBaseData() {
		SharePreferencesUtils sp = new SharePreferencesUtils();
		String  loginstr = sp.getUserName(this);
		
		PublishPurchaseDB pubDB = PublishPurchaseDB.getInstance(this);
		// The on-screen list is cleared only when the database delete reports success, so the
		// screen never shows fewer rows than are stored.
		if (pubDB.delePublishForLoginName(loginstr)) {
			mList.clear();
			publishAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 发布信息的验证
	 */
	private boolean verification() {
		boolean result = true;
		String strads = addrsText.getText().toString().trim();
		String strcity = cityText.getText().toString().trim();
		String strscop = scopeText.getText().toString().trim();
		String strdate = dateText.getText().toString().trim();

		// Checks run in a fixed order and only the first failure shows a toast; the result is true
		// only if every check passes.
		if (null == strads || strads.equals("")) {
			result = false;
			showLongToast("用苗地省份不能为空！");
		} else if (null != strads && strads.equals("省份选择")) {
			result = false;
			showLongToast("用苗地请先选择省份!");
		} else if(null == strcity || strcity.equals("")) {
			result = false;
			showLongToast("用苗地城市不能为空！");
		} else if(null != strcity && strcity.equals("城市选择")){
			result = false;
			showLongToast("用苗地请先选择城市！");
		} else if (null == strscop || strscop.equals("")) {
			result = false;
			showLongToast("采购范围不能为空！");
		} else if (null == strdate || strdate.equals("")) {
			result = false;
			showLongToast("截止日期不能为空！");
		} else {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
			Date curDate = new Date();
			df.format(curDate); 
			
			Date endDate = null;
			try {
				// dateText is only set by the picker listener or emptied, and the empty case was
				// handled above, so this parses text the same formatter wrote.
				endDate = mFormatter.parse(strdate);
				mFormatter.format(endDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Both times are turned into whole days since the epoch by integer division, dropping
			// the time of day. For example, an end date two days before today gives -2 and is
			// rejected, while a difference of -1 or more passes.
			long between_days = (endDate.getTime() / (1000 * 60 * 60 * 24) - curDate.getTime() / (1000 * 60 * 60 * 24));
			
			if(between_days < -1){
				result = false;
				showLongToast("截止日期不能小于当前日期！");
			} else if(null == mList || mList.size() <= 0) {
				result = false;
				showLongToast("请先添加采购品种才能发布哦！");
			}
		}
		return result;
	}

	/**
	 * 网络提交数据
	 *
	 */
	private class PublishThread implements Runnable {

		@Override
		public void run() {
			// Runs on a worker thread started from the publish click after the progress dialog is
			// shown; its only way back to the UI is handler.
			YMEBHttp htpp = new YMEBHttp();
	        String url = Constants.URL + "purchaseMore/saveBylist";
	        
	        int ymsize = mList.size();
	        String strPro = addrsText.getText().toString();
	        String strcity = cityText.getText().toString();
	        String strendDate = dateText.getText().toString();
	        String strrange = scopeText.getText().toString();
	        String memberId = sp.getId(PublishPurchaseActivity.this);
	        String loginName = sp.getUserName(PublishPurchaseActivity.this);
	        String nickName = sp.getNickName(PublishPurchaseActivity.this);
	        
	        // Header fields go in as flat keys, and "count" tells the server how many indexed
	        // variety groups follow.
	        Map<String, Object> params = new HashMap<String, Object>();
	        params.put("province", strPro);
	        params.put("city", strcity);
	        params.put("endDate", strendDate);
	        params.put("range", strrange);
	        params.put("count", String.valueOf(ymsize));
	        
	        // Each variety becomes its own set of keys with an index prefix; with two rows the map
	        // holds ym0.treeId and ym1.treeId, each with the same member id, login name and
	        // nickname.
	        for(int i = 0; i < mList.size(); i++){
	        	params.put("ym"+i+".memberId", memberId);
		        params.put("ym"+i+".loginName", loginName);
		        params.put("ym"+i+".nickName", nickName);
		        params.put("ym"+i+".treeId", mList.get(i).getId());
		        params.put("ym"+i+".treeName", mList.get(i).getVarietyName());
		        params.put("ym"+i+".specId", mList.get(i).getSpecid());
		        params.put("ym"+i+".specMin", mList.get(i).getSpecMin());
		        params.put("ym"+i+".specMax", mList.get(i).getSpecMax());
		        params.put("ym"+i+".planting", mList.get(i).getPlantid());
		        params.put("ym"+i+".quantity", mList.get(i).getPurchaseCount());
		        params.put("ym"+i+".price", mList.get(i).getWanaPrice());
		        params.put("ym"+i+".spec", mList.get(i).getOtherReq());
	        }
	       
	        // The response is stored in the shared field so handleMessage can check it after the
	        // message arrives on the UI thread.
	        publishModel = htpp.getModelData(params, url, PublishResultModel.class);
			
			Message msg = new Message();
			if (publishModel != null) {
				// The server signals success with result "1"; any other value, or no model at all,
				// is sent as a failure.
				if (publishModel.getResult().equals("1")) {
					msg.what = GETDATA_SUCCEED;
				} else {
					msg.what = GETDATA_FAILURE;
				}
			} else {
				msg.what = GETDATA_FAILURE;
			}
			handler.sendMessage(msg);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Hides the soft keyboard for the window that holds dateText when a touch reaches the
		// activity.
		imm.hideSoftInputFromWindow(dateText.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(dateText.getWindowToken(), 0);
		return super.onTouchEvent(event);
	}

	// 发布信息以后数据的处理
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Closes the progress dialog opened in the publish click, whatever the outcome.
			dismiss();
			switch (msg.what) {
			
			case GETDATA_SUCCEED:
				if (publishModel != null) {
					// On success the form fields and this user's stored varieties are both wiped,
					// so the next order starts empty.
					cleanData();
					showShortToast("发布采购单信息成功！");
				}
				break;

			case GETDATA_FAILURE:
				// When the request returned no model, the dialog closes with no toast.
				if (publishModel != null) {
					showShortToast("发布采购单信息失败！");
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 返回之后的数据处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 2 from AddPurchaseVarietyActivity means the database changed; other results
		// leave the list as it is.
		if (requestCode == mrequestCode && resultCode == 2) {
			SharePreferencesUtils sp = new SharePreferencesUtils();
			String  loginstr = sp.getUserName(this);
			
			PublishPurchaseDB pubDB = PublishPurchaseDB.getInstance(this);
			// mList is cleared and refilled in place, so it stays the same object that initData
			// passed to publishAdapter.
			mList.clear();

			List<PurchaseVariety> list = new ArrayList<PurchaseVariety>();
			list = pubDB.getAllPurchaseVariety(loginstr);
			mList.addAll(list);
			publishAdapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Routes every form click: popups for province, city and scope, the date picker, the add
	 * screen, or verification followed by publishing.
	 */
	private class PublishClicks implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
				case R.id.publish_scope_id:
					View scopView = findViewById(R.id.srop_div_id);
					showScopePopupWindow(scopView);
					break;
					
				case R.id.publish_nurs_addrs_id:
					View divView = findViewById(R.id.prio_div_id);
					showPopupWindow(divView);
					break;
	
				case R.id.publish_nurs_adrs2_id:
					// The city popup drops down from the same anchor as the province popup.
					View divcity = findViewById(R.id.prio_div_id);
					showCityPopupWindow(divcity);
					break;
	
				case R.id.text_date_id:
					// The picker opens on today's date, and its result arrives through the
					// listener built in initClicks.
					new SlideDateTimePicker.Builder(getSupportFragmentManager())
					.setListener(listener).setInitialDate(new Date())
					.build().show();
					break;
	
				// 添加采购品种信息
				case R.id.publish_add_But_id:
					intent = new Intent();
					intent.setClass(PublishPurchaseActivity.this, AddPurchaseVarietyActivity.class);
					startActivityForResult(intent, mrequestCode);
					break;
	
				// 发布信息
				case R.id.publish_push_But_id:
					// Publishing starts only after verification passes; the progress dialog stays
					// up until handler dismisses it.
					boolean result = verification();
					if (result) {
						showProgress(PublishPurchaseActivity.this, "数据提交中...");
						new Thread(new PublishThread()).start();
					}
					break;
			}
		}
	}
	
	/**
	 * Shows the province list, building the popup and its click handler only on the first call and
	 * reusing them afterwards.
	 */
	private void showPopupWindow(View view) {
		if(popupWindow == null){
			addrsText.getWidth();
			
			View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_province_layout, null);
			ListView listView = (ListView) contentView.findViewById(R.id.province_listView_id);
			
			// Created focusable and given a background drawable, so touching outside the popup
			// dismisses it.
			popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, true);
			popupWindow.setTouchable(true);
			popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_shape));
			 
	        String[] prov = getResources().getStringArray(R.array.province);
	        // Arrays.asList gives a fixed-size view of the resource array, and the position picked
	        // here indexes into it.
	        list = Arrays.asList(prov);
	        
			proviadapter = new ProvinceAdapter(PublishPurchaseActivity.this, list);
			listView.setAdapter(proviadapter);
			
			listView.setOnItemClickListener(new OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
	            	// Marks the picked row in the adapter so the popup highlights it the next time
	            	// it opens.
	            	proviadapter.setIndex(position);
	            	proviadapter.notifyDataSetChanged();
	    			
	            	addrsText.setText(list.get(position));
	            	// Empties the city so a city from the previous province cannot stay next to
	            	// the new one; verification then insists on a new city.
	            	cityText.setText("");
	            	
	            	// Maps each province position (0 to 35) to its own city string-array resource;
	            	// a position outside that range leaves citylist as it was.
	            	switch(position){
		            	case 0:
		            		String[] prov = getResources().getStringArray(R.array.city_default);
		            		citylist = Arrays.asList(prov);
		            		break;
		            		
		            	case 1:
		            		String[] bjciyt = getResources().getStringArray(R.array.bj);
		            		citylist = Arrays.asList(bjciyt);
		            		break;
		            		
		            	case 2:
		            		String[] tjciyt = getResources().getStringArray(R.array.tianjing);
		            		citylist = Arrays.asList(tjciyt);
		            		break;
		            		
		            	case 3:
		            		String[] hebeiciyt = getResources().getStringArray(R.array.hebei);
		            		citylist = Arrays.asList(hebeiciyt);
		            		break;
		            	
		            	case 4:
		            		String[] shan1xiciyt = getResources().getStringArray(R.array.shan1xi);
		            		citylist = Arrays.asList(shan1xiciyt);
		            		break;
		            		
		            	case 5:
		            		String[] neimengciyt = getResources().getStringArray(R.array.neimeng);
		            		citylist = Arrays.asList(neimengciyt);
		            		break;
		            		
		            	case 6:
		            		String[] liaoningciyt = getResources().getStringArray(R.array.liaoning);
		            		citylist = Arrays.asList(liaoningciyt);
		            		break;
		            		
		            	case 7:
		            		String[] jilinciyt = getResources().getStringArray(R.array.jilin);
		            		citylist = Arrays.asList(jilinciyt);
		            		break;
		            		
		            	case 8:
		            		String[] heilongjiangciyt = getResources().getStringArray(R.array.heilongjjiang);
		            		citylist = Arrays.asList(heilongjiangciyt);
		            		break;
		            	
		            	case 9:
		            		String[] shanghaiciyt = getResources().getStringArray(R.array.shanghai);
		            		citylist = Arrays.asList(shanghaiciyt);
		            		break;
		            		
		            	case 10:
		            		String[] jiangsuciyt = getResources().getStringArray(R.array.jiangsu);
		            		citylist = Arrays.asList(jiangsuciyt);
		            		break;
		            		
		            	case 11:
		            		String[] zhejiangciyt = getResources().getStringArray(R.array.zhejiang);
		            		citylist = Arrays.asList(zhejiangciyt);
		            		break;
		            		
		            	case 12:
		            		String[] anhuiciyt = getResources().getStringArray(R.array.anhui);
		            		citylist = Arrays.asList(anhuiciyt);
		            		break;
		            		
		            	case 13:
		            		String[] fujianciyt = getResources().getStringArray(R.array.fujian);
		            		citylist = Arrays.asList(fujianciyt);
		            		break;
		            	
		            	case 14:
		            		String[] jiangxiciyt = getResources().getStringArray(R.array.jiangxi);
		            		citylist = Arrays.asList(jiangxiciyt);
		            		break;
		            		
		            	case 15:
		            		String[] shandongciyt = getResources().getStringArray(R.array.shandong);
		            		citylist = Arrays.asList(shandongciyt);
		            		break;
		            	
		            	case 16:
		            		String[] henanciyt = getResources().getStringArray(R.array.henan);
		            		citylist = Arrays.asList(henanciyt);
		            		break;
		            		
		            	case 17:
		            		String[] hubeiciyt = getResources().getStringArray(R.array.hubei);
		            		citylist = Arrays.asList(hubeiciyt);
		            		break;
		            	
		            	case 18:
		            		String[] hunanciyt = getResources().getStringArray(R.array.hunan);
		            		citylist = Arrays.asList(hunanciyt);
		            		break;
		            		
		            	case 19:
		            		String[] guangdongciyt = getResources().getStringArray(R.array.guangdong);
		            		citylist = Arrays.asList(guangdongciyt);
		            		break;
		            		
		            	case 20:
		            		String[] guangxiciyt = getResources().getStringArray(R.array.guangxi);
		            		citylist = Arrays.asList(guangxiciyt);
		            		break;
		            	
		            	case 21:
		            		String[] hainanciyt = getResources().getStringArray(R.array.hainan);
		            		citylist = Arrays.asList(hainanciyt);
		            		break;
		            		
		            	case 22:
		            		String[] chongqinciyt = getResources().getStringArray(R.array.chongqing);
		            		citylist = Arrays.asList(chongqinciyt);
		            		break;
		            	
		            	case 23:
		            		String[] sichuanciyt = getResources().getStringArray(R.array.sichuan);
		            		citylist = Arrays.asList(sichuanciyt);
		            		break;
		            		
		            	case 24:
		            		String[] guizhouciyt = getResources().getStringArray(R.array.guzhou);
		            		citylist = Arrays.asList(guizhouciyt);
		            		break;
		            		
		            	case 25:
		            		String[] yunnanciyt = getResources().getStringArray(R.array.yunan);
		            		citylist = Arrays.asList(yunnanciyt);
		            		break;
		            		
		            	case 26:
		            		String[] xizangciyt = getResources().getStringArray(R.array.xizang);
		            		citylist = Arrays.asList(xizangciyt);
		            		break;
		            		
		            	case 27:
		            		String[] shanxiciyt = getResources().getStringArray(R.array.shan3xi);
		            		citylist = Arrays.asList(shanxiciyt);
		            		break;
		            		
		            	case 28:
		            		String[] gansuciyt = getResources().getStringArray(R.array.gansu);
		            		citylist = Arrays.asList(gansuciyt);
		            		break;
		            		
		            	case 29:
		            		String[] qinghaiciyt = getResources().getStringArray(R.array.qinghai);
		            		citylist = Arrays.asList(qinghaiciyt);
		            		break;
		            	
		            	case 30:
		            		String[] ningxiaciyt = getResources().getStringArray(R.array.ningxia);
		            		citylist = Arrays.asList(ningxiaciyt);
		            		break;
		            		
		            	case 31:
		            		String[] xinjiangciyt = getResources().getStringArray(R.array.xinjiang);
		            		citylist = Arrays.asList(xinjiangciyt);
		            		break;
		            		
		            	case 32:
		            		String[] aomenciyt = getResources().getStringArray(R.array.aomen);
		            		citylist = Arrays.asList(aomenciyt);
		            		break;
		            		
		            	case 33:
		            		String[] taiwanciyt = getResources().getStringArray(R.array.taiwan);
		            		citylist = Arrays.asList(taiwanciyt);
		            		break;
		            		
		            	case 34:
		            		String[] xianggangciyt = getResources().getStringArray(R.array.xianggang);
		            		citylist = Arrays.asList(xianggangciyt);
		            		break;
		            	
		            	case 35:
		            		String[] qitaciyt = getResources().getStringArray(R.array.qita);
		            		citylist = Arrays.asList(qitaciyt);
		            		break;
	        		}
	            	// The popup closes after every pick, and the next province click shows the
	            	// same instance again.
	            	popupWindow.dismiss();
	            }
	        });
		}
		popupWindow.showAsDropDown(view);
	}
	
	/**
	 * Shows the cities of the last picked province, creating the popup on first use and refreshing
	 * its adapter with the current citylist on later calls.
	 */
	private void showCityPopupWindow(View view) {
		if(citypopupWindow == null){
			cityText.getWidth();
			
			View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_city_layout, null);
			ListView listView = (ListView) contentView.findViewById(R.id.city_listView_id);
			
			citypopupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, true);
			citypopupWindow.setTouchable(true);
			citypopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_shape));
	        
			// The adapter starts with whatever citylist holds at first show; later province
			// changes reach it through setList in the else branch.
			cityadapter = new CityAdapter(PublishPurchaseActivity.this, citylist);
			listView.setAdapter(cityadapter);
			listView.setOnItemClickListener(new OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
	            	cityadapter.setIndex(position);
	            	cityadapter.notifyDataSetChanged();
	            	cityText.setText(citylist.get(position));
	            	citypopupWindow.dismiss();
	            }
	        });
		} else {
			// citylist may have been replaced by a province pick since the popup was built, so the
			// adapter is pointed at the current list before each show.
			cityadapter.setList(citylist);
			cityadapter.notifyDataSetChanged();
		}
		citypopupWindow.showAsDropDown(view);
	}
	
	/**
	 * Shows the purchase scope choices, building the popup and its list only on the first call.
	 */
	private void showScopePopupWindow(View view) {
		if(scopepopupWindow == null){
			scopeText.getWidth();
			
			View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_city_layout, null);
			ListView listView = (ListView) contentView.findViewById(R.id.city_listView_id);
			scopepopupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, true);
			
			scopepopupWindow.setTouchable(true);
			scopepopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_shape));

	        // The scope list is derived from the province array. With n provinces, removing the
	        // first entry leaves n-1, "全国" is inserted at index 0 (n entries), then "海外" is
	        // inserted at index n-1, just before the last entry, giving n+1 choices.
	        String[] priadata = getResources().getStringArray(R.array.province);
	        listprid = new ArrayList<String>();
	        List<String> list = Arrays.asList(priadata);
	        listprid.addAll(list);
	        listprid.remove(0);
	        listprid.add(0, "全国");
	        listprid.add(listprid.size()-1, "海外");
        
			scopeadapter = new ScopeAdapter(PublishPurchaseActivity.this, listprid);
			listView.setAdapter(scopeadapter);
			listView.setOnItemClickListener(new OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
	            	scopeadapter.setIndex(position);
	            	scopeadapter.notifyDataSetChanged();
	            	// The scope field stores the chosen text itself, and PublishThread sends it as
	            	// the "range" parameter.
	            	scopeText.setText(listprid.get(position));
	            	scopepopupWindow.dismiss();
	            }
	        });
		}
		scopepopupWindow.showAsDropDown(view);
	}
}
