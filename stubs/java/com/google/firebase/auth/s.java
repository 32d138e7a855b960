// Stand-in for Firebase's GetTokenResult.
package com.google.firebase.auth;

public class s {
    private final String token;

    s(String token) {
        this.token = token;
    }

    /** getToken */
    public String a() {
        return token;
    }
}
