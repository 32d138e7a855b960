// Stand-in for GoogleSignIn: makes the client, and reads the account picker's answer. The answer
// is the result Intent a test or run hands back, with the String extras EXTRA_ID_TOKEN and
// EXTRA_EMAIL.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.b;
import com.google.android.gms.f.h;

public class a {
    public static final String EXTRA_ID_TOKEN = "id_token";
    public static final String EXTRA_EMAIL = "email";

    /** The account of the last successful sign-in; the client's sign-out clears it. */
    static GoogleSignInAccount signedIn;

    /** getClient */
    public static c a(Context context, GoogleSignInOptions options) {
        return new c(options);
    }

    /** getSignedInAccountFromIntent */
    public static h<GoogleSignInAccount> a(Intent data) {
        String idToken = data == null ? null : data.getStringExtra(EXTRA_ID_TOKEN);
        if (idToken == null || idToken.isEmpty()) {
            return h.forException(new b("sign-in failed: no id token in the result"));
        }
        signedIn = new GoogleSignInAccount(idToken, data.getStringExtra(EXTRA_EMAIL));
        return h.forResult(signedIn);
    }
}
