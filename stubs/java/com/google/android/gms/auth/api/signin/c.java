// Stand-in for GoogleSignInClient: the sign-in Intent (for the account picker) and sign-out.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.f.h;

public class c {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final GoogleSignInOptions options;

    c(GoogleSignInOptions options) {
        this.options = options;
    }

    /** getSignInIntent */
    public Intent a() {
        Intent intent = new Intent(ACTION_SIGN_IN);
        intent.putExtra("server_client_id", options.serverClientId);
        intent.putExtra("request_email", options.requestEmail);
        return intent;
    }

    /** signOut */
    public h<Void> b() {
        // The task completes at once here; Play services' sign-out finishes asynchronously.
        a.signedIn = null;
        return h.forResult(null);
    }
}
