/*
 * Holds one book's data: its text details, reading state (progress, orientation, night mode,
 * locked flag), a cover as an int or a URL, file and PDF locations, a firebase_id, and a flag for
 * local books. Three constructors fill different subsets of fields. equals compares content rather
 * than id, and PerfilFragment depends on that when it calls List.remove.
 */
package com.weltenix.lecturaobligatoria.social.modelos;

import java.util.Objects;

public class libroModelo {


    public int id;
    /**
     * bloqueada, progreso, orientacion and modo_noche start at 0 with any constructor; only the
     * six-argument constructor sets bloqueada.
     */
    public int bloqueada = 0;
    public int progreso = 0;
    public int orientacion = 0;
    private int modo_noche = 0;
    public String titulo;
    public String autor;
    public int thumbnail;
    public String nombre_archivo;
    public String descripcion;
    public int pages;


    //Campos--------------
    public String fecha;
    public String pdf;
    public int me_gusta;
    public String usuario;
    public String categoria;
    /**
     * PerfilFragment keeps a book in its list only while status is 1.
     */
    public int status;
    public String path_local;//campo para indicar si se ha descargado el libro con anterioridad

    public String firebase_id;

    public int foto_portada_local;
    public String foto_portada_url;
    public String url_pdf;

    public boolean local;



    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPath_local() {
        return path_local;
    }

    /**
     * Joins the title and the id as text. Example: "Quijote" with id 12 gives "Quijote12". A null
     * title gives "null12". "A1" with id 23 and "A12" with id 3 both give "A123".
     */
    public String getIndentificadorMixto(){
        final String id_mixto = titulo+id;
        return id_mixto;
    }

    public String getFirebase_id() {
        return firebase_id;
    }

    public void setFirebase_id(String firebase_id) {
        this.firebase_id = firebase_id;
    }

    public void setPath_local(String path_local) {
        this.path_local = path_local;
    }

    public String getFecha() {
        return fecha;
    }

    public String getPdf() {
        return pdf;
    }

    public void setPdf(String pdf) {
        this.pdf = pdf;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public int getMe_gusta() {
        return me_gusta;
    }

    public void setMe_gusta(int me_gusta) {
        this.me_gusta = me_gusta;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getCategoria() {
        return categoria;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    public int getFoto_portada_local() {
        return foto_portada_local;
    }

    public void setFoto_portada_local(int foto_portada_local) {
        this.foto_portada_local = foto_portada_local;
    }

    public int getOrientacion() {
        return orientacion;
    }

    public void setOrientacion(int orientacion) {
        this.orientacion = orientacion;
    }

    public int getModo_noche() {
        return modo_noche;
    }

    public void setModo_noche(int modo_noche) {
        this.modo_noche = modo_noche;
    }

    public int getProgreso() {
        return progreso;
    }
    /**
     * Returns the same local field as isLocal.
     */
    public boolean esLocal() {
        return local;
    }

    public void setProgreso(int progreso) {
        this.progreso = progreso;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }


    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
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

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBloqueada() {
        return bloqueada;
    }

    public void setBloqueada(int bloqueada) {
        this.bloqueada = bloqueada;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getAutor() {
        return autor;
    }

    public void setAutor(String autor) {
        this.autor = autor;
    }

    public int getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(int thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getNombre_archivo() {
        return nombre_archivo;
    }

    public void setNombre_archivo(String nombre_archivo) {
        this.nombre_archivo = nombre_archivo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }



    public libroModelo() {
    }


    /**
     * Leaves id at 0, so every book built this way has the same id for the id matching in
     * PerfilFragment.
     */
    public libroModelo(String titulo, String autor, int thumbnail, String nombre_archivo,String descripcion) {
        this.titulo = titulo;
        this.autor = autor;
        this.thumbnail = thumbnail;
        this.nombre_archivo = nombre_archivo;
        this.descripcion = descripcion;
    }

    public libroModelo(String titulo, String autor, int thumbnail, String nombre_archivo,String descripcion, int bloqueada) {
        this.titulo = titulo;
        this.autor = autor;
        this.thumbnail = thumbnail;
        this.nombre_archivo = nombre_archivo;
        this.descripcion = descripcion;
        this.bloqueada = bloqueada;
    }

    /**
     * The only constructor that sets id and local.
     */
    public libroModelo(int id,String titulo, String autor, int thumbnail, String nombre_archivo,String descripcion, boolean local) {
        this.titulo = titulo;
        this.autor = autor;
        this.thumbnail = thumbnail;
        this.nombre_archivo = nombre_archivo;
        this.descripcion = descripcion;
        this.local = local;
        this.id = id;

    }

    /**
     * Two books are equal when title, pages, progress, local flag, local cover, cover URL, file
     * name and author all match; id, status and firebase_id are ignored. Example: two entries with
     * ids 4 and 9 but identical content compare equal. A null argument or a different class gives
     * false.
     */
    @Override
    public boolean equals(Object obj) {

        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        boolean resultado = true;

        if(!Objects.equals(getTitulo(), ((libroModelo) obj).getTitulo()))resultado = false;
        if(getPages() != ((libroModelo) obj).getPages())resultado = false;
        if(getProgreso() != ((libroModelo) obj).getProgreso())resultado = false;
        if( isLocal() != ((libroModelo) obj).isLocal())resultado = false;
        if(getFoto_portada_local() != ((libroModelo) obj).getFoto_portada_local())resultado = false;
      if (!Objects.equals(getFoto_portada_url(), ((libroModelo) obj).getFoto_portada_url()))resultado = false;
      if (!Objects.equals(getNombre_archivo(), ((libroModelo) obj).getNombre_archivo()))resultado = false;
       if (getPages() != ((libroModelo) obj).getPages())resultado = false;
       if (!Objects.equals(getAutor(), ((libroModelo) obj).getAutor()))resultado = false;
       return resultado;
    }
}
