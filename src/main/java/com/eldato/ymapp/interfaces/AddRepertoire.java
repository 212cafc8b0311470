/*
 * Callback contract with one method that hands the implementer an int position.
 */
package com.eldato.ymapp.interfaces;

//交易市场增加进货需求的接口
public interface AddRepertoire {
	public void AddButRepertoireOnClick(int position );
}
