/*
 * One row of the user's list, holding quote and member details, place, tree, spec range, price,
 * quantity and images from the reply. It also has four fields that are set on the client for
 * grouping and check boxes.
 */
package com.eldato.ymapp.model;

public class MyListModel {

	private String _id;
	private String quoteId;
	private String type;
	private String loginName;
	private String nickName;
	private String province;
	private String city;
	private String treeName;
	private String specId;
	private String specMin;
	private String specMax;
	private String planting;
	private String spec;
	private String price;
	private String quantity;
	private String[] images;
	/**
	 * Unlike the fields above, these four have setters, so list screens can change them after
	 * parsing. groupIndex and isShowCheck are strings, and the two check flags are booleans.
	 */
	private String groupIndex;
	private String isShowCheck;
	/**
	 * Both flags start false unless set, so a new row begins unchecked.
	 */
	private boolean isCenterCheck;
	private boolean isTopCheck;

	public String get_id() {
		return _id;
	}
	public String getQuoteId() {
		return quoteId;
	}
	public String getType() {
		return type;
	}
	public String getLoginName() {
		return loginName;
	}
	public String getNickName() {
		return nickName;
	}
	public String getProvince() {
		return province;
	}
	public String getCity() {
		return city;
	}
	public String getTreeName() {
		return treeName;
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
	public String getPrice() {
		return price;
	}
	public String getQuantity() {
		return quantity;
	}
	public String[] getImages() {
		return images;
	}
	public String getGroupIndex() {
		return groupIndex;
	}
	public void setGroupIndex(String groupIndex) {
		this.groupIndex = groupIndex;
	}
	public String getIsShowCheck() {
		return isShowCheck;
	}
	public void setIsShowCheck(String isShowCheck) {
		this.isShowCheck = isShowCheck;
	}
	public boolean isCenterCheck() {
		return isCenterCheck;
	}
	public void setCenterCheck(boolean isCenterCheck) {
		this.isCenterCheck = isCenterCheck;
	}
	public boolean isTopCheck() {
		return isTopCheck;
	}
	public void setTopCheck(boolean isTopCheck) {
		this.isTopCheck = isTopCheck;
	}
}
