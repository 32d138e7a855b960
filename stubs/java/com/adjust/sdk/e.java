// Stand-in for Adjust's static entry point: keeps the config and the push token, counts resumes
// and pauses, and reports a tracked event to the config's listeners.
package com.adjust.sdk;

import android.content.Context;

public class e {
    public static g config;
    public static String pushToken;
    public static int resumeCount;
    public static int pauseCount;

    /** onCreate */
    public static void a(g adjustConfig) {
        config = adjustConfig;
    }

    /** trackEvent: dropped when no config is kept. */
    public static void a(h event) {
        if (config == null) {
            return;
        }
        if (event.eventToken == null || event.eventToken.isEmpty()) {
            if (config.failureListener != null) {
                config.failureListener.onFinishedEventTrackingFailed(new i(event, "Missing event token"));
            }
        } else if (config.successListener != null) {
            config.successListener.onFinishedEventTrackingSucceeded(new j(event));
        }
    }

    /** setPushToken */
    public static void a(String token, Context context) {
        pushToken = token;
    }

    /** onResume */
    public static void b() {
        resumeCount++;
    }

    /** onPause */
    public static void c() {
        pauseCount++;
    }
}
