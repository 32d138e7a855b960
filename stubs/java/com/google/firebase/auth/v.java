// Stand-in for Firebase's GoogleAuthProvider.
package com.google.firebase.auth;

public class v {
    /** getCredential(idToken, accessToken) */
    public static b a(String idToken, String accessToken) {
        return new b("google.com", idToken);
    }
}
