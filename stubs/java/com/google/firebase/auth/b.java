// Stand-in for Firebase's AuthCredential: a provider and the token it issued.
package com.google.firebase.auth;

public class b {
    final String provider;
    final String token;

    b(String provider, String token) {
        this.provider = provider;
        this.token = token;
    }

    /** The key that ties a credential to a uid. */
    String key() {
        return provider + ":" + token;
    }
}
