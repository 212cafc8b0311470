/*
 * Reply wrapper whose data field is an array of strings.
 */
package com.eldato.ymapp.model;

public class HotSearchResult {

	private String[] data;

	public String[] getData() {
		return data;
	}
}
