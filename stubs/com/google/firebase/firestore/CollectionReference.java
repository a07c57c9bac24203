// Stand-in for Cloud Firestore (not served): a collection of the in-memory database.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore db, String coleccion) {
        super(db, coleccion);
    }

    public DocumentReference document(String id) {
        return new DocumentReference(db, coleccion, id);
    }

    // Guarda un Map o un objeto con un id nuevo
    public Task<DocumentReference> add(Object datos) {
        if (db.sinEscritura.contains(coleccion)) {
            return Tasks.forException(new FirebaseFirestoreException("PERMISSION_DENIED: " + coleccion));
        }
        // Written at once and returned as a finished task; Firestore completes add asynchronously.
        String id = db.nuevoId();
        db.guardar(coleccion, id, FirebaseFirestore.aMapa(datos));
        return Tasks.forResult(document(id));
    }
}
