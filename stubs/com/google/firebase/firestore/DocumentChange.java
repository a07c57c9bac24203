// Stand-in for Cloud Firestore (not served): one change between two results of a listened query.
package com.google.firebase.firestore;

public class DocumentChange {
    public enum Type { ADDED, MODIFIED, REMOVED }

    private final Type tipo;
    private final QueryDocumentSnapshot documento;

    DocumentChange(Type tipo, QueryDocumentSnapshot documento) {
        this.tipo = tipo;
        this.documento = documento;
    }

    public Type getType() {
        return tipo;
    }

    public QueryDocumentSnapshot getDocument() {
        return documento;
    }
}
