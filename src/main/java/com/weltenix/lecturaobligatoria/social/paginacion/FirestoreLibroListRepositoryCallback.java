/*
 * Builds a Firestore query over the "socialteca" collection from the request type and hands out
 * one LibroListLiveData per page. The query is chosen once in the constructor. Each later call to
 * getProductListLiveData starts after the cursor that the previous page's LiveData passed back
 * through setLastVisibleProduct, and it stops once setLastProductReached(true) has been called.
 * The cursor and the end flag are the only state shared between pages, so a new page should be
 * asked for only after the previous page's first snapshot has arrived.
 */
package com.weltenix.lecturaobligatoria.social.paginacion;

import com.weltenix.lecturaobligatoria.social.modelos.RequestDataModelo;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;

/**
 * Acts as its own paging callbacks: each LiveData it creates writes the cursor and the end flag
 * back into this object.
 */
public class FirestoreLibroListRepositoryCallback implements LibroListViewModel.ProductListRepository, LibroListLiveData.OnLastVisibleProductCallback, LibroListLiveData.OnLastProductReachedCallback {

    private CollectionReference productsRef;
    private Query query;
    /**
     * Cursor and end flag are written back by a page's LiveData on that page's first snapshot;
     * they stay null and false until then.
     */
    private DocumentSnapshot lastVisibleProduct;
    private boolean isLastProductReached;
    private FirebaseFirestore firebaseFirestore;
    RequestDataModelo data;

    public FirestoreLibroListRepositoryCallback(RequestDataModelo data){

        firebaseFirestore = FirebaseFirestore.getInstance();
        this.data = data;
        // Every branch sorts by id descending; all but type 15 also filter on status 1, while type
        // 15 selects by the saved id list instead.
        if (data.getType() == 0){

            productsRef = firebaseFirestore.collection("socialteca");

            query = productsRef.whereEqualTo("status", 1)
                    .whereEqualTo("categoria", data.getCategoria())
                    .orderBy("id", Query.Direction.DESCENDING)
                    .limit(Constants.LIMIT);

        }else if (data.getType() == 1){

            productsRef = firebaseFirestore.collection("socialteca");
            query = productsRef.whereEqualTo("status", 1)
                    .whereEqualTo("usuario", data.getUsuarioCorreo())
                    .orderBy("id", Query.Direction.DESCENDING)
                    .limit(Constants.LIMIT);
        }else if (data.getType() == 3){//reciente

            productsRef = firebaseFirestore.collection("socialteca");

            query = productsRef.whereEqualTo("status", 1)
                    .orderBy("id", Query.Direction.DESCENDING)
                    .limit(Constants.LIMIT);

        }else if (data.getType() == 4){//reciente

            productsRef = firebaseFirestore.collection("socialteca");

            // Types 1 and 4 build the same query.
            query = productsRef.whereEqualTo("status", 1)
                    .whereEqualTo("usuario", data.getUsuarioCorreo())
                    .orderBy("id", Query.Direction.DESCENDING)
                    .limit(Constants.LIMIT);
        }else if (data.getType() == 12){//reciente

            productsRef = firebaseFirestore.collection("socialteca");

            // This branch has no limit, so the first page holds every match. With fewer than LIMIT
            // results paging ends at once; otherwise the next page starts after the last document
            // and comes back empty.
            query = productsRef.whereEqualTo("status", 1)
                    .orderBy("id", Query.Direction.DESCENDING);

        }else if (data.getType() == 15){//mis guardados

            productsRef = firebaseFirestore.collection("socialteca");

            query = productsRef.whereIn("id",data.getListaFavoritos())
                    .orderBy("id", Query.Direction.DESCENDING)
                    .limit(Constants.LIMIT);
        }

    }

    @Override
    public LibroListLiveData getProductListLiveData() {

        // Null tells the caller there are no more pages.
        if(isLastProductReached)
            return null;

        // Chains the cursor onto the stored query, so the next page begins right after the last
        // document of the previous one, and the query field keeps this cursor for later calls.
        if(lastVisibleProduct != null) {

            // Get all products after the last visible product
            query = query.startAfter(lastVisibleProduct);
        }

        return new LibroListLiveData(query, this, this);

    }

    @Override
    public void setLastVisibleProduct(DocumentSnapshot lastVisibleProduct) {

        this.lastVisibleProduct = lastVisibleProduct;

    }

    @Override
    public void setLastProductReached(boolean isLastProductReached) {
        this.isLastProductReached = isLastProductReached;

    }
}
