/*
 * Shows a full-screen popup of radio buttons for choosing a planting category. The choice is kept
 * in the public plantingId field as a code from "1" to "5", or null for no condition. The
 * checked-change listener updates plantingId as the user picks, and the caller-supplied listener
 * handles the confirm button. showAsDropDown re-checks the stored choice before showing, so the
 * popup reopens with it.
 */
package com.eldato.ymapp.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.eldato.R;

public class SelectConditionByPlanting extends PopupWindow implements
		RadioGroup.OnCheckedChangeListener {

	public String plantingId;
	private final View plantIdView;
	private Button btnPlantingOk;
	public RadioGroup rgPlanttingId;

	public SelectConditionByPlanting(final Context context,
			View.OnClickListener itemsOnClick) {
		super();
		LayoutInflater inflater = LayoutInflater.from(context);
		plantIdView = inflater.inflate(R.layout.select_condition_plantingid,
				null);
		init();
		findView(itemsOnClick);
	}

	private void init() {
		this.setContentView(plantIdView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.animleft);
		ColorDrawable dw = new ColorDrawable(0x55000000);
		this.setBackgroundDrawable(dw);
	}

	private void findView(View.OnClickListener itemsOnClick) {
		rgPlanttingId = (RadioGroup) plantIdView
				.findViewById(R.id.rg_planttingId);
		rgPlanttingId.setOnCheckedChangeListener(this);

		btnPlantingOk = (Button) plantIdView.findViewById(R.id.btn_planting_ok);
		btnPlantingOk.setOnClickListener(itemsOnClick);

		// The listener returns true for every event, so the touches it sees are consumed. Only a
		// release with y greater than the top of plantingll closes the popup.
		plantIdView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// dismiss when the touch is released below the top of the content
				int height = plantIdView.findViewById(R.id.plantingll).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y > height) {
						dismiss();
					}
				}
				return true;
			}
		});
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_nocondition:
			// The no-condition option clears the code, so a null plantingId means no planting
			// filter applies.
			plantingId = null;
			break;
		case R.id.rb_dimiao:
			plantingId = "1";
			break;
		case R.id.rb_daimiao:
			plantingId = "2";
			break;
		case R.id.rb_jiazhimiao:
			plantingId = "3";
			break;
		case R.id.rb_weijiaomiao:
			plantingId = "4";
			break;
		case R.id.rb_penmiao:
			plantingId = "5";
			break;
		default:
			break;
		}

	}

	@Override
	public void showAsDropDown(View view) {
		// When plantingId is null, the group keeps whatever it last showed. check() fires
		// onCheckedChanged, which writes back the same code, so the restore leaves the field
		// unchanged.
		if (plantingId != null) {
			switch (plantingId) {
			case "1":
				rgPlanttingId.check(R.id.rb_dimiao);
				break;
			case "2":
				rgPlanttingId.check(R.id.rb_daimiao);
				break;
			case "3":
				rgPlanttingId.check(R.id.rb_jiazhimiao);
				break;
			case "4":
				rgPlanttingId.check(R.id.rb_weijiaomiao);
				break;
			case "5":
				rgPlanttingId.check(R.id.rb_penmiao);
				break;
			default:
				break;
			}
		}
		super.showAsDropDown(view);
	}

}
