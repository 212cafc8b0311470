/*
 * Reply holder with message strings and one nursery record in data.
 */
package com.eldato.ymapp.model;

public class AddNurseryResult {

	private String[] msgs;
	private MyNurseryModel data;

	public String[] getMsgs() {
		return msgs;
	}
	public MyNurseryModel getData() {
		return data;
	}
}
