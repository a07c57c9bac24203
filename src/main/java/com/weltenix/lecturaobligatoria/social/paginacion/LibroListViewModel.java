/*
 * A view model that exposes paged book lists. It builds a Firestore-backed repository from the
 * request data and forwards each page request to it.
 */
package com.weltenix.lecturaobligatoria.social.paginacion;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.weltenix.lecturaobligatoria.social.modelos.RequestDataModelo;

public class LibroListViewModel extends ViewModel {

    private ProductListRepository productListRepository;

    /**
     * The context is passed in but not kept.
     */
    public LibroListViewModel(Context mApplication, RequestDataModelo param) {

        productListRepository = new FirestoreLibroListRepositoryCallback(param);
    }

    /**
     * Returns null once the last page has been reached.
     */
    public LibroListLiveData getProductListLiveData() {

        return productListRepository.getProductListLiveData();

    }

    interface ProductListRepository{

        LibroListLiveData getProductListLiveData();

    }

}
