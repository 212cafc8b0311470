/*
 * Reply holder with a single result string and no setter.
 */
package com.eldato.ymapp.model;

public class AddStandarResultModel {

	private String result;

	public String getResult() {
		return result;
	}
}
