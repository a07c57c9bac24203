/*
 * Records one favourite by pairing a book id with a user uid; the no-argument constructor leaves
 * the id at 0 and the uid null until the setters run.
 */
package com.weltenix.lecturaobligatoria.social.modelos;

public class FavoritoModelo {
   String uid_usuario;

    public FavoritoModelo(int id_libro, String uid_usuario) {
        this.id_libro = id_libro;
        this.uid_usuario = uid_usuario;
    }

    public FavoritoModelo() {

    }

    int id_libro;

    public int getId_libro() {
        return id_libro;
    }

    public void setId_libro(int id_libro) {
        this.id_libro = id_libro;
    }

    public String getUid_usuario() {
        return uid_usuario;
    }

    public void setUid_usuario(String uid_usuario) {
        this.uid_usuario = uid_usuario;
    }
}
