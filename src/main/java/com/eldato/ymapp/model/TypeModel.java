/*
 * A mutable holder for a type, its unit and a specId, read and written through plain accessors
 * with no checks.
 */
package com.eldato.ymapp.model;

public class TypeModel {

	private String type;
	private String typeUnit;
	private String specId;

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getTypeUnit() {
		return typeUnit;
	}
	public void setTypeUnit(String typeUnit) {
		this.typeUnit = typeUnit;
	}
	public String getSpecId() {
		return specId;
	}
	public void setSpecId(String specId) {
		this.specId = specId;
	}
}
