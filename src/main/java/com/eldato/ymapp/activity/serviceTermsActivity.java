/*
 * Shows one of two fixed texts in a scrolling view, chosen by the "action" extra: the service
 * terms for "service", and the privacy terms for anything else.
 */
package com.eldato.ymapp.activity;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.eldato.R;
import com.eldato.ymapp.views.TitleBarLayout;

public class serviceTermsActivity extends BaseActivity{
	private TitleBarLayout mTitleBar;
	private TextView tvWords;
	private String action;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_terms_activity);
		action = getIntent().getStringExtra("action");
		init();
	}
	
	private void init() {
		mTitleBar = (TitleBarLayout)findViewById(R.id.common_title_id);
		mTitleBar.setBackButVisibility(true);
		
		tvWords = (TextView)findViewById(R.id.tv_words);
		// Lets the TextView scroll its long text by itself.
		tvWords.setMovementMethod(new ScrollingMovementMethod());
		
		// Putting the constant first copes with a missing extra, so a null action shows the
		// privacy terms.
		if("service".equals(action)){
			mTitleBar.setTitleText("服务条款");
			tvWords.setText(R.string.service_terms);
		}else{
			mTitleBar.setTitleText("隐私条款");
			tvWords.setText(R.string.privacy_terms);
		}
	}
}
