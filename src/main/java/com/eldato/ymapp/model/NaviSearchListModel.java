/*
 * Search row holding a name, an address, and latitude and longitude kept as unparsed strings.
 */
package com.eldato.ymapp.model;

public class NaviSearchListModel {

	private String name;
	private String address;
	private String lat;
	private String lon;

	public String getName() {
		return name;
	}
	public String getAddress() {
		return address;
	}
	public String getLat() {
		return lat;
	}
	public String getLon() {
		return lon;
	}
}
