// Stand-in for Cloud Firestore (not served): one document of the in-memory database.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore db;
    private final String coleccion;
    private final String id;

    DocumentReference(FirebaseFirestore db, String coleccion, String id) {
        this.db = db;
        this.coleccion = coleccion;
        this.id = id;
    }

    // Como en Firestore, falla si el documento no existe
    public Task<Void> update(String campo, Object valor) {
        Map<String, Object> actual = db.coleccion(coleccion).get(id);
        if (actual == null) {
            return Tasks.forException(new FirebaseFirestoreException("NOT_FOUND: " + coleccion + "/" + id));
        }
        Map<String, Object> datos = new HashMap<>(actual);
        if (valor instanceof FieldValue) {
            long suma = ((FieldValue) valor).incremento;
            Object previo = datos.get(campo);
            if (previo instanceof Double) valor = (Double) previo + suma;
            else if (previo instanceof Long) valor = (Long) previo + suma;
            else valor = suma;
        }
        datos.put(campo, FirebaseFirestore.normalizar(valor));
        db.guardar(coleccion, id, datos);
        return Tasks.forResult(null);
    }

    // Cambia los campos dados, uno a uno; falla igual si el documento no existe
    public Task<Void> update(Map<String, Object> campos) {
        // Each field is a separate write that wakes listeners, and only the last task is returned;
        // Firestore applies the whole map as one atomic update.
        Task<Void> tarea = Tasks.forResult(null);
        for (Map.Entry<String, Object> campo : campos.entrySet()) {
            tarea = update(campo.getKey(), campo.getValue());
        }
        return tarea;
    }

    public Task<Void> delete() {
        db.guardar(coleccion, id, null);
        return Tasks.forResult(null);
    }
}
