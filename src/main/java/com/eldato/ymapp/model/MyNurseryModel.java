/*
 * Serializable nursery record with a fixed serialVersionUID. It holds the id, name, address, login
 * name, a flag string and two string arrays, images and main.
 */
package com.eldato.ymapp.model;

import java.io.Serializable;

public class MyNurseryModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String _id;
	private String name;
	private String address;
	private String loginName;
	private String nurseryFlag;
	private String[] images;
	/**
	 * main is an array of strings and stays null when unset.
	 */
	private String[] main;

	public String get_id() {
		return _id;
	}
	public String getName() {
		return name;
	}
	public String getAddress() {
		return address;
	}
	public String getLoginName() {
		return loginName;
	}
	public String getNurseryFlag() {
		return nurseryFlag;
	}
	public String[] getImages() {
		return images;
	}
	public String[] getMain() {
		return main;
	}
}
