/*
 * Search screen for approved books. On create it loads every "socialteca" document whose status is
 * 1 into libros, once. When the search button is pressed, or the keyboard's search action fires,
 * it fills listaTemporal with the books whose title, author or description contain every typed
 * word. It then puts a new adaptadorHistorial over that list into the grid. An empty-state view
 * and message appear when the query is blank or nothing matches. Loading is asynchronous, so a
 * search made before the query's callback runs finds an empty libros. The banner ad follows the
 * activity's pause, resume and destroy.
 */
package com.weltenix.lecturaobligatoria.social.actividades;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.weltenix.lecturaobligatoria.R;
import com.weltenix.lecturaobligatoria.social.adaptadores.adaptadorHistorial;
import com.weltenix.lecturaobligatoria.social.auth.util.AutoFitGridRecyclerView;
import com.weltenix.lecturaobligatoria.social.modelos.libroModelo;
import com.weltenix.lecturaobligatoria.util.LibrosEnCursoDataBase;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;

public class BuscadorLibros extends AppCompatActivity {

    /**
     * libros holds every loaded book; listaTemporal holds the current results and is the list the
     * grid's adapter shows.
     */
    List<libroModelo> libros = new ArrayList<>();
    List<libroModelo> listaTemporal = new ArrayList<>();

    FirebaseFirestore db = FirebaseFirestore.getInstance();
    AutoFitGridRecyclerView recyclerView;
    adaptadorHistorial productsAdapter;
    EditText tv_busqueda;
    String categoria;

    ImageView tv_icon_empty;
    ConstraintLayout emtystate;
    TextView textomensaje;
    ImageView btn_buscar;

    private AdView adView;
    private RelativeLayout adContainerView;
    LibrosEnCursoDataBase librosEnCurso;

    ProgressBar cargando;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buscador_libros);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        librosEnCurso = new LibrosEnCursoDataBase(this);

        // The category from the starting intent goes only to librosEnCurso; the Firestore query
        // below does not filter by it.
        categoria = getIntent().getStringExtra("categoria");

        librosEnCurso.tomaCategoria(categoria);

        adContainerView = findViewById(R.id.ad_view_container);

        initUI();
        // The recycler view has to be found before initProductsAdapter sets an adapter on it.
        initProductsRecyclerView();
        initProductsAdapter();
        // Starts the asynchronous load; libros stays empty until its callback runs.
        cargarLibros();

        //ANUNCIO EN BANNER
        adContainerView = findViewById(R.id.ad_view_container);
        // Create an AdView and set the ad unit ID on it.

        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_buscador));
        adContainerView.addView(adView);
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);

        tv_busqueda.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // tv_busqueda's click listener is empty, so this call does nothing; the search
                    // itself runs through btn_buscar.
                    tv_busqueda.callOnClick();
                    btn_buscar.performClick();
                    return true;
                }
                return false;
            }
        });

    }
    /**
     * Same width calculation as the terms screen: for example, 720 pixels at density 2.0 gives an
     * ad width of 360.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void initUI() {
        emtystate = findViewById(R.id.emtystate);
        textomensaje = findViewById(R.id.tv_textomensaje);
        tv_busqueda = findViewById(R.id.tv_busqueda);
        btn_buscar = findViewById(R.id.btn_buscar);
        tv_icon_empty = findViewById(R.id.tv_icon_empty);

        // The empty state shows from the start, before any search.
        emtystate.setVisibility(View.VISIBLE);

        tv_busqueda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        btn_buscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String busqueda = tv_busqueda.getText().toString();

                // Empty text, or text of only spaces (which splits into no words), lands here.
                if(busqueda.trim().length() == 0) {
                    emtystate.setVisibility(View.VISIBLE);
                    textomensaje.setVisibility(View.VISIBLE);
                    textomensaje.setText("Entre un termino de Búsqueda");
                    listaTemporal.clear();
                    // Rebinding an adapter over the cleared list blanks the results of the
                    // previous search.
                    productsAdapter = new adaptadorHistorial(getApplicationContext(),listaTemporal);
                    recyclerView.setAdapter(productsAdapter);
                }else {

                    listaTemporal.clear();
                    // Lowercasing the query here and each field below makes matching
                    // case-insensitive. Splitting on single spaces means two spaces in a row give
                    // an empty word; every field contains the empty string, so that word never
                    // excludes a book. Trailing spaces give no word.
                    String[] arreglo = busqueda.toLowerCase().split(" ");
                    int bandera = 0;

                    // A book matches only when every search word appears in its title, author or description
                    for (libroModelo libro : libros) {
                        // tamaño counts the words and bandera counts the words found in this book,
                        // and the book is kept when the two are equal. For "gabriel garcia", a
                        // book whose author holds both words gives 2 and 2 and is added, while one
                        // holding only "gabriel" gives 2 and 1.
                        int tamaño = 0;
                        bandera = 0;

                        for(String palabra: arreglo){
                            tamaño++;
                            // Matching is by substring, so "ana" also matches "mañana". The three
                            // checks are joined by or, so a word counts once even if it appears in
                            // several fields.
                            if((libro.getTitulo().toLowerCase().contains(palabra))||(libro.getAutor().toLowerCase().contains(palabra))||(libro.getDescripcion().toLowerCase().contains(palabra)))
                                bandera ++;
                        }
                        if(tamaño == bandera)
                            listaTemporal.add(libro);
                    }

                    if(listaTemporal.size() <1){
                        emtystate.setVisibility(View.VISIBLE);
                        textomensaje.setVisibility(View.VISIBLE);
                        // Only this branch sets the no-results icon; the blank-query branch leaves
                        // whichever icon is showing.
                        tv_icon_empty.setImageResource(R.drawable.ic_empty_buscar);
                        textomensaje.setText("Término \"" + busqueda + "\" no encontrado");
                    }else {
                        textomensaje.setVisibility(View.INVISIBLE);
                        emtystate.setVisibility(View.INVISIBLE);
                    }

                    // A new adapter is created for each search rather than notifying the existing
                    // one.
                    productsAdapter = new adaptadorHistorial(BuscadorLibros.this,  listaTemporal);
                    recyclerView.setAdapter(productsAdapter);

                }
            }
        });
    }
    @Override
    protected void onPause() {
        // The ad is paused before the activity and resumed after it, so it stays idle while the
        // screen is hidden.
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
        // Releases the ad view before the activity is torn down.
        adView.destroy();
        super.onDestroy();
    }
    public void cargarLibros(){
        // Only documents with status equal to 1 are fetched. Searches then filter this in-memory
        // list, so typing queries causes no further reads.
        db.collection("socialteca")
                .whereEqualTo("status",1)
                .get()
                .addOnCompleteListener(
                new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(Task<QuerySnapshot> task) {
                        // On failure libros stays as it was and a toast tells.
                        if (task.isSuccessful()) {
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                libroModelo libro = new libroModelo();
                                libro.setFirebase_id(document.getId());
                                // id, status and me_gusta go through toString and Integer.valueOf,
                                // so each parses whether it is stored as a whole number or as
                                // numeric text.
                                libro.setId(Integer.valueOf(document.get("id").toString()));
                                libro.setStatus(Integer.valueOf(document.get("status").toString()));
                                libro.setTitulo(document.getString("titulo"));
                                libro.setAutor(document.getString("autor"));
                                libro.setDescripcion(document.getString("descripcion"));
                                libro.setFoto_portada_url(document.getString("foto_portada_url"));
                                libro.setPdf(document.getString("pdf"));
                                libro.setCategoria(document.getString("categoria"));
                                libro.setUsuario(document.getString("usuario"));
                                libro.setMe_gusta(Integer.valueOf(document.get("me_gusta").toString()));
                                // Books are appended, so libros would grow with each call;
                                // cargarLibros runs once, from onCreate.
                                libros.add(libro);

                            }

                        } else {
                            Toast.makeText(BuscadorLibros.this, "Failed " + task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
    private void initProductsRecyclerView() {
        recyclerView = findViewById(R.id.my_recycler_view);
    }

    private void initProductsAdapter() {
        // Binds the still-empty listaTemporal so the grid has an adapter before any search.
        productsAdapter = new adaptadorHistorial(BuscadorLibros.this,listaTemporal);
        recyclerView.setAdapter(productsAdapter);

    }
}
