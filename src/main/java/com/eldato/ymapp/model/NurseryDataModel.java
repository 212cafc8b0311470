/*
 * Nursery detail record: id, name, contact name and phone, address, login name, image strings and
 * loc.
 */
package com.eldato.ymapp.model;

public class NurseryDataModel {

	private String _id;
	private String name;
	private String linkman;
	private String phone;
	private String address;
	private String loginName;
	private String[] images;
	/**
	 * loc is an array of strings; nothing here parses or checks its entries.
	 */
	private String[] loc;

	public String get_id() {
		return _id;
	}
	public String getName() {
		return name;
	}
	public String getLinkman() {
		return linkman;
	}
	public String getPhone() {
		return phone;
	}
	public String getAddress() {
		return address;
	}
	public String getLoginName() {
		return loginName;
	}
	public String[] getImages() {
		return images;
	}
	public String[] getLoc() {
		return loc;
	}
}
