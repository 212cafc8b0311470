/*
 * Base for the app's activities, giving them toasts, one shared progress dialog and one custom
 * dialog that holds a caller's view. The progress dialog is created on first use with the context
 * passed then, and is reused afterwards. showDialogWithView always builds a new dialog, dismissing
 * any previous one first, so dismissDialog closes the latest.
 */
package com.eldato.ymapp.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.eldato.R;
import com.eldato.ymapp.views.LoadProgsDialog;
import com.eldato.ymapp.views.MyDialog;

public class BaseActivity extends FragmentActivity {
    private LoadProgsDialog loadDialog;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void showShortToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_LONG).show();
    }

    public void showProgress(Context context, String msg) {
        if (context != null) {
            // Later calls reuse the first dialog and only change its message; their context
            // argument is then ignored.
            if (loadDialog == null) {
                loadDialog = new LoadProgsDialog(context);
            }
            loadDialog.showProgesDialog(msg);
        }
    }

    public void showProgress(Context context) {
        if (context != null) {
            if (loadDialog == null) {
                loadDialog = new LoadProgsDialog(context);
            }
            loadDialog.showProgesDialog();
        }
    }

    /**
     * Does nothing when no progress dialog has been created yet.
     */
    public void dismiss() {
        if (loadDialog != null) {
            loadDialog.hidProgesDialog();
        }
    }

    public void showDialogWithView(View view) {
        if (dialog == null) {
            dialog = new MyDialog(this, 160, 120, view, R.style.dialog);
        } else {
            // Closes the earlier dialog before its reference is replaced, so it is not left
            // showing.
            dismissDialog();
            dialog = new MyDialog(this, 160, 120, view, R.style.dialog);
        }
        dialog.show();
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Hides the progress dialog and the view dialog before the activity is destroyed, so
        // neither is left attached to a finished window.
        dismiss();
        dismissDialog();
        super.onDestroy();
    }
}
