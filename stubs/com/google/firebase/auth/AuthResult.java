// Stand-in for Firebase Auth's AuthResult (not served): the user a sign-in or sign-up returns.
package com.google.firebase.auth;

public class AuthResult {
    private final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }

    public FirebaseUser getUser() {
        return user;
    }
}
