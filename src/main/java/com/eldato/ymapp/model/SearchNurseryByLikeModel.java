/*
 * Adds two read-only strings, _id and nurseryFlag, to NaviSearchListModel, so a list typed to the
 * parent can hold these rows.
 */
package com.eldato.ymapp.model;

public class SearchNurseryByLikeModel extends NaviSearchListModel {

	private String _id;
	private String nurseryFlag;

	public String get_id() {
		return _id;
	}
	public String getNurseryFlag() {
		return nurseryFlag;
	}
}
