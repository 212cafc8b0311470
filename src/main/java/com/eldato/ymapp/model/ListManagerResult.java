/*
 * Reply holder with message strings and a ListManagerData object; toString shows both, printing
 * data through its own toString.
 */
package com.eldato.ymapp.model;

import java.util.Arrays;

public class ListManagerResult {

	private String[] msgs;
	private ListManagerData data;

	public String[] getMsgs() {
		return msgs;
	}
	public ListManagerData getData() {
		return data;
	}

	@Override
	public String toString() {
		return "ListManagerResult [msgs=" + Arrays.toString(msgs)
				+ ", data=" + data + "]";
	}
}
