// Stand-in for Firebase Storage (not served): files go to a local folder; download URLs keep Storage's shape.
package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;

public class FirebaseStorage {
    private static final FirebaseStorage instancia = new FirebaseStorage();
    // Carpeta local donde quedan los archivos subidos, por ruta.
    static final File CARPETA = new File(System.getProperty("java.io.tmpdir"), "firebase-storage");

    public static FirebaseStorage getInstance() {
        return instancia;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }

    // Acepta las URL de descarga: <base>/v0/b/<bucket>/o/<ruta codificada>?alt=media
    public StorageReference getReferenceFromUrl(String url) {
        String ruta = Uri.parse(url).getPath();
        // The host and bucket are ignored here; Firebase rejects URLs whose bucket differs from
        // the instance's.
        return new StorageReference(ruta.substring(ruta.indexOf("/o/") + 3));
    }
}
