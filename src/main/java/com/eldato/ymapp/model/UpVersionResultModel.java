/*
 * Pairs a result string with an UpVersionData under data.
 */
package com.eldato.ymapp.model;

public class UpVersionResultModel {

	private String result;
	private UpVersionData data;

	public String getResult() {
		return result;
	}
	public UpVersionData getData() {
		return data;
	}
}
