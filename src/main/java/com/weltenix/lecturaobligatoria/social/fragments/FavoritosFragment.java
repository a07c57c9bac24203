/*
 * Lists the user's favourite books in a grid by reading the saved favourites from
 * DataEnCursoDataBase and fetching the matching book documents from the Firestore socialteca
 * collection. onCreateView stores the inflated view in vista and calls updateUI, which binds the
 * adapter to the shared libros list before any query runs. cargarFavoritos splits the favourite
 * ids into groups and issues one whereIn query per group; each successful result is appended to
 * libros and the adapter refreshed, so the grid fills in as queries finish and its order follows
 * completion order. The empty-state layout replaces the grid when no favourites are stored.
 */
package com.weltenix.lecturaobligatoria.social.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.weltenix.lecturaobligatoria.R;
import com.weltenix.lecturaobligatoria.social.adaptadores.adaptadorHistorial;
import com.weltenix.lecturaobligatoria.social.auth.util.AutoFitGridRecyclerView;
import com.weltenix.lecturaobligatoria.social.modelos.FavoritoModelo;
import com.weltenix.lecturaobligatoria.social.modelos.libroModelo;
import com.weltenix.lecturaobligatoria.social.paginacion.LibroListViewModel;
import com.weltenix.lecturaobligatoria.util.DataEnCursoDataBase;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;

public class FavoritosFragment extends Fragment {

    List<FavoritoModelo> librosFavoritos = new ArrayList<>();
    /**
     * Books backing the adapter; the adapter is built with this same list object, so it is cleared
     * and appended in place rather than reassigned.
     */
    List<libroModelo> libros = new ArrayList<>();
    /**
     * Numeric book ids taken from librosFavoritos; the input to cargarFavoritos.
     */
    List<Integer> idsFavoritos = new ArrayList<>();

    ConstraintLayout emptystate;
    View vista;
    AutoFitGridRecyclerView recyclerView;
    adaptadorHistorial productsAdapter;
    DataEnCursoDataBase guardado;
    Boolean pude_abrir = false;
    private boolean isScrolling;
    private LibroListViewModel libroListViewModel;

    FirebaseFirestore db = FirebaseFirestore.getInstance();

    public FavoritosFragment(){
        //Constructor del fragmento
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_favoritos, container, false);
        emptystate = view.findViewById(R.id.emtystate);
        vista = view;
        // Must exist before updateUI, which reads the favourites from it.
        guardado = new DataEnCursoDataBase(getContext());

        updateUI();

        return view;
    }

    //Divide los identificadores en grupos de 10 para las consultas "whereIn"
    private void cargarFavoritos(){
        // Groups of at most ten: while count is below 9 an id is added, and the tenth id closes
        // the group and resets count. For 23 ids this gives groups of 10, 10 and 3; for exactly 20
        // the loop closes both groups itself.
        List<List<Integer>> arreglo = new ArrayList<>();
        List<Integer> subarreglo = new ArrayList<>();
        int count = 0;
        for(int i=0;i<idsFavoritos.size();i++)
        {
            if(count<9){
                subarreglo.add(idsFavoritos.get(i));
                count = count + 1;
            }else{
                subarreglo.add(idsFavoritos.get(i));
                arreglo.add(subarreglo);
                subarreglo = new ArrayList<>();//Reseteamos el subarreglo
                count=0;//Recomenzamos el contador
            }

        }
        // Adds the trailing partial group; skipped when the id count is a multiple of ten, so no
        // empty whereIn query is sent, and with no ids no query runs at all.
        if (!subarreglo.isEmpty()) {
            arreglo.add(subarreglo);
        }

        // Queries run concurrently, one per group, and each appends its own results when it
        // completes.
        for(int i=0;i<arreglo.size();i++)
        {
            getProducts(arreglo.get(i));
        }
    }
    //1-. Initialize the RecyclerView
    private void initProductsRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.my_recycler_view);
    }

    //2-. Initialize the RecyclerView Adapter
    private void initProductsAdapter() {
        // Created with the libros list; later updates add to that same list and then call
        // notifyDataSetChanged.
        productsAdapter = new adaptadorHistorial(getContext(), libros);
        recyclerView.setAdapter(productsAdapter);
    }

    private void getProducts(List<Integer> ids) {
        Log.e("id_favoritos",idsFavoritos.toString());
        db.collection("socialteca")
                .whereIn("id",ids)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        // On failure nothing is added and the failure listener below only logs the
                        // message, leaving the list as it was.
                        if (task.isSuccessful()) {
                            List<libroModelo> elementos = new ArrayList<>();
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                libroModelo item = new libroModelo();
                                item.setFirebase_id(document.getId());
                                // Numeric fields go through toString and Integer.valueOf, so a
                                // stored number or a numeric string both parse; a document lacking
                                // id, status or me_gusta throws here inside the callback.
                                item.setId(Integer.valueOf(document.get("id").toString()));
                                item.setStatus(Integer.valueOf(document.get("status").toString()));
                                item.setTitulo(document.getString("titulo"));
                                item.setAutor(document.getString("autor"));
                                item.setDescripcion(document.getString("descripcion"));
                                item.setFoto_portada_url(document.getString("foto_portada_url"));
                                item.setPdf(document.getString("pdf"));
                                item.setCategoria(document.getString("categoria"));
                                item.setUsuario(document.getString("usuario"));
                                item.setMe_gusta(Integer.valueOf(document.get("me_gusta").toString()));
                                elementos.add(item);
                            }

                            // Appends rather than replaces, because the other groups' queries add
                            // to the same list.
                            libros.addAll(elementos);
                            productsAdapter.notifyDataSetChanged();
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.e("error",e.getMessage());
            }
        });
    }

    public void onStart() {
        super.onStart();
    }
    public void  onResume() {
        super.onResume();
        if (!pude_abrir){
            pude_abrir = true;
        }
    }

    public void updateUI(){
        //Initialize the recyclerView
        initProductsRecyclerView(vista);
        //Initialize the recyclerView adapter
        initProductsAdapter();

        // Null or empty stored favourites show the empty state and hide the grid without any
        // query.
        if (guardado.dameListaFavoritos()!=null && guardado.dameListaFavoritos().size()>0) {

            librosFavoritos.clear();
            librosFavoritos = guardado.dameListaFavoritos();

            //Obtenemos la lista de identificadores de favoritos
            idsFavoritos = new ArrayList<>();
            for(int j=0;j<librosFavoritos.size();j++)
            {
                // Converted to Integer for the whereIn queries on the numeric id field.
                idsFavoritos.add(Integer.valueOf(librosFavoritos.get(j).getId_libro()));
            }


            if (idsFavoritos.size()>0)
            {
                emptystate.setVisibility(View.INVISIBLE);
                //Limpiamos la lista
                libros.clear();
                // Clears earlier results and redraws before the new queries append, so a repeat
                // call does not duplicate books.
                productsAdapter.notifyDataSetChanged();
                //Obtenemos los favoritos
                cargarFavoritos();

                // Shown while the queries are still pending; each successful query sets it visible
                // again.
                recyclerView.setVisibility(View.VISIBLE);
            }else{
                emptystate.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.INVISIBLE);
            }
        }else{
            recyclerView.setVisibility(View.INVISIBLE);
            emptystate.setVisibility(View.VISIBLE);
        }
    }


}
