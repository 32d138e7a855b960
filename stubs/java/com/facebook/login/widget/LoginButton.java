// Stand-in for the Facebook SDK's LoginButton: a click starts the login screen (an Intent with
// ACTION_LOGIN and the read permissions) for a result from the button's Activity, with request
// code f.LOGIN_REQUEST_CODE; the callback manager handles the result.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.FacebookCallback;
import com.facebook.f;
import com.facebook.login.LoginResult;

public class LoginButton extends Button {
    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    public static final String EXTRA_PERMISSIONS = "permissions";

    private String[] readPermissions = new String[0];

    public LoginButton(Context context) {
        super(context);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setReadPermissions(String... permissions) {
        readPermissions = permissions;
    }

    public void registerCallback(f callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerLoginCallback(callback);
    }

    @Override
    public boolean performClick() {
        super.performClick();
        Activity activity = findActivity(getContext());
        if (activity != null) {
            Intent intent = new Intent(ACTION_LOGIN);
            intent.putExtra(EXTRA_PERMISSIONS, readPermissions);
            activity.startActivityForResult(intent, f.LOGIN_REQUEST_CODE);
        }
        return true;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
