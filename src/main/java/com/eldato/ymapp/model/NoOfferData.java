/*
 * List of NoOfferListModel rows, with a total count kept as a string.
 */
package com.eldato.ymapp.model;

import java.util.List;

public class NoOfferData {

	private String total;
	private List<NoOfferListModel> list;

	public String getTotal() {
		return total;
	}
	public List<NoOfferListModel> getList() {
		return list;
	}
}
