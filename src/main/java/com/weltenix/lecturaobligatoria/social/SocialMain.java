/*
 * Hosts the social section: one container whose fragment is swapped by the bottom navigation,
 * starting on Inicio, plus a button that launches the upload screen. Every switch goes through
 * mostrar, which replaces whatever fragment is in the container.
 */
package com.weltenix.lecturaobligatoria.social;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.weltenix.lecturaobligatoria.R;
import com.weltenix.lecturaobligatoria.social.actividades.SubirLibro;
import com.weltenix.lecturaobligatoria.social.fragments.CategoriasFragment;
import com.weltenix.lecturaobligatoria.social.fragments.FavoritosFragment;
import com.weltenix.lecturaobligatoria.social.fragments.InicioFragment;
import com.weltenix.lecturaobligatoria.social.fragments.PerfilFragment;

/**
 * Socialteca home: the bottom bar switches between Inicio, Categorías, Favoritos and Perfil, and
 * btn_subir_libro opens SubirLibro. onActivityResult is not overridden, so the fragments' own
 * requests (201) reach them.
 */
public class SocialMain extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_main);

        // A restored activity gets its fragment back by itself.
        if (savedInstanceState == null) {
            mostrar(new InicioFragment());
        }

        BottomNavigationView navegacion = findViewById(R.id.navegacion);
        // Each tap builds a fresh fragment, so the previous tab's state is dropped rather than
        // kept.
        navegacion.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.nav_inicio:
                        mostrar(new InicioFragment());
                        return true;
                    case R.id.nav_categorias:
                        mostrar(new CategoriasFragment());
                        return true;
                    case R.id.nav_favoritos:
                        mostrar(new FavoritosFragment());
                        return true;
                    case R.id.nav_perfil:
                        mostrar(new PerfilFragment());
                        return true;
                }
                // Returning false for an unknown id tells the bar not to mark that item selected.
                return false;
            }
        });

        Button btn_subir_libro = findViewById(R.id.btn_subir_libro);
        btn_subir_libro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plain start with no result; nothing SubirLibro does is reported back here.
                startActivity(new Intent(SocialMain.this, SubirLibro.class));
            }
        });
    }

    /**
     * No back stack entry is added, so Back leaves the activity instead of walking back through
     * the tabs.
     */
    private void mostrar(Fragment fragment) {
        // commit is asynchronous: the new fragment is attached on a later pass of the main thread,
        // not before this method returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.contenedor, fragment).commit();
    }
}
