/*
 * Carries a result string and a message array. toString prints the array's elements in brackets,
 * or "null" when the array is missing.
 */
package com.eldato.ymapp.model;

import java.util.Arrays;

public class ValidateCodeModel {

	private String result;
	private String[] msgs;

	public String getResult() {
		return result;
	}
	public String[] getMsgs() {
		return msgs;
	}

	@Override
	public String toString() {
		return "ValidateCodeModel [result=" + result
				+ ", msgs=" + Arrays.toString(msgs) + "]";
	}
}
