/*
 * Terms-and-conditions screen locked to portrait. It shows an adaptive banner ad sized to the
 * screen width. Tapping the terms text or the privacy text opens that page in VisorPoliticasURLs,
 * passed as a "url" extra. The accept button records the acceptance through guardarHaAceptado and
 * then closes the screen.
 */
package com.weltenix.lecturaobligatoria.social.actividades;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.weltenix.lecturaobligatoria.R;
import com.weltenix.lecturaobligatoria.util.DataEnCursoDataBase;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AceptacionTerminosCondiciones extends AppCompatActivity {

    Button aceptar_terminos_condiciones;
    private TextView terminosycondiciones;
    private TextView politicadeprivacidad;

    DataEnCursoDataBase guardado;
    private AdView adView;
    private RelativeLayout adContainerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aceptacion_terminos_condiciones);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        adContainerView = findViewById(R.id.ad_view_container);


        aceptar_terminos_condiciones = findViewById(R.id.aceptar_terminos_condiciones);
        terminosycondiciones = findViewById(R.id.terminosycondiciones);
        politicadeprivacidad = findViewById(R.id.politicadeprivacidad);

        guardado = new DataEnCursoDataBase(this);

        //ANUNCIO EN BANNER
        adView = new AdView(this);
        // The ad unit id comes from a string resource, so it can change without code edits.
        adView.setAdUnitId(getString(R.string.terminos_codiciones));
        adContainerView.addView(adView);
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

// Get the adaptive ad size.
        AdSize adSize = getAdSize();

// Set the adaptive ad size to the ad view.
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);


        aceptar_terminos_condiciones.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guardado.guardarHaAceptado();
                // finish simply returns to whichever screen started this one; no other screen is
                // opened here.
                finish();
            }
        });
        terminosycondiciones.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),VisorPoliticasURLs.class);
                intent.putExtra("url","https://sitio.example/terminos/inicio");
                startActivity(intent);
            }
        });

        politicadeprivacidad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),VisorPoliticasURLs.class);
                intent.putExtra("url","https://sitio.example/terminos/politica-de-privacidad?authuser=0");
                startActivity(intent);
            }
        });

    }
    /**
     * Computes a banner size anchored to the full display width in the current orientation.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to density-independent pixels, which the adaptive size call expects: a
        // 1080-pixel-wide screen at density 2.625 gives 411.43, truncated to 411.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


}
