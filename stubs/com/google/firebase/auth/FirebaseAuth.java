// Stand-in for Firebase Auth (not served): email/password accounts kept in this process.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth instancia = new FirebaseAuth();
    // Cuentas por correo.
    private static final Map<String, FirebaseUser> cuentas = new HashMap<>();
    private FirebaseUser usuarioActual;

    public static FirebaseAuth getInstance() {
        return instancia;
    }

    public FirebaseUser getCurrentUser() {
        return usuarioActual;
    }

    // Crear la cuenta también inicia su sesión.
    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        // Any email text and any password length are accepted here, while Firebase rejects
        // malformed emails and passwords under six characters. Failures here are plain Exception
        // rather than Firebase's typed exceptions.
        if (cuentas.containsKey(email)) {
            return Tasks.forException(new Exception("The email address is already in use by another account."));
        }
        FirebaseUser usuario = new FirebaseUser(UUID.randomUUID().toString().replace("-", ""), email, password);
        cuentas.put(email, usuario);
        usuarioActual = usuario;
        return Tasks.forResult(new AuthResult(usuario));
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        FirebaseUser usuario = cuentas.get(email);
        if (usuario == null) {
            return Tasks.forException(new Exception("There is no user record corresponding to this identifier. The user may have been deleted."));
        }
        if (!usuario.contrasena.equals(password)) {
            return Tasks.forException(new Exception("The password is invalid or the user does not have a password."));
        }
        usuarioActual = usuario;
        return Tasks.forResult(new AuthResult(usuario));
    }

    void borrar(FirebaseUser usuario) {
        cuentas.remove(usuario.getEmail());
        if (usuarioActual == usuario) usuarioActual = null;
    }

    public void signOut() {
        usuarioActual = null;
    }
}
