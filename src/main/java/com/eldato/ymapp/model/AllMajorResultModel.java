/*
 * Reply wrapper whose only field, data, holds an AllMajorDataModel.
 */
package com.eldato.ymapp.model;

public class AllMajorResultModel {

	private AllMajorDataModel data;

	public AllMajorDataModel getData() {
		return data;
	}
}
