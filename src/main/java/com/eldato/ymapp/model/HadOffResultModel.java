/*
 * Reply wrapper whose data field holds one HandOffDataModel page.
 */
package com.eldato.ymapp.model;

public class HadOffResultModel {

	private HandOffDataModel data;

	public HandOffDataModel getData() {
		return data;
	}
}
