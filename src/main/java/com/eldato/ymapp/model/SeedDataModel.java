/*
 * Carries one page of seed listings: paging counters plus the SeedListModel items for that page.
 * Each paging value is kept as a String, so any arithmetic on it needs the caller to parse it
 * first.
 */
package com.eldato.ymapp.model;

import java.util.List;

public class SeedDataModel {
	/**
	 * No toString is overridden here, so printing this object shows only the default
	 * class-and-hash form, not these fields.
	 */
	private String currentPageCount;
	private String pageSize;
	private String isFirst;
	private String pageNumber;
	private String totalRow;
	private String totalPage;
	private String first;
	/**
	 * The list is stored as the reference given to setList, and a null list stays null.
	 */
	private List<SeedListModel> list;

	public String getCurrentPageCount() {
		return currentPageCount;
	}

	public void setCurrentPageCount(String currentPageCount) {
		this.currentPageCount = currentPageCount;
	}

	public String getPageSize() {
		return pageSize;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public String getIsFirst() {
		return isFirst;
	}

	public void setIsFirst(String isFirst) {
		this.isFirst = isFirst;
	}

	public String getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(String pageNumber) {
		this.pageNumber = pageNumber;
	}

	public String getTotalRow() {
		return totalRow;
	}

	public void setTotalRow(String totalRow) {
		this.totalRow = totalRow;
	}

	public String getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(String totalPage) {
		this.totalPage = totalPage;
	}

	public String getFirst() {
		return first;
	}

	public void setFirst(String first) {
		this.first = first;
	}

	public List<SeedListModel> getList() {
		return list;
	}

	public void setList(List<SeedListModel> list) {
		this.list = list;
	}
	
	

}
