/*
 * Serializable record of twenty-two String fields, accessed through plain getters and setters that
 * never validate, convert or copy. Unlike ListManagerModel it has type, nurseryName, nurseryId,
 * purchaseId and quoteFlag, and it lacks range, endDate, newest, quoteNumber, groupIndex and the
 * three boolean flags. toString is the only method that reads all state at once.
 */
package com.eldato.ymapp.model;

import java.io.Serializable;

/**
 	交易市场列表管理的数据模型
 **/
public class QuoteDataModel implements Serializable{
	
	/**
	 * Pinned at 1; changing it makes instances serialized before the change fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String spec;
	private String treeId;
	private String createTime;
	private String treeName;
	private String lastUpdate;
	private String planting;
	/**
	 * type and quoteFlag are free-form strings; this class defines no allowed values, so whatever
	 * is set, including null, is stored as is.
	 */
	private String type;
	private String specMax;
	private String city;
	private String nurseryName;
	private String nurseryId;
	/**
	 * price is text; a value such as 12.50 stays the string 12.50, and callers must parse it
	 * before any arithmetic.
	 */
	private String price;
	private String _id;
	private String nickName;
	private String specId;
	private String province;
	/**
	 * purchaseId and nurseryId are separate identifiers from _id and memberId; nothing here links
	 * or checks them.
	 */
	private String purchaseId;
	private String quantity;
	private String memberId;
	private String quoteFlag;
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
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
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
	public String getNurseryName() {
		return nurseryName;
	}
	public void setNurseryName(String nurseryName) {
		this.nurseryName = nurseryName;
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
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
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
	public String getPurchaseId() {
		return purchaseId;
	}
	public void setPurchaseId(String purchaseId) {
		this.purchaseId = purchaseId;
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
	public String getQuoteFlag() {
		return quoteFlag;
	}
	public void setQuoteFlag(String quoteFlag) {
		this.quoteFlag = quoteFlag;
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
	
	/**
	 * Builds one string from all twenty-two fields in declaration order; a field left unset
	 * appears as null, so a fresh instance prints spec=null, treeId=null and so on.
	 */
	@Override
	public String toString() {
		return "QuoteDataModel [spec=" + spec + ", treeId=" + treeId
				+ ", createTime=" + createTime + ", treeName=" + treeName
				+ ", lastUpdate=" + lastUpdate + ", planting=" + planting
				+ ", type=" + type + ", specMax=" + specMax + ", city=" + city
				+ ", nurseryName=" + nurseryName + ", nurseryId=" + nurseryId
				+ ", price=" + price + ", _id=" + _id + ", nickName="
				+ nickName + ", specId=" + specId + ", province=" + province
				+ ", purchaseId=" + purchaseId + ", quantity=" + quantity
				+ ", memberId=" + memberId + ", quoteFlag=" + quoteFlag
				+ ", specMin=" + specMin + ", loginName=" + loginName + "]";
	}
	
	
	
}
