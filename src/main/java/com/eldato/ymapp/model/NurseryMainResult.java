/*
 * Reply wrapper whose data field is a list of NurseryMainData.
 */
package com.eldato.ymapp.model;

import java.util.List;

public class NurseryMainResult {

	private List<NurseryMainData> data;

	public List<NurseryMainData> getData() {
		return data;
	}
}
