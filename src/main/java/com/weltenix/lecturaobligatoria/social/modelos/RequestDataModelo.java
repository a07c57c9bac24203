/*
 * Plain holder of query parameters; which fields matter depends on type, and unset fields stay
 * null.
 */
package com.weltenix.lecturaobligatoria.social.modelos;

import java.util.List;

/**
 * What FirestoreLibroListRepositoryCallback should query: type 0 (default) by category, 1 and 4 by
 * user email, 3 the most recent, 15 the saved ids.
 */
public class RequestDataModelo {

    /**
     * A caller that never calls setType gets 0, so it must set categoria for that default query.
     */
    private int type = 0;
    private String categoria;
    private String usuarioCorreo;
    /**
     * Raw List, so its elements are untyped to callers.
     */
    private List listaFavoritos;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCategoria() {
        return categoria;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    public String getUsuarioCorreo() {
        return usuarioCorreo;
    }

    public void setUsuarioCorreo(String usuarioCorreo) {
        this.usuarioCorreo = usuarioCorreo;
    }

    public List getListaFavoritos() {
        return listaFavoritos;
    }
}
