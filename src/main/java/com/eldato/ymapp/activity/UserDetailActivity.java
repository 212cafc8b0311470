/*
 * Shows another user's profile, found by the login name passed in the "phone" extra. onCreate
 * starts three independent background requests: one for the user record, one for that user's
 * nurseries and one for their main categories. Each request stores its parsed result in a field
 * and posts a code to mHandler, which copies the data into the views on the main thread. The three
 * requests can finish in any order. Tapping a nursery opens its detail screen, and the contact
 * button opens the dialer once the profile has loaded and the viewer is logged in as a different
 * user.
 */
package com.eldato.ymapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.eldato.R;
import com.eldato.ymapp.adapter.UserAdapter;
import com.eldato.ymapp.common.Constants;
import com.eldato.ymapp.http.YMEBHttp;
import com.eldato.ymapp.model.LoginModel;
import com.eldato.ymapp.model.LoginResultModel;
import com.eldato.ymapp.model.MyNurseryModel;
import com.eldato.ymapp.model.MyNurseryResult;
import com.eldato.ymapp.model.NurseryMainData;
import com.eldato.ymapp.model.NurseryMainResult;
import com.eldato.ymapp.utils.SharePreferencesUtils;
import com.eldato.ymapp.views.TitleBarLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** 
 * 用户信息显示
 * 
 */
public class UserDetailActivity extends
		BaseActivity implements View.OnClickListener{
	private TitleBarLayout mTitleLayout;
	private PullToRefreshListView listView;
	
	private TextView tvUsername, tvPhoneNum, tvNickName,tvMain;
	private Button btnContact;
	
	private String loginName;
	private NurseryMainResult mainResult;
	private LoginModel userModel;
	private LoginResultModel userResultModel;
	private MyNurseryResult nurseryresult;
	/**
	 * Shared with the adapter: init hands this list to UserAdapter, and item clicks index into it,
	 * while the nursery success case replaces the field with the server's list.
	 */
	private List<MyNurseryModel> list;
	private List<NurseryMainData> mainList;
	private UserAdapter adapter;
	private SharePreferencesUtils sp;
	
	/**
	 * A cached pool lets the three requests run at the same time; onDestroy shuts it down.
	 */
	private ExecutorService threadpool = Executors.newCachedThreadPool();
	/**
	 * Codes the worker runnables send; mHandler handles only the three success codes and the user
	 * error code, so the other two codes reach default and change nothing.
	 */
	private static final int CODE_USERINFOR_SUCCESS = 100;
	private static final int CODE_USERINFOR_ERROR = 200;
	private static final int CODE_NURSERYINFOR_SUCCESS = 300;
	private static final int CODE_NURSERYINFOR_ERROR = 400;
	private static final int CODE_MAININFOR_SUCCESS = 500;
	private static final int CODE_MAININFOR_ERROR = 600;
	

	/**
	 * Created on the main thread, so handleMessage runs there and may touch views; it reads the
	 * result fields the workers set just before sending.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CODE_USERINFOR_SUCCESS:
				// A non-null response can still carry null data, and then the views keep their
				// current text.
				if(userResultModel.getData() != null){
					userModel = userResultModel.getData();
					setUserInfor(userModel);
				}
				break;
			case CODE_NURSERYINFOR_SUCCESS:
				if(nurseryresult.getData() != null){
					list = nurseryresult.getData();
					setNurseryInfor(list);
				}
				break;
			case CODE_MAININFOR_SUCCESS:
				if(mainResult.getData()!=null){
					mainList = mainResult.getData();
					setMainInfor(mainList);
				}
				break;
			case CODE_USERINFOR_ERROR:
				showShortToast("访问失败,请稍后再试..");
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_detail);
		init();
		// init must run first, because the workers read loginName and the handler writes into the
		// views that init looks up.
		threadpool.execute(new UserInforThread());
		threadpool.execute(new NurseryInforThread());
		threadpool.execute(new MainInforThread());
	}

	private void init() {
		mTitleLayout = (TitleBarLayout) findViewById(R.id.common_title_id);
		mTitleLayout.setBackButVisibility(true);
		mTitleLayout.setTitleText("用户详情");
		loginName = getIntent().getStringExtra("phone");
		sp=new SharePreferencesUtils();
		
		tvUsername = (TextView) findViewById(R.id.tv_username);
		tvPhoneNum = (TextView) findViewById(R.id.tv_phone_num);
		tvNickName = (TextView) findViewById(R.id.tv_nick_name);
		
		btnContact = (Button)findViewById(R.id.btn_contact);
		btnContact.setOnClickListener(this);
		
		tvMain=(TextView) findViewById(R.id.tv_main);
		listView = (PullToRefreshListView) findViewById(R.id.lv_main);
		list = new ArrayList<MyNurseryModel>();
		adapter = new UserAdapter(this,list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClick());
	}

	@Override
	protected void onDestroy() {
		// shutdownNow tries to interrupt running requests, and removing queued messages drops
		// results that already arrived, so no view update follows destruction.
		threadpool.shutdownNow();
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void setUserInfor(LoginModel userModel) {
		tvNickName.setText(userModel.getNickName());
		tvPhoneNum.setText(userModel.getLoginName());
	}

	private void setNurseryInfor(List<MyNurseryModel> list) {
		adapter.setDataChange(list);
	}
	
	private void setMainInfor(List<NurseryMainData> mainList){
		// Appends each name plus three spaces, so names A and B give "A   B   "; an empty list
		// sets empty text.
		String maintype="";
		for(int i=0;i<mainList.size();i++){
			maintype=maintype+mainList.get(i).getName()+"   ";
		}
		tvMain.setText(maintype);
	}

	class UserInforThread implements Runnable {
		@Override
		public void run() {
			YMEBHttp htpp = new YMEBHttp();
			
			String uri = Constants.URL + "member/getModelByLoginName";
			Map<String, Object> params = new HashMap<String, Object>();
			// loginName goes in as it is, possibly null, while the other two requests substitute
			// an empty string.
			params.put("loginName", loginName);
			
			Log.i("userDetail-->", params.toString());
			// A null return from getModelData counts as failure; the result stays in a field for
			// the handler to read.
			userResultModel = htpp.getModelData(params,uri,LoginResultModel.class);
			
			Message msg = new Message();
			if (userResultModel != null) {
				msg.what = CODE_USERINFOR_SUCCESS;
			} else {
				msg.what = CODE_USERINFOR_ERROR;
			}
			
			mHandler.sendMessage(msg);
		}
	}
	
	class NurseryInforThread implements Runnable {
		@Override
		public void run() {
			Message msg = mHandler.obtainMessage();

			YMEBHttp ymebHttp = new YMEBHttp();
			String url = Constants.URL + "nursery/viewByLoginName";
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("loginName", loginName == null ? "" : loginName);
			
			Log.i("nurseryDetail-->", params.toString());
			nurseryresult = ymebHttp.getModelData(params, url,MyNurseryResult.class);
			
			if (nurseryresult != null) {
				msg.what = CODE_NURSERYINFOR_SUCCESS;
			} else {
				msg.what = CODE_NURSERYINFOR_ERROR;
			}
			mHandler.sendMessage(msg);
		}
	}
	class MainInforThread implements Runnable {
		@Override
		public void run() {
			Message msg = mHandler.obtainMessage();

			YMEBHttp ymebHttp = new YMEBHttp();
			String url = Constants.URL + "main/listMainByLoginName";
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("loginName", loginName == null ? "" : loginName);
			
			Log.i("maindetail-->", params.toString());
			mainResult = ymebHttp.getModelData(params, url,NurseryMainResult.class);
			
			if (mainResult != null) {
				msg.what = CODE_MAININFOR_SUCCESS;
			} else {
				msg.what = CODE_MAININFOR_ERROR;
			}
			mHandler.sendMessage(msg);
		}
	}

	class OnItemClick implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			Intent intent = new Intent(UserDetailActivity.this,NurseryDetailsActivity.class);
			// Positions run one ahead of indices into list, so clicking position 1 opens
			// list.get(0).
			intent.putExtra("nurseryId", list.get(position-1).get_id());
			intent.putExtra("nurseryflag", list.get(position-1).getNurseryFlag());
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_contact:
			// Order matters: login is checked first, then whether the profile has arrived, and
			// only then is its login name used.
			if(!sp.getIsLogin(UserDetailActivity.this)){
				Intent intent=new Intent(UserDetailActivity.this,LoginActivity.class);
				startActivity(intent);
			}else if(userModel == null){
				showShortToast("访问失败,请稍后再试..");
			}else{
				// A match between the stored user name and the viewed login name means the viewer
				// is looking at their own listing, so the dialer is not opened.
				if(!sp.getUserName(UserDetailActivity.this).equals(userModel.getLoginName())){
					// ACTION_DIAL only opens the dialer with the number filled in; the user still
					// places the call.
					Intent intentcall = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + userModel.getLoginName()));
					intentcall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intentcall);
				}else{
					Toast.makeText(UserDetailActivity.this, "这您自己的产品", Toast.LENGTH_SHORT).show();
				}
				
			}
			
			break;
		default:
			break;
		}
	}
}
