/*
 * Wraps a styled Dialog that shows a loading message. The dialog is built once in the constructor,
 * then shown with either the default text or a caller-given text, and hidden on demand. Callers
 * pair each show call with hidProgesDialog once the work finishes.
 */
package com.eldato.ymapp.views;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.eldato.R;

public class LoadProgsDialog {
	private Dialog progressDialog;
	private Context context;
	private TextView msg;

	public LoadProgsDialog(Context context) {
		this.context = context;
		progressDialog = new Dialog(context, R.style.progress_dialog);
		progressDialog.setContentView(R.layout.dialog);
		// The back key can cancel the dialog, but a touch outside it cannot. The message TextView
		// is looked up once here and reused by both show methods.
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
		msg.setText("努力加载中...");
	}

	public void showProgesDialog() {
		if (progressDialog == null) {
			progressDialog = new Dialog(context, R.style.progress_dialog);
		}
		msg.setText("努力加载中...");
		progressDialog.show();
	}

	public void showProgesDialog(String Strmsg) {
		if (progressDialog == null) {
			progressDialog = new Dialog(context, R.style.progress_dialog);
		}
		msg.setText(Strmsg);
		progressDialog.show();
	}

	public void hidProgesDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

}
