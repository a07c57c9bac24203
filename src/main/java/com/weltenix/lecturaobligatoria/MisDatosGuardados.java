/*
 * Reads and writes small values in the private SharedPreferences file "NOMBRE" through one editor
 * created in the constructor, committing synchronously after every put. Page numbers sit under
 * caller-supplied keys, orientation under "horizontal", night mode under "modo_noche", and a
 * downloaded book's File as Gson JSON under its title, all sharing one key space.
 */
package com.weltenix.lecturaobligatoria;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;

public class MisDatosGuardados {
    private String TAG = MisDatosGuardados.class.getSimpleName();

    // Shared Preferences
    SharedPreferences pref;

    SharedPreferences.Editor editor;
    Context _context;
    // Shared preferences file name
    private static final String PREF_NOMBRE = "NOMBRE";

    private static final String KEY_DEPORTE = "KEY_DEPORTE";
    private static final String KEY_FARANDULA = "KEY_FARANDULA";
    private static final String KEY_GEOGRAFIA = "KEY_GEOGRAFIA";
    private static final String KEY_HISTORIA = "KEY_HISTORIA";
    private static final String KEY_FRASES = "KEY_FRASES";
    private static final String KEY_RAMDOM = "KEY_RAMDOM";
    private static final String KEY_CALIFICACION = "KEY_CALIFICACION";

    // shared pref mode
    int PRIVATE_MODE = 0;

    public MisDatosGuardados(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NOMBRE, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void guardaLibroPagina(String nombrelibro, int pagina) {
        editor.putInt(nombrelibro, pagina);
        editor.commit();
    }

    /**
     * A stored 0 and a missing key both give null, so callers cannot tell page 0 from a page never
     * saved.
     */
    public Integer dameLibroPagina(String nombreLibro) {
        int i = 0;
        if (pref.getInt(nombreLibro, 0) != 0) {
            i = pref.getInt(nombreLibro, 0);
            return i;
        } else return null;
    }

    public void guardarConfiguracionHorizontal(int horizontal) {
        editor.putInt("horizontal", horizontal);
        editor.commit();
    }

    /**
     * Returns the stored value when it is non-zero and 0 otherwise; the reader treats 1 as
     * horizontal swiping.
     */
    public Integer dameOrientacion() {
        int i = 0;
        if (pref.getInt("horizontal", 0) != 0) {
            i = pref.getInt("horizontal", 0);
            return i;
        } else return 0;
    }

    public void guardarConfiguracionModoNoche(int modo_noche) {
        editor.putInt("modo_noche", modo_noche);
        editor.commit();
    }

    /**
     * Follows the same rule as dameOrientacion; the reader treats 1 as night mode on.
     */
    public Integer dameModoNoche() {
        int i = 0;
        if (pref.getInt("modo_noche", 0) != 0) {
            i = pref.getInt("modo_noche", 0);
            return i;
        } else return 0;
    }

    public void guardarLibroDescargado(File file, String nombrelibro) {
        Gson gson = new Gson();
        String json = gson.toJson(file);
        set(nombrelibro, json);
    }

    /**
     * Returns null when nothing is stored under the title; otherwise Gson rebuilds the File from
     * the JSON written by guardarLibroDescargado.
     */
    public File dameLibroDescargado(String nombrelibro) {
        String json = pref.getString(nombrelibro, null);
        if (json != null) {
            Gson gson = new Gson();
            return gson.fromJson(json, new TypeToken<File>() {
            }.getType());
        } else {
            return null;
        }
    }

    public void set(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Removes every key in the file, including saved pages, both settings and remembered
     * downloads.
     */
    public void clear() {
        editor.clear();
        editor.commit();
    }

}
