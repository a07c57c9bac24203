// Stand-in for Firebase Storage's UploadTask (not served): copies the file at once, reports on the main thread.
package com.google.firebase.storage;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class UploadTask {
    private final TaskCompletionSource<TaskSnapshot> fuente = new TaskCompletionSource<>();
    private final List<OnProgressListener<? super TaskSnapshot>> progreso = new ArrayList<>();

    UploadTask(StorageReference ref, Uri uri) {
        TaskSnapshot snapshot = new TaskSnapshot(ref);
        Exception error = null;
        File destino = ref.archivo();
        destino.getParentFile().mkdirs();
        // The copy runs synchronously on the calling thread; Firebase uploads in the background.
        try (InputStream in = FirebaseApp.getInstance().getApplicationContext().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(destino)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                snapshot.bytes += n;
            }
        } catch (Exception e) {
            error = e;
        }
        // Como en Firebase: primero el progreso, luego el éxito o el fallo.
        Exception fallo = error;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fallo != null) {
                fuente.setException(fallo);
                return;
            }
            // One progress call, made after the copy has finished; Firebase calls repeatedly
            // during the upload.
            for (OnProgressListener<? super TaskSnapshot> l : progreso) {
                l.onProgress(snapshot);
            }
            fuente.setResult(snapshot);
        });
    }

    public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        fuente.getTask().addOnSuccessListener(listener);
        return this;
    }

    public UploadTask addOnFailureListener(OnFailureListener listener) {
        fuente.getTask().addOnFailureListener(listener);
        return this;
    }

    public UploadTask addOnProgressListener(OnProgressListener<? super TaskSnapshot> listener) {
        progreso.add(listener);
        return this;
    }

    public class TaskSnapshot {
        private final StorageReference ref;
        long bytes;

        TaskSnapshot(StorageReference ref) {
            this.ref = ref;
        }

        public long getBytesTransferred() {
            return bytes;
        }

        public long getTotalByteCount() {
            // Counts the bytes copied so far rather than the size Firebase reports up front.
            return bytes;
        }

        public StorageReference getStorage() {
            return ref;
        }
    }
}
