/*
 * Holds a List of StandarDataModel under data, and the getter returns the list itself.
 */
package com.eldato.ymapp.model;

import java.util.List;

public class StandardResultModel {

	private List<StandarDataModel> data;

	public List<StandarDataModel> getData() {
		return data;
	}
}
