// Stand-in for Cloud Firestore (not served): an increment applied by update.
package com.google.firebase.firestore;

public class FieldValue {
    final long incremento;

    private FieldValue(long incremento) {
        this.incremento = incremento;
    }

    public static FieldValue increment(long n) {
        return new FieldValue(n);
    }
}
