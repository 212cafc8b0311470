package com.eldato.ymapp.model;

/**
 * seedling/save 的返回
 */
public class SaveStandarResultModel {

	private String result;
	private String[] msgs;

	public String getResult() {
		return result;
	}

	public String[] getMsgs() {
		return msgs;
	}
}
