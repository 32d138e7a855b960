// Stand-in for Adjust's AdjustConfig.
package com.adjust.sdk;

import android.content.Context;

/**
 * Stores app token and environment as given; Adjust's isValid check of them has no counterpart
 * here.
 */
public class g {
    public final Context context;
    public final String appToken;
    public final String environment;
    public ad logLevel = ad.INFO;
    public ah failureListener;
    public ai successListener;

    public g(Context context, String appToken, String environment) {
        this.context = context;
        this.appToken = appToken;
        this.environment = environment;
    }

    /** setLogLevel */
    public void a(ad logLevel) {
        this.logLevel = logLevel;
    }

    /** setOnEventTrackingFailedListener */
    public void a(ah listener) {
        failureListener = listener;
    }

    /** setOnEventTrackingSucceededListener */
    public void a(ai listener) {
        successListener = listener;
    }
}
