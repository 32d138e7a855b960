/*
 * Runs a Google sign-in or sign-out, chosen by the "type" intent extra. Sign-out goes straight to
 * FireBaseUtil. Sign-in or bind reports "clientLoginGP" status 1 and launches the Google sign-in
 * intent, using the type as the request code. onActivityResult then reports status 2 and passes
 * the returned data to FireBaseUtil.
 */
package com.lantetia.tirisfirebasesdk.module.login.activity;

import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.auth.FirebaseUser;
import com.lantetia.tirisfirebasesdk.module.config.XCKConfigure;
import com.lantetia.tirisfirebasesdk.module.login.utils.FireBaseUtil;

public class GoogleSignInActivity extends BaseActivity {
    private static final String TAG = "GoogleActivity";

    public static final int RC_SIGN_IN = 9001;
    public static final int RC_SIGN_OUT = 9002;
    public static final int RC_BIND = 9003;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default of 0 matches none of the three codes, so without the extra the activity does
        // nothing.
        type = getIntent().getIntExtra("type", 0);

        if (type == RC_SIGN_OUT) {
            FireBaseUtil.getInstance().signGoogleOut(this);
        } else if (type == RC_SIGN_IN || type == RC_BIND) {
            XCKConfigure.getIntance().sendMessage("clientLoginGP", 1, "");
            FirebaseUser user = FireBaseUtil.getInstance().getCurrentUser();
            // Sign-in starts only when there is no current Firebase user or when user.b() returns
            // true.
            if (user == null || user.b()) {
                signIn();
            }

        }


    }

    private void signIn() {
        showProgressDialog();
        Intent signInIntent = FireBaseUtil.getInstance().getGoogleSignInClient(this).a();
        // Using type as the request code lets onActivityResult match the reply against the same
        // field.
        startActivityForResult(signInIntent, type);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other request code are ignored.
        if (requestCode == type) {
            XCKConfigure.getIntance().sendMessage("clientLoginGP", 2, "");
            FireBaseUtil.getInstance().googleSignInAccount(this, data);
        }
    }

}
