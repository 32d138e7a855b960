// Stand-in for Google sign-in's options and their builder.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    /** DEFAULT_SIGN_IN */
    public static final GoogleSignInOptions f = new GoogleSignInOptions(null, false);

    final String serverClientId;
    final boolean requestEmail;

    private GoogleSignInOptions(String serverClientId, boolean requestEmail) {
        this.serverClientId = serverClientId;
        this.requestEmail = requestEmail;
    }

    /** Builder */
    public static class a {
        private String serverClientId;
        private boolean requestEmail;

        public a(GoogleSignInOptions options) {
            serverClientId = options.serverClientId;
            requestEmail = options.requestEmail;
        }

        /** requestIdToken */
        public a a(String serverClientId) {
            // Unlike Play services, an empty id or a second, different id is accepted here without
            // throwing.
            this.serverClientId = serverClientId;
            return this;
        }

        /** requestEmail */
        public a b() {
            requestEmail = true;
            return this;
        }

        /** build */
        public GoogleSignInOptions d() {
            return new GoogleSignInOptions(serverClientId, requestEmail);
        }
    }
}
