/*
 * Starts a Facebook login as soon as the activity is created by registering a callback on a login
 * button and clicking it in code. The login result comes back through onActivityResult, which
 * hands it to the callback manager shared through FireBaseUtil, and that manager then calls the
 * registered callback. Each stage is reported through XCKConfigure.sendMessage under
 * "clientLoginFB": 1 right after the click, 2 on success, and 3 with a message on cancel or error.
 * On success the token is passed on to FireBaseUtil, while cancel and error both finish the
 * activity.
 */
package com.lantetia.tirisfirebasesdk.module.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.lantetia.tirisfirebasesdk.R;
import com.lantetia.tirisfirebasesdk.module.config.XCKConfigure;
import com.lantetia.tirisfirebasesdk.module.login.utils.FireBaseUtil;
import com.lantetia.tirisfirebasesdk.module.login.utils.SelectLoginUtil;
import com.lantetia.tirisfirebasesdk.module.login.utils.logs.GCLogger;

public class FacebookLoginActivity extends BaseActivity {
    private int mType=0;

    public static final int RC_SIGN_IN = 9001;
    public static final int RC_SIGN_OUT = 9002;
    public static final int RC_BIND = 9003;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without forwarding the result here, the callback registered in onCreate would never be
        // called, because the login flow returns through this activity's result.
        FireBaseUtil.getInstance().getCallbackManager().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facebook);
        mType = getIntent().getIntExtra("type", 0);
        LoginButton loginButton = findViewById(R.id.buttonFacebookLogin);
        // Asks for the email and public profile permissions on this login.
        loginButton.setReadPermissions("email", "public_profile");

        loginButton.registerCallback(FireBaseUtil.getInstance().getCallbackManager(), new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                XCKConfigure.getIntance().sendMessage("clientLoginFB",2,"");
                // The activity is not finished here; it is passed to FireBaseUtil together with
                // the value taken from the login result.
                FireBaseUtil.getInstance().handleFacebookAccessToken(FacebookLoginActivity.this, loginResult.a().d());
            }

            @Override
            public void onCancel() {
                XCKConfigure.getIntance().sendMessage("clientLoginFB",3,"cancel login");
                FacebookLoginActivity.this.finish();
                // Hides both the dialog shown through SelectLoginUtil and this activity's own
                // dialog.
                SelectLoginUtil.getInstance().hideProgressDialog();
                FacebookLoginActivity.this.hideProgressDialog();
            }

            @Override
            public void onError(FacebookException exception) {
                // Appending "" turns a null exception message into the text "null" instead of
                // passing null.
                XCKConfigure.getIntance().sendMessage("clientLoginFB",3,exception.getMessage()+"");
                GCLogger.debug("error"+exception.getMessage());
                Toast.makeText(FacebookLoginActivity.this,exception.getMessage()+"",Toast.LENGTH_LONG).show();
                FacebookLoginActivity.this.finish();
            }
        });
        // The click starts the login with no user action, so the callback must already be
        // registered before this line.
        loginButton.performClick();
        XCKConfigure.getIntance().sendMessage("clientLoginFB",1,"");


    }
}
