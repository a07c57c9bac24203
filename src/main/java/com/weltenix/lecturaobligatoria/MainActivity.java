/*
 * Builds the app's home screen: a navigation drawer, an adaptive banner ad and several horizontal
 * book carousels. The culture, finance and apps rows are filled synchronously from hard-coded
 * lists during onCreate, and the store row gets its items from data_amazon. The religion row stays
 * empty until an asynchronous Firestore read finishes and its callback attaches an adapter. The
 * "keep reading" row comes from a local store and is rebuilt on every resume, and each resume also
 * opens the terms-acceptance screen while the local flag reports it unaccepted. Drawer items and
 * toolbar icons launch sharing, store pages, settings, the social section or an in-app policy
 * viewer, while the banner follows the activity's pause, resume and destroy calls.
 */
package com.weltenix.lecturaobligatoria;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weltenix.lecturaobligatoria.actividades.configuracionActivity;
import com.weltenix.lecturaobligatoria.actividades.data_amazon;
import com.weltenix.lecturaobligatoria.adaptadores.AlbumsAdapter;
import com.weltenix.lecturaobligatoria.adaptadores.adaptadorGeneralApps;
import com.weltenix.lecturaobligatoria.adaptadores.amazonAdapter;
import com.weltenix.lecturaobligatoria.adaptadores.urlAdapter;
import com.weltenix.lecturaobligatoria.social.SocialMain;
import com.weltenix.lecturaobligatoria.social.actividades.AceptacionTerminosCondiciones;
import com.weltenix.lecturaobligatoria.social.actividades.VisorPoliticasURLs;
import com.weltenix.lecturaobligatoria.social.adaptadores.adaptadorHistorial;
import com.weltenix.lecturaobligatoria.social.modelos.libroModelo;
import com.weltenix.lecturaobligatoria.util.DataEnCursoDataBase;
import com.weltenix.lecturaobligatoria.util.LibrosEnCursoDataBase;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own drawer listener, so onNavigationItemSelected receives every
 * NavigationView tap once onCreate registers it with setNavigationItemSelectedListener.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{

    /**
     * The Firestore handle is taken when the activity object is constructed, before onCreate runs;
     * cargarLibrosReligion is the only method here that queries it.
     */
    FirebaseFirestore db = FirebaseFirestore.getInstance();

    private List<libroModelo> lista_apps;
    private List<libroModelo> lista_culturageneral;
    private List<libroModelo> lista_finanzas;
    private List<libroModelo> listespiritualidad;
    /**
     * Starts empty and is filled only inside the Firestore callback of cargarLibrosReligion, so
     * the religion row shows nothing until that query succeeds.
     */
    private List<libroModeloURL> lista_libros_religion;

    private static final String TAG = "MainActivity";
    private RelativeLayout adContainerView;
    private LinearLayout tv_caja_lectura_curso;

    ImageView tv_ic_compartir;
    ImageView btn_socialteca;

    private AdView adView;
    private AlbumsAdapter adapter;
    private amazonAdapter amazonAdapter;

    DrawerLayout drawer;

    private RecyclerView culturaGeneralRecycler;
    private RecyclerView recycler_amazon;
    private RecyclerView finanzasRecycler;
    private RecyclerView appRecycler;

    private RecyclerView recycler_religion;
    private RecyclerView recycler_seguir_leyendo;

    /**
     * Obtained in onCreate and passed into amazonAdapter, the only place in this class that hands
     * it on.
     */
    private RewardedVideoAd mRewardedVideoAd;

    private adaptadorGeneralApps culturaGeneralAdaptador;
    private adaptadorGeneralApps finanzasAdapter;
    private adaptadorGeneralApps appAdapter;

    private List<libroModelo> albumList;
    /**
     * Shared by requestPermission and onRequestPermissionsResult; a permission result is handled
     * only when its request code matches this value.
     */
    private static final int PERMISSION_REQUEST_CODE = 101;

    ExpandableHeightListView listview;

    ImageView tv_buscar_categoria;

    /**
     * Local store that onResume consults through HaAceptado to decide whether the terms screen
     * must be shown again.
     */
    DataEnCursoDataBase guardado;
    /**
     * Supplies the list read by cargarLibrosActualmenteLeyendo for the "keep reading" row.
     */
    private LibrosEnCursoDataBase librosEnCurso;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be inflated before any findViewById below, otherwise every lookup
        // returns null and the later setters throw.
        setContentView(R.layout.principal_menu_lateral);

        MobileAds.initialize(this , "ca-app-pub-0000000000000000~0000000000");

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar becomes the action bar here so that the ActionBarDrawerToggle created
        // further down can draw its drawer icon on it.
        setSupportActionBar(toolbar);

        // Both local stores need a context and are created before onResume first reads guardado.
        guardado = new DataEnCursoDataBase(this);
        librosEnCurso = new LibrosEnCursoDataBase(this);

//ANUNCIOS RECOMPENSAS
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        adContainerView = findViewById(R.id.ad_view_container);

        tv_caja_lectura_curso = findViewById(R.id.tv_caja_lectura_curso);
        tv_ic_compartir = findViewById(R.id.tv_ic_compartir);

        tv_buscar_categoria = findViewById(R.id.tv_buscar_categoria);
        // INVISIBLE rather than GONE, so the search icon is hidden but still keeps its space in
        // the toolbar layout.
        tv_buscar_categoria.setVisibility(View.INVISIBLE);



        // Builds a plain-text ACTION_SEND and wraps it in a chooser so the user picks the target
        // app every time; the "invitar" drawer item builds the same intent.
        tv_ic_compartir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("text/plain");
                // With this flag the receiving activity is cleared from this task when the task is
                // reset from the launcher, so returning to the app lands back here.
                share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

                // Add data to the intent, the receiving app will decide
                // what to do with it.
                share.putExtra(Intent.EXTRA_SUBJECT, "Libros que debes leer en tu vida");
                share.putExtra(Intent.EXTRA_TEXT, "Hola, te comparto la mejor app de Libros que debes leer en tu vida. Descárgala en el siguiente Link: https://play.google.com/store/apps/details?id=com.weltenix.lecturaobligatoria");
                share.putExtra(Intent.EXTRA_SUBJECT, "Hola, te comparto la APP Libros que debes leer en tu vida: ");

                startActivity(Intent.createChooser(share, "Libros que debes leer en tu vida"));
            }
        });


        // Create an ad.
        adView = new AdView(this);
        // The AdView needs its unit id and its size set before loadAd is called; the unit id comes
        // from a string resource.
        adView.setAdUnitId(getString(R.string.principal));
        adContainerView.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        // getAdSize reads the window's display metrics, so it is called only after setContentView
        // has attached the window content.
        AdSize adSize = getAdSize();
        // Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        adView.loadAd(adRequest);




        culturaGeneralRecycler = findViewById(R.id.recycler_general);
        finanzasRecycler = findViewById(R.id.recycler_finanzas);
        btn_socialteca = findViewById(R.id.btn_socialteca);
        appRecycler = findViewById(R.id.recycler_apps);
        recycler_amazon = findViewById(R.id.recycler_amazon);
        recycler_religion = findViewById(R.id.recycler_religion);
        recycler_seguir_leyendo = findViewById(R.id.recycler_seguir_leyendo);

        // The religion row gets its layout manager now, but its adapter is attached only later,
        // when the Firestore read returns.
        LinearLayoutManager layoutManager_religion = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recycler_religion.setLayoutManager(layoutManager_religion);


        culturaGeneralRecycler.setLayoutManager(new LinearLayoutManager(this));
        finanzasRecycler.setLayoutManager(new LinearLayoutManager(this));
        appRecycler.setLayoutManager(new LinearLayoutManager(this));
        recycler_amazon.setLayoutManager(new LinearLayoutManager(this));

        lista_culturageneral = new ArrayList<>();
        lista_finanzas = new ArrayList<>();
        lista_apps = new ArrayList<>();
        listespiritualidad = new ArrayList<>();
        lista_libros_religion = new ArrayList<>();

        // These three calls append synchronously into the lists created just above, so they must
        // run after those ArrayLists exist and before the adapters are built; cargarLibrosReligion
        // only starts its query and returns at once.
        prepararCulturaGeneral();
        prepararFinanzas();
        prepararApps();
        cargarLibrosReligion();
        data_amazon data_amazon = new data_amazon();

        // The adapters receive the already-filled lists, so the rows show their full contents on
        // the first layout pass.
        culturaGeneralAdaptador = new adaptadorGeneralApps(this, lista_culturageneral);
        finanzasAdapter = new adaptadorGeneralApps(this, lista_finanzas);
        appAdapter = new adaptadorGeneralApps(this, lista_apps);
        // The store carousel takes its items from a fresh data_amazon and also receives the
        // rewarded-ad instance created earlier in onCreate.
        amazonAdapter = new amazonAdapter(this, data_amazon.getLista_carrusel_otro(), mRewardedVideoAd);


        // Each carousel gets its own horizontal LinearLayoutManager, because RecyclerView refuses
        // a layout manager that is already attached to another RecyclerView.
        RecyclerView.LayoutManager layoutManager_general = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        culturaGeneralRecycler.setLayoutManager(layoutManager_general);
        culturaGeneralRecycler.setItemAnimator(new DefaultItemAnimator());
        culturaGeneralRecycler.setAdapter(culturaGeneralAdaptador);

        RecyclerView.LayoutManager layoutManager_finanzas = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        finanzasRecycler.setLayoutManager(layoutManager_finanzas);
        finanzasRecycler.setItemAnimator(new DefaultItemAnimator());
        finanzasRecycler.setAdapter(finanzasAdapter);

        RecyclerView.LayoutManager layoutManager_apps = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        appRecycler.setLayoutManager(layoutManager_apps);
        appRecycler.setItemAnimator(new DefaultItemAnimator());
        appRecycler.setAdapter(appAdapter);

        RecyclerView.LayoutManager layoutManager_amazon = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recycler_amazon.setLayoutManager(layoutManager_amazon);
        recycler_amazon.setItemAnimator(new DefaultItemAnimator());
        recycler_amazon.setAdapter(amazonAdapter);


        // Notification channels exist only from API 26; creating a channel with an id that already
        // exists keeps the user's settings for it, so running this on every onCreate does not
        // reset its importance.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Create channel to show notifications.
            String channelId  = getString(R.string.default_notification_channel_id);
            String channelName = getString(R.string.default_notification_channel_name);
            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_LOW));
        }


        // Every key and value of the launching intent's extras is written to the debug log;
        // nothing else reads them here.
        if (getIntent().getExtras() != null) {
            for (String key : getIntent().getExtras().keySet()) {
                Object value = getIntent().getExtras().get(key);
                Log.d(TAG, "Key: " + key + " Value: " + value);
            }
        }

        // Passing the activity scopes the listener to it, so the callback is removed when the
        // activity stops and cannot fire on a stopped screen; the token is only read into a local
        // variable.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(MainActivity.this, new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        String newToken = instanceIdResult.getToken();
                    }
                });


        drawer = findViewById(R.id.drawer_layout);
        // The toggle links the drawer to the toolbar icon; addDrawerListener keeps the icon
        // animated while the drawer moves, and syncState sets its initial state to match whether
        // the drawer is open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this,
                drawer,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
        );

        drawer.addDrawerListener(toggle);
        toggle.syncState();

        // This separate icon opens the drawer anchored at the left edge; in a left-to-right layout
        // that is the same drawer onNavigationItemSelected closes with GravityCompat.START.
        ImageView menu = findViewById(R.id.menu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(Gravity.LEFT);
            }
        });

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);


        ImageView configuracion = findViewById(R.id.configuracion);
        configuracion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i_configuracion = new Intent(MainActivity.this, configuracionActivity.class);
                startActivity(i_configuracion);
            }
        });

        // First fill of the "keep reading" row; onResume runs the same method again right after
        // onCreate, so at startup the row is built twice.
        cargarLibrosActualmenteLeyendo();

        btn_socialteca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i_socialteca = new Intent(MainActivity.this, SocialMain.class);
                startActivity(i_socialteca);
            }
        });

    }

    /**
     * The box is hidden first, so it becomes visible only when the store returns a non-empty list;
     * a null or empty list leaves it hidden and keeps whatever adapter was attached before. A new
     * adapter is built on each call, so books started or finished elsewhere show up when the user
     * comes back here.
     */
    private void cargarLibrosActualmenteLeyendo()
    {
        tv_caja_lectura_curso.setVisibility(View.GONE);
        List<libroModelo> lista_en_curso = librosEnCurso.dameLibrosEnCurso();
        if(lista_en_curso!=null && lista_en_curso.size()>0)
        {
            tv_caja_lectura_curso.setVisibility(View.VISIBLE);
            adaptadorHistorial adaptadorLibrosLeyendo = new adaptadorHistorial(this, lista_en_curso);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            recycler_seguir_leyendo.setLayoutManager(layoutManager);
            recycler_seguir_leyendo.setItemAnimator(new DefaultItemAnimator());
            recycler_seguir_leyendo.setAdapter(adaptadorLibrosLeyendo);
        }
    }

    public void cargarLibrosReligion()
    {
        // This is a one-shot get, not a snapshot listener, so documents added or changed later are
        // not reflected until the activity is created again and the query runs once more.
        db.collection("libros_religion")
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        // On failure the list stays empty and only a warning is logged; there is
                        // no retry, so the religion row stays blank for this activity instance.
                        if (task.isSuccessful()) {
                            for (QueryDocumentSnapshot document : task.getResult()) {


                                // Each document becomes a libroModeloURL built from fields read by
                                // fixed names; getString yields null for any field the document
                                // lacks.
                                libroModeloURL libro = new libroModeloURL();
                                libro.setAutor_libro(document.getString("autor"));
                                // The locked flag is stored as a string and converted here: "1"
                                // becomes 1, but a missing field or one that is not a decimal
                                // integer makes Integer.valueOf throw NumberFormatException inside
                                // the callback, ending the loop.
                                libro.setBloqueado(Integer.valueOf(document.getString("bloqueado")));
                                libro.setFoto_portada_url(document.getString("foto"));
                                libro.setNombre_libro(document.getString("nombre"));
                                libro.setUrl_pdf(document.getString("pdf"));
                                // Books are appended in the order the query returns the documents,
                                // and the list is never cleared because this method runs once per
                                // activity.
                                lista_libros_religion.add(libro);

                            }


                            // The adapter is attached only after every document has been added, so
                            // the row appears in one step with the full list.
                            urlAdapter adaptadorLibroURL = new urlAdapter(MainActivity.this, lista_libros_religion);
                            recycler_religion.setAdapter(adaptadorLibroURL);
                        } else {
                            Log.w(TAG, "Error getting documents.", task.getException());
                        }
                    }
                });

    }


    /**
     * Returns true for every item so the NavigationView marks the tapped item as selected; an id
     * matching none of the branches goes straight to closing the drawer.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        int id = item.getItemId();

        // Same share chooser as the toolbar share icon built in onCreate.
        if (id == R.id.invitar) {

            Intent share = new Intent(android.content.Intent.ACTION_SEND);
            share.setType("text/plain");
            share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

            // Add data to the intent, the receiving app will decide
            // what to do with it.
            share.putExtra(Intent.EXTRA_SUBJECT, "Libros que debes leer en tu vida");
            share.putExtra(Intent.EXTRA_TEXT, "Hola, te comparto la mejor app de Libros que debes leer en tu vida. Descárgala en el siguiente Link: https://play.google.com/store/apps/details?id=com.weltenix.lecturaobligatoria");
            share.putExtra(Intent.EXTRA_SUBJECT, "Hola, te comparto la APP Libros que debes leer en tu vida: ");

            startActivity(Intent.createChooser(share, "Libros que debes leer en tu vida"));

        } else if (id == R.id.calificar) {

            // ACTION_VIEW on a web address is resolved by the system; if no installed app can
            // handle it, startActivity throws ActivityNotFoundException.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.weltenix.lecturaobligatoria"));
            startActivity(intent);

        } else if (id == R.id.dejarcomentario) {

            // Opens the same store page as the rating item just above.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.weltenix.lecturaobligatoria"));
            startActivity(intent);

        } else if (id == R.id.agencia_point) {


            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://agency.example/"));
            startActivity(intent);


        } else if (id == R.id.configuracion) {

            // Same destination as the settings icon wired up in onCreate.
            Intent i_configuracion = new Intent(MainActivity.this, configuracionActivity.class);
            startActivity(i_configuracion);

        } else if(id == R.id.terminos)
        {
            // Policy pages open inside the app through VisorPoliticasURLs, which receives the page
            // address in the "url" extra; the application context is enough because the intent
            // names an explicit class.
            Intent ventanaPolitica = new Intent(getApplicationContext(), VisorPoliticasURLs.class);
            ventanaPolitica.putExtra("url", "https://terms.example/inicio");
            startActivity(ventanaPolitica);
        }
        else if(id == R.id.privacidad)
        {
            Intent ventanaPolitica = new Intent(getApplicationContext(), VisorPoliticasURLs.class);
            ventanaPolitica.putExtra("url", "https://terms.example/politica-de-privacidad");
            startActivity(ventanaPolitica);
        }

        // A local lookup shadows the drawer field; the drawer is closed after every branch,
        // including ids that matched nothing.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }

    /**
     * Anchored adaptive banners take their width in dp, so the screen width in pixels is divided
     * by the density: 1080 px at density 2.625 gives about 411.4, which the int cast truncates to
     * 411.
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

    @Override
    public void onPause() {
        // The null check covers the case where onCreate stopped before adView was assigned;
        // pausing before super stops the banner from refreshing while the screen is hidden.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // destroy releases the banner's resources and has to run before super.onDestroy tears the
        // activity down.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }



    @Override
    public void onResume() {
        super.onResume();

        // Checked on every resume, so the terms screen reopens on top of this activity each time
        // the user comes back without having accepted.
        if(!guardado.HaAceptado())
        {
            Intent i_social = new Intent(MainActivity.this, AceptacionTerminosCondiciones.class);
            startActivity(i_social);
        }

        // Restarts the banner paused in onPause.
        if (adView != null) {
            adView.resume();
        }


        // Rebuilds the "keep reading" row so progress made in other screens is visible on return.
        cargarLibrosActualmenteLeyendo();
    }



    /**
     * Nineteen covers, paired by position: the entry with id n uses covers[n-1], so id 10 takes
     * covers[9], the principito image. Adding a book means appending its cover in the same
     * position and giving it the next id.
     */
    private void prepararCulturaGeneral() {
        int[] covers = new int[]{
                R.drawable.elcondemontecristo,
                R.drawable.orgulloyprejuicio,
                R.drawable.lasmilyunanoches,
                R.drawable.ladivinacomedia,
                R.drawable.romeojulieta,
                R.drawable.loqueelvientosellevo,
                R.drawable.eldiariodeanafrank,
                R.drawable.elartedelaguerra,
                R.drawable.coran,
                R.drawable.principito,
                R.drawable.cienanossoledad,
                R.drawable.elhombreenbusca,
                R.drawable.cosmos,
                R.drawable.porquiendoblan,
                R.drawable.comoganaramigos,
                R.drawable.crimenycastigo,
                R.drawable.elextrangero,
                R.drawable.lacolina,
                R.drawable.elescribente};

        // Arguments run as id, title, author, cover resource, pdf file name, description text and
        // a boolean flag; the first nine entries pass an empty description.
        libroModelo libro = new libroModelo(1, "El conde de Montecristo", "Alejandro Dumas", covers[0], "conde_de_montecristo.pdf", "", true);
        lista_culturageneral.add(libro);

        libroModelo a17 = new libroModelo(2, "Orgullo y Prejuicios", "Jane Austen", covers[1],  "orgullo_y_prejuicio.pdf", "", true);
        lista_culturageneral.add(a17);

        libroModelo a18 = new libroModelo(3, "Las Mil y Una Noches", "Anónimo", covers[2], "las_mil_y_una_noches.pdf", "", true);
        lista_culturageneral.add(a18);

        libroModelo a19 = new libroModelo(4, "La Divina Comedia", "Dante Alighieri", covers[3], "la_divina_comedia.pdf", "", true);
        lista_culturageneral.add(a19);

        libroModelo a20 = new libroModelo(5, "Romeo y Julieta", "William Shakespeare", covers[4],  "romeojulieta.pdf","", true);
        lista_culturageneral.add(a20);

        libroModelo a21 = new libroModelo(6, "Lo Que el Viento se Llevó", "Margaret Mitchell", covers[5], "lo_que_el_viento_se_llevo.pdf", "", true);
        lista_culturageneral.add(a21);

        libroModelo a22 = new libroModelo(7, "El Diario de Ana Frank", "Ana Frank", covers[6], "el_diario_de_ana_frank.pdf", "", true);
        lista_culturageneral.add(a22);

        libroModelo a23 = new libroModelo(8, "El Arte de la Guerra", "Sun Tzu", covers[7], "artedelaguerra.pdf", "", true);
        lista_culturageneral.add(a23);

        libroModelo a24 = new libroModelo(9, "El Corán", "Reina-Valera 2009", covers[8], "coran.pdf", "", true);
        lista_culturageneral.add(a24);

        libroModelo a25 = new libroModelo(10, "El Principito", "Antoine de Saint", covers[9],"elprincipito.pdf", "Lleno de enseñanzas, la célebre obra poética de Saint-Exupéry fue publicada en 1943 y es considerada como uno de los mejores libros de la historia, también es uno de los más vendidos y el más traducido. ", true);
        lista_culturageneral.add(a25);

        libroModelo a26 = new libroModelo(11, "Cien años de soledad", "Gabriel García Márquez", covers[10], "cienanossoledad.pdf", "Es considerada como una obra maestra de la literatura hispanoamericana y universal, publicada en 1967 por el ganador del Nobel de Literatura colombiano.",true);
        lista_culturageneral.add(a26);

        libroModelo a27 = new libroModelo(12, "El hombre en busca de sentido", " Viktor Emil Frankl", covers[11], "elhombreenbusca.pdf", "Es un libro escrito por el psiquiatra austriaco Viktor Emil Frankl, publicado en 1946. Gira en torno al análisis de las respuestas que le dan sus pacientes sobre la pregunta: ¿Por qué no se suicidan?",true);
        lista_culturageneral.add(a27);

        libroModelo a28 = new libroModelo(13, "Cosmos", "Carl Sagan", covers[12], "cosmos.pdf", "Es un viaje personal es una serie documental que tiene como objetivo difundir la historia de la astronomía, la ciencia y el origen de la vida. La primera parte fue publicada en 1980.",true);
        lista_culturageneral.add(a28);

        libroModelo a29 = new libroModelo(14, "Por quién doblan las campanas", "Ernest Hemingway", covers[13], "porquiendoblanlascampanas.pdf", "La obra del Premio Nobel de Literatura fue publicada en 1940 y se centra en la historia de amor de un soldado de las Brigadas Internacionales en la Guerra Civil española.",true);
        lista_culturageneral.add(a29);

        libroModelo a30 = new libroModelo(15, "Cómo ganar amigos ...", "Dale Carnegie", covers[14], "comoganaramigos.pdf", "Es uno de los primeros libros mejor vendidos de autoayuda. Fue publicado en 1936 y desde entonces se han vendido 15 millones de copias en todo el mundo.",true);
        lista_culturageneral.add(a30);

        libroModelo a31 = new libroModelo(16, "Crimen y castigo", "Fiódor Dostoyevski", covers[15], "crimenycastigo.pdf", "Es una novela psicológica publicada en 1866 y gira en torno a Rodión Raskólnikov, un estudiante que comete un crimen por el cual pasa por momentos de desesperación.",true);
        lista_culturageneral.add(a31);

        libroModelo a32 = new libroModelo(17, "El extranjero", "Albert Camus", covers[16], "elextrangero.pdf", "Es la primera novela del escritor francés Albert Camus. Fue publicada en 1942 y trata sobre  la vida de Meursault, un ser indiferente a la vida.",true);
        lista_culturageneral.add(a32);

        libroModelo a33 = new libroModelo(18, "La colina de Watership", "Richard Adams", covers[17], "lacolinadewatership.pdf", "Obra del escritor inglés Richard Adams, publicada en 1972, la cual a pesar de ser calificada como “narrativa infantil”, habla sobre la sociedad y las complejidades humanas través de conejos.",true);
        lista_culturageneral.add(a33);

        libroModelo a34 = new libroModelo(19, "Bartleby, el escribiente", "Herman Melville", covers[18], "elescribente.pdf", "Es una obra clásica del siglo XIX y narra la historia y los misterios que rodean a un escribiente de Wall Street.",true);
        lista_culturageneral.add(a34);


    }

    /**
     * Thirteen covers for ids 20 through 32, each entry built with the same seven-argument
     * constructor as the culture row.
     */
    private void prepararFinanzas() {
        int[] covers = new int[]{
                R.drawable.autoestima,
                R.drawable.elsecreto,
                R.drawable.elmonje,
                R.drawable.elpoderdelahora,
                R.drawable.habitosdepersonas,
                R.drawable.pienseyhagaserico,
                R.drawable.sieteleyesexito,
                R.drawable.miqueso,
                R.drawable.comoganaramigos,
                R.drawable.gandhi,
                R.drawable.cualidadesindispensables,
                R.drawable.leccionesliderazgo,
                R.drawable.descubriendolapnl};

        // Ids continue at 20 after prepararCulturaGeneral, so covers[n] goes with id n+20. The
        // comoganaramigos cover and pdf also appear in prepararCulturaGeneral under id 15, so the
        // same file is reachable under two ids.
        libroModelo a1 = new libroModelo(20, "15 Claves Para Una Autoestima Indestructible",  "Elías Berntsson e Ina Arakchiyska", covers[0], "15clavesautoestima.pdf","", true);
        lista_finanzas.add(a1);

        libroModelo a2 = new libroModelo(21, "El Secreto", "Rhonda Byrne", covers[1], "elsecreto.pdf", "", true);
        lista_finanzas.add(a2);

        libroModelo a3 = new libroModelo(22, "El monje que vendió su Ferrari: Una fábula espiritual", "Robin Sharma", covers[2], "elmonjequevendiosuferrari.pdf", "El monje que vendió su Ferrari es una fábula espiritual que, desde hace más de quince años, ha marcado la vida de millones de personas en todo el mundo.", true);
        lista_finanzas.add(a3);

        libroModelo a4 = new libroModelo(23, "El poder del ahora", " Eckhart Tolle", covers[3], "elpoderdelahora.pdf", "El poder del ahora: una guía para la iluminación espiritual es un libro de Eckhart Tolle. El libro pretende ser una guía para la vida cotidiana y destaca la importancia de vivir en el momento presente y evitar los pensamientos del pasado o del futuro.", true);
        lista_finanzas.add(a4);

        libroModelo a5 = new libroModelo(24, "Los 7 hábitos de la gente altamente efectiva", "Stephen Covey", covers[4], "habitosdepersonas.pdf", "Los siete hábitos de la gente altamente efectiva es un libro de autoayuda escrito por Stephen Covey y publicado inicialmente en 1989. Desde entonces se han vendido más de 25 millones de copias en 52 idiomas.", true);
        lista_finanzas.add(a5);

        libroModelo a6 = new libroModelo(25, "Piense y hágase rico", "Napoleon Hill", covers[5], "pienseyhagaserico.pdf", "Piense y hágase rico es un libro del escritor estadounidense Napoleón Hill. Se conoce como el método más famoso y efectivo para hacer dinero ya que con más de diez millones de copias vendidas, ha tenido más éxito que cualquier otra obra de su género", true);
        lista_finanzas.add(a6);

        libroModelo a7 = new libroModelo(26, "Las 7 leyes espirituales del éxito", "Deepak Chopra", covers[6], "sieteleyesexito.pdf", "Le ley de la intención y el deseo - La ley de la potencialidad pura - La ley del dar - La ley del desapego - La ley del Dharma o propósito en la vida - La ley del Karma o de causa y efecto - La ley del menor esfuerzo.", true);
        lista_finanzas.add(a7);

        libroModelo a8 = new libroModelo(27, "¿Quién se ha llevado mi queso?", "Spencer Johnson", covers[7], "miqueso.pdf", "¿Quién se ha llevado mi queso? Una manera sorprendente de afrontar el cambio en el trabajo y en la vida privada, publicado en 1998, es un libro de motivación escrito por Spencer Johnson en el estilo de una parábola.", true);
        lista_finanzas.add(a8);

        libroModelo a9 = new libroModelo(28, "Cómo ganar amigos e influir sobre las personas", "Dale Carnegie", covers[8], "comoganaramigos.pdf", "", true);
        lista_finanzas.add(a9);

        libroModelo a10 = new libroModelo(29, "Pensamientos", "Mahatma Gandhi", covers[9], "gandhi.pdf", "", true);
        lista_finanzas.add(a10);

        libroModelo a11 = new libroModelo(30, "Las 21 Cualidades Indispensable de un Líder", "John Maxwell", covers[10], "leyesirrefutablesexito.pdf", "", true);
        lista_finanzas.add(a11);

        libroModelo a13 = new libroModelo(31, "Lecciones de liderazgo", "Steve jobs", covers[11], "leccionesliderazgo.pdf", "", true);
        lista_finanzas.add(a13);

        libroModelo a14 = new libroModelo(32, "Descubriendo la PNL", "Dr. Cupertino castro", covers[12], "descubriendolapnl.pdf", "", true);
        lista_finanzas.add(a14);
    }

    /**
     * The apps row pairs the cover, name and author arrays by index and uses the five-argument
     * constructor, which takes no numeric id.
     */
    private void prepararApps() {
        Integer[] covers = new Integer[]{
                R.drawable.librosmujeres,
                R.drawable.batidosicono,
                R.drawable.contituciones,
                R.drawable.eat_me,
                R.drawable.eatme,
                R.drawable.manzana,
                R.drawable.charadaicon,
                R.drawable.licencia,
                R.drawable.collar,
                R.drawable.tatuarme,
                R.drawable.rrhh,
                R.drawable.winlines,
                R.drawable.juego,
                R.drawable.canada,
                R.drawable.tudolar};

        //Integer: por que es el id de la imagen

        String[] covers_nombre = new String[]{
                "Libros para mujeres",
                "Batidos para Adelgazar",
                "Constituciones del mundo",
                "Recetas Peruanas",
                "Recetas Cubanas",
                "Dieta Trofológica",
                "Números de la Lotería",
                "Test de Licencia de Conducir",
                "Mis Oraciones App",
                "TatuarMe App",
                "Derechos Humanos",
                "Juego WinLines",
                "Buscaminas - Juego",
                "Visa Canada",
                "TuDolar"};

        // This array holds twenty-two entries, more than the fifteen covers; the loop is bounded
        // by covers.length, so only the first fifteen are used, while covers_nombre must have at
        // least as many entries as covers or the loop throws ArrayIndexOutOfBoundsException.
        String[] covers_autor = new String[]{
                "by devstudio",
                "by devstudio",
                "by devstudio",
                "by devstudio",
                "by devstudio",
                "by devstudio",
                "by devstudio",
                "by devstudio",
                "by devstudio",
                "by devstudio",
                "by devstudio",
                "by devstudio",
                "by devstudio",
                "by devstudio",
                "by devstudio",
                "by devstudio",
                "by devstudio",
                "by devstudio",
                "by devstudio",
                "by devstudio",
                "by devstudio",
                "by devstudio"};

        for (int i = 0; i < covers.length; i++) {
            // Each app gets a single space as its fourth argument and an empty string as its
            // fifth.
            libroModelo a1 = new libroModelo(covers_nombre[i], covers_autor[i], covers[i], " ", "");
            lista_apps.add(a1);
        }
    }

    /**
     * If the system reports that a rationale should be shown, because the user has already refused
     * once, only a toast is displayed and no request is made; otherwise the request goes out and
     * its answer arrives in onRequestPermissionsResult tagged with PERMISSION_REQUEST_CODE.
     */
    private void requestPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(this, "Please Give Permission to Upload File", Toast.LENGTH_SHORT).show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }
    /**
     * Returns true only when the storage write permission is currently granted; any other result,
     * including denial, gives false.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only the code used by requestPermission is handled; an empty grantResults array, which
     * happens when the request is interrupted, counts as a failure and shows the failure toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permission Successfull", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Permission Failed", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

}
