/*
 * Holds an update's explain text and its downUrl string, both read-only.
 */
package com.eldato.ymapp.model;

public class UpVersionData {

	private String explain;
	private String downUrl;

	public String getExplain() {
		return explain;
	}
	public String getDownUrl() {
		return downUrl;
	}
}
