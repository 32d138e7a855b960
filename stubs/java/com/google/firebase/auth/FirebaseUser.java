// Stand-in for Firebase's user: uid, anonymous flag, profile fields, id tokens and linking.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.f.h;

public class FirebaseUser {
    private final String uid;
    private boolean anonymous;
    private String displayName;
    private int tokenCount;

    FirebaseUser(String uid, boolean anonymous) {
        this.uid = uid;
        this.anonymous = anonymous;
    }

    /** getUid */
    public String a() {
        return uid;
    }

    /** isAnonymous */
    public boolean b() {
        return anonymous;
    }

    /** getDisplayName */
    public String g() {
        return displayName;
    }

    /** getPhotoUrl: null, the stand-in knows no photo. */
    public Uri h() {
        return null;
    }

    /** getEmail: null, a token tells the stand-in no email. */
    public String i() {
        return null;
    }

    /** Sets the display name. */
    public h<Void> a(String name) {
        displayName = name;
        return h.forResult(null);
    }

    /** getIdToken(forceRefresh): a new token on each call. */
    public h<s> a(boolean forceRefresh) {
        tokenCount++;
        return h.forResult(new s(uid + ":" + tokenCount));
    }

    /**
     * linkWithCredential: later sign-ins with the credential give this user. Fails when the
     * credential already belongs to another user.
     */
    public h<c> b(b credential) {
        if (!FirebaseAuth.getInstance().link(credential, this)) {
            return h.forException(new Exception("credential already linked to another user"));
        }
        anonymous = false;
        return h.forResult(new c(this));
    }
}
