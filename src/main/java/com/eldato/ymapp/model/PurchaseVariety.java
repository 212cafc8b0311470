/*
 * Editable purchase line holding the variety, standard type and unit, spec range, planting type,
 * count, price, other requirements, spec and planting ids, and the buyer's names, all as strings.
 * It is Serializable with a fixed serialVersionUID, and every field has a setter, so it can be
 * filled one field at a time.
 */
package com.eldato.ymapp.model;

import java.io.Serializable;

public class PurchaseVariety implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String varietyName;
	private String standardType;
	private String standardUnit;
	/**
	 * specMin and specMax are free strings. Nothing here enforces a numeric form or an order
	 * between them, so "10" and "5" are both accepted as they are.
	 */
	private String specMin;
	private String specMax;
	private String plantingType;
	private String purchaseCount;
	/**
	 * purchaseCount and wanaPrice are strings, so an empty or non-numeric entry is stored exactly
	 * as given.
	 */
	private String wanaPrice;
	private String otherReq;
	/**
	 * specid and plantid are stored separately from standardType and plantingType, and nothing
	 * here keeps an id and its name matching.
	 */
	private String specid;
	private String plantid;
	private String nickName;
	private String loginName;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getVarietyName() {
		return varietyName;
	}
	public void setVarietyName(String varietyName) {
		this.varietyName = varietyName;
	}
	public String getStandardType() {
		return standardType;
	}
	public void setStandardType(String standardType) {
		this.standardType = standardType;
	}
	public String getStandardUnit() {
		return standardUnit;
	}
	public void setStandardUnit(String standardUnit) {
		this.standardUnit = standardUnit;
	}
	public String getSpecMin() {
		return specMin;
	}
	public void setSpecMin(String specMin) {
		this.specMin = specMin;
	}
	public String getSpecMax() {
		return specMax;
	}
	public void setSpecMax(String specMax) {
		this.specMax = specMax;
	}
	public String getPlantingType() {
		return plantingType;
	}
	public void setPlantingType(String plantingType) {
		this.plantingType = plantingType;
	}
	public String getPurchaseCount() {
		return purchaseCount;
	}
	public void setPurchaseCount(String purchaseCount) {
		this.purchaseCount = purchaseCount;
	}
	public String getWanaPrice() {
		return wanaPrice;
	}
	public void setWanaPrice(String wanaPrice) {
		this.wanaPrice = wanaPrice;
	}
	public String getOtherReq() {
		return otherReq;
	}
	public void setOtherReq(String otherReq) {
		this.otherReq = otherReq;
	}
	public String getSpecid() {
		return specid;
	}
	public void setSpecid(String specid) {
		this.specid = specid;
	}
	public String getPlantid() {
		return plantid;
	}
	public void setPlantid(String plantid) {
		this.plantid = plantid;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getLoginName() {
		return loginName;
	}
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	/**
	 * Lists every field by name and prints null for unset ones; a fresh object gives
	 * "PurchaseVariety [id=null, varietyName=null, ..." and so on.
	 */
	@Override
	public String toString() {
		return "PurchaseVariety [id=" + id + ", varietyName=" + varietyName
				+ ", standardType=" + standardType + ", standardUnit=" + standardUnit
				+ ", specMin=" + specMin + ", specMax=" + specMax
				+ ", plantingType=" + plantingType
				+ ", purchaseCount=" + purchaseCount + ", wanaPrice=" + wanaPrice
				+ ", otherReq=" + otherReq + ", specid=" + specid
				+ ", plantid=" + plantid + ", nickName=" + nickName
				+ ", loginName=" + loginName + "]";
	}
}
