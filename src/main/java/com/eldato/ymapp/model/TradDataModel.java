/*
 * Groups a trade item's text, two string arrays and a nested TradeObjModel, and toString renders
 * each array element by element through Arrays.toString.
 */
package com.eldato.ymapp.model;

import java.util.Arrays;

public class TradDataModel {
	
	private String dis;
	private String[] images;
	private String[] main;
	private TradeObjModel obj;
	
	
	public String getDis() {
		return dis;
	}
	public void setDis(String dis) {
		this.dis = dis;
	}
	/**
	 * The getters hand back the stored arrays themselves, so a caller that edits an element
	 * changes this model too.
	 */
	public String[] getImages() {
		return images;
	}
	public void setImages(String[] images) {
		this.images = images;
	}
	public String[] getMain() {
		return main;
	}
	public void setMain(String[] main) {
		this.main = main;
	}
	public TradeObjModel getObj() {
		return obj;
	}
	public void setObj(TradeObjModel obj) {
		this.obj = obj;
	}
	
	
	@Override
	public String toString() {
		return "TradDataModel [dis=" + dis + ", images=" + Arrays.toString(images)
				+ ", main=" + Arrays.toString(main) + ", obj=" + obj + "]";
	}

}
