/*
 * Sends an SMS verification code to the phone number passed in the launching intent, then lets the
 * user enter the code and have the server check it. Each network call runs on a background
 * Runnable that stores the parsed model in a field and posts a message code to mHandler, which
 * shows toasts or moves on from the main thread. After a successful check, the screen forwards the
 * phone number and code to either the new-password or the set-password screen, chosen by the
 * "origin" extra. Send requests are signed by setSignature, which also refreshes the time and
 * nonce fields that the same request then sends.
 */
package com.eldato.ymapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.eldato.R;
import com.eldato.ymapp.common.Constants;
import com.eldato.ymapp.http.YMEBHttp;
import com.eldato.ymapp.model.IdentifyCodeResultModel;
import com.eldato.ymapp.model.ValidateCodeModel;
import com.eldato.ymapp.utils.MD5Util;
import com.eldato.ymapp.views.TitleBarLayout;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class IdentifyCodeActivity extends BaseActivity implements View.OnClickListener{

	private TitleBarLayout mTitleBarLayout;
	private EditText editMsgCode;
	private Button btnIdentifyNext,btnReSendCode;
	/**
	 * phoneNumber and origin are read from the launching intent in init; origin equal to
	 * "ForgetPassword" picks the password-reset route after validation.
	 */
	private String phoneNumber,msgCode,origin;
	/**
	 * Written by the worker threads and read by mHandler after their message arrives, so each
	 * holds the result of the latest request of its kind.
	 */
	private IdentifyCodeResultModel identifycoderesultmodel;
	private ValidateCodeModel validatecodemodel;
	/**
	 * time and nonce are overwritten on every setSignature call and then read into that same
	 * request's parameters.
	 */
	private long time;
	private String nonce, signature ;
	private String identifyCode;  //验证码
	/**
	 * Message codes sent from the worker threads to mHandler; the first pair belongs to sending a
	 * code, the second pair to validating it.
	 */
	protected static final int CODE_SUCCESS = 0x00;
	protected static final int CODE_ERROR = 0x01;
	protected static final int SECOND_CODE_SUCCESS = 0x03;
	protected static final int SECOND_CODE_ERROR = 0x04;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.identify_code_activity_layout);
		init();
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("phone", ( phoneNumber == null ) ? "" : phoneNumber);
		params.put("signature", setSignature());
		params.put("nonce", nonce);
		params.put("timesTemp", time);
		// The first code is requested as soon as the screen opens, on a background thread because
		// the HTTP call blocks.
		new Thread(new IndentifyThread()).start();
	}

	private void init(){
		Intent intent = getIntent();
		phoneNumber = intent.getStringExtra("phoneNumber");
		origin = intent.getStringExtra("origin");
		mTitleBarLayout = (TitleBarLayout) findViewById(R.id.common_title_id);
		mTitleBarLayout.setBackButVisibility(true);
		mTitleBarLayout.setTitleText("填写验证码");
		editMsgCode = (EditText) findViewById(R.id.edit_msg_code);
		btnIdentifyNext = (Button) findViewById(R.id.btn_identify_next);
		btnIdentifyNext.setOnClickListener(this);
		btnReSendCode = (Button) findViewById(R.id.btn_re_send_code);
		btnReSendCode.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_identify_next:      //下一步
			showProgress(this, "正在验证...");
			// The entered code is captured on the main thread before the worker starts, and is
			// kept so it can be forwarded to the next screen.
			identifyCode = editMsgCode.getText().toString();
			new Thread(new ValidateAuthCodeThread()).start();
			break;

		case R.id.btn_re_send_code://重新发送
			new Thread(new IndentifyThread()).start();
			// A 60-second countdown ticking once a second keeps the resend button unclickable
			// until onFinish restores it.
			TimeCount time = new TimeCount(60000, 1000);
            time.start();
			break;
		}
	}

	/**
	 * Created with the no-argument constructor while the activity is built on the main thread, so
	 * messages are handled there; every message first dismisses the progress dialog.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			dismiss();
			switch (msg.what) {
			case CODE_SUCCESS:
				// Only the first server message is shown; a null or empty array shows nothing.
				if (identifycoderesultmodel.getMsgs() != null && identifycoderesultmodel.getMsgs().length != 0) {
				showShortToast(identifycoderesultmodel.getMsgs()[0]);
				}
				break;
			case SECOND_CODE_SUCCESS:
				// Result "1" opens the next screen and finishes this one, result "0" only shows
				// the server message, and any other result does nothing.
				if ("1".equals(validatecodemodel.getResult())) {
				
				if ("ForgetPassword".equals(origin)) {       //忘记密码
					Intent in = new Intent(IdentifyCodeActivity.this,NewPasswordActivity.class);
					in.putExtra("phoneNumber", phoneNumber);
					in.putExtra("authCode", identifyCode);
					startActivity(in);
					finish();
				}else {           //立即注册
					Intent intent = new Intent(IdentifyCodeActivity.this,SetPasswordActivity.class);
					intent.putExtra("phoneNumber", phoneNumber);
					intent.putExtra("identifyCode", identifyCode);
					startActivity(intent);
					finish();
				}
				if (validatecodemodel.getMsgs() != null && validatecodemodel.getMsgs().length != 0) {
				showShortToast(validatecodemodel.getMsgs()[0]);
				}
				}else if("0".equals(validatecodemodel.getResult())){
					if (validatecodemodel.getMsgs() != null && validatecodemodel.getMsgs().length != 0) {
					showShortToast(validatecodemodel.getMsgs()[0]);
					}
				}
				break;
			case CODE_ERROR:
			case SECOND_CODE_ERROR:
				showShortToast("获取数据失败，请稍后再试...");
				break;
			}
		}
	};
	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
	public TimeCount(long millisInFuture, long countDownInterval) {
	super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
	}
	@Override
	public void onFinish() {//计时完毕时触发
	btnReSendCode.setText("重新发送");
	btnReSendCode.setClickable(true);   //按钮可以点击
	}
	@Override
	public void onTick(long millisUntilFinished){//计时过程显示
	// Integer division truncates, so 59,999 ms left shows as 59 seconds.
	btnReSendCode.setText("剩余"+millisUntilFinished /1000+"秒重新发送");
	btnReSendCode.setClickable(false); //按钮设置为不可点击
	btnReSendCode.setText("剩余"+millisUntilFinished /1000+"秒重新发送");
	btnReSendCode.setClickable(false);
	}
	}
	class IndentifyThread implements Runnable{
		@Override
		public void run() {
			Message msg = mHandler.obtainMessage();
			YMEBHttp ymebHttp = new YMEBHttp();
			String identifyCodeUrl = Constants.URL + "member/sendAuthCode";
			Map<String,Object> params = new HashMap<String,Object>();
			params.put("phone", ( phoneNumber == null ) ? "" : phoneNumber);
			// setSignature must run before the nonce and time puts, because it is what refreshes
			// those fields for this request.
			params.put("signature", setSignature());
			params.put("nonce",nonce);
			params.put("timesTemp",Long.toString(time));
			Log.e("IndentifyThread:params-->", params.toString());
			identifycoderesultmodel = new IdentifyCodeResultModel();
			identifycoderesultmodel = ymebHttp.getModelData(params, identifyCodeUrl, IdentifyCodeResultModel.class);
			// A null model from getModelData is treated as a failed request and reported as
			// CODE_ERROR.
			if (identifycoderesultmodel != null){
				msg.what = CODE_SUCCESS;
				Log.i("identifycoderesultmodel-->", identifycoderesultmodel.toString());
			}else{
				msg.what = CODE_ERROR;
			}
			mHandler.sendMessage(msg);
			
		}
		
	}
	class ValidateAuthCodeThread implements Runnable{

		@Override
		public void run() {
			Message msg = mHandler.obtainMessage();
			YMEBHttp ymebHttp = new YMEBHttp();
			String validateUrl = Constants.URL + "member/validateAuthCode";
			Map<String,Object> params = new HashMap<String,Object>();
			params.put("phone", ( phoneNumber == null ) ? "" : phoneNumber);
			// A null code is sent as an empty string rather than left out.
			params.put("authCode", ( identifyCode == null ) ? "" : identifyCode);
			// 不记录验证码本身
			Log.i("验证用户输入验证码:params-->", "phone=" + params.get("phone"));
			validatecodemodel = new ValidateCodeModel();
			validatecodemodel = ymebHttp.getModelData(params, validateUrl, ValidateCodeModel.class);
			if (validatecodemodel != null){
				Log.i("identifycoderesultmodel-->",validatecodemodel.toString());
				msg.what = SECOND_CODE_SUCCESS ;
			}else{
				msg.what = SECOND_CODE_ERROR;
			}
			mHandler.sendMessage(msg);
		}
		
	}
	
	// 获取签名
	public String setSignature() {
		time = getTimesTemp();
		nonce = getNonce();
		// The long timestamp is joined as text with the nonce and the token before hashing with
		// MD5Util; for example, time 1000 and nonce "42" give "100042" followed by the token.
		signature = time + nonce + getToken();
		return MD5Util.string2MD5(signature);
	}

	/**
	 * 秘钥
	 */
	private String getToken() {
		return "YOUR_SIGNATURE_TOKEN";
	}

	private long getTimesTemp() {
		return System.currentTimeMillis();
	}

	private static String getNonce() {
		// Bound 100000 gives a value from 0 to 99999, written without leading zeros, so the nonce
		// is one to five digits long.
		int nonce = new SecureRandom().nextInt(100000);
		return String.valueOf(nonce);
	}

}
