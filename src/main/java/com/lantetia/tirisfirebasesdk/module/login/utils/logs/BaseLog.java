/*
 * Writes a log message to Android's Log, cut into chunks of at most 4000 characters, at a level
 * picked by an int type. Nothing is printed unless the static isLog flag has been set to true.
 * When the stored "is_debug_log" preference is true, each chunk is also handed to the popup
 * window's log view.
 */
package com.lantetia.tirisfirebasesdk.module.login.utils.logs;

import android.annotation.SuppressLint;
import android.util.Log;

import com.lantetia.tirisfirebasesdk.module.config.XCKConfigure;
import com.lantetia.tirisfirebasesdk.module.login.utils.SharedPreferencesUtil;
import com.lantetia.tirisfirebasesdk.module.view.PopupWindowUtils;

public class BaseLog {
    /**
     * Largest piece of a message passed to one Log call. Longer messages are cut into pieces of
     * this size.
     */
    private static final int MAX_LENGTH = 4000;
    /**
     * Starts false, so printSub drops everything until a caller sets it to true.
     */
    public static boolean isLog;

    public static void printDefault(int type, String tag, String msg) {
        int index = 0;
        int length = msg.length();
        int countOfSub = length / MAX_LENGTH;
        String sub;
        if (countOfSub > 0) {
            for (int i = 0; i < countOfSub; i++) {
                sub = msg.substring(index, index + MAX_LENGTH);
                printSub(type, tag, sub);
                index += MAX_LENGTH;
            }
            sub = msg.substring(index, length);
        } else {
            sub = msg;
        }
        printSub(type, tag, sub);
    }


    @SuppressLint("LongLogTag")
    private static void printSub(int type, String tag, String sub) {
            if(!isLog){
                return;
            }
            // The preference is read again for every chunk. The popup gets the chunk even when
            // type matches no case below.
            if(SharedPreferencesUtil.getBoolean("is_debug_log",false, XCKConfigure.getIntance().getContext())){
                PopupWindowUtils.getInstance().setLog("[XCKLog-V]"+","+"[SDK V1.0.20]"+tag+" ["+sub+"]");
            }
            // Types 1-6 map to verbose, debug, info, warn, error and assert (wtf). Any other type
            // writes nothing to Log.
            switch (type) {
                case 1:
                    Log.v("[XCKLog-V]"+","+"[SDK V1.0.20]"+tag, sub);
                    break;
                case 2:
                    Log.d("[XCKLog-D]"+","+"[SDK V1.0.20]"+tag, sub);
                    break;
                case 3:
                    Log.i("[XCKLog-i]"+","+"[SDK V1.0.20]"+tag, sub);
                    break;
                case 4:
                    Log.w("[XCKLog-w]"+","+"[SDK V1.0.20]"+tag, sub);
                    break;
                case 5:
                    Log.e("[XCKLog-e ]"+"[SDK V1.0.20]"+tag, sub);
                    break;
                case 6:
                    Log.wtf("[XCKLog-a]"+","+"[SDK V1.0.20]"+tag, sub);
                    break;

                default:
                    break;
            }
    }
}
