/*
 * Decodes an image file in two passes, first only its size and then its pixels at a power-of-two
 * downsample.
 */
package com.eldato.ymapp.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageCompressUtil {

	private static final int MAX_SIDE = 800;

	/**
	 * 按路径读取图片，缩小到长边不超过800像素；读取失败返回null
	 */
	public static Bitmap getPathBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this call fills only outWidth and outHeight and allocates
		// no pixels.
		BitmapFactory.decodeFile(path, options);
		int side = Math.max(options.outWidth, options.outHeight);
		int sample = 1;
		// For a 3000-pixel long side: 3000/1 and 3000/2=1500 exceed 800, and 3000/4=750 does not,
		// so sample is 4 and about 750 pixels are decoded.
		while (side / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
