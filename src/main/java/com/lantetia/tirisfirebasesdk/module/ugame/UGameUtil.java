package com.lantetia.tirisfirebasesdk.module.ugame;

import android.content.Context;

import com.lantetia.tirisfirebasesdk.module.config.XCKConfigure;

import java.util.HashMap;
import java.util.Map;

/**
 * Game analytics: sign-in, sign-off, payments and device events, each uploaded as an SDK event
 * (XCKConfigure.sdkEvent) carrying the analytics key given to init. Before the SDK has an app id,
 * sdkEvent drops them.
 */
public class UGameUtil {
    private static UGameUtil uGameUtil;
    private String key;

    private UGameUtil() {
    }

    public static UGameUtil getInstance() {
        if (uGameUtil == null) {
            synchronized (UGameUtil.class) {
                if (uGameUtil == null) {
                    uGameUtil = new UGameUtil();
                }
            }
        }
        return uGameUtil;
    }

    /**
     * Records the analytics key that every later event carries; uploads nothing.
     */
    public void init(Context context, String key) {
        this.key = key;
    }

    /**
     * A sign-in without a provider (guest).
     */
    public void onProfileSignIn(String uid) {
        onProfileSignIn("guest", uid);
    }

    public void onProfileSignIn(String provider, String uid) {
        Map<String, Object> map = newMap();
        map.put("ugame_provider", provider);
        map.put("ugame_uid", uid);
        XCKConfigure.getIntance().sdkEvent("uGameSignIn", map);
    }

    public void onProfileSignOff() {
        XCKConfigure.getIntance().sdkEvent("uGameSignOff", newMap());
    }

    public void pay(int payType, int count, double price) {
        Map<String, Object> map = newMap();
        map.put("ugame_pay_type", payType);
        map.put("ugame_count", count);
        map.put("ugame_price", price);
        XCKConfigure.getIntance().sdkEvent("uGamePay", map);
    }

    /**
     * Reports a device event (DeviceUtils sends it when the serial can't be read). The context is
     * not needed, and may still be null while the SDK starts.
     */
    public void onEvent(Context context) {
        XCKConfigure.getIntance().sdkEvent("uGameEvent", newMap());
    }

    private Map<String, Object> newMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("ugame_key", key);
        return map;
    }
}
