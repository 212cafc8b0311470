/*
 * A read-only record of one seedling row: tree identity, owner login, two flags, province and
 * city, spec id and bounds, planting, spec, price, quantity and images. Unlike SearchTreeList it
 * has no nursery fields. All values stay Strings, so comparing prices or quantities means parsing
 * them and handling null. getImages hands out the array itself, so changes to it show in this
 * record.
 */
package com.eldato.ymapp.model;

public class SeedListModel {

	private String _id;
	private String treeId;
	private String treeName;
	private String loginName;
	private String flag;
	private String purchaseNewFlag;
	private String province;
	private String city;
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
	public String getTreeId() {
		return treeId;
	}
	public String getTreeName() {
		return treeName;
	}
	public String getLoginName() {
		return loginName;
	}
	public String getFlag() {
		return flag;
	}
	public String getPurchaseNewFlag() {
		return purchaseNewFlag;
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
