package com.lantetia.tirisfirebasesdk.module.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * A Dialog built from one layout, with chainable setters. showDialog only creates it; the caller
 * calls show().
 */
public class CommonBaseDialog extends Dialog {

    public interface OnCloseListener {
        void onClick(Dialog dialog, int viewId);
    }

    private CommonBaseDialog(Context context, int layoutId) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutId);
    }

    public static CommonBaseDialog showDialog(Context context, int layoutId) {
        return new CommonBaseDialog(context, layoutId);
    }

    /**
     * Places the window by gravity; the four values pad the window's content. The width fills the
     * screen and the height wraps the content, until setSize changes them.
     */
    public CommonBaseDialog setDialogLocation(int gravity, int left, int top, int right, int bottom) {
        Window window = getWindow();
        window.setGravity(gravity);
        window.getDecorView().setPadding(left, top, right, bottom);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        return this;
    }

    public CommonBaseDialog setOnTouchOutside(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Ids that the layout does not hold are skipped, so one id list can serve several layouts.
     */
    public CommonBaseDialog setViewListener(final OnCloseListener listener, int... viewIds) {
        for (final int viewId : viewIds) {
            View view = findViewById(viewId);
            if (view == null) {
                continue;
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(CommonBaseDialog.this, viewId);
                }
            });
        }
        return this;
    }

    public CommonBaseDialog setText(int viewId, String text) {
        ((TextView) findViewById(viewId)).setText(text);
        return this;
    }

    public CommonBaseDialog setSize(int width, int height) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        params.height = height;
        window.setAttributes(params);
        return this;
    }

    public View getView(int id) {
        return findViewById(id);
    }
}
