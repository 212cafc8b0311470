/*
 * Reply wrapper whose data field holds one MoreData object.
 */
package com.eldato.ymapp.model;

public class MoreResult {

	private MoreData data;

	public MoreData getData() {
		return data;
	}
}
