/*
 * Wraps one QuotedByTimeData under the data field, and the getter returns it as held.
 */
package com.eldato.ymapp.model;

public class QuotedByTimeResult {

	private QuotedByTimeData data;

	public QuotedByTimeData getData() {
		return data;
	}
}
