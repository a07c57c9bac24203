// Stand-in for Cloud Firestore (not served): a failed read or write.
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {

    FirebaseFirestoreException(String mensaje) {
        super(mensaje);
    }
}
