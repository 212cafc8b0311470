/*
 * Reply wrapper whose data field holds one NaviSearchData page.
 */
package com.eldato.ymapp.model;

public class NaviSearchResultModel {

	private NaviSearchData data;

	public NaviSearchData getData() {
		return data;
	}
}
