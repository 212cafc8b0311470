/*
 * Holds a List of TreeLibrary under data, and the getter returns the list itself.
 */
package com.eldato.ymapp.model;

import java.util.List;

public class TreeLibraryResult {

	private List<TreeLibrary> data;

	public List<TreeLibrary> getData() {
		return data;
	}
}
