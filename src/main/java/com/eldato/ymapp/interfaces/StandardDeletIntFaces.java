/*
 * Single-method callback contract that passes the implementer an int position.
 */
package com.eldato.ymapp.interfaces;

//交易市场非交易大厅模块中的删除接口
public interface StandardDeletIntFaces {
	public void deleteButStandardOnClick(int position);
}
