/*
 * Wraps one QuotedByTimeModel list; setList keeps the caller's reference, so the list is shared.
 */
package com.eldato.ymapp.model;

import java.util.List;

/**
 	交易市场列表管理的数据模型
 **/
public class QuotedByTimeData {

	private List<QuotedByTimeModel> list;

	public List<QuotedByTimeModel> getList() {
		return list;
	}

	public void setList(List<QuotedByTimeModel> list) {
		this.list = list;
	}

	

	
}
