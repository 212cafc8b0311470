/*
 * Shows the about screen: a title bar with a back button, a version line built from the installed
 * package's version name, and two links to the terms screen. Both links start the same activity
 * and differ only in the "action" extra they pass.
 */
package com.eldato.ymapp.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.eldato.R;
import com.eldato.ymapp.views.TitleBarLayout;

/**
 * 关于优苗页面
 * @ClassName: AboutYMActivity 
 */
public class AboutYMActivity extends BaseActivity implements View.OnClickListener{
	private TitleBarLayout mTitleBar;
	private TextView tvVersion;  // 优苗版本号
	private TextView tvServiceTerms; // 优苗服务条款
	private TextView tvPrivacyClause; // 优苗隐私条款
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_ym);
		init();
	}
	
	private void init() {
		mTitleBar = (TitleBarLayout) findViewById(R.id.common_title_id);
		mTitleBar.setTitleText("关于优苗");
		mTitleBar.setBackButVisibility(true);
		
		tvVersion = (TextView) findViewById(R.id.tv_version);
		// With a versionName of "1.2" this reads "优苗 Beta V1.2". When the lookup fails, the text
		// ends at "Beta V" because getVersionName returns an empty string.
		tvVersion.setText("优苗 "+"Beta V"+getVersionName());
		
		tvServiceTerms = (TextView) findViewById(R.id.tv_service_terms);
		tvServiceTerms.setOnClickListener(this);
		tvPrivacyClause = (TextView) findViewById(R.id.tv_privacy_clause);
		tvPrivacyClause.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_service_terms:
			// The "action" extra is the only thing that tells the started activity which text to
			// show, so the value here and in the next case must match what that activity checks.
			startActivity(new Intent(AboutYMActivity.this, serviceTermsActivity.class).putExtra("action", "service"));
			break;
		case R.id.tv_privacy_clause:
			startActivity(new Intent(AboutYMActivity.this, serviceTermsActivity.class).putExtra("action", "privary"));
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 得到当前应用版本信息
	 * @Title: getVersionName 
	 * @return 版本名称，获取失败时为空串
	 */
	public String getVersionName(){
		//1.1获取packageManager
		PackageManager pm = getPackageManager();
		// Starts empty so that a failed lookup still returns a usable string rather than null.
		String versionName = "";
		try {
			//1.2获取packgeinfo对象,传入包名，获取整个包的描述
			PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
			//1.3根据packageinfo获取清单文件中的对应信息
			versionName = packageInfo.versionName;
			Log.i("TAG","getVersionName:"+versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return  versionName;  
	}
}
