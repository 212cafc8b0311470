/*
 * A mutable tree library entry with a plain getter and setter for every field and no checks on
 * values. It implements Serializable, so a whole entry can travel wherever Java serialization is
 * used. Unset String fields read as null, and source reads as 0.
 */
package com.eldato.ymapp.model;

import java.io.Serializable;

public class TreeLibrary implements Serializable {

	/**
	 * The version id is fixed at 1, so serialized forms stay readable across compatible field
	 * changes as long as this value is kept.
	 */
	private static final long serialVersionUID = 1L;
	private String _id;
	private String name;
	private String alias;
	private String createTime;
	private String lastUpdate;
	private String type;
	private String deleteFlag;
	/**
	 * source is the only primitive field, so it can never be null, unlike the others.
	 */
	private int source;

	public String get_id() {
		return _id;
	}
	public void set_id(String _id) {
		this._id = _id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAlias() {
		return alias;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getLastUpdate() {
		return lastUpdate;
	}
	public void setLastUpdate(String lastUpdate) {
		this.lastUpdate = lastUpdate;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getDeleteFlag() {
		return deleteFlag;
	}
	public void setDeleteFlag(String deleteFlag) {
		this.deleteFlag = deleteFlag;
	}
	public int getSource() {
		return source;
	}
	public void setSource(int source) {
		this.source = source;
	}
}
