/*
 * Shows the user's name and username read from DataEnCursoDataBase, then lists that user's books
 * in a grid. A LibroListViewModel built from a RequestDataModelo of type 4 carrying the user's
 * email emits added, modified and removed Operations that edit the libros list shared with the
 * adapter. initUI must run before initProductListViewModel, because the request reads the user
 * field that initUI fills. A scroll listener asks for more books when a drag reaches the last row.
 */
package com.weltenix.lecturaobligatoria.social.actividades;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weltenix.lecturaobligatoria.R;
import com.weltenix.lecturaobligatoria.social.adaptadores.adaptadorHistorial;
import com.weltenix.lecturaobligatoria.social.auth.util.AutoFitGridRecyclerView;
import com.weltenix.lecturaobligatoria.social.modelos.RequestDataModelo;
import com.weltenix.lecturaobligatoria.social.modelos.Usuario;
import com.weltenix.lecturaobligatoria.social.modelos.libroModelo;
import com.weltenix.lecturaobligatoria.social.paginacion.LibroListLiveData;
import com.weltenix.lecturaobligatoria.social.paginacion.LibroListViewModel;
import com.weltenix.lecturaobligatoria.social.paginacion.MyViewModelFactory;
import com.weltenix.lecturaobligatoria.social.paginacion.Operation;
import com.weltenix.lecturaobligatoria.util.DataEnCursoDataBase;

import java.util.ArrayList;
import java.util.List;

public class VisualizarPerfil extends AppCompatActivity {

    private LibroListViewModel libroListViewModel;
    /**
     * Set on a user drag and cleared when a bottom-reached load is requested.
     */
    private boolean isScrolling;

    adaptadorHistorial productsAdapter;
    AutoFitGridRecyclerView recyclerView;
    /**
     * Shared with the adapter; edits show up after notifyDataSetChanged.
     */
    List<libroModelo> libros = new ArrayList<>();
    String categoria;
    LinearLayout sin_internet, sin_data;
    DataEnCursoDataBase guardado;
    ProgressBar cargando;
    ImageView btn_atras, tv_buscar;
    TextView tv_nombre_categoria;
    TextView tv_titulo, tv_correo;
    Usuario user;
    Button editar_perfil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visualizar_perfil);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // initUI loads user, which initProductListViewModel needs; the adapter needs the recycler
        // view, and getProducts needs the view model.
        initUI();
        initProductsRecyclerView();
        initProductsAdapter();
        initProductListViewModel();
        getProducts();
        initRecyclerViewOnScrollListener();

    }


    private void initUI() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        btn_atras = findViewById(R.id.btn_atras);
        tv_buscar = findViewById(R.id.tv_buscar_categoria);
        tv_nombre_categoria = findViewById(R.id.tv_nombre_categoria);
        sin_internet = findViewById(R.id.sin_internet);
        sin_data = findViewById(R.id.sin_data);
        tv_titulo = findViewById(R.id.tv_titulo);
        tv_correo = findViewById(R.id.tv_correo);
        editar_perfil = findViewById(R.id.cerrar_sesion);

        tv_nombre_categoria.setText(categoria);
        sin_internet.setVisibility(View.INVISIBLE);
        guardado = new DataEnCursoDataBase(this);

        tv_buscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Overwrites the title set from categoria above with fixed text.
        tv_nombre_categoria.setText("PERFIL");

        btn_atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VisualizarPerfil.this.finish();
            }
        });

        editar_perfil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(VisualizarPerfil.this, "No disponible por ahora", Toast.LENGTH_SHORT).show();
            }
        });

        // The stored user fills the title with its name and the second line with its username,
        // while the book request below uses its email instead.
        user = guardado.dameUsuario();

        tv_titulo.setText(user.getNombre());
        tv_correo.setText(user.getUsername());

        // Both the search icon and the profile button are hidden; an invisible view gets no taps,
        // so their listeners do not fire while it stays so.
        tv_buscar.setVisibility(View.INVISIBLE);
        editar_perfil.setVisibility(View.INVISIBLE);
    }

    private void initProductsRecyclerView() {
        recyclerView = findViewById(R.id.my_recycler_view);
    }

    private void initProductsAdapter() {
        productsAdapter = new adaptadorHistorial(this, libros);
        recyclerView.setAdapter(productsAdapter);
    }

    /**
     * Unlike the category screen, the request carries no category: it sets type 4 and the user's
     * email. ViewModelProvider reuses this activity's existing view model if there is one.
     */
    private void initProductListViewModel() {
        RequestDataModelo requestDataModelo = new RequestDataModelo();
        requestDataModelo.setType(4);
        requestDataModelo.setUsuarioCorreo(user.getEmail());
        libroListViewModel = new ViewModelProvider(this, new MyViewModelFactory(getApplication(), requestDataModelo)).get(LibroListViewModel.class);
    }

    /**
     * Each call adds another lifecycle-scoped Observer to the LiveData the view model returns,
     * from onCreate and again from the scroll listener. The empty-state view is not shown again
     * here: addProduct hides it and nothing in this class makes it visible.
     */
    private void getProducts() {
        LibroListLiveData productListLiveData = libroListViewModel.getProductListLiveData();
        if (productListLiveData != null) {
            productListLiveData.observe(this, new Observer<Operation>() {
                @Override
                public void onChanged(Operation operation) {
                    switch (operation.type) {
                        case R.string.added:
                            addProduct(operation.product);
                            break;
                        case R.string.modified:
                            modifyProduct(operation.product);
                            break;
                        case R.string.removed:
                            removeProduct(operation.product);
                            break;
                    }
                    productsAdapter.notifyDataSetChanged();
                }
            });
        }
    }


    /**
     * Hides the empty-state view and appends the product unless an entry with the same id by ==
     * already exists; status is not checked. Example: ids [1, 2]; adding id 2 changes nothing,
     * adding id 9 gives [1, 2, 9].
     */
    private void addProduct(libroModelo product) {
        sin_data.setVisibility(View.INVISIBLE);
        if (libros.size() > 0) {
            boolean contained = false;
            for (int i = 0; i < libros.size(); i++) {
                if (libros.get(i).id == product.id) {
                    contained = true;
                    break;
                }
            }
            if (!contained) {
                libros.add(product);
            }

        } else {
            libros.add(product);
        }
    }

    /**
     * Replaces a matching entry at the same index whatever its status, keeping its grid position;
     * ids [2, 4, 6] with 4 modified stay [2, 4, 6] holding the new object.
     */
    private void modifyProduct(libroModelo product) {
        for (int i = 0; i < libros.size(); i++) {
            libroModelo curProduct = libros.get(i);
            if (curProduct.id == product.id) {
                libros.remove(curProduct);
                libros.add(i, product);
            }
        }

    }

    /**
     * Removes entries with a matching id; an id not in the list leaves it unchanged.
     */
    private void removeProduct(libroModelo product) {
        for (int i = 0; i < libros.size(); i++) {
            libroModelo curProduct = libros.get(i);
            if (curProduct.id == product.id) {
                libros.remove(curProduct);
            }
        }
    }


    private void initRecyclerViewOnScrollListener() {
        RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The AbsListView touch-scroll value, 1, equals RecyclerView's dragging state, so
                // this flags a user drag.
                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    isScrolling = true;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Needs a LinearLayoutManager or a subclass; a missing layout manager skips the
                // check.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (linearLayoutManager != null) {
                    int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                    int visibleItemCount = linearLayoutManager.getChildCount();
                    int totalItemCount = linearLayoutManager.getItemCount();

                    // Fires when the first visible position plus the visible children equals the
                    // item count, e.g. 12 + 3 with 15 items, then clears the flag so one drag
                    // loads once.
                    if (isScrolling && (firstVisibleItem + visibleItemCount == totalItemCount)) {
                        isScrolling = false;
                        getProducts();
                    }
                }
            }
        };

        recyclerView.addOnScrollListener(onScrollListener);
    }

}
