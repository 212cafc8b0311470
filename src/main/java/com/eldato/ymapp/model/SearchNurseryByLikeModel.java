package com.eldato.ymapp.model;

public class SearchNurseryByLikeModel {

	private String _id;
	private String name;
	private String address;
	private String nurseryFlag;

	public String get_id() {
		return _id;
	}
	public String getName() {
		return name;
	}
	public String getAddress() {
		return address;
	}
	public String getNurseryFlag() {
		return nurseryFlag;
	}
}
