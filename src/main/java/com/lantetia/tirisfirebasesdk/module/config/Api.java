package com.lantetia.tirisfirebasesdk.module.config;

import com.lantetia.tirisfirebasesdk.R;

/**
 * Backend addresses. The base comes from the string resources sdk_api_url (release) or
 * sdk_api_url_debug (when XCKConfigure.isReleaseUrl() is false), read once when this class is
 * first used, from XCKConfigure's context. A game overrides those resources to point elsewhere.
 */
public class Api {
    private static final String BASE_URL = readBaseUrl();

    public static final String INIT_URL = BASE_URL + "sdk/init";
    public static final String LOGIN_URL = BASE_URL + "sdk/login";
    public static final String UPLOAD_DATA = BASE_URL + "sdk/data";
    public static final String ORDER_SUBMIT_URL = BASE_URL + "order/submit";
    public static final String ORDER_PAY_VERIFY_URL = BASE_URL + "order/verify";
    public static final String ORDER_PAY_PRICE_URL = BASE_URL + "order/price";
    // Prefix of the SDK's own pay pages.
    public static final String url_web = BASE_URL;
    // Host of the UDP event log.
    public static final String udp_url = readString(R.string.sdk_udp_url);

    private static String readBaseUrl() {
        if (XCKConfigure.getIntance().isReleaseUrl()) {
            return readString(R.string.sdk_api_url);
        }
        return readString(R.string.sdk_api_url_debug);
    }

    private static String readString(int resId) {
        return XCKConfigure.getIntance().getContext().getString(resId);
    }
}
