// Stand-in for Firebase's AuthResult.
package com.google.firebase.auth;

public class c {
    private final FirebaseUser user;

    c(FirebaseUser user) {
        this.user = user;
    }

    /** getUser */
    public FirebaseUser a() {
        return user;
    }
}
