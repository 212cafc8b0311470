/*
 * Reply holder for message strings; toString prints them through Arrays.toString, which shows a
 * null array as "null".
 */
package com.eldato.ymapp.model;

import java.util.Arrays;

public class BatchDeleteResult {

	private String[] msgs;

	public String[] getMsgs() {
		return msgs;
	}

	@Override
	public String toString() {
		return "BatchDeleteResult [msgs=" + Arrays.toString(msgs) + "]";
	}
}
