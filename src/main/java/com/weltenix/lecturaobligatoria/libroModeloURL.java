/*
 * Plain holder for a remote book: title, author, cover image URL, PDF URL and an int bloqueado
 * flag, each with a getter and setter and no validation.
 */
package com.weltenix.lecturaobligatoria;

public class libroModeloURL {
    private String nombre_libro;
    private String autor_libro;
    private String foto_portada_url;
    private String url_pdf;
    /**
     * Package-visible, unlike the other fields, and stays 0 unless set through the full
     * constructor or setBloqueado.
     */
    int bloqueado=0; //Indica si el libro esta bloqueado o no

    /**
     * Leaves all four strings null and bloqueado at 0, for code that fills the object through
     * setters.
     */
    public libroModeloURL() {
    }

    public libroModeloURL(String nombre_libro, String autor_libro, String foto_portada_url, String url_pdf, int bloqueado) {
        this.nombre_libro = nombre_libro;
        this.autor_libro = autor_libro;
        this.foto_portada_url = foto_portada_url;
        this.url_pdf = url_pdf;
        this.bloqueado = bloqueado;
    }

    public String getNombre_libro() {
        return nombre_libro;
    }

    public void setNombre_libro(String nombre_libro) {
        this.nombre_libro = nombre_libro;
    }

    public String getAutor_libro() {
        return autor_libro;
    }

    public void setAutor_libro(String autor_libro) {
        this.autor_libro = autor_libro;
    }

    public String getFoto_portada_url() {
        return foto_portada_url;
    }

    public void setFoto_portada_url(String foto_portada_url) {
        this.foto_portada_url = foto_portada_url;
    }

    public String getUrl_pdf() {
        return url_pdf;
    }

    public void setUrl_pdf(String url_pdf) {
        this.url_pdf = url_pdf;
    }

    public int getBloqueado() {
        return bloqueado;
    }

    public void setBloqueado(int bloqueado) {
        this.bloqueado = bloqueado;
    }
}
