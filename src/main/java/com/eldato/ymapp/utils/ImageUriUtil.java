package com.eldato.ymapp.utils;

public class ImageUriUtil {
	
	/**
	 * Joins the parts with slashes in argument order; null parts appear as "null".
	 */
	public String getSmallImageUri(String imgType,String mphone,String type,String mid,String imgsuri){
		
		return "http://203.0.113.10/"+imgType+"/"+mphone+"/"+type+"/"+mid+"/"+imgsuri;
		
		
	}

}
