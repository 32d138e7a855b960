// Stand-in for FirebaseInstanceId: one random token, kept for the process.
package com.google.firebase.iid;

import com.google.android.gms.f.h;

import java.util.UUID;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;

    private final a_2 result = new a_2(UUID.randomUUID().toString());

    /** getInstance */
    public static synchronized FirebaseInstanceId a() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /** getInstanceId */
    public h<a_2> d() {
        return h.forResult(result);
    }
}
