/*
 * Reply holder for message strings; toString lists them through Arrays.toString.
 */
package com.eldato.ymapp.model;

import java.util.Arrays;

public class IdentifyCodeResultModel {

	private String[] msgs;

	public String[] getMsgs() {
		return msgs;
	}

	@Override
	public String toString() {
		return "IdentifyCodeResultModel [msgs=" + Arrays.toString(msgs) + "]";
	}
}
