/*
 * Callback contract of three methods, each receiving only an int position to act on.
 */
package com.eldato.ymapp.interfaces;

//交易市场新增的添加和删除接口
public interface MajorAddAndDelet {
	public void addStandar(int position );
	public void deleteOnClick(int position );
	public void majorStandar(int position);
}
