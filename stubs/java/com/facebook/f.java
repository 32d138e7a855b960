// Stand-in for the Facebook SDK's CallbackManager: it turns the login screen's result into the
// registered callback's onSuccess (RESULT_OK with the EXTRA_ACCESS_TOKEN String extra), onCancel
// (RESULT_CANCELED) or onError (anything else).
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;
import com.facebook.login.m;

public class f {
    /** The request code the login button starts the login screen with. */
    public static final int LOGIN_REQUEST_CODE = 64206;
    /** The result Intent's extra holding the access token. */
    public static final String EXTRA_ACCESS_TOKEN = "access_token";

    private FacebookCallback<LoginResult> loginCallback;

    /** Factory */
    public static class a {
        /** create */
        public static f a() {
            return new f();
        }
    }

    /** Called by the login button's registerCallback. */
    public void registerLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    /** Returns whether the result was a login result with a callback to receive it. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LOGIN_REQUEST_CODE || loginCallback == null) {
            return false;
        }
        String token = data == null ? null : data.getStringExtra(EXTRA_ACCESS_TOKEN);
        if (resultCode == Activity.RESULT_OK && token != null && !token.isEmpty()) {
            AccessToken accessToken = new AccessToken(token);
            m.a().setCurrentAccessToken(accessToken);
            loginCallback.onSuccess(new LoginResult(accessToken));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            loginCallback.onCancel();
        } else {
            loginCallback.onError(new FacebookException("Login failed: result " + resultCode + " without an access token"));
        }
        return true;
    }
}
