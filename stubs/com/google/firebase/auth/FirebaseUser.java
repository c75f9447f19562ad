// Stand-in for Firebase Auth's FirebaseUser: an account of the FirebaseAuth stand-in.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseUser {

    /** Id tokens last an hour, as Firebase's do. */
    private static final long TOKEN_LIFETIME_SECONDS = 3600;

    private final String uid;
    private final String email;
    private GetTokenResult token;

    FirebaseUser(String uid, String email) {
        this.uid = uid;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Firebase gets a signed JWT from its servers; this stub builds a random local string in an
     * already completed task.
     */
    public synchronized Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        long now = System.currentTimeMillis() / 1000;
        if (forceRefresh || token == null || token.getExpirationTimestamp() <= now)
            token = new GetTokenResult(uid + "." + UUID.randomUUID().toString().replace("-", ""), now + TOKEN_LIFETIME_SECONDS);
        return Tasks.forResult(token);
    }

    public Task<Void> reauthenticate(AuthCredential credential) {
        if (FirebaseAuth.getInstance().matches(this, credential))
            return Tasks.forResult(null);
        return Tasks.forException(new IllegalStateException("The password is invalid."));
    }
}
