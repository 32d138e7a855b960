// Stand-in for Play services' "services not available" exception, declared by the advertising id
// lookup.
package com.google.android.gms.common;

public class g extends Exception {
    public g(String message) {
        super(message);
    }
}
