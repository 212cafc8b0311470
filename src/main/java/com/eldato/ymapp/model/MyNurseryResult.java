/*
 * Reply wrapper whose data field is a list of MyNurseryModel records.
 */
package com.eldato.ymapp.model;

import java.util.List;

public class MyNurseryResult {

	private List<MyNurseryModel> data;

	public List<MyNurseryModel> getData() {
		return data;
	}
}
