// Stand-in for Firebase Auth's EmailAuthProvider: builds the e-mail credential that
// FirebaseUser.reauthenticate checks.
package com.google.firebase.auth;

public class EmailAuthProvider {

    public static AuthCredential getCredential(String email, String password) {
        return new AuthCredential(email, password);
    }
}
