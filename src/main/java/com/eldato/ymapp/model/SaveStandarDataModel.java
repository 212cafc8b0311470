/*
 * Mutable record of seventeen String fields with getters and setters that store and return values
 * unchanged. It is not Serializable and keeps the default toString. Compared with QuoteDataModel
 * it has dateTime instead of createTime and omits nickName, nurseryName, type, purchaseId and
 * quoteFlag.
 */
package com.eldato.ymapp.model;

public class SaveStandarDataModel {
	private String treeId;
	private String spec;
	private String treeName;
	/**
	 * dateTime is plain text with no format enforced here and is separate from lastUpdate; this
	 * class neither parses nor compares them.
	 */
	private String dateTime;
	private String lastUpdate;
	private String planting;
	private String specMax;
	private String city;
	private String nurseryId;
	/**
	 * price, quantity, specMin and specMax are strings, so a caller storing a number must convert
	 * it first (15 becomes the text 15) and must parse values when reading them back.
	 */
	private String price;
	/**
	 * The accessors keep the underscore and are named get_id and set_id.
	 */
	private String _id;
	private String specId;
	private String province;
	private String memberId;
	private String quantity;
	private String specMin;
	private String loginName;
	/**
	 * The accessors appear in field order, and each one only assigns or returns its field,
	 * accepting null everywhere.
	 */
	public String getTreeId() {
		return treeId;
	}
	public void setTreeId(String treeId) {
		this.treeId = treeId;
	}
	public String getSpec() {
		return spec;
	}
	public void setSpec(String spec) {
		this.spec = spec;
	}
	public String getTreeName() {
		return treeName;
	}
	public void setTreeName(String treeName) {
		this.treeName = treeName;
	}
	public String getDateTime() {
		return dateTime;
	}
	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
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
	public String getNurseryId() {
		return nurseryId;
	}
	public void setNurseryId(String nurseryId) {
		this.nurseryId = nurseryId;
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
	public String getSpecId() {
		return specId;
	}
	public void setSpecId(String specId) {
		this.specId = specId;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getMemberId() {
		return memberId;
	}
	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
	public String getQuantity() {
		return quantity;
	}
	public void setQuantity(String quantity) {
		this.quantity = quantity;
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
