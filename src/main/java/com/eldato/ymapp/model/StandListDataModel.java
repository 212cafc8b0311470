/*
 * A read-only record of one stand-list entry: id, nursery and login names, spec id and bounds,
 * planting, spec, price, quantity and images, all held as Strings. getImages returns the stored
 * array, not a copy.
 */
package com.eldato.ymapp.model;

public class StandListDataModel {

	private String _id;
	private String nurseryName;
	private String loginName;
	private String specId;
	private String specMin;
	private String specMax;
	private String planting;
	private String spec;
	private String price;
	private String quantity;
	private String[] images;

	public String get_id() {
		return _id;
	}
	public String getNurseryName() {
		return nurseryName;
	}
	public String getLoginName() {
		return loginName;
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
}
