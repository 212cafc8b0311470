/*
 * Holds an id, name, alias and isMajor flag. isMajor is the only field with a setter, so it is the
 * one value a caller can change after the object is filled, for example to mark or unmark an entry
 * in place.
 */
package com.eldato.ymapp.model;

public class StandarDataModel {

	private String _id;
	private String name;
	private String alias;
	private String isMajor;

	public String get_id() {
		return _id;
	}
	public String getName() {
		return name;
	}
	public String getAlias() {
		return alias;
	}
	public String getIsMajor() {
		return isMajor;
	}
	public void setIsMajor(String isMajor) {
		this.isMajor = isMajor;
	}
}
