/*
 * Base activity for the login screens, giving subclasses a loading dialog and a way to close the
 * soft keyboard. The dialog helper is created lazily on first show and kept in one field, and
 * onStop hides it so it does not stay up after the activity leaves the screen.
 */
package com.lantetia.tirisfirebasesdk.module.login.activity;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lantetia.tirisfirebasesdk.module.login.utils.LoadDialogUtil;

public class BaseActivity extends AppCompatActivity {
    public LoadDialogUtil mProgressDialog;

    /**
     * Creates the dialog helper on first use and reuses that same instance afterwards.
     */
    public void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new LoadDialogUtil();
        }

        mProgressDialog.showProgressDialog(this);
    }

    public void hideProgressDialog() {
        // Does nothing if showProgressDialog was never called.
        if (mProgressDialog != null){
            mProgressDialog.hideProgressDialog();
        }

    }

    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hiding here covers every subclass without each one overriding onStop.
        hideProgressDialog();
    }

}
