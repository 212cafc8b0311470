/*
 * Shows the user's QR code image, whose server path is cached in preferences, and lets the user
 * ask the server to create one. CreateQrcodeThread sends the login name, stores the parsed reply
 * in model and posts a code to mHandler. On success mHandler saves the new path to preferences and
 * loads the image. Each image path becomes a URL by swapping backslashes for slashes and putting
 * Constants.URL in front.
 */
package com.eldato.ymapp.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldato.R;
import com.eldato.ymapp.common.Constants;
import com.eldato.ymapp.http.YMEBHttp;
import com.eldato.ymapp.model.CreateQrCodeResult;
import com.eldato.ymapp.utils.SharePreferencesUtils;
import com.eldato.ymapp.views.TitleBarLayout;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyQRcodeActivity extends BaseActivity implements View.OnClickListener {

	private ImageView ivQRcode;
	private ImageLoader imgLoader;
	private DisplayImageOptions options;
	private String qrcodeUrl;
	private Button btnCreateQrcode;
	private SharePreferencesUtils sp;
	private String longinName;
	private TitleBarLayout mTitleBar;
	protected static final int CODE_LOAD_SUCCESS = 0x01;
	protected static final int CODE_LOAD_ERROR = 0x00;
	/**
	 * Written on the worker thread and read by mHandler after CODE_LOAD_SUCCESS arrives.
	 */
	private CreateQrCodeResult model;
	private ExecutorService threadpool = Executors.newCachedThreadPool();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_qrcode);
		init();
		displayOption();
		if (qrcodeUrl == "" || qrcodeUrl.isEmpty() || qrcodeUrl == " ") {
			btnCreateQrcode.setVisibility(View.VISIBLE);
		} else {
			btnCreateQrcode.setVisibility(View.VISIBLE);
			// The regex matches one backslash, so a stored path such as img\qr\a.png becomes
			// img/qr/a.png before it is appended to the base URL.
			String url = Constants.URL
					+ qrcodeUrl.replaceAll("\\\\", "/");
			imgLoader.displayImage(url, ivQRcode, options);
		}
	}

	private void init() {
		sp = new SharePreferencesUtils();
		qrcodeUrl = sp.getqrcodeUrl(this);
		longinName = sp.getUserName(this);
		Log.e("qucodeUrl----->",qrcodeUrl);
		mTitleBar = (TitleBarLayout) findViewById(R.id.common_title_id);
		mTitleBar.setTitleText("我的二维码");
		mTitleBar.setBackButVisibility(true);
		ivQRcode = (ImageView) findViewById(R.id.iv_code);
		btnCreateQrcode = (Button) findViewById(R.id.btn_create_qrcode);
		btnCreateQrcode.setOnClickListener(this);
	}

	private void displayOption() {
		// The same placeholder shows while loading, for an empty URL and on failure; images are
		// cached both in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_nursery)
				.showImageForEmptyUri(R.drawable.ic_nursery)
				.showImageOnFail(R.drawable.ic_nursery).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		imgLoader = ImageLoader.getInstance();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_create_qrcode:
			showProgress(this);
			threadpool.execute(new CreateQrcodeThread());
			break;
		}

	}
	
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			// A reply that arrives after finish() is ignored, and the views are not touched.
			if (isFinishing()) {
				return;
			}
			dismiss();
			switch (msg.what) {
			case CODE_LOAD_ERROR:
				showShortToast("访问失败，请稍后再试...");
				break;
			case CODE_LOAD_SUCCESS:
				if (model.getData() != null) {
					qrcodeUrl = model.getData().getQrcode_url();
					// Saving the path means the next onCreate shows this image without asking the
					// server again.
					sp.setqrcodeUrl(MyQRcodeActivity.this, qrcodeUrl);
					String url = Constants.URL + qrcodeUrl.replaceAll("\\\\", "/");
					imgLoader.displayImage(url, ivQRcode, options);
					btnCreateQrcode.setVisibility(View.VISIBLE);
				} else {
					 // When there is no data, the first server message is shown, or an empty toast
					 // if there is none.
					 showShortToast(model.getMsgs().length == 0 ? ""
							 : model.getMsgs()[0]);
				}
				break;
			}
		};
	};

	class CreateQrcodeThread implements Runnable{

		@Override
		public void run() {
			Message msg = mHandler.obtainMessage();
			
			YMEBHttp ymebHttp = new YMEBHttp();
			String url = Constants.URL + "member/createLocalQrCode";
			Map<String, Object> params = new HashMap<String,Object>();
			// The name is read once in init, so every creation request sends the value from when
			// the screen opened.
			params.put("loginName", longinName);
			Log.i("Moreparams-->", params.toString());
			model = ymebHttp.getModelData(params, url, CreateQrCodeResult.class);
			if(model != null){
				msg.what = CODE_LOAD_SUCCESS;
			}else{
				msg.what = CODE_LOAD_ERROR;
			}
			mHandler.sendMessage(msg);
		}
		
	}
	
	@Override
	protected void onDestroy() {
		// Interrupts a running creation request and drops its queued result.
		threadpool.shutdownNow();
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
