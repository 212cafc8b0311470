/*
 * Builds a full-screen popup that lists provinces grouped by region and reports the one the user
 * taps. The constructor inflates the layout and configures the popup. It then fills
 * ly_localcondition with a header for each region, followed by rows of at most three tappable
 * province cells. A tap stores the name in the public eqProvince field, calls the LocalCallBack
 * and dismisses the popup, so the callback reads eqProvince to learn the choice.
 */
package com.eldato.ymapp.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eldato.R;

public class SelectConditionByLocal extends PopupWindow {

	/**
	 * Name of the last tapped province; null until the first tap.
	 */
	public String eqProvince;
	private final View menuView;
	private LocalCallBack localCallBack;
	private Context context;
	private LinearLayout lyLocalCondition, innerLayout;
	private ImageView iv;
	/**
	 * Indexed in parallel with cityArr: region i owns the provinces in cityArr[i], so both arrays
	 * must keep the same length and order.
	 */
	private final String[] regionalArr = { "华东", "华南", "华中", "华北", "西北", "西南",
			"东北", "港澳台" };
	private final String[][] cityArr = {
			{ "山东", "江苏", "安徽", "浙江", "福建", "上海" },
			{ "广东", "广西", "海南" }, { "湖北", "湖南", "河南", "江西" },
			{ "北京", "天津", "河北", "山西", "内蒙古" }, { "宁夏", "新疆", "青海", "陕西", "甘肃" },
			{ "四川", "云南", "贵州", "西藏", "重庆" }, { "辽宁", "吉林", "黑龙江" },
			{ "香港", "澳门", "台湾" } };
	private FrameLayout frameLayout;

	public SelectConditionByLocal(Context context, LocalCallBack localCallBack) {
		LayoutInflater inflater = LayoutInflater.from(context);
		menuView = inflater.inflate(R.layout.select_condition_local, null);
		this.context = context;
		this.localCallBack = localCallBack;

		// findView must run before createRegionalData, which adds children to the container that
		// findView looks up.
		init();
		findView(menuView);
		createRegionalData();
	}

	private void init() {
		this.setContentView(menuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.animleft);
		ColorDrawable dw = new ColorDrawable(0x55000000);
		this.setBackgroundDrawable(dw);
	}

	private void findView(View view) {
		lyLocalCondition = (LinearLayout) view
				.findViewById(R.id.ly_localcondition);
	}

	private void createRegionalData() {
		for (int i = 0; i < regionalArr.length; i++) {
			lyLocalCondition.addView(createRegional(regionalArr[i]));

			innerLayout = new LinearLayout(context);
			innerLayout.setOrientation(LinearLayout.HORIZONTAL);
			innerLayout
					.setBackgroundColor(context.getResources().getColor(R.color.white));
			// Only a region's first row gets top padding; later rows use 0, so they sit closer
			// together.
			innerLayout.setPadding(80, 20, 80, 20);

			// Example: a region with six provinces adds cells 0 to 2 to the first row. At j = 3
			// that row is attached and a fresh one begins, giving two rows of three. A
			// five-province region gives rows of three and two.
			for (int j = 0; j < cityArr[i].length; j++) {
				// start a new row after every three cities
				if (j % 3 == 0 && j != 0) {
					lyLocalCondition.addView(innerLayout);

					innerLayout = new LinearLayout(context);
					innerLayout.setOrientation(LinearLayout.HORIZONTAL);
					innerLayout.setBackgroundColor(context.getResources().getColor(
							R.color.white));
					innerLayout.setPadding(80, 0, 80, 20);
				}

				innerLayout.addView(eachCity(i, j));
			}

			// Attaches the last, possibly partial row, which the loop never adds itself.
			lyLocalCondition.addView(innerLayout);
		}
	}

	private TextView createRegional(String substance) {
		TextView tv = new TextView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(params);
		tv.setBackgroundColor(context.getResources().getColor(R.color.gray_light));
		tv.setPadding(10, 10, 10, 10);
		tv.setTextColor(context.getResources().getColor(R.color.green_light));
		tv.setText(substance);

		return tv;
	}

	/**
	 * Each cell stacks the province label and an empty ImageView in a FrameLayout. The frameLayout
	 * and iv fields are overwritten on every call, so they only hold the most recent cell.
	 */
	private FrameLayout eachCity(final int cityI, final int cityJ) {
		frameLayout = new FrameLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(15, 15, 15, 15);

		iv = new ImageView(context);
		iv.setLayoutParams(params);

		frameLayout.setLayoutParams(params);
		frameLayout.addView(createCity(cityArr[cityI][cityJ]));
		frameLayout.addView(iv);
		frameLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The handler captures the indices rather than the name and looks the province up
				// at tap time.
				if (cityArr[cityI][cityJ] != null) {
					eqProvince = cityArr[cityI][cityJ];
					localCallBack.localChange();
					dismiss();
				}
			}
		});

		return frameLayout;
	}

	private TextView createCity(String content) {
		TextView tv = new TextView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(15, 10, 15, 0);

		tv.setText(content);
		tv.setLayoutParams(params);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(context.getResources().getColor(R.color.gray));
		tv.setBackground(context.getResources().getDrawable(R.drawable.bg_item_tree));

		return tv;
	}

	public interface LocalCallBack {
		public void localChange();
	}

}
