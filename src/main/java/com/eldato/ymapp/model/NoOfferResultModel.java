/*
 * Reply wrapper whose data field holds one NoOfferData object.
 */
package com.eldato.ymapp.model;

public class NoOfferResultModel {

	private NoOfferData data;

	public NoOfferData getData() {
		return data;
	}
}
