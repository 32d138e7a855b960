/*
 * Robolectric tests of the SDK's sign-in flows as a player drives them from the example host:
 * guest login through the login dialog, Google and Facebook screens answered with result intents,
 * silent re-login for a known user, logout, and binding a guest to a Google account. Each test
 * starts the game with startGame and reads outcomes from the host's log text, shared preferences,
 * toasts and the latest dialog. tapAndStart opens the login dialog, taps one entry and builds the
 * screen the SDK started; answer then hands that screen the picker's result.
 */
package com.lantetia.tirisfirebasesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.f;
import com.google.android.gms.auth.api.signin.a;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.v;
import com.lantetia.tirisfirebasesdk.module.login.activity.FacebookLoginActivity;
import com.lantetia.tirisfirebasesdk.module.login.activity.GoogleSignInActivity;
import com.lantetia.tirisfirebasesdk.module.login.dialog.CommonBaseDialog;
import com.lantetia.tirisfirebasesdk.module.login.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends TestSupport {

    @Test
    public void guestLoginStoresTheBackendSession() {
        startGame("1");
        guestLogin();
        // The session printed in the host's log must equal the one stored in shared preferences.
        assertTrue(log(), log().contains("session=" + SharedPreferencesUtil.getString("session", "")));
        assertEquals("1", SharedPreferencesUtil.getString("userID", ""));
        assertEquals("GUEST", SharedPreferencesUtil.getString("LoginType", ""));
    }

    @Test
    public void googleLoginSucceedsAndFailsWithoutToken() {
        startGame("1");
        // Google sign-in answered with a token and an email must log success, store GOOGLE as the
        // login type and finish the sign-in screen.
        Activity google = tapAndStart(R.id.tv_google, GoogleSignInActivity.class);
        answer(google, new Intent().putExtra(a.EXTRA_ID_TOKEN, "g-token").putExtra(a.EXTRA_EMAIL, "p@mail.test"));
        waitFor(() -> log().contains("login success uid="));
        assertEquals("GOOGLE", SharedPreferencesUtil.getString("LoginType", ""));
        assertTrue(google.isFinishing());

        FirebaseAuth.getInstance().e();
        // A result intent without extras carries no token, so this sign-in must end in the error
        // callback and a Login Failed toast.
        answer(tapAndStart(R.id.tv_google, GoogleSignInActivity.class), new Intent());
        assertTrue(log(), log().endsWith("login error\n"));
        assertEquals("Login Failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void facebookLoginSucceedsAndCancelFinishes() {
        startGame("1");
        Activity facebook = tapAndStart(R.id.tv_facebook, FacebookLoginActivity.class);
        // A cancelled Facebook result must finish the screen without logging anything.
        shadowOf(facebook).receiveResult(shadowOf(facebook).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertTrue(facebook.isFinishing());

        facebook = tapAndStart(R.id.tv_facebook, FacebookLoginActivity.class);
        shadowOf(facebook).receiveResult(shadowOf(facebook).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra(f.EXTRA_ACCESS_TOKEN, "fb-token"));
        waitFor(() -> log().contains("login success uid="));
        assertEquals("FACEBOOK", SharedPreferencesUtil.getString("LoginType", ""));
    }

    @Test
    public void existingUserLogsInSilentlyWithANewSession() {
        startGame("1");
        guestLogin();
        String first = SharedPreferencesUtil.getString("session", "");
        // A second login tap for a known user must log success again without showing the login
        // dialog; three pieces when split on "login success" mean two successes.
        activity.login.performClick();
        waitFor(() -> log().split("login success").length == 3);
        assertFalse(ShadowDialog.getLatestDialog() instanceof CommonBaseDialog);
        // The silent login must also store a session different from the first one.
        assertNotEquals(first, SharedPreferencesUtil.getString("session", ""));
    }

    @Test
    public void logoutAfterGoogleLoginClearsTheSession() {
        startGame("1");
        answer(tapAndStart(R.id.tv_google, GoogleSignInActivity.class), new Intent().putExtra(a.EXTRA_ID_TOKEN, "g-token"));
        waitFor(() -> log().contains("login success uid="));
        activity.logout.performClick();
        // Logout reports through the login listener with null uid and session, empties the stored
        // session and toasts Exit Successfully.
        assertTrue(log(), log().endsWith("login success uid=null session=null\n"));
        assertEquals("", SharedPreferencesUtil.getString("session", "x"));
        assertEquals("Exit Successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guestBindLinksGoogleAndSignsOut() {
        startGame("1");
        guestLogin();
        String guestUid = FirebaseAuth.getInstance().a().a();
        activity.logout.performClick();
        // For a guest, logout opens a dialog offering Google; confirming starts the sign-in screen
        // with type RC_BIND instead of a plain login.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_google).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirm_tv).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoogleSignInActivity.RC_BIND, started.getIntExtra("type", 0));
        answer(Robolectric.buildActivity(GoogleSignInActivity.class, started).setup().get(),
                new Intent().putExtra(a.EXTRA_ID_TOKEN, "bind-token"));
        assertNull(FirebaseAuth.getInstance().a());
        // After the bind the listener hears a logout with null uid and session.
        assertTrue(log(), log().endsWith("login success uid=null session=null\n"));
        // The uid read back through the bind token must equal the uid the guest had before
        // binding.
        assertEquals(guestUid, FirebaseAuth.getInstance().a(v.a("bind-token", null)).d().a().a());

        // a second guest can't take the same account: the listener hears the failure
        FirebaseAuth.getInstance().e();
        activity.login.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_guest).performClick();
        // Four pieces when split on "login success uid=" mean the third success, this time for a
        // new guest.
        waitFor(() -> log().split("login success uid=").length == 4);
        activity.logout.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_google).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirm_tv).performClick();
        GoogleSignInActivity bind = Robolectric.buildActivity(GoogleSignInActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        answer(bind, new Intent().putExtra(a.EXTRA_ID_TOKEN, "bind-token"));
        // Binding the same Google token to the second guest must end in the login error callback
        // and finish the bind screen.
        assertTrue(log(), log().endsWith("login error\n"));
        assertTrue(bind.isFinishing());
        assertTrue(FirebaseAuth.getInstance().a().b());
    }

    /** Taps an entry of the login dialog and builds the screen the SDK started. */
    private Activity tapAndStart(int entry, Class<? extends Activity> screen) {
        activity.login.performClick();
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The started intent must target the expected screen class, so a tap that opens the wrong
        // screen fails here.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /** Hands the sign-in screen the account picker's answer. */
    private void answer(Activity screen, Intent result) {
        // Takes the intent the screen launched for a result and returns it RESULT_OK with the
        // given data, as the account picker would.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, result);
    }
}
