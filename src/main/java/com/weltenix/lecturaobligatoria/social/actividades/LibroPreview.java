/*
 * Shows a preview of one book that an earlier screen left in LibrosEnCursoDataBase, with one tab
 * for the book and one for the user who uploaded it. Uploader details come from the
 * DataEnCursoDataBase cache, or else from a Firestore query on "usuarios" whose result is then
 * cached. The favourite toggle updates the local favourites list and increments "me_gusta" in the
 * book's "socialteca" document. Signed-out users are sent to mainCuenta with request 201, and a
 * sign-in there reloads favourites in the background. A popup menu offers reporting and, by role,
 * deletion, which sets the book's status to 0; an adaptive banner ad follows the activity
 * lifecycle.
 */
package com.weltenix.lecturaobligatoria.social.actividades;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.weltenix.lecturaobligatoria.R;
import com.weltenix.lecturaobligatoria.activityLeer;
import com.weltenix.lecturaobligatoria.social.Clases.ReportClass;
import com.weltenix.lecturaobligatoria.social.Clases.RolClass;
import com.weltenix.lecturaobligatoria.social.actividades.Alerta.LibroEliminado;
import com.weltenix.lecturaobligatoria.social.auth.mainCuenta;
import com.weltenix.lecturaobligatoria.social.modelos.FavoritoModelo;
import com.weltenix.lecturaobligatoria.social.modelos.Usuario;
import com.weltenix.lecturaobligatoria.social.modelos.libroModelo;
import com.weltenix.lecturaobligatoria.util.DataEnCursoDataBase;
import com.weltenix.lecturaobligatoria.util.LibrosEnCursoDataBase;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the click listener for the popup menu built in showMenu, so onMenuItemClick below
 * handles that menu's items.
 */
public class LibroPreview extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener {
    TextView btn_ver_info_libro, btn_usuario;
    View marcador_libro, marcador_usuario;
    ConstraintLayout tv_caja_usuario, tv_caja_libro;
    TextView tv_autor_preview, tv_nombre_libro, tv_descripcion_libro;
    ImageView tv_foto_portada;
    Button btn_leer_ahora;
    TextView tv_nombre_usuario;
    ImageView btn_cerrar_modal, tv_favoritos;
    TextView tv_username;
    Button btn_visitar_perfil;

    ImageView ic_menu_usuario;

    libroModelo libro;
    private LibrosEnCursoDataBase librosEnCurso;
    DataEnCursoDataBase guardado;
    Usuario user;


    FirebaseFirestore db = FirebaseFirestore.getInstance();
    private FirebaseAuth mAuth;
    FirebaseUser currentUser;

    List<FavoritoModelo> librosFavoritos;

    Usuario usuarioSubio;

    ReportClass reporte;

    //Banner publicidad
    private AdView adView;
    private RelativeLayout adContainerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_libro_preview);
        librosEnCurso = new LibrosEnCursoDataBase(LibroPreview.this);
        guardado = new DataEnCursoDataBase(LibroPreview.this);
        // Every later step reads libro, so the screen that opens this one must already have stored
        // a book in librosEnCurso; editarLibro hands the book on to the next screen the same way,
        // with toma.
        libro = librosEnCurso.dame();
        librosFavoritos = new ArrayList<>();

        // Starts with only the uploader's email; the cache branch below or obtenerDataUsaurio
        // fills in the rest, and this object is what the profile button hands on.
        user = new Usuario();
        user.setEmail(libro.getUsuario());

        mAuth = FirebaseAuth.getInstance();
        currentUser = mAuth.getCurrentUser();

        // reporte is also used by onActivityResult and MyAsyncTask to show and hide the progress
        // bar.
        reporte = new ReportClass(libro, LibroPreview.this);

        btn_ver_info_libro = findViewById(R.id.btn_ver_info_libro);
        btn_usuario = findViewById(R.id.btn_usuario);
        marcador_libro = findViewById(R.id.marcador_libro);
        marcador_usuario = findViewById(R.id.marcador_usuario);
        tv_caja_usuario = findViewById(R.id.tv_caja_usuario);
        tv_caja_libro = findViewById(R.id.tv_caja_libro);
        tv_autor_preview = findViewById(R.id.tv_autor_preview);
        tv_nombre_libro = findViewById(R.id.tv_nombre_libro);
        tv_descripcion_libro = findViewById(R.id.tv_descripcion_libro);
        tv_foto_portada = findViewById(R.id.tv_foto_portada);
        btn_leer_ahora = findViewById(R.id.btn_leer_ahora);
        tv_nombre_usuario = findViewById(R.id.tv_nombre_usuario);
        btn_cerrar_modal = findViewById(R.id.btn_cerrar_modal);
        tv_favoritos = findViewById(R.id.tv_favoritos);

        tv_username = findViewById(R.id.tv_username);
        btn_visitar_perfil = findViewById(R.id.btn_visitar_perfil);
        ic_menu_usuario = findViewById(R.id.ic_menu_usuario);

        // Puts the cached username in tv_nombre_usuario; when the cache has the user, the branch
        // further down then overwrites that view with the user's nombre.
        InitUIUser();
        // The book tab is shown first; each tab handler below shows one marker and one box and
        // hides the other two views.
        tv_caja_usuario.setVisibility(View.INVISIBLE);
        tv_caja_libro.setVisibility(View.VISIBLE);
        btn_ver_info_libro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                marcador_libro.setVisibility(View.VISIBLE);
                marcador_usuario.setVisibility(View.INVISIBLE);
                tv_caja_usuario.setVisibility(View.INVISIBLE);
                tv_caja_libro.setVisibility(View.VISIBLE);
            }
        });

        btn_usuario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                marcador_libro.setVisibility(View.INVISIBLE);
                marcador_usuario.setVisibility(View.VISIBLE);
                tv_caja_usuario.setVisibility(View.VISIBLE);
                tv_caja_libro.setVisibility(View.INVISIBLE);
            }
        });

        btn_leer_ahora.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Status 0 is the value eliminarLibro writes, so the book has been deleted. It is
                // dropped from favourites and LibroEliminado is started with request 515;
                // onActivityResult closes this screen for 515 whatever the result.
                if (libro.status == 0) {
                    eliminarFavorito();
                    Intent intent = new Intent(getApplicationContext(), LibroEliminado.class);
                    startActivityForResult(intent, 515);
                } else {
                    Intent intent = new Intent(getApplicationContext(), activityLeer.class);
                    startActivity(intent);
                }
            }
        });

        // Stays disabled until the uploader's data is loaded, from the cache below or in
        // obtenerDataUsaurio, so the profile screen never gets a Usuario that holds only an email.
        btn_visitar_perfil.setEnabled(false);
        btn_visitar_perfil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), VisualizarPerfil.class);
                // The user is handed over through guardado, not through intent extras, and must be
                // stored before the activity starts.
                guardado.tomaUsuario(user);
                startActivity(intent);
            }
        });

        ic_menu_usuario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(v);
            }
        });

        btn_cerrar_modal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_autor_preview.setText(libro.getAutor());
        tv_nombre_libro.setText(libro.getTitulo());
        tv_descripcion_libro.setText(libro.getDescripcion());

        // Crops to the view first and then rounds the corners with a 16 pixel radius, so the
        // corners are cut from the final cropped image.
        RequestOptions requestOptions = new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(16));

        Glide.with(this)
                .load(libro.getFoto_portada_url())
                .fitCenter()
                .apply(requestOptions)
                .into(tv_foto_portada);

        // onResume calls this again, so on first start it runs twice: here and then when the
        // activity resumes.
        gestionarFavoritos();

        //Obtener data usuario
        if (guardado.dameDataUsuarioData(libro.getUsuario()) == null) {
            // Cache miss: the profile button stays disabled until the Firestore lookup finds a
            // matching user.
            obtenerDataUsaurio();
        } else {
            // Cache hit: the view and the profile button are ready without a network call.
            user = guardado.dameDataUsuarioData(libro.getUsuario());
            tv_username.setText(user.getUsername());
            tv_nombre_usuario.setText(user.getNombre());
            btn_visitar_perfil.setEnabled(true);
        }

        //Google Admob
        adContainerView = findViewById(R.id.ad_view_container);

        // Built in code rather than in the layout, so an adaptive size from the current screen
        // width can be set before loading.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_buscador));
        adContainerView.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();

        // Step 2 - Determine the screen width (less decorations) to use for the ad width.
        AdSize adSize = getAdSize();

        // Step 3 - Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);

        // Step 4 - Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    /**
     * Returns an anchored adaptive banner size for the current orientation, sized to the full
     * display width.
     */
    private AdSize getAdSize() {
        // Step 2 - Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to density-independent pixels, which the ad size call expects. For
        // example, 1080 px at density 2.625 gives 411.43, truncated to 411.
        int adWidth = (int) (widthPixels / density);

        // Step 3 - Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    /**
     * Whether the shown book is in favourites. gestionarFavoritos only ever sets it to true;
     * eliminarFavorito is what sets it back to false. The icon's off state is left to guardado,
     * which receives tv_favoritos.
     */
    boolean esFavorito = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads favourites so that changes made on other screens show when the user returns.
        gestionarFavoritos();
        // The ad view is created in onCreate, so it exists before any of the lifecycle callbacks
        // below forward to it.
        adView.resume();
    }

    @Override
    protected void onPause() {
        adView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        adView.destroy();
        super.onDestroy();
    }

    /**
     * Finds the uploader's user document by email, then fills the views, fills user, caches user
     * under its email and enables the profile button.
     */
    private void obtenerDataUsaurio() {
        db.collection("usuarios")
                .whereEqualTo("email", libro.getUsuario())
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                String email = document.getString("email");
                                // Only the first document whose email matches is used; the return
                                // stops the loop. If none matches, the button stays disabled.
                                if (email.equals(libro.getUsuario())) {
                                    tv_username.setText(document.getString("username"));
                                    tv_nombre_usuario.setText(document.getString("nombre"));
                                    user.setUsername(document.getString("username"));
                                    user.setNombre(document.getString("nombre"));
                                    user.setUid(document.getString("uid"));
                                    user.setFecha(document.getString("fecha"));
                                    // The follower count is read as text and parsed, so a stored
                                    // number such as 12 becomes "12" and then 12.
                                    user.setSeguidores(Integer.valueOf(document.get("seguidores").toString()));

                                    // Caching here means the next preview of a book by this user
                                    // takes the cache branch in onCreate.
                                    guardado.guardaUsuarioData(user, user.getEmail());

                                    btn_visitar_perfil.setEnabled(true);
                                    return;
                                }
                            }
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // A failed query only shows a toast; the tab keeps whatever InitUIUser
                        // set.
                        Toast.makeText(LibroPreview.this, "Failed " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Syncs the icon and flag with the stored favourites, then (re)installs the toggle listener;
     * setOnClickListener replaces any earlier listener, so repeated calls do not stack handlers.
     */
    private void gestionarFavoritos() {
        if (guardado.esFavorita(libro)) {
            tv_favoritos.setImageResource(R.drawable.ic_favoritos_on);
            esFavorito = true;
        }

        // Keeps the empty list made in onCreate when nothing is stored, so librosFavoritos is not
        // set to null here.
        if (guardado.dameListaFavoritos() != null) {
            librosFavoritos = guardado.dameListaFavoritos();
        }

        tv_favoritos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (esFavorito) {
                    if (currentUser != null) {
                        eliminarFavorito();
                    } else {
                        // Both branches need a signed-in user; without one, sign-in is started
                        // with request 201, which onActivityResult handles.
                        Intent intent = new Intent(getApplicationContext(), mainCuenta.class);
                        startActivityForResult(intent, 201);
                    }
                } else {
                    if (currentUser != null) {
                        // Set before the write so that a second tap goes down the remove branch.
                        esFavorito = true;
                        agregarFavorito();
                    } else {
                        Intent intent = new Intent(getApplicationContext(), mainCuenta.class);
                        startActivityForResult(intent, 201);
                    }
                }
            }
        });
    }

    private void agregarFavorito() {
        if (currentUser != null) {
            // Stores the favourite locally under the book id and the user's uid; tv_favoritos is
            // passed so the icon can be updated.
            guardado.guardarListaFavoritos(libro.id, currentUser.getUid(), tv_favoritos);
            // FieldValue.increment is applied atomically on the server, so likes from many users
            // at once are not lost to overwrites.
            db.collection("socialteca").document(libro.getFirebase_id())
                    .update("me_gusta", FieldValue.increment(1));
        } else {
            Intent intent = new Intent(getApplicationContext(), mainCuenta.class);
            startActivityForResult(intent, 201);
        }
    }

    /**
     * Removes the book from the local favourites and clears the flag; it is used by the toggle and
     * when opening a deleted book.
     */
    private void eliminarFavorito() {

        // Favourites are stored under the signed-in user's uid (agregarFavorito); a removed book
        // can be opened signed out, and then there is no favourite to remove.
        guardado.eliminarFavorito(libro.id, currentUser != null ? currentUser.getUid() : null, tv_favoritos);
        esFavorito = false;
    }


    /**
     * Fills usuarioSubio and the name view from the cache only; it makes no network call.
     */
    private void InitUIUser() {
        usuarioSubio = new Usuario();
        if (guardado.dameDataUsuarioData(libro.getUsuario()) != null) {
            usuarioSubio = guardado.dameDataUsuarioData(libro.getUsuario());
            tv_nombre_usuario.setText(usuarioSubio.getUsername());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Builds the uploader popup. The report item is visible for everyone; the delete item is
     * visible for administrators or the book's creator; deactivation is visible only for
     * administrators; the edit item is hidden in every case.
     */
    private void showMenu(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        popup.inflate(R.menu.menu_perfil);

        Menu opciones = popup.getMenu();

        popup.setOnMenuItemClickListener(this);
        popup.show();

        MenuItem item_reporter = opciones.findItem(R.id.reportar);
        MenuItem item_delete = opciones.findItem(R.id.eliminar);
        MenuItem item_desactivar = opciones.findItem(R.id.desactivarUsuario);
        MenuItem item_editar = opciones.findItem(R.id.editar_libro);

        // RolClass works out roles for the current session; es_creador is checked against this
        // book.
        RolClass rc = new RolClass(LibroPreview.this);
        Boolean administrador = rc.getAdministrador();
        Boolean es_creador = rc.getEs_creador(libro);

        if (administrador) {
            item_reporter.setVisible(true);
            item_delete.setVisible(true);
            item_desactivar.setVisible(true);
            item_editar.setVisible(false);

        } else {
            item_reporter.setVisible(true);
            item_delete.setVisible(false);
            item_desactivar.setVisible(false);
            item_editar.setVisible(false);
        }

        // This block alone decides the delete item, overriding what the block above set for it.
        if (administrador || es_creador) {
            item_delete.setVisible(true);
            item_editar.setVisible(false);
        } else {
            item_delete.setVisible(false);
            item_editar.setVisible(false);
        }
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.desactivarUsuario:
                return true;

            case R.id.reportar:
                reporte.reportar(LibroPreview.this);
                return true;

            case R.id.eliminar:
                eliminarLibro();
                return true;

            case R.id.editar_libro:
                editarLibro();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    private void editarLibro() {
        Intent intent = new Intent(getApplicationContext(), EditarLibro.class);
        // Puts the book back into librosEnCurso, the same hand-off this screen reads from in
        // onCreate.
        librosEnCurso.toma(libro);
        startActivity(intent);
    }

    /**
     * Asks for confirmation, then soft-deletes the book: each "socialteca" document whose id
     * matches gets status 0 and stays in the collection. Status 0 is what btn_leer_ahora checks
     * before opening the reader.
     */
    private void eliminarLibro() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Seguro que deseas eliminar este libro");
        builder.setCancelable(true);
        builder.setPositiveButton(
                "Si",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        // The query is asynchronous; the dialog is closed right after it is
                        // started, without waiting for the result.
                        db.collection("socialteca")
                                .whereEqualTo("id", libro.getId())
                                .get()
                                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                    @Override
                                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                                        Boolean existe = false;
                                        if (task.isSuccessful()) {
                                            for (DocumentSnapshot document : task.getResult()) {
                                                // The stored id is parsed through its text before
                                                // comparing; for example, a stored 42 becomes "42"
                                                // and then 42.
                                                int mi_id = Integer.valueOf(String.valueOf(document.get("id")));
                                                String id_firebase = String.valueOf(document.getId());
                                                if (mi_id == libro.getId()) {
                                                    db.collection("socialteca").document(id_firebase)
                                                            .update("status", 0)
                                                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                                @Override
                                                                public void onSuccess(Void unused) {
                                                                    Toast.makeText(getApplicationContext(), "Eliminando tu libro " + libro.titulo, Toast.LENGTH_SHORT).show();
                                                                    // The screen closes only after a successful update;
                                                                    // a failure shows a toast and keeps it open.
                                                                    finish();
                                                                }
                                                            })
                                                            .addOnFailureListener(new OnFailureListener() {
                                                                @Override
                                                                public void onFailure(@NonNull Exception e) {
                                                                    Toast.makeText(getApplicationContext(), "Error" + libro.titulo, Toast.LENGTH_SHORT).show();
                                                                }
                                                            });
                                                }
                                            }
                                            if (task.getResult().size() == 0) {
                                                existe = false;
                                            }
                                        }
                                    }
                                });
                        dialog.cancel();
                    }
                });
        builder.setNegativeButton(
                "No",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 201) {
            if (resultCode == Activity.RESULT_OK) {
                // currentUser is re-read because it was captured in onCreate, before the user
                // signed in.
                currentUser = mAuth.getCurrentUser();
                reporte.showProgressBar("Actualizando...", "...");
                // The progress bar shown here is hidden in MyAsyncTask.onPostExecute once
                // favourites are reloaded.
                new MyAsyncTask().execute();
            }
        }
        if (requestCode == 515) {
            finish();
        }
    }

    /**
     * Reloads the signed-in user's favourites off the main thread, then refreshes the favourite
     * icon on the main thread.
     */
    private class MyAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Runs only from the 201 and RESULT_OK branch, after currentUser has been re-read.
            guardado.BuscarGuardarFavoritos(currentUser.getUid());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread after the background load, so gestionarFavoritos can touch
            // the views.
            gestionarFavoritos();
            reporte.hideProgressBar();
        }
    }


}
