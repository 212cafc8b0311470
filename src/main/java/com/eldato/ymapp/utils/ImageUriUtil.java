/*
 * Joins Constants.IMG_URL and five path parts with slashes; a null part becomes the text "null".
 */
package com.eldato.ymapp.utils;

import com.eldato.ymapp.common.Constants;

public class ImageUriUtil {
	
	public String getSmallImageUri(String imgType,String mphone,String type,String mid,String imgsuri){
		
		return Constants.IMG_URL+imgType+"/"+mphone+"/"+type+"/"+mid+"/"+imgsuri;
		
		
	}

}
