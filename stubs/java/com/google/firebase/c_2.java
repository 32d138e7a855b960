// Stand-in for FirebaseApp's initializeApp: it only records the context it is given.
package com.google.firebase;

import android.content.Context;

public class c_2 {
    /** The context passed to the last a(Context) call. */
    public static Context context;

    public static void a(Context ctx) {
        context = ctx;
    }
}
