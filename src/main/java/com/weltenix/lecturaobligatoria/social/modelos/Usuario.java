/*
 * Plain user record with a public no-argument constructor, so Gson and Firestore can build it and
 * fill its fields.
 */
package com.weltenix.lecturaobligatoria.social.modelos;

/**
 * Social user, as cached by DataEnCursoDataBase (Gson) and read from the "usuarios" documents.
 */
public class Usuario {

    /**
     * The only public field, so it can be read directly rather than through a getter.
     */
    public String uid;
    private String username;
    private String email;
    private String nombre;
    /**
     * fecha and seguidores have setters but no getters, so they are written here but never read
     * back through this class.
     */
    private String fecha;
    private int seguidores;

    public Usuario() {
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public void setSeguidores(int seguidores) {
        this.seguidores = seguidores;
    }
}
