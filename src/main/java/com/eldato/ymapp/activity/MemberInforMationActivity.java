/*
 * Shows the member centre: a title bar with a back button and three text fields filled from values
 * kept by SharePreferencesUtils.
 */
package com.eldato.ymapp.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.eldato.R;
import com.eldato.ymapp.utils.SharePreferencesUtils;
import com.eldato.ymapp.views.TitleBarLayout;

/**
 * 用户信息
 */
public class MemberInforMationActivity extends BaseActivity {

	private TextView tvPhoneNum, tvNickName, tvLoginName;
	private TitleBarLayout mTitleBar;

	private SharePreferencesUtils sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_information_activity_layout);

		// init must run first, since setData writes into the views it finds and uses the sp it
		// creates.
		init();
		setData();
	}

	private void init() {
		sp = new SharePreferencesUtils();
		mTitleBar = (TitleBarLayout) findViewById(R.id.common_title_id);
		mTitleBar.setTitleText("会员中心");
		mTitleBar.setBackButVisibility(true);
		tvLoginName = (TextView) findViewById(R.id.tv_login_name);
		tvNickName = (TextView) findViewById(R.id.tv_nick_name);
		tvPhoneNum = (TextView) findViewById(R.id.tv_phone_num);
	}
	
	private void setData() {
		tvLoginName.setText(sp.getUserName(this));
		tvNickName.setText(sp.getNickName(this));
		// This field is filled with getUserName, the same stored value shown in the login name
		// field.
		tvPhoneNum.setText(sp.getUserName(this));
	}
}
