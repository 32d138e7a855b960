/*
 * Reads and writes string, int and boolean values in one private preferences file. Each call looks
 * the file up again through getPreferences, which uses XCKConfigure's context when the given one
 * is null. The int methods always pass null, so they need the SDK's context to be set first.
 * Writes use apply, so the new value is readable at once and the disk write follows in the
 * background.
 */
package com.lantetia.tirisfirebasesdk.module.login.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lantetia.tirisfirebasesdk.module.config.XCKConfigure;

/**
 * Static access to the SDK's one preferences file. A null or omitted context means
 * XCKConfigure's context.
 */
public class SharedPreferencesUtil {
    /**
     * Renaming this starts a new, empty file, and values saved under the old name are no longer
     * read.
     */
    private static final String FILE_NAME = "tiris_sdk_preferences";

    private static SharedPreferences getPreferences(Context context) {
        if (context == null) {
            context = XCKConfigure.getIntance().getContext();
        }
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defaultValue) {
        return getString(key, defaultValue, null);
    }

    public static String getString(String key, String defaultValue, Context context) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        putString(key, value, null);
    }

    public static void putString(String key, String value, Context context) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defaultValue) {
        return getPreferences(null).getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        getPreferences(null).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue, Context context) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value, Context context) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }
}
