/*
 * Reply wrapper whose data field holds one NurseryDataModel.
 */
package com.eldato.ymapp.model;

public class NurseryResultModel {

	private NurseryDataModel data;

	public NurseryDataModel getData() {
		return data;
	}
}
