/*
 * Copies the body fetched from the URL in the intent's dowurl extra into update.apk, then asks the
 * system to open that file as an Android package. IntentService runs each request on its worker
 * thread, so a second download waits until the first is done. Any exception during the fetch or
 * copy logs the URL and returns before the install step. The connection is disconnected in finally
 * on both paths.
 */
package com.eldato.ymapp.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包，完成后交给系统安装
 */
public class DownloadService extends IntentService {

	public DownloadService() {
		super("DownloadService");
	}

	/**
	 * Runs on the service's worker thread, one download at a time.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		String dowUrl = intent.getStringExtra("dowurl");
		// Every run writes the same file name, and FileOutputStream truncates it, so a new
		// download replaces the previous file.
		File apk = new File(getExternalFilesDir(null), "update.apk");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(dowUrl).openConnection();
			conn.setConnectTimeout(10000);
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(apk);
			byte[] buffer = new byte[8192];
			int len;
			// read gives -1 at end of stream. Only len bytes are written, since a read can fill
			// the buffer partly.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("DownloadService", "下载失败 " + dowUrl);
			// Returning here skips the install intent, so a failed or partly copied file is never
			// handed to the installer.
			return;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		// 安装
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// Starting an activity from a Service context needs FLAG_ACTIVITY_NEW_TASK, since there is
		// no calling activity's task to join.
		install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(install);
	}
}
