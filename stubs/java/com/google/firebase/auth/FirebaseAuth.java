// Stand-in for FirebaseAuth: holds the current user and the users it has made. A credential signs
// in the user it was linked to, or else the user whose uid derives from provider and token (same
// token, same uid); anonymous sign-in makes a new user each time. A credential that already has a
// user can't be linked to another.
package com.google.firebase.auth;

import com.google.android.gms.f.h;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    private FirebaseUser currentUser;
    private final Map<String, FirebaseUser> users = new HashMap<>();
    private final Map<String, String> linkedUids = new HashMap<>();

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /** getCurrentUser: null when signed out. */
    public FirebaseUser a() {
        return currentUser;
    }

    /** signInWithCredential */
    public h<c> a(b credential) {
        String uid = uidOf(credential);
        FirebaseUser user = users.get(uid);
        if (user == null) {
            user = new FirebaseUser(uid, false);
            users.put(uid, user);
        }
        currentUser = user;
        return h.forResult(new c(user));
    }

    /** signInAnonymously */
    public h<c> d() {
        FirebaseUser user = new FirebaseUser(toUid(UUID.randomUUID()), true);
        users.put(user.a(), user);
        currentUser = user;
        return h.forResult(new c(user));
    }

    /** signOut */
    public void e() {
        currentUser = null;
    }

    /** Links the credential to the user; false when it already belongs to another user. */
    boolean link(b credential, FirebaseUser user) {
        String owner = uidOf(credential);
        if (users.containsKey(owner) && !owner.equals(user.a())) {
            return false;
        }
        linkedUids.put(credential.key(), user.a());
        return true;
    }

    private String uidOf(b credential) {
        String uid = linkedUids.get(credential.key());
        return uid != null ? uid : toUid(UUID.nameUUIDFromBytes(credential.key().getBytes(StandardCharsets.UTF_8)));
    }

    private static String toUid(UUID uuid) {
        return uuid.toString().replace("-", "");
    }
}
