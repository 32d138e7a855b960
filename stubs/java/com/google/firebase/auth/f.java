// Stand-in for Firebase's FacebookAuthProvider.
package com.google.firebase.auth;

public class f {
    /** getCredential(accessToken) */
    public static b a(String accessToken) {
        return new b("facebook.com", accessToken);
    }
}
