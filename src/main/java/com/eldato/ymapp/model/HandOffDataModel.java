/*
 * One page of offer rows, with the total row count kept as a string.
 */
package com.eldato.ymapp.model;

import java.util.List;

public class HandOffDataModel {

	private String totalRow;
	private List<HadOffListModel> list;

	public String getTotalRow() {
		return totalRow;
	}
	public List<HadOffListModel> getList() {
		return list;
	}
}
