/*
 * Builds device descriptors from android.os.Build fields: a readable pipe-separated dump, and two
 * UUID strings, each made from a hash of a Build-derived summary plus the hash of Build.SERIAL.
 * getDeviceInfos only formats and logs. getUniqueId and getUniqueIdString differ in how they
 * shorten each field (length digit versus last two characters). Only getUniqueId reports an event
 * through UGameUtil when the serial is "unknown" or unreadable.
 */
package com.lantetia.tirisfirebasesdk.module.login.utils;

import android.os.Build;

import com.lantetia.tirisfirebasesdk.module.config.XCKConfigure;
import com.lantetia.tirisfirebasesdk.module.login.utils.logs.GCLogger;
import com.lantetia.tirisfirebasesdk.module.ugame.UGameUtil;

import java.util.UUID;

public class DeviceUtils {
    /**
     * 获取设备信息
     */
    public static String getDeviceInfos() {

        // Thirteen Build fields as KEY:value pairs joined by "|", for example
        // "BOARD:msm8998|BRAND:samsung|..." ending with the USER entry; nothing is hashed or
        // shortened here.
        String deviceInfos = "BOARD:" + android.os.Build.BOARD
                + "|BRAND:" + android.os.Build.BRAND
                + "|CPU_ABI:" + android.os.Build.CPU_ABI
                + "|DEVICE:" + android.os.Build.DEVICE
                + "|DISPLAY:" + android.os.Build.DISPLAY
                + "|HOST:" + android.os.Build.HOST
                + "|ID:" + android.os.Build.ID
                + "|MANUFACTURER:" + android.os.Build.MANUFACTURER
                + "|PRODUCT:" + android.os.Build.PRODUCT
                + "|MODEL:" + android.os.Build.MODEL
                + "|TAGS:" + android.os.Build.TAGS
                + "|TYPE:" + android.os.Build.TYPE
                + "|USER:" + android.os.Build.USER;

        GCLogger.debug("m_szDevIDShort="+deviceInfos);
        return deviceInfos;
    }


    /**
     * 获取手机唯一码
     */
    public static String getUniqueId() {

        // Each of the thirteen fields adds one digit, its length mod 10, after the "35" prefix, so
        // the string is always 15 characters; BOARD "msm8998" (length 7) adds '7' and a
        // 12-character HOST adds '2'. Only lengths count, so devices whose fields have the same
        // lengths give the same value here.
        String devIdShort = "35" +
                android.os.Build.BOARD.length() % 10 +
                android.os.Build.BRAND.length() % 10 +

                android.os.Build.CPU_ABI.length() % 10 +

                android.os.Build.DEVICE.length() % 10 +

                android.os.Build.DISPLAY.length() % 10 +

                android.os.Build.HOST.length() % 10 +

                android.os.Build.ID.length() % 10 +

                android.os.Build.MANUFACTURER.length() % 10 +

                android.os.Build.MODEL.length() % 10 +

                android.os.Build.PRODUCT.length() % 10 +

                android.os.Build.TAGS.length() % 10 +

                android.os.Build.TYPE.length() % 10 +

                android.os.Build.USER.length() % 10;
        String serial;
        try {
            serial = Build.SERIAL;
            GCLogger.debug("serial = "+serial);
            // An "unknown" serial is reported as an event but still used below, so all such
            // devices share the serial half of the UUID.
            if ("unknown".equals(serial)) {
                UGameUtil.getInstance().onEvent(XCKConfigure.getIntance().getContext());
            }
            // Each int hash is widened with sign extension to a long, so a hash of -5 becomes the
            // bit pattern 0xFFFFFFFFFFFFFFFB; the result is a 36-character UUID string that is
            // stable for the same Build values.
            return new UUID(devIdShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
            UGameUtil.getInstance().onEvent(XCKConfigure.getIntance().getContext());
            // Any exception while reading or logging the serial falls back to the hash of the
            // literal "serial", so a UUID is still returned and depends only on the Build summary.
            return new UUID(devIdShort.hashCode(), "serial".hashCode()).toString();
        }
    }


    /**
     * Concatenates the last two characters of each of the thirteen fields, for example BOARD
     * "msm8998" gives "98". Every field must be at least two characters long, otherwise substring
     * throws before the try block and the exception reaches the caller.
     */
    public static String getUniqueIdString() {

        String devIdShort =
                android.os.Build.BOARD.substring(android.os.Build.BOARD.length() - 2, android.os.Build.BOARD.length()) +

                        android.os.Build.BRAND.substring(android.os.Build.BRAND.length() - 2, android.os.Build.BRAND.length()) +

                        android.os.Build.CPU_ABI.substring(android.os.Build.CPU_ABI.length() - 2, android.os.Build.CPU_ABI.length()) +

                        android.os.Build.DEVICE.substring(android.os.Build.DEVICE.length() - 2, android.os.Build.DEVICE.length()) +


                        android.os.Build.DISPLAY.substring(android.os.Build.DISPLAY.length() - 2, android.os.Build.DISPLAY.length()) +

                        android.os.Build.HOST.substring(android.os.Build.HOST.length() - 2, android.os.Build.HOST.length()) +


                        android.os.Build.ID.substring(android.os.Build.ID.length() - 2, android.os.Build.ID.length()) +

                        android.os.Build.MANUFACTURER.substring(android.os.Build.MANUFACTURER.length() - 2, android.os.Build.MANUFACTURER.length()) +

                        android.os.Build.MODEL.substring(android.os.Build.MODEL.length() - 2, android.os.Build.MODEL.length()) +

                        android.os.Build.PRODUCT.substring(android.os.Build.PRODUCT.length() - 2, android.os.Build.PRODUCT.length()) +

                        android.os.Build.TAGS.substring(android.os.Build.TAGS.length() - 2, android.os.Build.TAGS.length()) +

                        android.os.Build.TYPE.substring(android.os.Build.TYPE.length() - 2, android.os.Build.TYPE.length()) +

                        android.os.Build.USER.substring(android.os.Build.USER.length() - 2, android.os.Build.USER.length());

        GCLogger.debug("m_szDevIDShort="+devIdShort);
        String serial;
        try {
            serial = Build.SERIAL;
            GCLogger.debug("serial = "+serial);
            // Same UUID scheme as getUniqueId, but an "unknown" serial or a failure here sends no
            // event.
            return new UUID(devIdShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
            return new UUID(devIdShort.hashCode(), "serial".hashCode()).toString();
        }
    }
}
