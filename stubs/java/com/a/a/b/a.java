// Stand-in for an outside SDK's start-up call: it only records the context it is given.
package com.a.a.b;

import android.content.Context;

public class a {
    /** The context passed to the last c(Context) call. */
    public static Context context;

    public static void c(Context ctx) {
        context = ctx;
    }
}
