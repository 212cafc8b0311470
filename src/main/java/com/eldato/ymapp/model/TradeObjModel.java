/*
 * A read-only record with an id, name, phone, nurseryFlag and a position. lat and lon are Strings,
 * so they must be parsed, with null allowed for, before use as coordinates.
 */
package com.eldato.ymapp.model;

public class TradeObjModel {

	private String _id;
	private String name;
	private String phone;
	private String nurseryFlag;
	private String lat;
	private String lon;

	public String get_id() {
		return _id;
	}
	public String getName() {
		return name;
	}
	public String getPhone() {
		return phone;
	}
	public String getNurseryFlag() {
		return nurseryFlag;
	}
	public String getLat() {
		return lat;
	}
	public String getLon() {
		return lon;
	}
}
