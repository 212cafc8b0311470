/*
 * Holds the entries found under the data key of a response as a List of QuotedByPriceData. The
 * getter returns that list itself, and it is null if the field was never set.
 */
package com.eldato.ymapp.model;

import java.util.List;

public class QuotedByPriceResult {

	private List<QuotedByPriceData> data;

	public List<QuotedByPriceData> getData() {
		return data;
	}
}
