/*
 * One purchase request row: tree, requester, end date, province and city, spec range, planting,
 * quantity and price. All are strings with getters only.
 */
package com.eldato.ymapp.model;

public class MoreDataList {

	private String _id;
	private String treeId;
	private String treeName;
	private String nickName;
	private String loginName;
	/**
	 * endDate is kept as a string; nothing here parses it or checks it as a date.
	 */
	private String endDate;
	private String province;
	private String city;
	private String specId;
	private String specMin;
	private String specMax;
	private String planting;
	private String spec;
	/**
	 * Quantity and price are strings, so a missing value stays null, and any arithmetic needs
	 * parsing first.
	 */
	private String quantity;
	private String price;

	public String get_id() {
		return _id;
	}
	public String getTreeId() {
		return treeId;
	}
	public String getTreeName() {
		return treeName;
	}
	public String getNickName() {
		return nickName;
	}
	public String getLoginName() {
		return loginName;
	}
	public String getEndDate() {
		return endDate;
	}
	public String getProvince() {
		return province;
	}
	public String getCity() {
		return city;
	}
	public String getSpecId() {
		return specId;
	}
	public String getSpecMin() {
		return specMin;
	}
	public String getSpecMax() {
		return specMax;
	}
	public String getPlanting() {
		return planting;
	}
	public String getSpec() {
		return spec;
	}
	public String getQuantity() {
		return quantity;
	}
	public String getPrice() {
		return price;
	}
}
