/*
 * Static notice screen: it reads no extras and returns no result, and its single button just
 * finishes it.
 */
package com.weltenix.lecturaobligatoria.social.actividades.Alerta;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.weltenix.lecturaobligatoria.R;

/**
 * Tells that the book was removed. Closing returns to LibroPreview, which then finishes.
 */
public class LibroEliminado extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_libro_eliminado);

        Button btn_cerrar = findViewById(R.id.btn_cerrar);
        btn_cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this activity ends; anything that follows on LibroPreview's side is handled
                // there.
                finish();
            }
        });
    }
}
