/*
 * Turns numeric string codes into labels for a seedling's specification, category and planting
 * method. Each lookup treats the code as a one-based index into its array. An empty, non-numeric
 * or out-of-range code returns "" instead of throwing.
 */
package com.eldato.ymapp.utils;

import android.text.TextUtils;

public class StandardUtil {
	
	
	//规格
	private static String [] standardArr = new String[]{"胸径","米径","地径","基径","高度","冠幅","裸杆高","长度","密度","厚度","自然高" 	};
	//分类目录
	public static String [] treeTypeArr = new String[]{"乔木类","灌木类","地被类","棕榈类","竹类","藤蔓类","草皮","水生植物类"};
	//种植方式
	private static String [] plantingTypeArr = new String[]{"地苗","袋苗","假植苗","围胶苗","盆苗"};
	
	/**
	 * 获取苗木规格说明
	 * @param standard 后台传过来的规格代替的数字
	 */
	public static String getStandardName(String standard){
		String name;
		if(TextUtils.isEmpty(standard)){
			name = "";
		} else {
			try {
				int num = Integer.parseInt(standard);
				// The index is one-based, so "5" gives index 4, "高度", while "0", "-2" and "12" all
				// fail the range test and give "".
				if(num <= standardArr.length && num > 0){
					name = standardArr[num - 1];
				} else {
					name = "";
				}
			} catch(NumberFormatException e) {
				// A code like "3a", or one beyond the int range, throws here; the trace is printed
				// and "" is returned.
				e.printStackTrace();
				name = "";
			}
		}
		return name;
	}
	
	/**
	 * 获取分类目录
	 * @param standard 后台传过来的分类目录代替的数字
	 */
	public static String getTreeType(String standard){
		String name;
		if(TextUtils.isEmpty(standard)){
			name = "";
		} else {
			try {
				int num = Integer.parseInt(standard);
				// treeTypeArr is public and not final, so outside code can replace or edit it and
				// change what this lookup returns.
				if(num <= treeTypeArr.length && num > 0){
					name = treeTypeArr[num - 1];
				} else {
					name = "";
				}
			} catch(NumberFormatException e) {
				e.printStackTrace();
				name = "";
			}
		}
		return name;
	}
	
	/**
	 * 获取苗木种植方式
	 * @param standard 后台传过来的种植方式代替的数字
	 */
	public static String getPlanting(String standard){
		String name;
		if(TextUtils.isEmpty(standard)){
			name = "";
		} else {
			try {
				int num = Integer.parseInt(standard);
				if(num <= plantingTypeArr.length && num > 0){
					name = plantingTypeArr[num - 1];
				} else {
					name = "";
				}
			} catch(NumberFormatException e) {
				e.printStackTrace();
				name = "";
			}
		}
		return name;
	}
	

}
