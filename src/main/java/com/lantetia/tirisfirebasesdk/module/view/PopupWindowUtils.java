/*
 * Shows a debug log popup over an activity when the "is_debug_log" preference is true, and lets
 * callers append lines to it. show waits one second, then inflates the layout and places a
 * non-focusable popup, 400 pixels high, across the top of the screen. setLog adds to a shared
 * buffer and posts the whole text to the view. Until show has inflated the view, setLog does
 * nothing, so earlier lines are lost. Clear empties both buffer and view, and Copy puts the view's
 * text on the clipboard.
 */
package com.lantetia.tirisfirebasesdk.module.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lantetia.tirisfirebasesdk.R;
import com.lantetia.tirisfirebasesdk.module.login.utils.SharedPreferencesUtil;

public class PopupWindowUtils {
    static PopupWindowUtils popupWindowUtils;
    private View rootView;
    private View contentView;
    private PopupWindow popupWindow;
    /**
     * Holds every line since the last Clear; show and dismiss never reset it, so a new popup's
     * first setLog shows the older lines again.
     */
    private StringBuffer stringBuffer = new StringBuffer();
    private TextView logView;

    private PopupWindowUtils() {
    }


    public static PopupWindowUtils getInstance() {
        if (popupWindowUtils == null) {
            synchronized (PopupWindowUtils.class) {
                if (popupWindowUtils == null) {
                    popupWindowUtils = new PopupWindowUtils();
                }
            }
        }
        return popupWindowUtils;
    }

    /**
     * Returns the first child of the activity's content view.
     */
    private View getRootView(Activity context) {
        return ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
    }

    private void init(Context context) {
        // The context must be an Activity, or this cast throws.
        rootView = getRootView((Activity) context);
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_log, null);
        logView = contentView.findViewById(R.id.log);
        contentView.findViewById(R.id.tv_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stringBuffer.setLength(0);
                logView.setText("");
            }
        });
        contentView.findViewById(R.id.tv_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("Label", logView.getText().toString());
                cm.setPrimaryClip(clipData);
            }
        });
    }

    public void dismiss() {
        // Clearing the field lets a later call, such as the one from the dismiss listener, skip
        // the dismiss.
        if (null != popupWindow) {
            popupWindow.dismiss();
            popupWindow = null;
        }

    }

    public void setLog(String log) {
        if (null != logView) {
            stringBuffer.append(log);
            stringBuffer.append("\n");
            // Posting runs setText on the view's UI thread, so setLog may be called from any
            // thread; each post shows the full buffer, so a late post still shows every line.
            logView.post(new Runnable() {
                @Override
                public void run() {
                    logView.setText(stringBuffer.toString());
                }
            });

        }
    }

    public void show(final Context context) {
        if(!SharedPreferencesUtil.getBoolean("is_debug_log", false, context)){
            return;
        }
        // new Handler() binds to the calling thread's looper, so show must be called on a thread
        // that has one, normally the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The activity may have finished during the delay; its window can no longer
                // take a popup.
                if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
                    return;
                }
                init(context);
                // A popup still shown from an earlier call is closed before it is replaced.
                dismiss();
                popupWindow = new PopupWindow(contentView,
                        ViewGroup.LayoutParams.MATCH_PARENT, 400, true);
                // Without focus, the activity below keeps key input and its own touches.
                popupWindow.setFocusable(false);
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Keeps the field in step when the window is closed by something other
                        // than dismiss().
                        dismiss();
                    }
                });


                popupWindow.showAtLocation(rootView, Gravity.TOP | Gravity.LEFT, 0, 0);
            }
        }, 1000);
    }
}
