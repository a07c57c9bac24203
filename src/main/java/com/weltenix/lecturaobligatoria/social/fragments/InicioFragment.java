/*
 * Builds the home screen from three horizontal lists: a category carousel from categoriasData, a
 * "keep reading" list from LibrosEnCursoDataBase and a paged book list fed by LibroListViewModel.
 * onCreateView wires the views first, then gets the ViewModel and observes its LiveData of
 * Operation events; each event adds, replaces or removes a book in librosHistorial, which backs
 * adaptadorHistorial. A shimmer placeholder covers the paged list until the first event or until
 * the list already holds books. Reaching the end of the paged list after a touch scroll calls
 * getProducts again, and onResume does the same after looking up the ViewModel again.
 */
package com.weltenix.lecturaobligatoria.social.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weltenix.lecturaobligatoria.R;
import com.weltenix.lecturaobligatoria.social.adaptadores.adaptadorCarrusel;
import com.weltenix.lecturaobligatoria.social.adaptadores.adaptadorHistorial;
import com.weltenix.lecturaobligatoria.social.data.categoriasData;
import com.weltenix.lecturaobligatoria.social.modelos.RequestDataModelo;
import com.weltenix.lecturaobligatoria.social.modelos.libroModelo;
import com.weltenix.lecturaobligatoria.social.paginacion.LibroListLiveData;
import com.weltenix.lecturaobligatoria.social.paginacion.LibroListViewModel;
import com.weltenix.lecturaobligatoria.social.paginacion.MyViewModelFactory;
import com.weltenix.lecturaobligatoria.social.paginacion.Operation;
import com.weltenix.lecturaobligatoria.util.DataEnCursoDataBase;
import com.weltenix.lecturaobligatoria.util.LibrosEnCursoDataBase;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class InicioFragment extends Fragment {
    private LibrosEnCursoDataBase librosEnCurso;
    /**
     * Backing list for adaptadorHistorial; addProduct and modifyProduct only let in books with
     * status 1, and addProduct keeps one entry per id.
     */
    List<libroModelo> librosHistorial = new ArrayList<>();

    private RecyclerView recycler_categorias;
    private RecyclerView recycler_seguir_leyendo;
    private LinearLayout tv_caja_lectura_curso;

    DataEnCursoDataBase guardado;
    ShimmerFrameLayout shimmerFrameLayout;
    private LibroListViewModel libroListViewModel;

    adaptadorHistorial adaptadorHistorial;
    private RecyclerView recycler_historial;

    adaptadorHistorial adaptadorSeguirLeyendo;
    /**
     * Set when the user starts a touch scroll and cleared when the end is reached, so another load
     * at the end needs a new touch scroll first.
     */
    private boolean isScrolling;

    public InicioFragment(){
        //Constructor del fragmento
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_inicio, container, false);
        //Iniciamos el recycler

        recycler_categorias = view.findViewById(R.id.recycler_categorias);


        // Needed before cargarLibrosActualmenteLeyendo, which reads in-progress books from it.
        librosEnCurso = new LibrosEnCursoDataBase(getContext());

        categoriasData data = new categoriasData();
        adaptadorCarrusel adaptadorCarrusel = new adaptadorCarrusel(getContext(), data.getLista_carrusel());

        // Horizontal and not reversed, so the carousel scrolls sideways in array order.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recycler_categorias.setLayoutManager(linearLayoutManager);
        recycler_categorias.setItemAnimator(new DefaultItemAnimator());
        recycler_categorias.setAdapter(adaptadorCarrusel);

        recycler_seguir_leyendo = view.findViewById(R.id.recycler_seguir_leyendo);
        tv_caja_lectura_curso = view.findViewById(R.id.tv_caja_lectura_curso);


        //Inicializamos el recycler de la LISTA PRINCIPAL
        initProductsRecyclerView(view);

        //Inicializamos el adaptador de la lista principal
        initProductsAdapter();

        //Inicializamos el ViewModel
        initProductListViewModel();

        //Obtenemos los productos de la Base de Datos:
        getProducts();

        //Inicializamos el "ScrollListener" para poder obtener más
        initRecyclerViewOnScrollListener();




        // Runs once per view creation; onResume does not refresh this list.
        cargarLibrosActualmenteLeyendo();

        return view;
    }

    private void cargarLibrosActualmenteLeyendo()
    {
        // Hidden first so the box only appears with at least one in-progress book; a null or empty
        // list leaves that recycler without an adapter.
        tv_caja_lectura_curso.setVisibility(View.GONE);
        List<libroModelo> libros = librosEnCurso.dameLibrosEnCurso();
        if (libros!=null && libros.size()>0){
            tv_caja_lectura_curso.setVisibility(View.VISIBLE);
            adaptadorSeguirLeyendo = new adaptadorHistorial(getContext(), libros);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            recycler_seguir_leyendo.setLayoutManager(linearLayoutManager);
            recycler_seguir_leyendo.setItemAnimator(new DefaultItemAnimator());
            recycler_seguir_leyendo.setAdapter(adaptadorSeguirLeyendo);
        }
    }

    //1-. Initialize the RecyclerView
    private void initProductsRecyclerView(View view) {
        recycler_historial = view.findViewById(R.id.recycler_historial);
        shimmerFrameLayout = view.findViewById(R.id.shimmer_view_container);
        // The scroll listener casts this recycler's layout manager to LinearLayoutManager, so it
        // must stay a LinearLayoutManager or a subclass.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recycler_historial.setLayoutManager(linearLayoutManager);
        // Started here and stopped in getProducts once data is known.
        shimmerFrameLayout.startShimmer();
    }

    //2-. Initialize the RecyclerView Adapter
    private void initProductsAdapter() {
        // Bound to the field list, which the Observer then changes in place.
        adaptadorHistorial = new adaptadorHistorial(getContext(), librosHistorial);
        recycler_historial.setAdapter(adaptadorHistorial);
    }

    //3-. Initialize the ViewModel
    private void initProductListViewModel() {
        RequestDataModelo requestData = new RequestDataModelo();
        requestData.setType(3);

        // ViewModelProvider returns the ViewModel already stored for this fragment if one exists,
        // so the factory and its request only take effect on first creation.
        libroListViewModel = new ViewModelProvider(this, new MyViewModelFactory(getActivity(), requestData)).get(LibroListViewModel.class);
    }


    //4-. Obtenemos los productos del Live Data del ViewModel:
    private void getProducts() {
        // When this is null no observer is registered and only the shimmer check below runs.
        LibroListLiveData productListLiveData = libroListViewModel.getProductListLiveData();
        if (productListLiveData != null) {

            // The Observer is bound to the view lifecycle, so it is removed when the view is
            // destroyed. addProduct skips ids already listed.
            productListLiveData.observe(getViewLifecycleOwner(), new Observer<Operation>() {
                @Override
                public void onChanged(Operation operation) {

                    // Operation types are string resource ids used as tags; any other value
                    // matches no case and only the refresh below runs.
                    switch (operation.type) {
                        case R.string.added:
                            libroModelo product_added = operation.product;
                            addProduct(product_added);
                            break;
                        case R.string.modified:
                            libroModelo product_modified = operation.product;
                            modifyProduct(product_modified);
                            break;
                        case R.string.removed:
                            libroModelo product_removed = operation.product;
                            removeProduct(product_removed);
                            break;
                    }

                    // Notificamos los cambios que hubieron
                    adaptadorHistorial.notifyDataSetChanged();

                    //Actualizamos el adaptador
                    adaptadorHistorial.updateAdapter(librosHistorial);


                    // The first event of any kind removes the placeholder, even one that adds no
                    // book, e.g. a removal or a status other than 1.
                    if(shimmerFrameLayout.isShimmerVisible()){
                        shimmerFrameLayout.stopShimmer();
                        shimmerFrameLayout.setVisibility(View.GONE);
                    }



                }
            });
        }

        // Covers calls made after books are already listed, such as from onResume or the scroll
        // listener.
        if (librosHistorial.size()>0 && shimmerFrameLayout.isShimmerVisible()) {
            shimmerFrameLayout.stopShimmer();
            shimmerFrameLayout.setVisibility(View.GONE);
        }

    }

    /**
     * The id scan costs one pass over the list per event; in both branches a book is added only
     * when its status is 1, so other statuses never enter the list.
     */
    private void addProduct(libroModelo producto){
        //Se añade el producto o libro encontrado a la lista
        if (librosHistorial.size()>0){
            boolean existe = false;
            for(int i=0;i<librosHistorial.size();i++){
                if (librosHistorial.get(i).id == producto.id)
                {
                    existe = true;
                    break;
                }
            }

            if (!existe && producto.getStatus()==1){
                librosHistorial.add(producto);
            }
        }else{
            if (producto.getStatus()==1){
                librosHistorial.add(producto);
            }
        }
    }

    /**
     * On a matching id the old entry is removed and the new one is put at the same index when its
     * status is 1, keeping list order; with any other status the book drops out of the list.
     */
    private void modifyProduct(libroModelo producto)
    {
        //Removemos
        for(int i=0;i<librosHistorial.size();i++){
            libroModelo product = librosHistorial.get(i);
            if (product.id == producto.id)
            {
                librosHistorial.remove(product);
                if(producto.getStatus()==1){
                    librosHistorial.add(i,producto);//Agregamos el libro en la posición original
                }else{
                    librosHistorial.remove(producto);//Removemos el producto
                }
            }
        }


    }

    /**
     * Matches by id rather than object identity, so an Operation carrying a new instance still
     * removes the listed book.
     */
    private void removeProduct(libroModelo producto)
    {
        //Removemos
        for(int i=0;i<librosHistorial.size();i++){
            libroModelo product = librosHistorial.get(i);
            if (product.id == producto.id)
            {
                librosHistorial.remove(product);
            }
        }
    }


    //Inicializamos el OnScroll para poder volver a llamar información del ViewModel
    private void initRecyclerViewOnScrollListener() {
        RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only this state change sets the flag; onScrolled alone never does.
                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    isScrolling = true;
                }
            }
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager horizontalLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (horizontalLayoutManager != null) {
                    int firstVisibleItemPosition = horizontalLayoutManager.findFirstVisibleItemPosition();
                    int visibleItemCount = horizontalLayoutManager.getChildCount();
                    int totalItemCount = horizontalLayoutManager.getItemCount();

                    // The last item is visible when first plus visible equals total; e.g. first
                    // position 7 with 3 children visible out of 10 items triggers a load.
                    if (isScrolling && (firstVisibleItemPosition + visibleItemCount == totalItemCount)) {
                        // Cleared before loading so further onScrolled calls in the same gesture
                        // do not repeat the request.
                        isScrolling = false;
                        getProducts();
                    }
                }
            }
        };
        recycler_historial.addOnScrollListener(onScrollListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        //Actualizamos constantemente el ViewModel
        initProductListViewModel();
        // onCreateView already did both steps, so on the first resume they run a second time.
        getProducts();
    }


}
