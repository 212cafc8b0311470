/*
 * Mutable record of twenty-one String fields, each exposed through a getter and setter that store
 * or return the value unchanged. It carries the same text fields as ListManagerModel except
 * groupIndex, but none of that class's boolean flags, no Serializable marker and no toString
 * override, so printing an instance yields the default class-name-and-hash form.
 */
package com.eldato.ymapp.model;

/**
 * Because it does not implement Serializable, writing an instance to a Java object stream throws
 * NotSerializableException.
 */
public class NoOfferListModel {

	private String treeId;
	private String spec;
	private String createTime;
	private String treeName;
	private String range;
	private String lastUpdate;
	private String planting;
	private String endDate;
	private String newest;
	/**
	 * specMin and specMax are kept as independent strings alongside spec; no check ties them
	 * together or orders the minimum below the maximum.
	 */
	private String specMax;
	private String city;
	/**
	 * price and quantity are text, so arithmetic on them needs parsing by the caller, which must
	 * also handle null for fields never set.
	 */
	private String price;
	/**
	 * The accessors for this field are get_id and set_id, following the underscore in its name.
	 */
	private String _id;
	private String nickName;
	private String quoteNumber;
	private String specId;
	private String province;
	private String quantity;
	private String memberId;
	private String specMin;
	private String loginName;
	
	public String getSpec() {
		return spec;
	}
	public void setSpec(String spec) {
		this.spec = spec;
	}
	public String getTreeId() {
		return treeId;
	}
	public void setTreeId(String treeId) {
		this.treeId = treeId;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getTreeName() {
		return treeName;
	}
	public void setTreeName(String treeName) {
		this.treeName = treeName;
	}
	public String getRange() {
		return range;
	}
	public void setRange(String range) {
		this.range = range;
	}
	public String getLastUpdate() {
		return lastUpdate;
	}
	public void setLastUpdate(String lastUpdate) {
		this.lastUpdate = lastUpdate;
	}
	public String getPlanting() {
		return planting;
	}
	public void setPlanting(String planting) {
		this.planting = planting;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public String getNewest() {
		return newest;
	}
	public void setNewest(String newest) {
		this.newest = newest;
	}
	public String getSpecMax() {
		return specMax;
	}
	public void setSpecMax(String specMax) {
		this.specMax = specMax;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String get_id() {
		return _id;
	}
	public void set_id(String _id) {
		this._id = _id;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getQuoteNumber() {
		return quoteNumber;
	}
	public void setQuoteNumber(String quoteNumber) {
		this.quoteNumber = quoteNumber;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getSpecId() {
		return specId;
	}
	public void setSpecId(String specId) {
		this.specId = specId;
	}
	public String getQuantity() {
		return quantity;
	}
	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}
	public String getMemberId() {
		return memberId;
	}
	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
	public String getSpecMin() {
		return specMin;
	}
	public void setSpecMin(String specMin) {
		this.specMin = specMin;
	}
	public String getLoginName() {
		return loginName;
	}
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
}
