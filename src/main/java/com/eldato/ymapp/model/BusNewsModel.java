/*
 * Two-string reply; MessageFragment treats "1" in data or in result as news.
 */
package com.eldato.ymapp.model;

public class BusNewsModel {

	private String result;
	private String data;

	public String getResult() {
		return result;
	}
	public String getData() {
		return data;
	}
}
