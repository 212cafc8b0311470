/*
 * Shows a popup for picking a specification type and an optional integer range. Radio checks set
 * selectSpecId to a code from "1" to "11". IsInputDataValid copies the two text fields into
 * selectSpecMin and selectSpecMax, and clearData resets all three. showAsDropDown writes the
 * stored values back into the views, so the popup reopens with the last accepted filter. The
 * confirm and clear buttons share the single caller-supplied listener, so that listener receives
 * both clicks.
 */
package com.eldato.ymapp.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.eldato.R;

public class SelectConditionByStandard extends PopupWindow implements
		RadioGroup.OnCheckedChangeListener {

	public String selectSpecId;
	public String selectSpecMin;
	public String selectSpecMax;
	private SpeIdCallBack speIdCallBack;
	private final View menuView;
	private EditText etSpecMin;
	private EditText etSpecMax;
	private Button btnSpecOk, btnSpecClear;
	public RadioGroup rgCheckSpecId;

	public SelectConditionByStandard(final Context context,
			View.OnClickListener itemsOnClick, SpeIdCallBack speIdCallBack) {
		super();

		LayoutInflater inflater = LayoutInflater.from(context);
		menuView = inflater.inflate(R.layout.select_condition_specid, null);
		this.speIdCallBack = speIdCallBack;
		init();
		findView(itemsOnClick);
	}

	private void init() {
		this.setContentView(menuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// Unlike the other condition popups, this one is only as tall as its content.
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.animleft);

		ColorDrawable dw = new ColorDrawable(0x55000000);
		this.setBackgroundDrawable(dw);

	}

	private void findView(View.OnClickListener itemsOnClick) {
		rgCheckSpecId = (RadioGroup) menuView
				.findViewById(R.id.rg_checkspecid);
		etSpecMin = (EditText) menuView.findViewById(R.id.et_specmin);
		etSpecMax = (EditText) menuView.findViewById(R.id.et_specmax);

		btnSpecOk = (Button) menuView.findViewById(R.id.btn_specok);
		btnSpecOk.setOnClickListener(itemsOnClick);

		btnSpecClear = (Button) menuView.findViewById(R.id.btn_specclear);
		btnSpecClear.setOnClickListener(itemsOnClick);

		rgCheckSpecId.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_xiongjing:
			selectSpecId = "1";
			break;
		case R.id.rb_mijing:
			selectSpecId = "2";
			break;
		case R.id.rb_dijing:
			selectSpecId = "3";
			break;
		case R.id.rb_jijing:
			selectSpecId = "4";
			break;
		case R.id.rb_gaodu:
			selectSpecId = "5";
			break;
		case R.id.rb_guanfu:
			selectSpecId = "6";
			break;
		case R.id.rb_luogangao:
			selectSpecId = "7";
			break;
		case R.id.rb_changdu:
			selectSpecId = "8";
			break;
		case R.id.rb_midu:
			selectSpecId = "9";
			break;
		case R.id.rb_houdu:
			selectSpecId = "10";
			break;
		case R.id.rb_zirangao:
			selectSpecId = "11";
			break;
		default:
			break;
		}
	}

	/**
	 * Returns false only when both fields parse as integers and the minimum exceeds the maximum;
	 * empty or non-integer text leaves the flag true. Example: "8" and "3" give false, "3" and "8"
	 * give true, and "" and "3" give true. The raw text is stored first, so the fields hold what
	 * was typed even when the range is rejected.
	 */
	public boolean IsInputDataValid() {
		boolean flag = true;
		selectSpecMin = etSpecMin.getText().toString();
		selectSpecMax = etSpecMax.getText().toString();
		try {
			int SpecMin = Integer.parseInt(selectSpecMin);
			int SpecMax = Integer.parseInt(selectSpecMax);
			if (SpecMin > SpecMax) {
				flag = false;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return flag;

	}

	public void clearData() {
		selectSpecMin = null;
		selectSpecMax = null;
		// clearCheck reports no checked id to onCheckedChanged, which falls through to the default
		// branch. That is why selectSpecId is set to null explicitly.
		rgCheckSpecId.clearCheck();
		selectSpecId = null;
		etSpecMax.setText("");
		etSpecMin.setText("");
	}

	@Override
	public void showAsDropDown(View view) {
		// Null fields leave the views as they are, so after clearData the emptied text stays
		// empty.
		if (selectSpecMin != null) {
			etSpecMin.setText(selectSpecMin);
		}
		if (selectSpecMax != null) {
			etSpecMax.setText(selectSpecMax);
		}

		if (selectSpecId != null) {
			switch (selectSpecId) {
			case "1":
				rgCheckSpecId.check(R.id.rb_xiongjing);
				break;
			case "2":
				rgCheckSpecId.check(R.id.rb_mijing);
				break;
			case "3":
				rgCheckSpecId.check(R.id.rb_dijing);
				break;
			case "4":
				rgCheckSpecId.check(R.id.rb_jijing);
				break;
			case "5":
				rgCheckSpecId.check(R.id.rb_gaodu);
				break;
			case "6":
				rgCheckSpecId.check(R.id.rb_guanfu);
				break;
			case "7":
				rgCheckSpecId.check(R.id.rb_luogangao);
				break;
			case "8":
				rgCheckSpecId.check(R.id.rb_changdu);
				break;
			case "9":
				rgCheckSpecId.check(R.id.rb_midu);
				break;
			case "10":
				rgCheckSpecId.check(R.id.rb_houdu);
				break;
			case "11":
				rgCheckSpecId.check(R.id.rb_zirangao);
				break;
			default:
				break;
			}
		}

		super.showAsDropDown(view);
	}

	public interface SpeIdCallBack {
		public void setSpeIdByCallBack();
	}

}
