/*
 * One page of search rows, with the total row count kept as a string.
 */
package com.eldato.ymapp.model;

import java.util.List;

public class NaviSearchData {

	private String totalRow;
	private List<NaviSearchListModel> list;

	public String getTotalRow() {
		return totalRow;
	}
	public List<NaviSearchListModel> getList() {
		return list;
	}
}
