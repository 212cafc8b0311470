/*
 * Lets a logged-in member change the password: the form is checked on the UI thread, then a pooled
 * worker posts the old and new passwords with the stored member id to the member/updatePassword
 * endpoint. The worker stores the parsed reply in the shared model field and sends a message whose
 * what says whether a reply arrived; the handler reads model only after that message, so the field
 * is written before it is read. On success the user is sent to the login screen and this screen
 * closes; otherwise the server's first message is shown.
 */
package com.eldato.ymapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.eldato.R;
import com.eldato.ymapp.common.Constants;
import com.eldato.ymapp.http.YMEBHttp;
import com.eldato.ymapp.model.ChangePasswordResult;
import com.eldato.ymapp.utils.SharePreferencesUtils;
import com.eldato.ymapp.views.TitleBarLayout;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 
  * @desc 修改密码
  * @class ChangePasswordActivity
  */

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

	private EditText editOldPsw;
	private EditText editNewPsw;
	private EditText editConfirmPsw;
	private Button btnOk;
	private SharePreferencesUtils sp;
	private String oldpas;
	private String newpas;
	private ChangePasswordResult model;
	/**
	 * Each confirm tap submits one request to this pool; onDestroy shuts it down with shutdownNow.
	 */
	private ExecutorService threadpool = Executors.newCachedThreadPool(); 
	private TitleBarLayout mTitleBar;
	private String confirmPsw;
	protected static final int CODE_LOAD_ERROR = 0;
	protected static final int CODE_LOAD_SUCCESS = 1;
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// The progress dialog shown before the request is dismissed for both outcomes.
			dismiss();
			switch (msg.what) {
			case CODE_LOAD_ERROR:
				showShortToast("访问数据失败,请稍后再试...");
				break;
			case CODE_LOAD_SUCCESS:
				// A parsed reply is a success only when its result is "1"; any other value shows
				// the first server message, or an empty toast when the message array is empty.
				if("1".equals(model.getResult())){
					showShortToast("修改成功");
					startActivity(new Intent(ChangePasswordActivity.this, LoginActivity.class));
					finish();
				}else{
					showShortToast(model.getMsgs().length == 0 ? "" :model.getMsgs()[0]);
				}
				break;

			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password_activity_layout);
		init();
	}
	private void init() {
		sp = new SharePreferencesUtils();
		mTitleBar = (TitleBarLayout) findViewById(R.id.common_title_id);
		mTitleBar.setTitleText("会员中心");
		mTitleBar.setBackButVisibility(true);
		editOldPsw = (EditText) findViewById(R.id.edit_old_psw);
		editNewPsw = (EditText) findViewById(R.id.edit_new_psw);
		editConfirmPsw = (EditText) findViewById(R.id.edit_confirm_psw);
		btnOk = (Button) findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(this);
		
	}
	
	/*
	 * 获取YM接口所需数据
	 */
	private boolean isDataAvailable() {
		boolean flag = false;
		oldpas = editOldPsw.getText().toString().trim();
		newpas = editNewPsw.getText().toString().trim();
		confirmPsw = editConfirmPsw.getText().toString().trim();
		if (null != oldpas && !oldpas.equals("")) {
			if (null != newpas && !newpas.equals("")) {
				if (null != confirmPsw && !confirmPsw.equals("")) {
					if (newpas.equals(confirmPsw)) {
						flag = true; 
					} else {
						showShortToast("两次输入的密码不一致");
					}
				} else {
					showShortToast("确认密码不能为空！");
					editConfirmPsw.requestFocus();
				}
			} else {
				showShortToast("新密码不能为空！");
				editNewPsw.requestFocus();
			}
		} else {
			showShortToast("旧密码不能为空！");
			editOldPsw.requestFocus();
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			if (isDataAvailable()) {
				showProgress(this);
				threadpool.execute(new ChangePasswordThread());
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		threadpool.shutdownNow();
		super.onDestroy();
	}

	
	class ChangePasswordThread implements Runnable{

		@Override
		public void run() {
			Message msg = mHandler.obtainMessage();
			YMEBHttp YMEB = new YMEBHttp();
				String url = Constants.URL + "member/updatePassword";
				Map<String, Object> entityParams = new HashMap<String, Object>();
				// The member id comes from shared preferences, so the request belongs to whoever
				// is stored as logged in.
				entityParams.put("id", sp.getId(ChangePasswordActivity.this));
				entityParams.put("oldPassword", oldpas);
				entityParams.put("newPassword", newpas);
				// only the parameter names are logged, never the passwords
				Log.i("Moreparams-->", entityParams.keySet().toString());

				model = YMEB.getModelData(entityParams, url,
						ChangePasswordResult.class);
				// A null reply means the request or parsing failed, which the handler reports as a
				// load error.
				if (model != null) {
					msg.what = CODE_LOAD_SUCCESS;
				} else {
					msg.what = CODE_LOAD_ERROR;
				}
			mHandler.sendMessage(msg);	
		}
		
	}

}
