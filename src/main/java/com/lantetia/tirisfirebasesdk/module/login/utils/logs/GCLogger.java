package com.lantetia.tirisfirebasesdk.module.login.utils.logs;

/**
 * The SDK's logging front: everything goes through BaseLog as debug lines.
 */
public class GCLogger {
    private static final String TAG = "GCLogger";

    public static void init(boolean isLog) {
        BaseLog.isLog = isLog;
    }

    public static void debug(Object obj) {
        BaseLog.printDefault(2, TAG, String.valueOf(obj));
    }
}
