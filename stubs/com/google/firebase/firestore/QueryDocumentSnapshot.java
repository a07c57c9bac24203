// Stand-in for Cloud Firestore (not served): a document in a query result.
package com.google.firebase.firestore;

import java.util.Map;

public class QueryDocumentSnapshot extends DocumentSnapshot {

    QueryDocumentSnapshot(String id, Map<String, Object> datos) {
        super(id, datos);
    }
}
