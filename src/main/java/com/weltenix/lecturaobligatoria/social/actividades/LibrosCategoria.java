/*
 * Lists the books of one category, taken from the "categoria" intent extra, in a grid, with an
 * adaptive banner ad below it. onCreate passes the category to librosEnCurso, wires the views and
 * gives the shared libros list to an adaptadorHistorial. It then builds a LibroListViewModel from
 * a RequestDataModelo holding the category. An observer on the view model's LiveData turns each
 * added, modified or removed Operation into an edit of libros, then refreshes the empty-state view
 * and the adapter. A scroll listener calls getProducts again when a user drag reaches the last
 * row.
 */
package com.weltenix.lecturaobligatoria.social.actividades;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weltenix.lecturaobligatoria.R;
import com.weltenix.lecturaobligatoria.social.adaptadores.adaptadorHistorial;
import com.weltenix.lecturaobligatoria.social.auth.util.AutoFitGridRecyclerView;
import com.weltenix.lecturaobligatoria.social.modelos.RequestDataModelo;
import com.weltenix.lecturaobligatoria.social.modelos.libroModelo;
import com.weltenix.lecturaobligatoria.social.paginacion.LibroListLiveData;
import com.weltenix.lecturaobligatoria.social.paginacion.LibroListViewModel;
import com.weltenix.lecturaobligatoria.social.paginacion.MyViewModelFactory;
import com.weltenix.lecturaobligatoria.social.paginacion.Operation;
import com.weltenix.lecturaobligatoria.util.LibrosEnCursoDataBase;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class LibrosCategoria extends AppCompatActivity {

    private LibroListViewModel libroListViewModel;
    /**
     * Set when the user starts dragging the list and cleared as soon as a bottom-reached load is
     * requested, so one drag asks for at most one further load.
     */
    private boolean isScrolling;

    adaptadorHistorial productsAdapter;
    AutoFitGridRecyclerView recyclerView;
    /**
     * The same list instance is given to the adapter, so each edit made here is what the grid
     * draws after notifyDataSetChanged.
     */
    List<libroModelo> libros = new ArrayList<>();
    String categoria;
    LinearLayout sin_internet;
    LibrosEnCursoDataBase librosEnCurso;
    ConstraintLayout sin_data;
    ProgressBar cargando;
    ImageView btn_atras, tv_buscar, tv_buscar_social_main;
    TextView tv_nombre_categoria;

    private RelativeLayout adContainerView;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_libros_categoria);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        librosEnCurso = new LibrosEnCursoDataBase(this);
        // Read before initUI and initProductListViewModel, which use categoria for the title and
        // the request.
        categoria = getIntent().getStringExtra("categoria");
        librosEnCurso.tomaCategoria(categoria);

        adContainerView = findViewById(R.id.ad_view_container);


        // Order matters: initUI reads categoria, the adapter needs the recycler view found by
        // initProductsRecyclerView, and getProducts needs the view model created just before it.
        initUI();
        initProductsRecyclerView();
        initProductsAdapter();
        initProductListViewModel();
        getProducts();
        initRecyclerViewOnScrollListener();
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.principal));
        adContainerView.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        AdSize adSize = getAdSize();
        // Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        adView.loadAd(adRequest);


    }

    /**
     * Determine the adaptive ad size based on the screen width.
     */
    private AdSize getAdSize() {
        // Converts the window width from pixels to density-independent units for the anchored
        // adaptive banner; for example 1080 px at density 2.75 gives 392.7, cast down to 392.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    private void initUI() {
        btn_atras = findViewById(R.id.btn_atras);
        tv_buscar = findViewById(R.id.tv_buscar_categoria);
        tv_nombre_categoria = findViewById(R.id.tv_nombre_categoria);
        sin_internet = findViewById(R.id.sin_internet);
        sin_data = findViewById(R.id.sin_data);

        tv_nombre_categoria.setText(categoria);
        sin_internet.setVisibility(View.INVISIBLE);

        // The empty-state view stays visible while the list holds no book.
        sin_data.setVisibility(View.VISIBLE);

        // Uses the same id as tv_buscar, so both fields point at one view and the listener set on
        // tv_buscar below replaces this one; both open BuscadorLibros.
        tv_buscar_social_main = findViewById(R.id.tv_buscar_categoria);
        tv_buscar_social_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), BuscadorLibros.class);
                startActivity(intent);
            }
        });
        tv_buscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), BuscadorLibros.class);
                startActivity(intent);
            }
        });

        btn_atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LibrosCategoria.this.finish();
            }
        });
    }

    @Override
    protected void onPause() {
        // The ad view is paused before the activity pauses, resumed after it resumes, and
        // destroyed before it is torn down.
        adView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adView.resume();
    }

    @Override
    protected void onDestroy() {
        adView.destroy();
        super.onDestroy();
    }

    private void initProductsRecyclerView() {
        recyclerView = findViewById(R.id.my_recycler_view);
    }

    private void initProductsAdapter() {
        productsAdapter = new adaptadorHistorial(this, libros);
        recyclerView.setAdapter(productsAdapter);
    }

    private void initProductListViewModel() {
        RequestDataModelo requestDataModelo = new RequestDataModelo();

        requestDataModelo.setCategoria(categoria);
        // ViewModelProvider returns this activity's existing LibroListViewModel if there is one;
        // otherwise MyViewModelFactory builds it from the application and the request.
        libroListViewModel = new ViewModelProvider(this, new MyViewModelFactory(getApplication(), requestDataModelo)).get(LibroListViewModel.class);
    }

    /**
     * Hides the empty-state view first. With a non-empty list, a product whose id matches an entry
     * by == is ignored whatever its status; otherwise status 1 appends it and status 0 calls
     * libros.remove(product), which relies on libroModelo equality. On an empty list only status 1
     * is added. Example: ids [3, 5]; an added id 5 changes nothing, an added id 7 with status 1
     * lands at index 2.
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
                if (product.getStatus() == 1) {
                    libros.add(product);
                } else if (product.getStatus() == 0) {
                    libros.remove(product);
                }
            }
        } else {
            if (product.getStatus() == 1) {
                libros.add(product);
            }
        }
    }

    /**
     * Each call attaches another lifecycle-scoped Observer to the LiveData the view model returns,
     * once from onCreate and again from the scroll listener. Types are compared with string
     * resource ids; any other type skips the list edit but still refreshes the empty view and the
     * adapter.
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


                    // Shown again whenever the list is left empty, e.g. after a removal.
                    sin_data.setVisibility(libros.isEmpty() ? View.VISIBLE : View.INVISIBLE);

                    productsAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * On an id match the old entry is removed; status 1 puts the new product back at index i,
     * keeping its grid position, and any other status leaves it out. Example: ids [2, 4, 6] with 4
     * at status 1 stays [2, 4, 6] holding the new object; at status 0 it becomes [2, 6].
     */
    private void modifyProduct(libroModelo product) {
        for (int i = 0; i < libros.size(); i++) {
            libroModelo curProduct = libros.get(i);
            if (curProduct.id == product.id) {
                //actualizar libro en lista
                libros.remove(curProduct);
                if (product.getStatus() == 1) {
                    libros.add(i, product);
                } else {
                    libros.remove(product);
                }
            }
        }

    }

    /**
     * Deletes entries whose id equals the product's id by ==; status is not consulted.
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
                // AbsListView's touch-scroll constant has the value 1, the same as RecyclerView's
                // dragging state, so this marks a drag started by the user.
                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    isScrolling = true;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast needs a LinearLayoutManager or a subclass; with no layout manager the
                // check is skipped.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (linearLayoutManager != null) {
                    int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                    int visibleItemCount = linearLayoutManager.getChildCount();
                    int totalItemCount = linearLayoutManager.getItemCount();

                    // The last row is on screen when the first visible position plus the visible
                    // child count equals the item count; for example 6 + 4 with 10 items triggers
                    // one getProducts call and resets the flag.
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
