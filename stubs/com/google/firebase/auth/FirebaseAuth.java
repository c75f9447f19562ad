// Stand-in for Firebase Auth's FirebaseAuth (firebase-auth is served in no version here). It keeps
// e-mail accounts in memory: an account created through it can sign in with its password, and the
// signed-in user hands out id tokens. Only the members the app calls, plus account creation and
// sign-in, which the app's start code calls. A password reset for a known account is recorded
// (passwordResetsSent) in place of the e-mail Firebase would send.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, FirebaseUser> accounts = new HashMap<>();
    private final List<String> resetsSent = new ArrayList<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        String key = email == null ? null : email.trim().toLowerCase(Locale.ROOT);
        if (key == null || key.isEmpty() || !key.contains("@"))
            return Tasks.forException(new IllegalArgumentException("The email address is badly formatted."));
        if (password == null || password.length() < 6)
            return Tasks.forException(new IllegalArgumentException("The password must be 6 characters long or more."));
        if (accounts.containsKey(key))
            return Tasks.forException(new IllegalStateException("The email address is already in use by another account."));
        FirebaseUser user = new FirebaseUser(UUID.randomUUID().toString().replace("-", ""), email.trim());
        accounts.put(key, user);
        passwords.put(key, password);
        currentUser = user;
        return Tasks.forResult(new AuthResult(user));
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        String key = email == null ? null : email.trim().toLowerCase(Locale.ROOT);
        FirebaseUser user = key == null ? null : accounts.get(key);
        if (user == null)
            return Tasks.forException(new IllegalStateException("There is no user record corresponding to this identifier."));
        if (!passwords.get(key).equals(password))
            return Tasks.forException(new IllegalStateException("The password is invalid."));
        currentUser = user;
        return Tasks.forResult(new AuthResult(user));
    }

    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        String key = email == null ? null : email.trim().toLowerCase(Locale.ROOT);
        if (key == null || !accounts.containsKey(key))
            return Tasks.forException(new IllegalStateException("There is no user record corresponding to this identifier."));
        resetsSent.add(accounts.get(key).getEmail());
        return Tasks.forResult(null);
    }

    /** The accounts a password reset e-mail went to, in order. */
    public synchronized List<String> passwordResetsSent() {
        return new ArrayList<>(resetsSent);
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    /** Whether the credential names an account of this instance with its password. */
    synchronized boolean matches(FirebaseUser user, AuthCredential credential) {
        String key = credential.email == null ? null : credential.email.trim().toLowerCase(Locale.ROOT);
        return key != null && accounts.get(key) == user && passwords.get(key).equals(credential.password);
    }
}
