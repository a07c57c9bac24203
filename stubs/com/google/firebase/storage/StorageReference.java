// Stand-in for Firebase Storage's StorageReference (not served): a path in the local storage folder.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.io.File;
import java.io.FileNotFoundException;

public class StorageReference {
    private final String ruta;

    StorageReference(String ruta) {
        this.ruta = ruta;
    }

    public StorageReference child(String path) {
        return new StorageReference(ruta.isEmpty() ? path : ruta + "/" + path);
    }

    public String getName() {
        return ruta.substring(ruta.lastIndexOf('/') + 1);
    }

    public UploadTask putFile(Uri uri) {
        return new UploadTask(this, uri);
    }

    // La base apunta a esta máquina (propiedad firebase.storage.base; *.localhost es loopback) y guarda el
    // nombre de host de Storage, por el que activityLeer reconoce sus URL. El bucket es el del proyecto.
    // Como en Firebase, falla si no hay objeto en la ruta.
    public Task<Uri> getDownloadUrl() {
        if (!archivo().exists()) {
            return Tasks.forException(new FileNotFoundException("Object does not exist at location."));
        }
        String base = System.getProperty("firebase.storage.base", "http://firebasestorage.googleapis.com.localhost:9199");
        String bucket = FirebaseApp.getInstance().getOptions().getProjectId() + ".appspot.com";
        // No token query parameter is added, unlike real Firebase download URLs.
        return Tasks.forResult(Uri.parse(base + "/v0/b/" + bucket + "/o/" + Uri.encode(ruta) + "?alt=media"));
    }

    File archivo() {
        return new File(FirebaseStorage.CARPETA, ruta);
    }
}
