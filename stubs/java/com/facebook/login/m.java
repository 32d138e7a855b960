// Stand-in for the Facebook SDK's LoginManager: holds the logged-in access token; b() logs out.
package com.facebook.login;

import com.facebook.AccessToken;

public class m {
    private static m instance;

    private AccessToken currentAccessToken;

    /** getInstance */
    public static synchronized m a() {
        if (instance == null) {
            instance = new m();
        }
        return instance;
    }

    /** logOut */
    public void b() {
        currentAccessToken = null;
    }

    public void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }
}
