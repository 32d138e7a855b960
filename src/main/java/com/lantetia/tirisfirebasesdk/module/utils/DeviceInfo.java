/*
 * Describes the device for event uploads as strings. The constructor copies the locale, the screen
 * layout bits, the display metrics and this app's package info. The getters turn those into
 * labels, while the Build-based getters read platform constants on each call. If the package info
 * cannot be read, the install and update times come back null.
 */
package com.lantetia.tirisfirebasesdk.module.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Device, display, locale and package facts for event uploads, read once from the context.
 */
public class DeviceInfo {
    private final String sdkVersion;
    private final Locale locale;
    private final int screenLayout;
    private final DisplayMetrics displayMetrics;
    private final PackageInfo packageInfo;

    public DeviceInfo(Context context, String sdkVersion) {
        this.sdkVersion = sdkVersion;
        Configuration configuration = context.getResources().getConfiguration();
        // Locale and layout are captured at construction, so a later language or configuration
        // change needs a new DeviceInfo.
        this.locale = configuration.locale;
        this.screenLayout = configuration.screenLayout;
        this.displayMetrics = context.getResources().getDisplayMetrics();
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package only leaves packageInfo null, and the getters that use it check
            // for that.
            e.printStackTrace();
        }
        this.packageInfo = info;
    }

    /**
     * Reads from the argument, not from the state held by this object.
     */
    public String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * "tablet" for large and xlarge screens, otherwise "phone".
     */
    public String getDeviceType() {
        // The mask keeps only the size bits. For example, a LARGE layout with the long flag set
        // still masks to LARGE and gives "tablet"; UNDEFINED gives "phone".
        int size = screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (size == Configuration.SCREENLAYOUT_SIZE_LARGE || size == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            return "tablet";
        }
        return "phone";
    }

    public String getDeviceName() {
        return Build.MODEL;
    }

    public String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getOsName() {
        return "android";
    }

    public String getCountry() {
        return locale.getCountry();
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getApiLevel() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public String getLanguage() {
        return locale.getLanguage();
    }

    public String getScreenSize() {
        // UNDEFINED, and any masked value not listed, falls to "unknown".
        switch (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                return "small";
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                return "normal";
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                return "large";
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                return "xlarge";
            default:
                return "unknown";
        }
    }

    public String getScreenFormat() {
        // The long bits are separate from the size bits, so one layout value answers both
        // getScreenSize and this method.
        switch (screenLayout & Configuration.SCREENLAYOUT_LONG_MASK) {
            case Configuration.SCREENLAYOUT_LONG_YES:
                return "long";
            case Configuration.SCREENLAYOUT_LONG_NO:
                return "normal";
            default:
                return "unknown";
        }
    }

    public String getScreenDensity() {
        int dpi = displayMetrics.densityDpi;
        // Each bucket is an upper bound: up to 120 is low, then up to 160, 240, 320 and 480. For
        // example, 420 dpi passes 320, stops at 480 and gives "xxhigh", while 560 gives "xxxhigh".
        if (dpi <= DisplayMetrics.DENSITY_LOW) {
            return "low";
        } else if (dpi <= DisplayMetrics.DENSITY_MEDIUM) {
            return "medium";
        } else if (dpi <= DisplayMetrics.DENSITY_HIGH) {
            return "high";
        } else if (dpi <= DisplayMetrics.DENSITY_XHIGH) {
            return "xhigh";
        } else if (dpi <= DisplayMetrics.DENSITY_XXHIGH) {
            return "xxhigh";
        }
        return "xxxhigh";
    }

    public String getDisplayWidth() {
        return String.valueOf(displayMetrics.widthPixels);
    }

    public String getDisplayHeight() {
        return String.valueOf(displayMetrics.heightPixels);
    }

    public String getClientSdk() {
        // There is no separator, so sdkVersion "1.2" gives "android1.2".
        return "android" + sdkVersion;
    }

    public String getHardwareName() {
        return Build.DISPLAY;
    }

    @SuppressWarnings("deprecation")
    public String getABI() {
        // SUPPORTED_ABIS lists the preferred ABI first. Below API 21, or with an empty array, the
        // older single CPU_ABI field is used.
        if (Build.VERSION.SDK_INT >= 21 && Build.SUPPORTED_ABIS.length > 0) {
            return Build.SUPPORTED_ABIS[0];
        }
        return Build.CPU_ABI;
    }

    public String getBuildName() {
        return Build.ID;
    }

    public String getAppInstallTime() {
        // Null when the package info could not be read at construction.
        return packageInfo == null ? null : formatTime(packageInfo.firstInstallTime);
    }

    public String getAppUpdateTime() {
        return packageInfo == null ? null : formatTime(packageInfo.lastUpdateTime);
    }

    private String formatTime(long millis) {
        // A new formatter on each call means no formatter state is shared. Locale.US keeps the
        // digits ASCII whatever the device language, and Z writes the zone as an offset.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(new Date(millis));
    }
}
