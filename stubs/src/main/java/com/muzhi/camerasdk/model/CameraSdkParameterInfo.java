// Stand-in for the camerasdk library's CameraSdkParameterInfo (not served by any registry):
// the picker's parameters, passed to and back from PhotoPickActivity.
package com.muzhi.camerasdk.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CameraSdkParameterInfo implements Serializable {
	private int max_image;
	private ArrayList<String> image_list;

	public int getMax_image() {
		return max_image;
	}

	public void setMax_image(int max_image) {
		this.max_image = max_image;
	}

	public ArrayList<String> getImage_list() {
		return image_list;
	}

	public void setImage_list(ArrayList<String> image_list) {
		this.image_list = image_list;
	}
}
