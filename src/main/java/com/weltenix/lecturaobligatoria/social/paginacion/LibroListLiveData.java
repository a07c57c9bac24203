/*
 * Streams one page of a Firestore query as LiveData of Operation values, one per document change.
 * The snapshot listener lives only while the LiveData has active observers, and each change
 * becomes an Operation tagged with the added, modified or removed string resource. The page's
 * first snapshot reports back to its creator through the two callback interfaces: either the last
 * document, as the cursor for the next page, or that the list has ended.
 */
package com.weltenix.lecturaobligatoria.social.paginacion;

import android.util.Log;

import androidx.lifecycle.LiveData;

import com.weltenix.lecturaobligatoria.R;
import com.weltenix.lecturaobligatoria.social.modelos.libroModelo;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

public class LibroListLiveData extends LiveData<Operation> implements EventListener<QuerySnapshot> {
    private OnLastVisibleProductCallback onLastVisibleProductCallback;
    private OnLastProductReachedCallback onLastProductReachedCallback;
    private ListenerRegistration listenerRegistration;
    private Query query;
    /**
     * Set after the first snapshot, so only that snapshot drives paging.
     */
    private boolean paginaLeida;

    LibroListLiveData(Query query, OnLastVisibleProductCallback onLastVisibleProductCallback, OnLastProductReachedCallback onLastProductReachedCallback) {

        this.query = query;
        this.onLastVisibleProductCallback = onLastVisibleProductCallback;
        this.onLastProductReachedCallback = onLastProductReachedCallback;

    }

    @Override
    protected void onActive() {

        // Each activation attaches a new listener, whose first snapshot reports every document as
        // ADDED again; paginaLeida keeps that from moving the cursor a second time.
        listenerRegistration = query.addSnapshotListener(this);

    }

    @Override
    protected void onInactive() {

        // Detaches while no observer is active, so no updates arrive in between.
        listenerRegistration.remove();
    }

    @Override
    public void onEvent(QuerySnapshot value, FirebaseFirestoreException error) {

        // Errors are dropped without emitting anything or touching the paging state.
        if (error != null) {
            return;
        }
        // Iterate on each operation made on the documents
        for (DocumentChange documentChange : value.getDocumentChanges()) {
            switch (documentChange.getType()) {

                // Document added
                case ADDED:

                    libroModelo product = documentChange.getDocument().toObject(libroModelo.class);
                    product.setFirebase_id(documentChange.getDocument().getId());
                    setValue(new Operation(product, R.string.added));

                    break;

                // Document modified
                case MODIFIED:

                    libroModelo productModified = documentChange.getDocument().toObject(libroModelo.class);
                    productModified.setFirebase_id(documentChange.getDocument().getId());
                    setValue(new Operation(productModified, R.string.modified));
                    break;

                // Document deleted
                case REMOVED:

                    // Removed documents are emitted without their Firebase id being set.
                    libroModelo productDeleted = documentChange.getDocument().toObject(libroModelo.class);

                    setValue(new Operation(productDeleted, R.string.removed));

                    break;
            }

        }

        // Only the page's first snapshot moves the cursor or ends paging; a later one (a change on
        // this page) would set the cursor back while a later page is already loaded.
        if (paginaLeida) return;
        paginaLeida = true;
        // size() counts every document in the snapshot, not just the changes.
        int size = value.size();
        Log.e("data", String.valueOf(size));
        // With LIMIT 15, a first snapshot of 9 documents ends paging, while one of 15 documents
        // makes the document at index 14 the cursor.
        if(size < Constants.LIMIT)
            onLastProductReachedCallback.setLastProductReached(true);
        else {
            // Get last visible document
            DocumentSnapshot lastVisibleProduct = value.getDocuments().get(size -1);
            // Set the last visible product
            onLastVisibleProductCallback.setLastVisibleProduct(lastVisibleProduct);
        }


    }

    /**
     * Receives the cursor that the next page's query should start after.
     */
    interface OnLastVisibleProductCallback {

        void setLastVisibleProduct(DocumentSnapshot lastVisibleProduct);

    }

    /**
     * Told true when a page came back smaller than LIMIT.
     */
    interface OnLastProductReachedCallback {

        void setLastProductReached(boolean isLastProductReached);

    }
}
