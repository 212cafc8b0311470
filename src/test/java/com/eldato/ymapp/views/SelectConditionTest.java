/*
 * Tests the two filter popups SelectConditionByStandard and SelectConditionByPlanting in a plain
 * Robolectric activity whose only content, anchor, is the view they drop down from. One test
 * checks the validation of the spec range. The other checks that each radio choice gives its
 * position number as an id and is checked again when the popup is shown anew.
 */
package com.eldato.ymapp.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.eldato.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class SelectConditionTest {
	private Activity activity;
	private View anchor;
	private SelectConditionByStandard standard;
	private SelectConditionByPlanting planting;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		anchor = new View(activity);
		activity.setContentView(anchor);
		// The other constructor arguments are null; the tests use only the popups' own views and
		// fields.
		standard = new SelectConditionByStandard(activity, null, null);
		planting = new SelectConditionByPlanting(activity, null);
	}

	/**
	 * Types both bounds into the popup's edit fields and returns the popup's own verdict on them.
	 */
	private boolean valid(String min, String max) {
		((EditText) standard.getContentView().findViewById(R.id.et_specmin)).setText(min);
		((EditText) standard.getContentView().findViewById(R.id.et_specmax)).setText(max);
		return standard.IsInputDataValid();
	}

	/** Each choice i gives the id i + 1, and the popup reopens on it. */
	private void eachChoice(PopupWindow popup, RadioGroup group, Supplier<String> chosenId, int[] choices) {
		for (int i = 0; i < choices.length; i++) {
			// Choice i must give the id i + 1 at once. After clearing, showing and dismissing the
			// popup must put the check back on that choice.
			group.check(choices[i]);
			assertEquals(String.valueOf(i + 1), chosenId.get());
			group.clearCheck();
			popup.showAsDropDown(anchor);
			popup.dismiss();
			assertEquals(choices[i], group.getCheckedRadioButtonId());
		}
	}

	@Test
	public void specRangeIsInvalidOnlyWhenMinAboveMax() {
		assertFalse(valid("10", "5"));
		// Even a rejected range is kept in selectSpecMin and selectSpecMax as typed.
		assertEquals("10", standard.selectSpecMin);
		assertEquals("5", standard.selectSpecMax);
		assertTrue(valid("5", "5"));
		assertTrue(valid("5", "10"));
		// An empty bound counts as no limit, so either bound alone is valid.
		assertTrue(valid("10", ""));
		assertTrue(valid("", "5"));
	}

	@Test
	public void eachChoiceGivesItsIdAndReopensOnIt() {
		int[] specs = { R.id.rb_xiongjing, R.id.rb_mijing, R.id.rb_dijing, R.id.rb_jijing,
				R.id.rb_gaodu, R.id.rb_guanfu, R.id.rb_luogangao, R.id.rb_changdu, R.id.rb_midu,
				R.id.rb_houdu, R.id.rb_zirangao };
		eachChoice(standard, standard.rgCheckSpecId, () -> standard.selectSpecId, specs);
		// clearData resets the chosen spec id to null.
		standard.clearData();
		assertNull(standard.selectSpecId);

		int[] plants = { R.id.rb_dimiao, R.id.rb_daimiao, R.id.rb_jiazhimiao,
				R.id.rb_weijiaomiao, R.id.rb_penmiao };
		eachChoice(planting, planting.rgPlanttingId, () -> planting.plantingId, plants);
		// The no-condition button sets the planting id to null rather than to a number.
		planting.rgPlanttingId.check(R.id.rb_nocondition);
		assertNull(planting.plantingId);
	}
}
