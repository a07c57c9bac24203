/*
 * Settings screen with two switches bound to MisDatosGuardados: it reads both stored flags into
 * the switches on creation, then writes 1 or 0 back the moment a switch changes. There is no save
 * step; every toggle is stored at once.
 */
package com.weltenix.lecturaobligatoria.actividades;

import android.os.Bundle;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.weltenix.lecturaobligatoria.MisDatosGuardados;
import com.weltenix.lecturaobligatoria.R;

/**
 * Reading settings kept by MisDatosGuardados: horizontal paging and night mode (1 on, 0 off).
 */
public class configuracionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuracion);

        // One helper instance is shared by both listeners.
        final MisDatosGuardados misDatosGuardados = new MisDatosGuardados(this);
        SwitchCompat sw_horizontal = findViewById(R.id.sw_horizontal);
        SwitchCompat sw_modo_noche = findViewById(R.id.sw_modo_noche);

        // Set before the listeners are attached, so restoring the stored state writes nothing
        // back.
        sw_horizontal.setChecked(misDatosGuardados.dameOrientacion() == 1);
        sw_modo_noche.setChecked(misDatosGuardados.dameModoNoche() == 1);

        sw_horizontal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked maps to 1 and unchecked to 0; any stored value other than 1 reads as off
                // above.
                misDatosGuardados.guardarConfiguracionHorizontal(isChecked ? 1 : 0);
            }
        });
        sw_modo_noche.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                misDatosGuardados.guardarConfiguracionModoNoche(isChecked ? 1 : 0);
            }
        });
    }
}
