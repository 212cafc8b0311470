/*
 * Reply wrapper whose data field is an array of strings, null when unset.
 */
package com.eldato.ymapp.model;

public class DataListResult {

	private String[] data;

	public String[] getData() {
		return data;
	}
}
