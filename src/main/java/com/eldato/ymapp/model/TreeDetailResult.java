/*
 * Wraps one TreeDetailModel under the data field, returned as held.
 */
package com.eldato.ymapp.model;

public class TreeDetailResult {

	private TreeDetailModel data;

	public TreeDetailModel getData() {
		return data;
	}
}
