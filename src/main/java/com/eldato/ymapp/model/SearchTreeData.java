/*
 * Holds one list of SearchTreeList entries that is set and read through accessors and shown by
 * toString.
 */
package com.eldato.ymapp.model;

import java.util.List;

public class SearchTreeData {

	private List<SearchTreeList> list;

	public List<SearchTreeList> getList() {
		return list;
	}

	public void setList(List<SearchTreeList> list) {
		this.list = list;
	}

	@Override
	public String toString() {
		return "SearchTreeData [list=" + list + "]";
	}

}
