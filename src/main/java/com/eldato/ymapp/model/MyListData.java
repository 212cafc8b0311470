/*
 * Wraps one MyListModel list, holding the caller's reference without copying it.
 */
package com.eldato.ymapp.model;

import java.util.List;

/**
 	具体的数据表
 **/
public class MyListData {

	private List<MyListModel> list;

	public List<MyListModel> getList() {
		return list;
	}

	public void setList(List<MyListModel> list) {
		this.list = list;
	}

	
}
