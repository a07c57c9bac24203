// Stand-in for Cloud Firestore (not served): the result of a query.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Serves only the lists passed to its constructor, unlike Firestore, which builds snapshots from
 * query results.
 */
public class QuerySnapshot implements Iterable<QueryDocumentSnapshot> {
    private final List<QueryDocumentSnapshot> documentos;
    private final List<DocumentChange> cambios;

    QuerySnapshot(List<QueryDocumentSnapshot> documentos, List<DocumentChange> cambios) {
        this.documentos = documentos;
        this.cambios = cambios;
    }

    @Override
    public Iterator<QueryDocumentSnapshot> iterator() {
        return documentos.iterator();
    }

    public int size() {
        return documentos.size();
    }

    public List<DocumentSnapshot> getDocuments() {
        return new ArrayList<>(documentos);
    }

    public List<DocumentChange> getDocumentChanges() {
        return cambios;
    }
}
