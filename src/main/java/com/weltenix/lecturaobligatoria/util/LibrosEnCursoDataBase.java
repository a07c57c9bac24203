/*
 * Keeps the current book, the current category and the list of books being read in the "libros"
 * shared preferences file as Gson JSON. Every list operation reads the whole list from
 * "libros_leyendo", changes it in memory and writes it back through guardarLibrosEnCurso, which
 * replaces the stored JSON. Each lookup matches one of three ways, depending on the method: by id,
 * by the mixed identifier, or by title. Update and delete change only the first match.
 */
package com.weltenix.lecturaobligatoria.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.weltenix.lecturaobligatoria.social.modelos.libroModelo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LibrosEnCursoDataBase {
    //Agrega todas las constantes que necesites
    private static final String PREF_NOMBRE = "libros";

    /**
     * The context is used only to open the preferences file.
     */
    Context _context;
    // shared pref mode
    int PRIVATE_MODE = 0;

    /**
     * One editor is shared by all writes; set commits after each putString.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    private static final String PREF_DESBLOQUEADA= "desbloqueadas";

    /**
     * Opens the "libros" file once; the editor created here is reused by set and clear.
     */
    public LibrosEnCursoDataBase(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NOMBRE, PRIVATE_MODE);
        editor = pref.edit();
    }

    //Libros en curso


    public void toma(libroModelo toma) {
        // Stored under "toma" and read back by dame.
        String json = new Gson().toJson(toma);
        set("toma", json); // prefkey, value
    }


    /**
     * Returns null when no book has been stored.
     */
    public libroModelo dame() {
        String json = pref.getString("toma", null);

        if (json != null) {
            libroModelo toma;
            Gson gSon = new Gson();
            Type tipo = new TypeToken<libroModelo>() {
            }.getType();

            toma = gSon.fromJson(json, tipo);
            return toma;
        } else {

            return null;
        }
    }

    public void tomaCategoria(String categoria) {
        // The category is stored as a JSON string, so dameCategoria parses it back through Gson.
        String json = new Gson().toJson(categoria);
        set("tomacategoria", json); // prefkey, value
    }


    /**
     * Returns null when no category has been stored.
     */
    public String dameCategoria() {
        String json = pref.getString("tomacategoria", null);

        if (json != null) {
            String categoria;
            Gson gSon = new Gson();
            Type tipo = new TypeToken<String>() {
            }.getType();

            categoria = gSon.fromJson(json, tipo);
            return categoria;
        } else {

            return null;
        }
    }

    /**
     * Overwrites the whole stored list; every other list method saves through this one.
     */
    public void guardarLibrosEnCurso(List<libroModelo> libros_en_curso) {
        String json = new Gson().toJson(libros_en_curso);
        set("libros_leyendo", json); // prefkey, value

    }

    /**
     * Returns null when no list exists yet, not an empty list.
     */
    public List<libroModelo> dameLibrosEnCurso() {
        String json = pref.getString("libros_leyendo", null);

        if (json != null) {
            List<libroModelo> libros_en_curso;
            Gson gSon = new Gson();
            Type tipo = new TypeToken<List<libroModelo>>() {
            }.getType();

            libros_en_curso = gSon.fromJson(json, tipo);
            return libros_en_curso;
        } else {

            return null;
        }
    }

    /**
     * Replaces the first stored book whose mixed identifier is a substring of the given one; for
     * example, a given "ab12" matches a stored "ab12" or "12". If nothing matches, or no list
     * exists, nothing is written and the book is not inserted.
     */
    public void actualizarLibroEnCurso(libroModelo librosEnCurso) {
        String json = pref.getString("libros_leyendo", null);

        if (json != null) {
            List<libroModelo> libros_en_curso = new ArrayList<>();
            Gson gSon = new Gson();
            Type tipo = new TypeToken<List<libroModelo>>() {
            }.getType();

            libros_en_curso = gSon.fromJson(json, tipo);

            //Buscamos el dato
            for (int i = 0; i < libros_en_curso.size(); i++) {

                if (librosEnCurso.getIndentificadorMixto().contains(libros_en_curso.get(i).getIndentificadorMixto())){

                    libros_en_curso.set(i,librosEnCurso);
                    guardarLibrosEnCurso(libros_en_curso);
                    break;
                }
            }
        }
    }

    /**
     * Removes only the first stored book whose title appears inside the given book's title, then
     * saves.
     */
    public void eliminarLibroEnCurso(libroModelo librosEnCurso) {
        final String json = pref.getString("libros_leyendo", null);

        if (json != null) {
            List<libroModelo> libros_en_curso = new ArrayList<>();
            final Gson gSon = new Gson();
            Type tipo = new TypeToken<List<libroModelo>>() {
            }.getType();

            libros_en_curso = gSon.fromJson(json, tipo);

            //Buscamos el dato
            for (int i = 0; i < libros_en_curso.size(); i++) {

                if (librosEnCurso.getTitulo().contains(libros_en_curso.get(i).getTitulo())) {

                    libros_en_curso.remove(i);
                    guardarLibrosEnCurso(libros_en_curso);
                    break;
                }
            }
        }
    }

    /**
     * Appends without checking for duplicates, and creates the list when none exists yet.
     */
    public void insertarLibroEnCurso(libroModelo nuevoLibro) {
        final String json = pref.getString("libros_leyendo", null);
        if (json != null) {
            List<libroModelo> listaEnCurso = new ArrayList<>();
            final Gson gSon = new Gson();
            Type tipo = new TypeToken<List<libroModelo>>() {
            }.getType();

            listaEnCurso = gSon.fromJson(json, tipo);

            listaEnCurso.add(nuevoLibro);
            guardarLibrosEnCurso(listaEnCurso);

        } else {
            //creamos una lista de libros en curso
            List<libroModelo> listaEnCurso = new ArrayList<>();

            listaEnCurso.add(nuevoLibro);
            guardarLibrosEnCurso(listaEnCurso);
        }
    }

    /**
     * Matches by id; returns false when no list is stored.
     */
    public boolean existeLibroEnCurso(libroModelo libroModelo) {

        String json = pref.getString("libros_leyendo", null);

        if (json != null) {
            List<libroModelo> libros_en_curso;
            Gson gSon = new Gson();
            Type tipo = new TypeToken<List<libroModelo>>() {
            }.getType();

            libros_en_curso = gSon.fromJson(json, tipo);

            //Buscamos el dato
            for (int i = 0; i < libros_en_curso.size(); i++) {

                if (libros_en_curso.get(i).getId() == libroModelo.getId()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The check here runs the other way round from eliminarLibroEnCurso: it is true when a stored
     * title contains the given title.
     */
    public boolean existeLibroEnCursoTitulo(libroModelo libroModelo) {
        String json = pref.getString("libros_leyendo", null);

        if (json != null) {
            List<libroModelo> libros_en_curso;
            Gson gSon = new Gson();
            Type tipo = new TypeToken<List<libroModelo>>() {
            }.getType();

            libros_en_curso = gSon.fromJson(json, tipo);

            //Buscamos el dato
            for (int i = 0; i < libros_en_curso.size(); i++) {

                if (libros_en_curso.get(i).getTitulo().contains(libroModelo.getTitulo())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Moves the first book with the same id to index 0 and shifts the others down; for example,
     * [A, B, C] with C becomes [C, A, B]. If no book matches, nothing is saved.
     */
    public void MoverPrimerPosicion(libroModelo libroModelo) {
        String json = pref.getString("libros_leyendo", null);
        if (json != null) {
            List<libroModelo> libros_en_curso;
            Gson gSon = new Gson();
            Type tipo = new TypeToken<List<libroModelo>>() {
            }.getType();

            libros_en_curso = gSon.fromJson(json, tipo);

            //Buscamos el dato
            for (int i = 0; i < libros_en_curso.size(); i++) {

                if (libros_en_curso.get(i).getId() == libroModelo.getId()) {
                    final libroModelo libroSeleccionado = libros_en_curso.get(i);
                    libros_en_curso.remove(i);
                    //Mandamos a primera posicion
                    libros_en_curso.add(0, libroSeleccionado);
                    //Guardamos en SP
                    guardarLibrosEnCurso(libros_en_curso);

                    break;
                }
            }
        }
    }

    /**
     * Commits synchronously, so the value is on disk before the method returns.
     */
    public void set(String dataJson, String json) {
        editor.putString(dataJson, json);
        editor.commit();
    }

    /**
     * Removes every key in the "libros" file, including the list of books being read.
     */
    public void clear() {
        editor.clear();
        editor.commit();
    }

}
