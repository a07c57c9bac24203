/*
 * Stores and reads the unlocked list in SharedPreferences: saving replaces the whole JSON string,
 * reading parses it back with Gson, and estaDesbloqueada scans it for a matching title.
 */
package com.weltenix.lecturaobligatoria.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weltenix.lecturaobligatoria.social.modelos.libroModelo;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Books unlocked with a rewarded video, kept as one Gson list under "desbloqueadas" in the
 * "libros" preferences file (as LibrosEnCursoDataBase names it). Books are told apart by title.
 */
public class manejadorDatos {
    private static final String PREF_NOMBRE = "libros";
    private static final String PREF_DESBLOQUEADA = "desbloqueadas";

    Context _context;
    // shared pref mode
    int PRIVATE_MODE = 0;

    SharedPreferences pref;
    SharedPreferences.Editor editor;

    public manejadorDatos(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NOMBRE, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void guardarDesbloqueadas(List<libroModelo> desbloqueadas) {
        // Writes the complete list, replacing what was stored; an empty list stores [] rather than
        // removing the key.
        String json = new Gson().toJson(desbloqueadas);
        editor.putString(PREF_DESBLOQUEADA, json);
        // commit writes synchronously, so a read right after sees the new list.
        editor.commit();
    }

    /**
     * Null when nothing has been unlocked.
     */
    public List<libroModelo> dameListaDesbloqueadas() {
        String json = pref.getString(PREF_DESBLOQUEADA, null);

        if (json != null) {
            // The anonymous TypeToken keeps the element type that erasure drops, so Gson builds
            // libroModelo objects rather than maps.
            Type tipo = new TypeToken<List<libroModelo>>() {
            }.getType();
            return new Gson().fromJson(json, tipo);
        } else {
            return null;
        }
    }

    public boolean estaDesbloqueada(libroModelo libro) {
        List<libroModelo> desbloqueadas = dameListaDesbloqueadas();
        if (desbloqueadas != null) {
            for (int i = 0; i < desbloqueadas.size(); i++) {
                // Matches by title alone, so two books with the same title count as one; libro's
                // title must not be null.
                if (libro.getTitulo().equals(desbloqueadas.get(i).getTitulo())) {
                    return true;
                }
            }
        }
        return false;
    }
}
