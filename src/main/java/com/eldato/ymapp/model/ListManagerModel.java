/*
 * Serializable record of twenty-two String fields plus three boolean flags, all read and written
 * through plain accessors with no validation. Prices, quantities and spec bounds are kept as
 * strings, so any arithmetic or comparison happens in callers after parsing. The boolean flags are
 * the only non-text state, and toString renders every field in declaration order.
 */
package com.eldato.ymapp.model;

import java.io.Serializable;

/**
 	交易市场列表管理的数据模型
 **/
public class ListManagerModel implements Serializable{

	/**
	 * Fixed stream version: Java serialization rejects instances written under a different value
	 * with an InvalidClassException, so changing it breaks reading back data written earlier.
	 */
	private static final long serialVersionUID = 1L;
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
	 * specMin and specMax are separate strings from spec; no accessor derives one from the others
	 * or checks that the minimum does not exceed the maximum.
	 */
	private String specMax;
	private String city;
	private String price;
	/**
	 * The accessors keep the leading underscore and are named get_id and set_id.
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
	/**
	 * groupIndex is text rather than an int, so if compared as strings 10 comes before 9 unless a
	 * caller parses it.
	 */
	private String groupIndex;
	/**
	 * isShowDataLayout has no initializer but, as a boolean field, starts false just like the two
	 * explicitly initialized flags below.
	 */
	private boolean isShowDataLayout;
	private boolean isShowCheckBox = false;
	private boolean isHadNews = false;
	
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
	public String getGroupIndex() {
		return groupIndex;
	}
	public void setGroupIndex(String groupIndex) {
		this.groupIndex = groupIndex;
	}
	/**
	 * The boolean accessors drop the is prefix only from the setter name: setShowDataLayout writes
	 * isShowDataLayout, and the same pattern holds for the other two flags.
	 */
	public boolean isShowDataLayout() {
		return isShowDataLayout;
	}
	public void setShowDataLayout(boolean isShowDataLayout) {
		this.isShowDataLayout = isShowDataLayout;
	}
	public boolean isShowCheckBox() {
		return isShowCheckBox;
	}
	public void setShowCheckBox(boolean isShowCheckBox) {
		this.isShowCheckBox = isShowCheckBox;
	}
	public boolean isHadNews() {
		return isHadNews;
	}
	public void setHadNews(boolean isHadNews) {
		this.isHadNews = isHadNews;
	}
	
	
	/**
	 * Static accessor for the serialization constant; it always returns 1 and reads no instance
	 * state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	/**
	 * Concatenates all fields in declaration order; a null string prints as the word null rather
	 * than throwing, and booleans print as true or false.
	 */
	@Override
	public String toString() {
		return "ListManagerModel [treeId=" + treeId + ", spec=" + spec
				+ ", createTime=" + createTime + ", treeName=" + treeName
				+ ", range=" + range + ", lastUpdate=" + lastUpdate
				+ ", planting=" + planting + ", endDate=" + endDate
				+ ", newest=" + newest + ", specMax=" + specMax + ", city="
				+ city + ", price=" + price + ", _id=" + _id + ", nickName="
				+ nickName + ", quoteNumber=" + quoteNumber + ", specId="
				+ specId + ", province=" + province + ", quantity=" + quantity
				+ ", memberId=" + memberId + ", specMin=" + specMin
				+ ", loginName=" + loginName + ", groupIndex=" + groupIndex
				+ ", isShowDataLayout=" + isShowDataLayout + ", isShowCheckBox="
				+ isShowCheckBox + ", isHadNews=" + isHadNews + "]";
	}
	
}
