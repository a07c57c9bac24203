// Stand-in for Cloud Firestore (not served): a small in-memory database, one per process.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

public class FirebaseFirestore {
    // Gson que lee los enteros como Long, como los guarda Firestore
    static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    private static FirebaseFirestore instancia;

    // coleccion -> id del documento -> campos; sin orderBy Firestore ordena por id
    private final Map<String, TreeMap<String, Map<String, Object>>> colecciones = new HashMap<>();
    final List<Query.Escucha> escuchas = new ArrayList<>();
    final Handler principal = new Handler(Looper.getMainLooper());
    private final Random azar = new Random();
    // Solo para pruebas: las lecturas (get) o las altas (add) de estas colecciones fallan, como sin red o sin permiso
    public final Set<String> sinLectura = new HashSet<>();
    public final Set<String> sinEscritura = new HashSet<>();

    public static synchronized FirebaseFirestore getInstance() {
        if (instancia == null) {
            instancia = new FirebaseFirestore();
            instancia.cargar();
        }
        return instancia;
    }

    // Datos iniciales: stubs/firestore-inicial.json, en la raiz del class path
    private void cargar() {
        Map<String, Map<String, Map<String, Object>>> datos = GSON.fromJson(
                new InputStreamReader(FirebaseFirestore.class.getResourceAsStream("/firestore-inicial.json"), StandardCharsets.UTF_8),
                new TypeToken<Map<String, Map<String, Map<String, Object>>>>() {}.getType());
        for (Map.Entry<String, Map<String, Map<String, Object>>> c : datos.entrySet()) {
            coleccion(c.getKey()).putAll(c.getValue());
        }
    }

    public CollectionReference collection(String nombre) {
        return new CollectionReference(this, nombre);
    }

    TreeMap<String, Map<String, Object>> coleccion(String nombre) {
        return colecciones.computeIfAbsent(nombre, k -> new TreeMap<>());
    }

    String nuevoId() {
        String letras = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++) id.append(letras.charAt(azar.nextInt(letras.length())));
        return id.toString();
    }

    // Escribe (datos null borra) y hace que cada escucha activa revise su consulta
    void guardar(String coleccion, String id, Map<String, Object> datos) {
        if (datos == null) coleccion(coleccion).remove(id);
        else coleccion(coleccion).put(id, datos);
        // Every listener, whatever its collection, reruns its query on the main thread after each
        // write, and refrescar drops runs with no change. Firestore notifies only the queries
        // whose results actually change.
        for (Query.Escucha e : new ArrayList<>(escuchas)) principal.post(e::refrescar);
    }

    // Un Map se copia; un objeto pasa a Map de sus campos
    @SuppressWarnings("unchecked")
    static Map<String, Object> aMapa(Object objeto) {
        // Objects go through Gson by field name, while Firestore's mapper uses public getters and
        // fields with its annotations. Only the top-level values of a Map are normalized here.
        if (!(objeto instanceof Map)) return GSON.fromJson(GSON.toJsonTree(objeto), Map.class);
        Map<String, Object> datos = new HashMap<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) objeto).entrySet()) {
            datos.put(e.getKey(), normalizar(e.getValue()));
        }
        return datos;
    }

    // Firestore guarda los enteros como Long y los decimales como Double
    static Object normalizar(Object v) {
        if (v instanceof Integer || v instanceof Short || v instanceof Byte) return ((Number) v).longValue();
        if (v instanceof Float) return ((Float) v).doubleValue();
        return v;
    }

    static boolean igual(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return a == null ? b == null : a.equals(b);
    }

    // Los numeros van antes que el texto, como en Firestore
    static int comparar(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Number) return -1;
        if (b instanceof Number) return 1;
        // Non-numbers compare as their text, so null, booleans and Timestamps sort by
        // String.valueOf. Firestore puts null and booleans before numbers, and timestamps before
        // strings.
        return String.valueOf(a).compareTo(String.valueOf(b));
    }
}
