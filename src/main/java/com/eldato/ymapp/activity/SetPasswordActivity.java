/*
 * Collects a new password, a confirmation and a nickname for the phone number and verification
 * code passed in by the previous screen, checks them, and sends a registration request off the
 * main thread. onClick first copies the fields into members with userInputDate, then runs
 * isDataAvailable; only if that passes does it show progress and start setPasswordTherad. The
 * worker stores the reply in registeredModel and posts CODE_SUCCESS or CODE_ERROR to mHandler,
 * which reads registeredModel only after that message arrives. On a result of "1" the handler
 * saves the account to preferences through saveFileData and closes the screen.
 */
package com.eldato.ymapp.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.eldato.R;
import com.eldato.ymapp.common.Constants;
import com.eldato.ymapp.http.YMEBHttp;
import com.eldato.ymapp.model.RegisteredDataModel;
import com.eldato.ymapp.model.RegisteredModel;
import com.eldato.ymapp.utils.FileUtil;
import com.eldato.ymapp.utils.SharePreferencesUtils;
import com.eldato.ymapp.utils.StrUtil;
import com.eldato.ymapp.views.TitleBarLayout;

import java.util.HashMap;
import java.util.Map;

/*************************************************************
 *<b>类名称:</b> SetPasswordActivity.java				 <br/>	    
 *<p><b>类描述:</b>设置密码界面 android 			                <br/>
 *************************************************************/
public class SetPasswordActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 标题栏
	 */
	private TitleBarLayout mTitleLayout;
	
	/**保存用户信息*/
	private SharePreferencesUtils sp;
	/**设置密码*/
	private EditText etNewPsw;
	/**确认密码*/
	private EditText etIdentifyPsw;
	/**设置用户昵称*/
	private EditText etSetNickname;
	/**注册*/
	private TextView txtRegister;
	/**忘记密码*/
	private TextView txtForgetpsw;
	/**下一步*/
	private Button btn_next;
	private View viewline;
	
	/**setPassword*/
	private String newPsw;
	/**确认输入的密码*/
	private String identifyPsw;
	/**用户输入的昵称*/
	private String nickName;
	/**注册手机号码*/
	private String phoneNumber;
	/**获取到的验证码*/
	private String authCode;
	/**用于连接网络数据的返回值等*/
	private RegisteredModel registeredModel;
	
	protected static final int CODE_SUCCESS = 0;
	protected static final int CODE_ERROR = 1;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The login layout is reused; setPage turns its user-name field into the new-password
		// field and its password field into the confirmation field.
		setContentView(R.layout.login_activity_layout);
		
		// Both values come from intent extras and are null if the starting intent did not supply
		// them; they are sent unchanged in the request.
		phoneNumber = getIntent().getStringExtra("phoneNumber");
		authCode = getIntent().getStringExtra("identifyCode");
		init();
	}
	
	/**
	 * 初始化数据
	 */
	private void init(){
		mTitleLayout = (TitleBarLayout) findViewById(R.id.common_title_id);
		mTitleLayout.setBackButVisibility(true);
		mTitleLayout.setTitleText("设置密码");
		
		sp = new SharePreferencesUtils();
		
		etNewPsw = (EditText) findViewById(R.id.edit_user_name);
		etIdentifyPsw = (EditText) findViewById(R.id.edit_password);
		etSetNickname = (EditText) findViewById(R.id.edit_set_nickname);
		txtRegister = (TextView) findViewById(R.id.regist);
		txtForgetpsw = (TextView) findViewById(R.id.forget_psw);
		btn_next = (Button) findViewById(R.id.btn_login);
		viewline = findViewById(R.id.v_dividing_line);
		viewline.setVisibility(View.VISIBLE);
		
		btn_next.setOnClickListener(this);
		// setPage must run after the views are looked up, because it changes their hints, input
		// types and visibility.
		setPage();
	}
	
	/**
	 * 设置页面控件
	 */
	private void setPage(){	
		Drawable imgDelect = getResources().getDrawable(R.drawable.ic_delect_text);
		// setCompoundDrawables draws with the drawable's existing bounds, so the bounds are set to
		// its minimum size first; without this the icon is not visible.
		imgDelect.setBounds(0,0,imgDelect.getMinimumWidth(),imgDelect.getMinimumHeight());
		etNewPsw.setCompoundDrawables(null, null, imgDelect, null);
		etNewPsw.setHint("设置密码");
		// Masks the new password; the confirmation field keeps whatever input type the layout
		// gives it.
		etNewPsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		etIdentifyPsw.setHint("确认密码");
		etIdentifyPsw.setCompoundDrawables(null, null, null, null);
		etSetNickname.setVisibility(View.VISIBLE);
		txtRegister.setVisibility(View.INVISIBLE);
		txtForgetpsw.setVisibility(View.INVISIBLE);
		btn_next.setText("下一步");
	}
	
	/**
	 * 获取用户输入的信息
	 */
	private void userInputDate(){
		newPsw = etNewPsw.getText().toString();
		identifyPsw = etIdentifyPsw.getText().toString();
		nickName = etSetNickname.getText().toString();
	}

	/**
	 * 是否符合输入条件
	 * @return 符合输入条件则返回true，反之返回false
	 */
	private boolean isDataAvailable(){
		// Checks run in a fixed order and only the first failure is reported, with a toast and
		// focus moved to that field. For example, a 3-character password fails the length check
		// before the confirmation or nickname is examined.
		boolean flag = false;
		
		if(TextUtils.isEmpty(newPsw)){
			showLongToast("密码不能为空！");
			etNewPsw.requestFocus();
		}else if(!(newPsw.length() >= 6 && newPsw.length() <=16)){
			showShortToast("密码长度在6~16位之间");
			etNewPsw.requestFocus();
		}else if(TextUtils.isEmpty(identifyPsw)){
			showLongToast("确认密码不能为空！");
			etIdentifyPsw.requestFocus();
		}else if(TextUtils.isEmpty(nickName)){
			showLongToast("昵称不能为空！");
			etSetNickname.requestFocus();
		}else if(StrUtil.isContainSpecialChar(nickName)){
			showLongToast("只能输入中文、英文或数字！");
			etSetNickname.requestFocus();
		}else if(!(StrUtil.strLength(nickName)>=4 && StrUtil.strLength(nickName)<=12)){
			showLongToast("字数范围不符合！");
			etSetNickname.requestFocus();
		}else if(FileUtil.isFileContainWord(Constants.dbPath+"sensitive_words.txt", nickName)){
			showLongToast("此昵称不允许使用！");
			etSetNickname.requestFocus();
		}else if(!newPsw.equals(identifyPsw)){
			showLongToast("两次输入密码不一致！");
		}else{
			flag = true;
		}
		return flag;
	}
	
	/**
	 * 保存用户信息
	 */
	private void saveFileData(){
		RegisteredDataModel dataModel = new RegisteredDataModel();
		// The empty model is replaced at once by the reply's data, which must be non-null here
		// because each following line dereferences it.
		dataModel = registeredModel.getData();
		
		// The phone number is stored as the user name, and setIsLogin(true) marks the user as
		// logged in after registering.
		sp.saveUserName(this, phoneNumber);
		sp.setId(this, dataModel.get_id());
		sp.setNickName(this, dataModel.getNickName());
		sp.setqrcodeUrl(this, dataModel.getQrcode_url());
		sp.setIsLogin(this, true);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			// Fields are re-read on every click because isDataAvailable and the worker both use
			// the member copies, not the views.
			userInputDate();
			if(isDataAvailable()){
				showProgress(this, "拼命加载中...");
				// Each valid click starts a new thread; the progress dialog is closed by mHandler
				// when the worker's message arrives.
				new Thread(new setPasswordTherad()).start();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 处理注册请求的结果
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Progress is dismissed for every message, success or error.
			dismiss();
			switch (msg.what) {
			case CODE_SUCCESS:
				// Only "1" counts as success; "0" shows a failure toast, and null or any other
				// result shows nothing.
				if(registeredModel.getResult() != null && registeredModel.getResult().equals("1")){
					showShortToast("注册成功");
					saveFileData();
					finish();
				}else if("0".equals(registeredModel.getResult())){
					showShortToast("注册失败");
				}
				break;
			case CODE_ERROR:
				showShortToast("获取数据失败，请稍后再试...");
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Runs on a worker thread and reads phoneNumber, newPsw, authCode and nickName, which onClick
	 * set before starting it.
	 */
	class setPasswordTherad implements Runnable{
		@Override
		public void run() {
			// obtainMessage ties the message to mHandler so sendMessage delivers it on the main
			// thread.
			Message msg = mHandler.obtainMessage();
			YMEBHttp ymebHttp = new YMEBHttp();
			String url = Constants.URL + "member/register";
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("ym.loginName", phoneNumber);
			params.put("ym.password", newPsw);
			params.put("authCode", authCode);
			params.put("ym.flag", "1");
			params.put("ym.nickName", nickName);
			params.put("ym.authStatus", "0");
			params.put("ym.authType", "0");
			params.put("ym.source", "1");
			
			// 日志中不输出密码和验证码
			Map<String, Object> logParams = new HashMap<String, Object>(params);
			logParams.remove("ym.password");
			logParams.remove("authCode");
			Log.i("注册的设置密码:params-->", logParams.toString());
			
			registeredModel = new RegisteredModel();
			// The placeholder instance is overwritten by the reply; a null reply becomes
			// CODE_ERROR below.
			registeredModel = ymebHttp.getModelData(params, url, RegisteredModel.class);
			
			if(registeredModel != null){
				msg.what = CODE_SUCCESS;
				Log.i("identifycoderesultmodel-->", registeredModel.toString());
			}else{
				msg.what = CODE_ERROR;
			}
			
			mHandler.sendMessage(msg);
		}
	}
}
