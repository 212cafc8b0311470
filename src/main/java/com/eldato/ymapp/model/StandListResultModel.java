/*
 * Holds a List of StandListDataModel under data, and the getter returns the list itself.
 */
package com.eldato.ymapp.model;

import java.util.List;

public class StandListResultModel {

	private List<StandListDataModel> data;

	public List<StandListDataModel> getData() {
		return data;
	}
}
