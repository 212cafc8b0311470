/*
 * Wraps one ListManagerModel list, which stays null until setList stores the caller's reference.
 */
package com.eldato.ymapp.model;

import java.util.List;

/**
 	交易市场列表管理的数据模型
 **/
public class ListManagerData {

	private List<ListManagerModel> list;

	public List<ListManagerModel> getList() {
		return list;
	}

	public void setList(List<ListManagerModel> list) {
		this.list = list;
	}

	

	
}
