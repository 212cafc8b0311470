/*
 * Carries a result string and a message array. toString prints both, and Arrays.toString shows
 * "null" for a missing array and the elements in brackets otherwise.
 */
package com.eldato.ymapp.model;

import java.util.Arrays;

public class RegisteredIsExistModel {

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
		return "RegisteredIsExistModel [result=" + result
				+ ", msgs=" + Arrays.toString(msgs) + "]";
	}
}
