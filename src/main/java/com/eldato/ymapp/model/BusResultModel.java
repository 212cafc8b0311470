/*
 * Reply wrapper whose data field is a list of BusDataModel records.
 */
package com.eldato.ymapp.model;

import java.util.List;

public class BusResultModel {

	private List<BusDataModel> data;

	public List<BusDataModel> getData() {
		return data;
	}
}
