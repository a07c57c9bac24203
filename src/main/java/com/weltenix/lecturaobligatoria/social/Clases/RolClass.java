/*
 * Works out the signed-in user's roles. The Context constructor marks the user as administrator
 * only when a Firebase user is signed in and their email matches one fixed address, ignoring case.
 * It also saves that user as JSON under "currentUser" in the "usuarios" preferences. getEs_creador
 * compares the user's email with a book's usuario field.
 */
package com.weltenix.lecturaobligatoria.social.Clases;

import android.content.Context;
import android.content.SharedPreferences;

import com.weltenix.lecturaobligatoria.social.modelos.Usuario;
import com.weltenix.lecturaobligatoria.social.modelos.libroModelo;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.Gson;

public class RolClass {

    private FirebaseAuth mAuth;
    FirebaseUser currentUser;

    Boolean administrador;
    Boolean es_creador;

    Usuario user;

    SharedPreferences pref;
    SharedPreferences.Editor editor;

    Context _context;
    /**
     * 0 is the value of Context.MODE_PRIVATE, so the preferences file is private to this app.
     */
    int PRIVATE_MODE = 0;
    private static final String PREF_NOMBRE = "usuarios";

    public RolClass(Context context){
        this._context = context;
        this.mAuth = FirebaseAuth.getInstance();
        this.currentUser = mAuth.getCurrentUser();

        if(currentUser != null){
            if("administrador@correo.example".equalsIgnoreCase(currentUser.getEmail())){
                this.administrador = true;
            }else {
                this.administrador = false;
            }
        }else {
            this.administrador = false;
        }


        // The editor is kept in a field so each later set call reuses it.
        pref = _context.getSharedPreferences(PREF_NOMBRE, PRIVATE_MODE);
        editor = pref.edit();
        set("currentUser",new Gson().toJson(currentUser));

    }

    /**
     * commit writes synchronously, so the value is stored by the time set returns.
     */
    public void set(String key, String value){
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * With this constructor currentUser stays null, so getEs_creador returns false for any book
     * and overwrites the flag passed in here.
     */
    public RolClass(Boolean rol,Boolean es_creador){
        this.administrador = rol;
        this.es_creador = es_creador;
    }

    public Boolean getAdministrador() {
        return administrador;
    }

    public void setAdministrador(Boolean administrador) {
        this.administrador = administrador;
    }

    public Boolean getEs_creador(libroModelo libro) {

        if(currentUser != null){
            currentUser.getEmail();
            // The user counts as creator only when the book's usuario is exactly their email.
            if(currentUser.getEmail().equals(libro.getUsuario())){
                this.es_creador = true;
            }else {
                this.es_creador = false;
            }
        }else {
            this.es_creador = false;
        }
        return es_creador;
    }

    public void setEs_creador(Boolean es_creador) {
        this.es_creador = es_creador;
    }
}
