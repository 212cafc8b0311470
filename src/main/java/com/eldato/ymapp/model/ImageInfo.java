/*
 * Mutable item that pairs an image source string with a flag marking the entry as an add button;
 * isAddButton starts false.
 */
package com.eldato.ymapp.model;

public class ImageInfo {

	private String source_image;
	private boolean isAddButton;

	public String getSource_image() {
		return source_image;
	}
	public void setSource_image(String source_image) {
		this.source_image = source_image;
	}
	public boolean isAddButton() {
		return isAddButton;
	}
	public void setAddButton(boolean isAddButton) {
		this.isAddButton = isAddButton;
	}
}
