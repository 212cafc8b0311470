/*
 * Wraps a given view in a Dialog of the given style, sizing its window from dp values by the
 * screen density and centring it.
 */
package com.eldato.ymapp.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 显示自定义View的对话框，宽高单位为dp，居中显示
 */
public class MyDialog extends Dialog {

	public MyDialog(Context context, int width, int height, View layout, int style) {
		super(context, style);
		setContentView(layout);
		float density = context.getResources().getDisplayMetrics().density;
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// On a density-2.0 screen, width 300 becomes 600 pixels, and the cast drops any fraction.
		params.width = (int) (width * density);
		params.height = (int) (height * density);
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
	}
}
