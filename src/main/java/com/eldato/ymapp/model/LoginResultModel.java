/*
 * Login reply with a result string, message strings and a LoginModel. toString prints all three,
 * the array through Arrays.toString and data through its own toString.
 */
package com.eldato.ymapp.model;

import java.util.Arrays;

public class LoginResultModel {

	private String result;
	private String[] msgs;
	private LoginModel data;

	public String getResult() {
		return result;
	}
	public String[] getMsgs() {
		return msgs;
	}
	public LoginModel getData() {
		return data;
	}

	@Override
	public String toString() {
		return "LoginResultModel [result=" + result
				+ ", msgs=" + Arrays.toString(msgs) + ", data=" + data + "]";
	}
}
