/*
 * Serializable record holding every String field of QuoteDataModel plus groupIndex, two boolean
 * flags, a String array and isPurchase, with the two types sharing no supertype. Accessors store
 * and return values unchanged. The booleans start false and are the only typed flags, while
 * isPurchase is a String despite its prefix, so a caller compares text rather than testing a
 * boolean. toString uses Arrays.toString, so the array's elements appear in the output rather than
 * its identity hash.
 */
package com.eldato.ymapp.model;

import java.io.Serializable;
import java.util.Arrays;

/**
 	交易市场列表管理的数据模型
 **/
public class QuotedByTimeModel implements Serializable{

	/**
	 * Fixed at 1; serialized data written with a different value cannot be read back into this
	 * class.
	 */
	private static final long serialVersionUID = 1L;
	private String treeId;
	private String spec;
	private String createTime;
	private String treeName;
	private String lastUpdate;
	private String planting;
	private String type;
	private String specMax;
	private String city;
	private String nurseryName;
	private String nurseryId;
	private String _id;
	private String price;
	private String nickName;
	private String specId;
	private String province;
	private String purchaseId;
	private String memberId;
	private String quantity;
	/**
	 * quoteFlag and type are kept as raw strings with no allowed set of values defined here.
	 */
	private String quoteFlag;
	private String specMin;
	private String loginName;
	/**
	 * groupIndex is text, not a number, so if compared as strings 10 comes before 9 unless a
	 * caller parses it first.
	 */
	private String groupIndex;
	private boolean isShowDataLayout;
	/**
	 * isSelectDelete, like isShowDataLayout, has no initializer and so starts false on every new
	 * instance.
	 */
	private boolean isSelectDelete;
	/**
	 * images holds whatever array reference the setter receives, and getImages returns that same
	 * array, so writing an element through it changes this object.
	 */
	private String[] images;
	/**
	 * isPurchase is a String, not a boolean, and is null until set.
	 */
	private String isPurchase;
	
	public String[] getImages() {
		return images;
	}
	public void setImages(String[] images) {
		this.images = images;
	}
	public String getIsPurchase() {
		return isPurchase;
	}
	public void setIsPurchase(String isPurchase) {
		this.isPurchase = isPurchase;
	}
	public String getGroupIndex() {
		return groupIndex;
	}
	public void setGroupIndex(String groupIndex) {
		this.groupIndex = groupIndex;
	}
	/**
	 * The boolean accessors follow an isX and setX pattern: isSelectDelete reads the
	 * isSelectDelete field and setSelectDelete writes it.
	 */
	public boolean isSelectDelete() {
		return isSelectDelete;
	}
	public void setSelectDelete(boolean isSelectDelete) {
		this.isSelectDelete = isSelectDelete;
	}
	public boolean isShowDataLayout() {
		return isShowDataLayout;
	}
	public void setShowDataLayout(boolean isShowDataLayout) {
		this.isShowDataLayout = isShowDataLayout;
	}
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
	public String get_id() {
		return _id;
	}
	public void set_id(String _id) {
		this._id = _id;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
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
	 * Lists all fields in declaration order. images is rendered with Arrays.toString, so {"a",
	 * "b"} prints as images=[a, b] and an unset array as images=null, whereas plain concatenation
	 * would print only a type-and-hash token.
	 */
	@Override
	public String toString() {
		return "QuotedByTimeModel [treeId=" + treeId + ", spec=" + spec
				+ ", createTime=" + createTime + ", treeName=" + treeName
				+ ", lastUpdate=" + lastUpdate + ", planting=" + planting
				+ ", type=" + type + ", specMax=" + specMax + ", city=" + city
				+ ", nurseryName=" + nurseryName + ", nurseryId=" + nurseryId
				+ ", _id=" + _id + ", price=" + price + ", nickName=" + nickName
				+ ", specId=" + specId + ", province=" + province
				+ ", purchaseId=" + purchaseId + ", memberId=" + memberId
				+ ", quantity=" + quantity + ", quoteFlag=" + quoteFlag
				+ ", specMin=" + specMin + ", loginName=" + loginName
				+ ", groupIndex=" + groupIndex + ", isShowDataLayout="
				+ isShowDataLayout + ", isSelectDelete=" + isSelectDelete
				+ ", images=" + Arrays.toString(images) + ", isPurchase="
				+ isPurchase + "]";
	}
	
	
	
}
