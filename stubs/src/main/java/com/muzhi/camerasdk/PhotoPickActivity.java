// Stand-in for the camerasdk library's PhotoPickActivity (not served by any registry): the camera
// and gallery are the device's pictures folder; it returns at once the newest max_image picture
// files (absolute paths) in "extra_camerasdk_parameter", or cancels when there are none.
package com.muzhi.camerasdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.muzhi.camerasdk.model.CameraSdkParameterInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class PhotoPickActivity extends Activity {
	private static final String EXTRA_PARAMETER = "extra_camerasdk_parameter";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CameraSdkParameterInfo info = (CameraSdkParameterInfo) getIntent().getSerializableExtra(EXTRA_PARAMETER);
		File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
		ArrayList<String> picked = new ArrayList<String>();
		if (files != null) {
			Arrays.sort(files, new Comparator<File>() {
				@Override
				public int compare(File a, File b) {
					return Long.compare(b.lastModified(), a.lastModified());
				}
			});
			for (File f : files) {
				if (picked.size() < info.getMax_image() && f.isFile() && !f.isHidden())
					picked.add(f.getAbsolutePath());
			}
		}
		if (picked.isEmpty()) {
			setResult(RESULT_CANCELED);
		} else {
			info.setImage_list(picked);
			Bundle b = new Bundle();
			b.putSerializable(EXTRA_PARAMETER, info);
			setResult(RESULT_OK, new Intent().putExtras(b));
		}
		finish();
	}
}
