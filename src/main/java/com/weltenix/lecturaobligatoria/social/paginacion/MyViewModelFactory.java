/*
 * A view model factory that carries the request data into the LibroListViewModel constructor,
 * since that constructor takes arguments the default factory cannot supply.
 */
package com.weltenix.lecturaobligatoria.social.paginacion;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.weltenix.lecturaobligatoria.social.modelos.RequestDataModelo;

public class MyViewModelFactory implements ViewModelProvider.Factory {
    private RequestDataModelo mParam;
    private Context mApplication;

    public MyViewModelFactory(Context application, RequestDataModelo param) {
        mApplication = application;
        mParam = param;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {

        // Whatever class is requested, a LibroListViewModel is returned, so this factory is meant
        // only for that view model.
        return (T) new LibroListViewModel(mApplication, mParam);
    }
}
