/*
 * Reply holder with a result string, message strings and one MyListModel row in data.
 */
package com.eldato.ymapp.model;

public class QuotedAddToList {

	private String result;
	private String[] msgs;
	private MyListModel data;

	public String getResult() {
		return result;
	}
	public String[] getMsgs() {
		return msgs;
	}
	public MyListModel getData() {
		return data;
	}
}
