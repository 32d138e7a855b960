// Stand-in for the advertising id client: one random id for the device, kept for the process.
package com.google.android.gms.a.a;

import android.content.Context;

import com.google.android.gms.common.g;

import java.util.UUID;

public class a {
    private static final a_2 INFO = new a_2(UUID.randomUUID().toString());

    /** getAdvertisingIdInfo */
    public static a_2 a(Context context) throws g {
        return INFO;
    }

    /** The advertising id info. */
    public static class a_2 {
        private final String id;

        a_2(String id) {
            this.id = id;
        }

        /** getId */
        public String a() {
            return id;
        }
    }
}
