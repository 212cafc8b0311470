/*
 * Holds a message array and a SearchNurseryBylikeList under data, both returned as held and null
 * when never set.
 */
package com.eldato.ymapp.model;

public class SearcyNurseryByLikeResult {

	private String[] msgs;
	private SearchNurseryBylikeList data;

	public String[] getMsgs() {
		return msgs;
	}
	public SearchNurseryBylikeList getData() {
		return data;
	}
}
