// Stand-in for the zxing scanner library's CaptureActivity (not served by any registry): the
// newest picture in the device's pictures folder stands in for the camera frame; com.google.zxing
// decodes it and the text comes back under "result" with RESULT_OK (RESULT_CANCELED if none).
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
		File newest = null;
		if (files != null) {
			for (File f : files) {
				if (f.isFile() && (newest == null || f.lastModified() > newest.lastModified()))
					newest = f;
			}
		}
		setResult(RESULT_CANCELED);
		Bitmap frame = null;
		if (newest != null) {
			try {
				InputStream in = new FileInputStream(newest);
				frame = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
				// no frame
			}
		}
		if (frame != null) {
			int w = frame.getWidth(), h = frame.getHeight();
			int[] pixels = new int[w * h];
			frame.getPixels(pixels, 0, w, 0, 0, w, h);
			try {
				String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
						new RGBLuminanceSource(w, h, pixels)))).getText();
				setResult(RESULT_OK, new Intent().putExtra("result", text));
			} catch (Exception e) {
				// nothing readable in the frame
			}
		}
		finish();
	}
}
