/*
 * Reply wrapper with a list of MyListModel rows; toString prints the whole list.
 */
package com.eldato.ymapp.model;

import java.util.List;

public class MyListResultModel {

	private List<MyListModel> data;

	public List<MyListModel> getData() {
		return data;
	}

	@Override
	public String toString() {
		return "MyListResultModel [data=" + data + "]";
	}
}
