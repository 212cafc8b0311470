/*
 * Collects a phone number and password, checks them locally, then posts them to member/login on a
 * cached thread pool. The worker stores the parsed LoginResultModel in logmodel and sends a
 * message code to mhandler, which runs on the main thread. On result "1", the user's name, a
 * logged-in flag, QR code URL, id and nickname are saved through SharePreferencesUtils and the
 * screen closes; otherwise an error toast is shown. Links also open the registration screen, which
 * replaces this one, and the forgot-password screen.
 */
package com.eldato.ymapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.eldato.R;
import com.eldato.ymapp.common.Constants;
import com.eldato.ymapp.http.YMEBHttp;
import com.eldato.ymapp.model.LoginResultModel;
import com.eldato.ymapp.utils.SharePreferencesUtils;
import com.eldato.ymapp.utils.StrUtil;
import com.eldato.ymapp.views.TitleBarLayout;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LoginActivity extends BaseActivity implements View.OnClickListener{
	private EditText etUserName,etPassword;
	private Button btnLogin;
	private TextView tvRegist,tvForgetPsw;
	private TitleBarLayout mTitleBar;
	private LoginResultModel logmodel;
	/**
	 * Wraps the shared preferences where a successful login is recorded.
	 */
	private SharePreferencesUtils sp = new SharePreferencesUtils();
	private String userName,password;

	protected static final int CODE_SUCCESS = 0x00;
	protected static final int CODE_ERROR = 0x01;
	
	/**
	 * Login requests run on this pool instead of the main thread; it is shut down in onDestroy.
	 */
	private ExecutorService threadpool = Executors.newCachedThreadPool();
	
	private Handler mhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			dismiss();
			switch (msg.what) {
			case CODE_SUCCESS:
				// Only result "1" counts as a login; the name, id, nickname and QR code URL then
				// all come from getData().
				if ("1".equals(logmodel.getResult())) {
					sp.saveUserName(LoginActivity.this, logmodel.getData().getLoginName());//保存用户名
					sp.setIsLogin(LoginActivity.this, true);//设置登录状态为true
					sp.setqrcodeUrl(LoginActivity.this,logmodel.getData().getQrcode_url());//缓存qrcode_url
					sp.setId(LoginActivity.this,logmodel.getData().get_id());//缓存id
					sp.setNickName(LoginActivity.this, logmodel.getData().getNickName());//缓存昵称
					showShortToast("登录成功");
					LoginActivity.this.finish();
				}else{
					showShortToast("用户名不存在或密码错误");
				}
				break;
			case CODE_ERROR:
				showShortToast("获取数据失败");
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity_layout);
		init();
	}
	
	private void init(){
		Intent intent = getIntent();
		// A phone number passed by the caller pre-fills the user name field; a missing extra
		// leaves it empty.
		userName = intent.getStringExtra("phoneNumber");
		mTitleBar = (TitleBarLayout) findViewById(R.id.common_title_id);
		mTitleBar.setBackButVisibility(true);
		mTitleBar.setTitleText("登录");
		etUserName = (EditText) findViewById(R.id.edit_user_name);
		etUserName.setText(( userName == null ) ? "" : userName);
		etPassword = (EditText) findViewById(R.id.edit_password);
		btnLogin = (Button) findViewById(R.id.btn_login);
		tvRegist = (TextView) findViewById(R.id.regist);
		tvForgetPsw = (TextView) findViewById(R.id.forget_psw);
		tvForgetPsw.setOnClickListener(this);
		tvRegist.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
	}
	
	private void getInputData(){
		userName = etUserName.getText().toString();
		password = etPassword.getText().toString();
	}
	
	/**
	 * Checks run in order and stop at the first failure, which is toasted and focused: empty
	 * phone, phone rejected by StrUtil.isMobileNumber, then empty password.
	 */
	private boolean isDataAvailable(){
		boolean isAvailable = false;
		if (TextUtils.isEmpty(userName)) {
			showShortToast("手机号码不能为空");
			etUserName.requestFocus();
		}else if (!StrUtil.isMobileNumber(userName)) {
			showShortToast("手机号码格式不正确");
			etUserName.requestFocus();
		}else if (TextUtils.isEmpty(password)) {
			showShortToast("密码不能为空");
			etPassword.requestFocus();
		}else{
			isAvailable = true;
		}
		return isAvailable;
	}

	@Override
	public void onClick(View v) {
		// Inputs are read on every click, so the worker sends the values present when login was
		// pressed.
		getInputData();
		switch (v.getId()) {
		case R.id.btn_login:          //登录
			if (isDataAvailable()) {
				// The progress dialog shown here is dismissed by mhandler whichever result message
				// arrives.
				showProgress(this);
				threadpool.execute(new LoginThread());
			}
			break;
		case R.id.regist:                     //注册
			startActivity(new Intent(LoginActivity.this,RegisteredActivity.class));
			// Registration replaces this screen, while forgot-password leaves it on the back
			// stack.
			finish();
			break;
		case R.id.forget_psw:               //忘记密码
			startActivity(new Intent(LoginActivity.this,ForgetPasswordActivity.class));
			break;
		}
		
	}
	
	class LoginThread implements Runnable{
		@Override
		public void run() {
			Message msg = mhandler.obtainMessage();
			YMEBHttp ymebHttp = new YMEBHttp();
			String loginUrl = Constants.URL + "member/login";
			Map<String,Object> params = new  HashMap<String,Object>();
			params.put("loginName", userName);
			params.put("password", password);
			// 不记录密码
			Log.i("loginparams-->", "loginName=" + userName);
			logmodel = ymebHttp.getModelData(params, loginUrl, LoginResultModel.class);
			// A null model becomes CODE_ERROR; any non-null model, even one with a failing result,
			// is sent as CODE_SUCCESS and judged by the handler.
			if (logmodel != null) {
				Log.i("logmodel-->", logmodel.toString());
				msg.what = CODE_SUCCESS;
			}else{
				msg.what = CODE_ERROR;
			}
			mhandler.sendMessage(msg);
		}
		
	}
	
	//关闭线程池
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// shutdown lets a running login finish but accepts no new tasks.
		threadpool.shutdown();
		threadpool = null;
	}
	
}
