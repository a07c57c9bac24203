// Stand-in for Cloud Firestore (not served): a read copy of one document.
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {
    private final String id;
    final Map<String, Object> datos;

    DocumentSnapshot(String id, Map<String, Object> datos) {
        this.id = id;
        this.datos = datos;
    }

    public String getId() {
        return id;
    }

    public Object get(String campo) {
        return datos.get(campo);
    }

    public String getString(String campo) {
        return (String) datos.get(campo);
    }

    // Campos a atributos por nombre
    public <T> T toObject(Class<T> clase) {
        // Gson fills fields by name; Firestore's mapper also uses setters and @PropertyName.
        return FirebaseFirestore.GSON.fromJson(FirebaseFirestore.GSON.toJsonTree(datos), clase);
    }
}
