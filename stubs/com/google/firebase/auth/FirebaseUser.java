// Stand-in for Firebase Auth's FirebaseUser (not served): one account of the in-process FirebaseAuth.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    private final String uid, email;
    final String contrasena;
    private String displayName;

    FirebaseUser(String uid, String email, String contrasena) {
        this.uid = uid;
        this.email = email;
        this.contrasena = contrasena;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    // Borra la cuenta y cierra su sesión
    public Task<Void> delete() {
        // Always succeeds here; Firebase can fail this with
        // FirebaseAuthRecentLoginRequiredException when the last sign-in is too old.
        FirebaseAuth.getInstance().borrar(this);
        return Tasks.forResult(null);
    }

    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        displayName = request.displayName;
        return Tasks.forResult(null);
    }
}
