/*
 * Holds one list of nursery search result models behind a getter and setter, and toString prints
 * that list.
 */
package com.eldato.ymapp.model;

import java.util.List;

public class SearchNurseryBylikeList {
	
	
	private List<SearchNurseryByLikeModel> list;

	public List<SearchNurseryByLikeModel> getList() {
		return list;
	}

	public void setList(List<SearchNurseryByLikeModel> list) {
		this.list = list;
	}

	@Override
	public String toString() {
		return "SearchNurseryBylikeList [list=" + list + "]";
	}
	
}
