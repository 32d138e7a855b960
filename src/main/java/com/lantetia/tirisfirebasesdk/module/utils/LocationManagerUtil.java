/*
 * Reports country, language and local time for event lines through a lazily created singleton that
 * holds no state of its own. Each call reads the telephony service or the context's configuration
 * afresh, so the results follow the SIM, network and locale at the time of the call.
 */
package com.lantetia.tirisfirebasesdk.module.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Country, language and local time for the UDP event lines.
 */
public class LocationManagerUtil {
    private static LocationManagerUtil locationManagerUtil;

    private LocationManagerUtil() {
    }

    public static LocationManagerUtil getInstance() {
        if (locationManagerUtil == null) {
            synchronized (LocationManagerUtil.class) {
                if (locationManagerUtil == null) {
                    locationManagerUtil = new LocationManagerUtil();
                }
            }
        }
        return locationManagerUtil;
    }

    /**
     * Upper-case ISO country code: the SIM's, else the network's, else the locale's.
     */
    public String getCountryZipCode(Context context) {
        String country = null;
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getSystemService can return null, and then only the locale is consulted.
        if (manager != null) {
            country = manager.getSimCountryIso();
            if (TextUtils.isEmpty(country)) {
                country = manager.getNetworkCountryIso();
            }
        }
        // An empty SIM and network answer falls to the locale. If the locale has no country
        // either, the result is the empty string.
        if (TextUtils.isEmpty(country)) {
            country = context.getResources().getConfiguration().locale.getCountry();
        }
        // Telephony gives lower-case ISO codes, so "us" becomes "US". Locale.US keeps the case
        // mapping the same whatever the device language.
        return country.toUpperCase(Locale.US);
    }

    public String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * The current time with its zone offset, e.g. "2024-05-01T13:45:10.123+0700".
     */
    public String getZonedDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(new Date());
    }
}
