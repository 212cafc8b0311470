/*
 * Starts password recovery by asking the server whether the entered phone number is registered.
 * The screen reuses the registration layout, hides the agreement checkbox and link, and pre-fills
 * the number from the intent. The Next button's label doubles as the screen's state: as "下一步" it
 * validates the number and starts a background lookup, whose reply the handler turns into either
 * the verification-code screen or a not-registered view. That view relabels the button to "立即注册",
 * after which the same button opens registration instead.
 */
package com.eldato.ymapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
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

public class ForgetPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	private TitleBarLayout mTitleLayout;
	private TextView tvAgreementLink;
	private EditText editPhoneNumber;
	private CheckBox checkBoxAgreement;
	private Button btn_next;
	private String phoneNumber;
	private RegisteredIsExistModel modelData;
	protected static final int CODE_SUCCESS = 0;
	protected static final int CODE_ERROR = 1;
	
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			dismiss();
			switch (msg.what) {
			case CODE_SUCCESS:
				// Result "1" means the number exists and "0" means it does not; any other value
				// only dismisses the progress dialog.
				if("1".equals(modelData.getResult())){
					gotoIdentifyCode();
				}else if("0".equals(modelData.getResult())){
					notExistPhonePage();
				}
				break;

			case CODE_ERROR:
				showShortToast("加载数据失败，请稍后再试...");
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registered_activity_layout);
		// The phone number may be absent from the intent, in which case the field starts with no
		// preset number.
		phoneNumber= getIntent().getStringExtra("phoneNumber");
		init();
	}

	private void init() {
		mTitleLayout = (TitleBarLayout) findViewById(R.id.common_title_id);
		mTitleLayout.setBackButVisibility(true);
		mTitleLayout.setTitleText("找回密码");
		tvAgreementLink = (TextView) findViewById(R.id.tv_agreement_link);
		editPhoneNumber = (EditText) findViewById(R.id.edit_phone_number);
		checkBoxAgreement = (CheckBox) findViewById(R.id.cb_reg_agreement);
		btn_next = (Button) findViewById(R.id.btn_reg_next);
		btn_next.setOnClickListener(this);
		checkBoxAgreement.setVisibility(View.INVISIBLE);
		tvAgreementLink.setVisibility(View.INVISIBLE);
		editPhoneNumber.setText(phoneNumber);
	}

	private void getUserDate() {
		// The raw text is used untrimmed, so spaces make the mobile-number check fail.
		phoneNumber = editPhoneNumber.getText().toString();
		
	}
	
	private boolean isDataAvailable(){
		boolean flag = false;
		getUserDate();
		if(TextUtils.isEmpty(phoneNumber)){
			showShortToast("手机号码不能为空！");
			editPhoneNumber.requestFocus();
		}else if(!StrUtil.isMobileNumber(phoneNumber)){
			showShortToast("您输入的手机号码不正确");
			editPhoneNumber.requestFocus();
		}else{
			flag = true;
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reg_next:
			// The button text decides the action, so changing either label string here or in
			// notExistPhonePage breaks the flow between lookup and registration.
			if (btn_next.getText().toString().equals("下一步")) {
				if (isDataAvailable()) {
					showProgress(this);
					// Each valid tap starts a new plain thread; the reply is delivered back to
					// mHandler.
					new Thread(new ForgetPassworThread()).start();
				}
			} else if (btn_next.getText().toString().equals("立即注册")) {
				startActivity(new Intent(ForgetPasswordActivity.this,
						RegisteredActivity.class));
				finish();
			}

			break;

		default:
			break;
		}
	}

	/*
	 * 进入验证码输入页面
	 */
	private void gotoIdentifyCode() {
		Intent intent = new Intent(this, IdentifyCodeActivity.class);
		intent.putExtra("phoneNumber", phoneNumber);
		// The origin extra tells the verification-code screen that it was reached from password
		// recovery.
		intent.putExtra("origin", "ForgetPassword");
		startActivity(intent);
		finish();
	}
	
	/*
	 * 未注册提示
	 */
	private void notExistPhonePage() {
		// The input field is reused as a message display: it shows the notice, stops taking focus,
		// loses its background and is centred.
		editPhoneNumber.setText("此手机号未被注册！");
		editPhoneNumber.setFocusable(false);// 禁止获取焦点
		editPhoneNumber.setBackground(null);
		editPhoneNumber.setGravity(Gravity.CENTER);
		// The length filter limits any further input to 11 characters.
		editPhoneNumber.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		btn_next.setText("立即注册");
		checkBoxAgreement.setVisibility(View.INVISIBLE);
	}
	
	class ForgetPassworThread implements Runnable{

		@Override
		public void run() {
			Message msg = mHandler.obtainMessage();
			YMEBHttp YMEB = new YMEBHttp();
				String url = Constants.URL + "member/isExist";
				Map<String, Object> registeredParams = new HashMap<String, Object>();
				// The lookup sends the number as the login name, so a registered login matches the
				// phone number exactly.
				registeredParams.put("loginName", phoneNumber);
				
				modelData = new RegisteredIsExistModel();
				modelData = YMEB.getModelData(registeredParams, url,
						RegisteredIsExistModel.class);
				// Only a null reply counts as an error; a parsed reply goes to the handler to be
				// judged by its result field.
				if (modelData != null) {
					msg.what = CODE_SUCCESS;
				} else {
					msg.what = CODE_ERROR;
				}
			mHandler.sendMessage(msg);
		}
		
	}
	
}
