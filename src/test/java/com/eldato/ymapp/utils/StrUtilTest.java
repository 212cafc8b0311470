/*
 * Tests StrUtil's checks on phone numbers and nicknames, its day label for a create time, and the
 * decimal filters it puts on EditText fields; Robolectric is needed only for the EditText cases.
 */
package com.eldato.ymapp.utils;

import static org.junit.Assert.*;

import android.widget.EditText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StrUtilTest {

	@Test
	public void mobileNumber() {
		// Eleven digits starting 13 or 19 pass, while a 12 prefix, ten or twelve digits, or a
		// letter fail.
		assertTrue(StrUtil.isMobileNumber("13812345678"));
		assertTrue(StrUtil.isMobileNumber("19912345678"));
		assertFalse(StrUtil.isMobileNumber("12812345678"));
		assertFalse(StrUtil.isMobileNumber("1381234567"));
		assertFalse(StrUtil.isMobileNumber("138123456789"));
		assertFalse(StrUtil.isMobileNumber("1381234567a"));
	}

	@Test
	public void nicknameCharsAndLength() {
		assertFalse(StrUtil.isContainSpecialChar("苗木Tree01"));
		assertTrue(StrUtil.isContainSpecialChar("苗木!"));
		assertTrue(StrUtil.isContainSpecialChar("a b"));
		// strLength counts a Chinese character as 2 and a letter or digit as 1, so 苗a gives 3.
		assertEquals(4, StrUtil.strLength("苗木"));
		assertEquals(3, StrUtil.strLength("苗a"));
		assertEquals(4, StrUtil.strLength("ab12"));
	}

	@Test
	public void dateLabelIsDayPartOfCreateTime() {
		// Only the part up to the day is kept, and a value that is already a day comes back
		// unchanged.
		assertEquals("2015-06-12", StrUtil.DataToString("2015-06-12 10:20:30"));
		assertEquals("2015-06-12", StrUtil.DataToString("2015-06-12"));
	}

	@Test
	public void decimalInputs() {
		EditText price = new EditText(RuntimeEnvironment.getApplication());
		StrUtil.setPricePoint(price);
		// Price input keeps two decimals, so 12.345 is cut to 12.34, and a leading point gets a 0
		// in front.
		price.setText("12.345");
		assertEquals("12.34", price.getText().toString());
		price.setText(".5");
		assertEquals("0.5", price.getText().toString());
		EditText spec = new EditText(RuntimeEnvironment.getApplication());
		StrUtil.setTypePoint(spec);
		spec.setText("3.25");
		// Spec input keeps one decimal, and the extra digit is cut rather than rounded: 3.25
		// becomes 3.2.
		assertEquals("3.2", spec.getText().toString());
	}
}
