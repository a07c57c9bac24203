/*
 * Immutable pair of a drawable id and a name, set once in the constructor.
 */
package com.weltenix.lecturaobligatoria.social.modelos;

/**
 * One category of the carousel: its picture (drawable id) and its name.
 */
public class categoriaModelo {

    /**
     * Boxed Integer that adaptadorCarrusel passes to Glide as a resource id.
     */
    private Integer imagen;
    private String nombre;

    public categoriaModelo(Integer imagen, String nombre) {
        this.imagen = imagen;
        this.nombre = nombre;
    }

    public Integer getImagen() {
        return imagen;
    }

    public String getNombre() {
        return nombre;
    }
}
