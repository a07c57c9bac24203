/*
 * Shows every category from categoriasData in the layout's RecyclerView through adaptadorCarrusel.
 * The view is inflated, configured and filled in a single pass in onCreateView, and no later
 * lifecycle method changes it.
 */
package com.weltenix.lecturaobligatoria.social.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.weltenix.lecturaobligatoria.R;
import com.weltenix.lecturaobligatoria.social.adaptadores.adaptadorCarrusel;
import com.weltenix.lecturaobligatoria.social.data.categoriasData;

public class CategoriasFragment extends Fragment {
    private RecyclerView recyclerView_otros;

    public CategoriasFragment(){
        //Constructor del fragmento
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_categorias, container, false);

        recyclerView_otros = view.findViewById(R.id.my_recycler_view);
        // Fixed size lets RecyclerView skip relaying out the view itself when adapter content
        // changes; no layout manager is set in this method, so it must come from the view class or
        // the layout XML for items to be laid out.
        recyclerView_otros.setHasFixedSize(true);
        recyclerView_otros.setItemAnimator(new DefaultItemAnimator());

        categoriasData data = new categoriasData();
        adaptadorCarrusel adaptadorCarrusel = new adaptadorCarrusel(getContext(), data.getLista_carrusel());

        recyclerView_otros.setAdapter(adaptadorCarrusel);



        return view;
    }
}
