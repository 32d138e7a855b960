/*
 * Lets SDK code without an activity show a brief message. XCKConfigure must hold a context before
 * the first call.
 */
package com.lantetia.tirisfirebasesdk.module.net;

import android.widget.Toast;

import com.lantetia.tirisfirebasesdk.module.config.XCKConfigure;

/**
 * Short toasts on XCKConfigure's context.
 */
public class ToastUtil {
    public static void toast(String text) {
        Toast.makeText(XCKConfigure.getIntance().getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
