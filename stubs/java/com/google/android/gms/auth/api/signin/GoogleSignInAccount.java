// Stand-in for Google sign-in's account: the id token and email handed back by the account picker.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String idToken;
    private final String email;

    GoogleSignInAccount(String idToken, String email) {
        this.idToken = idToken;
        this.email = email;
    }

    /** getIdToken */
    public String b() {
        return idToken;
    }

    /** getEmail */
    public String c() {
        return email;
    }
}
