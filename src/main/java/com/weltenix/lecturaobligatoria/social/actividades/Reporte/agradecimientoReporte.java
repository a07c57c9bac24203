/*
 * Static thank-you screen that shows the report reason passed in by its caller and closes from a
 * single button.
 */
package com.weltenix.lecturaobligatoria.social.actividades.Reporte;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.weltenix.lecturaobligatoria.R;

/**
 * Thanks the user for a report and shows its reason (String extra "motivo").
 */
public class agradecimientoReporte extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agradecimiento_reporte);

        TextView tv_motivo = findViewById(R.id.tv_motivo);
        // Without the extra, getStringExtra gives null and the TextView shows that as an empty
        // line.
        tv_motivo.setText(getIntent().getStringExtra("motivo"));

        Button btn_cerrar = findViewById(R.id.btn_cerrar);
        btn_cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns to whichever screen started this one.
                finish();
            }
        });
    }
}
