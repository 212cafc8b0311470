/*
 * Wraps one SearchTreeData under the data field, returned as held by the getter.
 */
package com.eldato.ymapp.model;

public class SearchTreeResult {

	private SearchTreeData data;

	public SearchTreeData getData() {
		return data;
	}
}
