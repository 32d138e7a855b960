// Stand-in for the Facebook SDK's access token.
package com.facebook;

public class AccessToken {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    /** getToken */
    public String d() {
        return token;
    }
}
