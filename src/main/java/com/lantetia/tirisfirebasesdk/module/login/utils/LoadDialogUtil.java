package com.lantetia.tirisfirebasesdk.module.login.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * Shows and hides one "Loading..." progress dialog.
 */
public class LoadDialogUtil {
    private ProgressDialog progressDialog;

    /**
     * Does nothing for a null context, a finishing activity, or while this helper's dialog is
     * already showing.
     */
    public void showProgressDialog(Context context) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public void hideProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }
}
