/*
 * Stateless checks and measures for user text, plus setPoint, which attaches a TextWatcher to an
 * EditText so typed numbers keep a limited number of decimals. The two public decimal setters
 * differ only in the digit count they pass to setPoint. The other methods are independent of each
 * other and throw on null input.
 */
package com.eldato.ymapp.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class StrUtil {

	/**
	 * 手机号码：11位数字，1开头，第二位3-9
	 */
	public static boolean isMobileNumber(String mobile) {
		// Example: "13912345678" matches; "12912345678" fails on its second digit, and a 10-digit
		// number fails on length.
		return mobile.matches("1[3-9]\\d{9}");
	}

	/**
	 * 是否含有中文、英文、数字以外的字符
	 */
	public static boolean isContainSpecialChar(String str) {
		// The pattern ends in *, so a string with no characters matches and counts as having no
		// special character.
		return !str.matches("[\\u4e00-\\u9fa5a-zA-Z0-9]*");
	}

	/**
	 * 字符长度：中文算2个，其余算1个
	 */
	public static int strLength(String str) {
		int length = 0;
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// Only the range U+4E00 to U+9FA5 counts double. "ab松" gives 1+1+2 = 4, and letters
			// outside that range count 1.
			length += (c >= '\u4e00' && c <= '\u9fa5') ? 2 : 1;
		}
		return length;
	}

	/**
	 * 时间转日期："yyyy-MM-dd HH:mm:ss" 取空格前的日期部分
	 */
	public static String DataToString(String time) {
		int index = time.indexOf(' ');
		// "x y" gives "x". With no space, or a space only at index 0, the input comes back
		// unchanged.
		return index > 0 ? time.substring(0, index) : time;
	}

	/**
	 * 规格输入：最多1位小数
	 */
	public static void setTypePoint(EditText editText) {
		setPoint(editText, 1);
	}

	/**
	 * 价格输入：最多2位小数
	 */
	public static void setPricePoint(EditText editText) {
		setPoint(editText, 2);
	}

	private static void setPoint(EditText editText, final int digits) {
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// With digits 2, "3.456" has 3 digits after the dot at index 1, so everything from
				// index 4 is deleted, leaving "3.45". A leading "." becomes "0.", which edits s
				// and runs this watcher again, now with dot 1 and no change.
				int dot = s.toString().indexOf('.');
				if (dot == 0) {
					s.insert(0, "0");
				} else if (dot > 0 && s.length() - dot - 1 > digits) {
					s.delete(dot + digits + 1, s.length());
				}
			}
		});
	}
}
