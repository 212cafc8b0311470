/*
 * Sets up the shared image loader and, on first start, copies the nickname word list from the
 * app's assets to a file under Constants.dbPath. onCreate initialises the loader before any screen
 * exists, so every later ImageLoader.getInstance() call finds it configured.
 */
package com.eldato.ymapp;

import android.app.Application;

import com.eldato.ymapp.common.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Initialises Universal Image Loader once for the whole app: every screen and adapter that shows a
 * picture calls ImageLoader.getInstance(). Copies the shipped nickname word list to
 * Constants.dbPath, where SetPasswordActivity reads it, when it is missing there.
 */
public class YMApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		copySensitiveWords();
	}

	private void copySensitiveWords() {
		File file = new File(Constants.dbPath, Constants.SENSITIVE_FILE_NAME);
		// An existing file is kept as it is, so the asset is copied only when no file is there.
		if (file.exists()) {
			return;
		}
		file.getParentFile().mkdirs();
		try (InputStream in = getAssets().open(Constants.SENSITIVE_FILE_NAME);
				OutputStream out = new FileOutputStream(file)) {
			byte[] buf = new byte[1024];
			// read fills up to 1024 bytes and returns how many it filled, or -1 at the end of the
			// asset, which ends the loop.
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
