/*
 * Wraps a MoreDataList list; toString embeds the list's own string form, or null if unset.
 */
package com.eldato.ymapp.model;

import java.util.List;

/**
 	查询更多的数据表
 **/
public class MoreData {

	private List<MoreDataList> list;

	public List<MoreDataList> getList() {
		return list;
	}

	public void setList(List<MoreDataList> list) {
		this.list = list;
	}

	@Override
	public String toString() {
		return "MoreData [list=" + list + "]";
	}

	
}
