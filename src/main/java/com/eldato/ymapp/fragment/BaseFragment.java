/*
 * Base fragment with toast and progress-dialog helpers for subclasses; each helper does nothing
 * when its context is null.
 */
package com.eldato.ymapp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.eldato.ymapp.views.LoadProgsDialog;

public class BaseFragment extends Fragment {
	/**
	 * Created by the first showProgress call with that call's context and reused afterward;
	 * dismiss only hides it.
	 */
	private LoadProgsDialog loadDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void showShortToast(String text, Context context) {
		if (context != null) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}

	public void showLongToast(String text, Context context) {
		if (context != null) {
			Toast.makeText(context, text, Toast.LENGTH_LONG).show();
		}
	}

	public void showProgress(Context context,String message) {
		if (context != null) {
			if (loadDialog == null)
				loadDialog = new LoadProgsDialog(context);
			loadDialog.showProgesDialog(message);
		}
	}

	public void showProgress(Context context) {
		if (context != null) {
			if (loadDialog == null)
				loadDialog = new LoadProgsDialog(context);
			loadDialog.showProgesDialog();
		}
	}

	/**
	 * Does nothing if showProgress has never created the dialog.
	 */
	public void dismiss() {
		if (loadDialog != null)
			loadDialog.hidProgesDialog();
	}

}
