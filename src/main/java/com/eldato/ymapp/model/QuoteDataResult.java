/*
 * Reply wrapper whose data field holds one QuoteDataModel.
 */
package com.eldato.ymapp.model;

public class QuoteDataResult {

	private QuoteDataModel data;

	public QuoteDataModel getData() {
		return data;
	}
}
