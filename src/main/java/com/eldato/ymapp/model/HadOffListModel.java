/*
 * One offer row: who quoted it, when, the spec range, planting, price, quantity, nursery, quote
 * flag and image strings. Every field is read-only.
 */
package com.eldato.ymapp.model;

public class HadOffListModel {

	private String _id;
	private String pNickName;
	private String createTime;
	private String specId;
	private String specMin;
	private String specMax;
	private String planting;
	private String spec;
	/**
	 * Price and quantity are strings, so any arithmetic needs parsing first, and a missing value
	 * stays null rather than zero.
	 */
	private String price;
	private String quantity;
	private String nurseryName;
	private String quoteFlag;
	private String loginName;
	/**
	 * Null when never set, not an empty array.
	 */
	private String[] images;

	public String get_id() {
		return _id;
	}
	public String getpNickName() {
		return pNickName;
	}
	public String getCreateTime() {
		return createTime;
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
	public String getNurseryName() {
		return nurseryName;
	}
	public String getQuoteFlag() {
		return quoteFlag;
	}
	public String getLoginName() {
		return loginName;
	}
	public String[] getImages() {
		return images;
	}
}
