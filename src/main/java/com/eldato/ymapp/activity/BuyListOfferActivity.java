/*
 * Shows a buyer's inquiries in two swipeable tabs, not-yet-quoted and already-quoted, for the
 * BusDataModel passed in the launching intent's extras. onCreate reads that model and initView
 * builds the title, the two radio tabs and a ViewPager over the two fragments. Tapping a tab moves
 * the pager, and each page change re-checks and restyles the matching tab, so the buttons and
 * pages stay in step through btnArray, whose indexes match the fragment list order. Results that
 * come back with code 200 are forwarded to the quoted-offers fragment.
 */
package com.eldato.ymapp.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.eldato.R;
import com.eldato.ymapp.adapter.PageAdapter;
import com.eldato.ymapp.fragment.HadOfferFragment;
import com.eldato.ymapp.fragment.NoOfferFragment;
import com.eldato.ymapp.model.BusDataModel;
import com.eldato.ymapp.views.TitleBarLayout;

import java.util.ArrayList;

/**
 * 买家询价、报价页面
 */
public class BuyListOfferActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
		android.view.View.OnClickListener {
	private TitleBarLayout mTitleBar;
	private RadioButton rb_no_offer;
	private RadioButton rb_had_offer;
	private RadioButton[] btnArray;
	private ViewPager viewpager;
	@Override
	public void finish() {
		setResult(RESULT_OK);
		super.finish();
	}
	private NoOfferFragment noOfferFragment;
	private HadOfferFragment hadOfferFragment;
	private ArrayList<Fragment> fragmentlist;
	private BusDataModel busdata;
	private int pageIndex;
	private int mResultCode = 200;

	/**
	 * Gives the fragments access to the model that was read from the intent; it is null when the
	 * intent had no extras.
	 */
	public BusDataModel getBusDataModel() {
		return busdata;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_list_offer_activity_layout);
		Bundle bundles = getIntent().getExtras();
		if (bundles !=null) {
			busdata = (BusDataModel)bundles.getSerializable("busDataModel");
		}
		initView();
	}
	
	/**
	 * 数据初始化
	 */
	private void initView() {
		mTitleBar = (TitleBarLayout) findViewById(R.id.common_title_id);
		mTitleBar.setBackButVisibility(true);
		
		String titleText = "";
		if (busdata != null) {
			titleText = busdata.getName();
		}
		// With no model the title is only the suffix, so an empty name gives just "的询价".
		mTitleBar.setTitleText(titleText + "的询价");
		
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		rb_no_offer = (RadioButton) findViewById(R.id.rb_no_offer);
		rb_had_offer = (RadioButton) findViewById(R.id.rb_had_offer);
		rb_no_offer.setOnClickListener(this);
		rb_had_offer.setOnClickListener(this);

		noOfferFragment = new NoOfferFragment();
		hadOfferFragment = new HadOfferFragment();
		// Index 0 is the not-quoted tab and index 1 the quoted tab, matching the order the
		// fragments are added below, which onPageSelected and onClick both rely on.
		btnArray = new RadioButton[2];
		btnArray[0] = rb_no_offer;
		btnArray[1] = rb_had_offer;
		// Only the checked state is set here; colours and backgrounds change in onPageSelected.
		btnArray[0].setChecked(true);

		fragmentlist = new ArrayList<Fragment>();
		fragmentlist.add(noOfferFragment);
		fragmentlist.add(hadOfferFragment);
		viewpager.setAdapter(new PageAdapter(getSupportFragmentManager(), fragmentlist));
		viewpager.setOnPageChangeListener(this);
		
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int index) {
		// Every tab is first reset to black text on the normal background, then only the selected
		// one gets green text and the checked background; padding is set again because replacing a
		// background can change it.
		btnArray[index].setChecked(true);
		Drawable unDrawable = getResources().getDrawable(R.drawable.tab_normal);
		Drawable cDrawable = getResources().getDrawable(R.drawable.tab_checked);
		for (Button btn : btnArray) {
			btn.setTextColor(getResources().getColor(R.color.black));
			btn.setBackground(unDrawable);
			btn.setPadding(20, 20, 20, 20);
		}
		btnArray[index].setTextColor(getResources().getColor(R.color.green_light));
		btnArray[index].setBackground(cDrawable);
		btnArray[index].setPadding(20, 20, 20, 20);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_no_offer:
			pageIndex = 0;
			break;
		case R.id.rb_had_offer:
			pageIndex = 1;
			break;
		default:
			break;
		}
		// A click from any other view keeps the last pageIndex, so the pager simply stays on that
		// page.
		viewpager.setCurrentItem(pageIndex);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results with code 200 reach the quoted-offers fragment; every result still goes to
		// the superclass afterwards.
		if (resultCode == mResultCode) {
			hadOfferFragment.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
