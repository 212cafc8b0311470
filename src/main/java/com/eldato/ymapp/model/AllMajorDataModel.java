/*
 * Plain holder for nine String-valued fields plus one list of StandarDataModel items, each
 * reachable through a getter and setter that do no checking. Values are kept as text, so any
 * numeric use requires the caller to parse them and to handle null or malformed strings.
 */
package com.eldato.ymapp.model;

import java.util.List;

public class AllMajorDataModel {
	/**
	 * isLast and last are independent fields, as are isFirst and first; nothing here keeps either
	 * pair consistent.
	 */
	private String isLast;
	private String currentPageCount;
	private String pageSize;
	private String isFirst;
	private String pageNumber;
	private String totalRow;
	private String totalPage;
	private String first;
	private String last;
	/**
	 * The setter keeps the caller's list reference and the getter returns that same reference, so
	 * edits made through either side change this object's contents.
	 */
	private List<StandarDataModel> list;
	public String getIsLast() {
		return isLast;
	}
	public void setIsLast(String isLast) {
		this.isLast = isLast;
	}
	public String getLast() {
		return last;
	}
	public void setLast(String last) {
		this.last = last;
	}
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
	public List<StandarDataModel> getList() {
		return list;
	}
	public void setList(List<StandarDataModel> list) {
		this.list = list;
	}
	
	
}
