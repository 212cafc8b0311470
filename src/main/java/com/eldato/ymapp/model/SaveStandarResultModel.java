/*
 * Holds a response's result string, its message array and one SaveStandarDataModel, all read-only
 * and null until set.
 */
package com.eldato.ymapp.model;

/**
 * seedling/save 的返回，data 是保存的苗木
 */
public class SaveStandarResultModel {

	private String result;
	private String[] msgs;
	private SaveStandarDataModel data;

	public String getResult() {
		return result;
	}

	public String[] getMsgs() {
		return msgs;
	}

	public SaveStandarDataModel getData() {
		return data;
	}
}
