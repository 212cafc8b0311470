/*
 * Wraps one SeedDataModel under the data field, returned as held.
 */
package com.eldato.ymapp.model;

public class SeedResultModel {

	private SeedDataModel data;

	public SeedDataModel getData() {
		return data;
	}
}
