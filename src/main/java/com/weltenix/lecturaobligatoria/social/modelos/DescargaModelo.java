/*
 * Plain holder for one download entry: a record id, a separate download id, the name, the file
 * location, the progress, status and file size as text, and a paused flag, each with a getter and
 * a setter.
 */
package com.weltenix.lecturaobligatoria.social.modelos;

public class DescargaModelo {
    /**
     * id and downloadID are independent; getId and setId touch only id.
     */
    long id;

    boolean is_paused;

    long downloadID; // id de descarga
    String nombre;
    String ubicacion_archivo;
    /**
     * Progress, status and size are kept as strings, so no numeric range or format is enforced
     * here.
     */
    String progreso_descarga;
    String status;
    String peso_archivo;

    public boolean isIs_paused() {
        return is_paused;
    }

    public void setIs_paused(boolean is_paused) {
        this.is_paused = is_paused;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getDownloadID() {
        return downloadID;
    }

    public void setDownloadID(long downloadID) {
        this.downloadID = downloadID;
    }



    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getUbicacion_archivo() {
        return ubicacion_archivo;
    }

    public void setUbicacion_archivo(String ubicacion_archivo) {
        this.ubicacion_archivo = ubicacion_archivo;
    }

    public String getProgreso_descarga() {
        return progreso_descarga;
    }

    public void setProgreso_descarga(String progreso_descarga) {
        this.progreso_descarga = progreso_descarga;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPeso_archivo() {
        return peso_archivo;
    }

    public void setPeso_archivo(String peso_archivo) {
        this.peso_archivo = peso_archivo;
    }
}
