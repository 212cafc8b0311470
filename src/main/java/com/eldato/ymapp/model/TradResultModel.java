/*
 * Holds a List of TradDataModel under data, and the getter returns the list itself.
 */
package com.eldato.ymapp.model;

import java.util.List;

public class TradResultModel {

	private List<TradDataModel> data;

	public List<TradDataModel> getData() {
		return data;
	}
}
