/*
 * Handles the first registration step, checking whether a phone number is already registered
 * before sending the user on. A click on the next button validates the number and checks that the
 * terms box is ticked. It then runs RegisteredTherad on a new thread, which stores the server
 * reply in modelData and posts a message to mhandler. On the main thread, mhandler either turns
 * the page into a go-to-login page or opens IdentifyCodeActivity. The button's label decides which
 * of the two actions a later click takes.
 */
package com.eldato.ymapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.eldato.R;
import com.eldato.ymapp.common.Constants;
import com.eldato.ymapp.http.YMEBHttp;
import com.eldato.ymapp.model.RegisteredIsExistModel;
import com.eldato.ymapp.utils.StrUtil;
import com.eldato.ymapp.views.TitleBarLayout;

import java.util.HashMap;
import java.util.Map;

public class RegisteredActivity extends BaseActivity implements View.OnClickListener {
	private EditText editPhoneNumber;
	private Button btnRegNext;
	protected static final int CODE_SUCCESS = 0;
	protected static final int CODE_ERROR = 1;
	private TitleBarLayout mTitleBar;
	private Message msg;
	private RegisteredIsExistModel modelData;
	/**
	 * Phone number taken by isDataAvailable before the request. The worker sends it as loginName,
	 * and goLogin and IdentifyCodeActivity both receive it. Later steps must use this field
	 * because isRegisterPage overwrites the input's text with a notice.
	 */
	private String username;
	private CheckBox cbRegAgreement;
	private TextView tvAgreementLink;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registered_activity_layout);
		init();
	}
	private void init() {
		mTitleBar = (TitleBarLayout) findViewById(R.id.common_title_id);
		mTitleBar.setBackButVisibility(true);
		mTitleBar.setTitleText("注册");
		editPhoneNumber=(EditText) findViewById(R.id.edit_phone_number);
		editPhoneNumber=(EditText) findViewById(R.id.edit_phone_number);
		btnRegNext = (Button) findViewById(R.id.btn_reg_next);
		btnRegNext.setOnClickListener(this);
		cbRegAgreement=(CheckBox) findViewById(R.id.cb_reg_agreement);
		tvAgreementLink=(TextView) findViewById(R.id.tv_agreement_link);
		tvAgreementLink.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reg_next:
			//注册页
			if ("下一步".equals(btnRegNext.getText().toString().trim())) {
				if(isDataAvailable()) {
					if(cbRegAgreement.isChecked()){
						// The progress shown here is dismissed at the start of
						// mhandler.handleMessage, which each worker run reaches by posting one
						// message.
						showProgress(this);
						new Thread(new RegisteredTherad()).start();
					}else{
						showShortToast("请同意服务条款");
					}
				}
			//手机号已注册
			}else if("立即登录".equals(btnRegNext.getText().toString().trim())){
				goLogin();
			}
			break;
			//服务条款
		case R.id.tv_agreement_link:
			Intent server=new Intent(this, serviceTermsActivity.class);
			server.putExtra("action", "service");
			startActivity(server);
			break;
		default:
			break;
		}
	}
	/**
	 * 判断用户名是否输入正确
	 */
	private boolean isDataAvailable() {
		// Returns true only when the input is non-empty and StrUtil.isMobileNumber accepts it.
		// Each failure shows its own toast and puts focus back on the field.
		boolean flag=false;
		String phoneNumber = editPhoneNumber.getText().toString();
		username=editPhoneNumber.getText().toString();
		if (TextUtils.isEmpty(editPhoneNumber.getText().toString())) {
			showShortToast("手机号码不能为空");
			editPhoneNumber.requestFocus();
		}else{
			if(!StrUtil.isMobileNumber(phoneNumber)){
				showShortToast("手机号码格式不正确");
				editPhoneNumber.requestFocus();
			}else{
				flag=true;
			}
		}
		return flag;
	}
	/**
	 * 立即登录
	 */
	private void goLogin() {
		Intent intent=new Intent();
		intent.putExtra("phoneNumber", username);
		intent.setClass(this, LoginActivity.class);
		startActivity(intent);
		// Finishing takes the registration screen off the back stack, so pressing back from login
		// does not return to this page.
		finish();
	}
	/**
	 * 子线程
	 */
	class RegisteredTherad implements Runnable{
		@Override
		public void run() {
			YMEBHttp http=new YMEBHttp();
			String url=Constants.URL+"member/isExist";
			Map<String, Object> map=new HashMap<String, Object>();
			map.put("loginName", username);
			modelData=http.getModelData(map, url, RegisteredIsExistModel.class);
			msg=mhandler.obtainMessage();
			if(modelData!=null){
				Log.i("i",modelData.toString()+"");
				msg.what=CODE_SUCCESS;
			}else{
				msg.what=CODE_ERROR;
			}
			mhandler.sendMessage(msg);
		}
	}
	/**
	 * 是否注册页面
	 */
	private void isRegisterPage(){
		// The field now shows a notice instead of the number and can no longer take focus, so the
		// user cannot edit it. This is why goLogin passes username rather than this text.
		editPhoneNumber.setText("此手机号已被注册！");
		editPhoneNumber.setFocusable(false);
		editPhoneNumber.setBackground(null);
		editPhoneNumber.setGravity(Gravity.CENTER);
		btnRegNext.setText("立即登录");
		btnRegNext.setOnClickListener(this);
		tvAgreementLink.setVisibility(View.INVISIBLE);
		cbRegAgreement.setVisibility(View.INVISIBLE);
	}
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may update
	 * views. A result of "1" is treated as already registered: the first server message is shown
	 * and the page switches to login mode. A result of "0" opens IdentifyCodeActivity with the
	 * number and closes this screen.
	 */
	private Handler mhandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			dismiss();
			switch (msg.what) {
			case CODE_SUCCESS:
				if(modelData!=null&&"1".equals(modelData.getResult())){
					showShortToast(modelData.getMsgs()[0]);
					isRegisterPage();
				}else if("0".equals(modelData.getResult())){
					Intent intent=new Intent(RegisteredActivity.this, IdentifyCodeActivity.class);
					intent.putExtra("phoneNumber",	username);
					startActivity(intent);
					finish();
				}
				break;
				case CODE_ERROR:
					showShortToast("请求数据失败");
					break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
