/*
 * Holds a single name string, read through getName.
 */
package com.eldato.ymapp.model;

public class NurseryMainData {

	private String name;

	public String getName() {
		return name;
	}
}
