/*
 * Entry screen offering sign-in or account creation. Each button starts login or registrar for a
 * result, and onActivityResult closes this screen with RESULT_OK once either of them reports
 * success, so the caller sees a single success result. The terms and privacy links open
 * VisorPoliticasURLs with the page address in a "url" extra. An adaptive banner is sized by
 * getAdSize to the screen width and loaded at the end of onCreate.
 */
package com.weltenix.lecturaobligatoria.social.auth;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.weltenix.lecturaobligatoria.R;
import com.weltenix.lecturaobligatoria.social.actividades.VisorPoliticasURLs;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class mainCuenta extends AppCompatActivity {

    /*Variables del diseño*/
    Button btn_crear_cuenta, btn_iniciar_sesion;
    ImageView btn_cerrar_modal;

    /* Variables para publicidad */
    private AdView adView;
    private RelativeLayout adContainerView;

    private TextView terminosycondiciones;
    private TextView politicadeprivacidad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_cuenta);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        /*Obtenemos los botones*/
        btn_crear_cuenta = findViewById(R.id.registrarme);
        btn_iniciar_sesion = findViewById(R.id.btn_leer_ahora);
        btn_cerrar_modal = findViewById(R.id.btn_cerrar_modal);

        btn_iniciar_sesion.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), login.class);
                // Request code 202 marks the login flow; onActivityResult checks for it, so a
                // change here must be made there as well.
                startActivityForResult(i, 202);
            }
        });

        btn_crear_cuenta.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), registrar.class);
                // Request code 200 marks the registration flow and is checked alongside 202 in
                // onActivityResult.
                startActivityForResult(i, 200);
            }
        });

        btn_cerrar_modal.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Closes without calling setResult, so the caller receives Android's default
                // RESULT_CANCELED.
                finish();
            }
        });

        /* Terminos y Condiciones **/
        terminosycondiciones = findViewById(R.id.terminosycondiciones);
        politicadeprivacidad = findViewById(R.id.politicadeprivacidad);

        terminosycondiciones.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), VisorPoliticasURLs.class);
                //enviamos parametro url
                i.putExtra("url","https://legal.example/terminos");
                startActivity(i);
            }

        });

        politicadeprivacidad.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), VisorPoliticasURLs.class);
                //enviamos parametro url
                i.putExtra("url","https://legal.example/privacidad");
                startActivity(i);
            }

        });

        /** Agrego la configuracion de adverts */
        adContainerView = findViewById(R.id.ad_view_container);

        // Create an ad request.
        adView = new AdView(this);
        // The ad unit id comes from a string resource for this screen; the unit id and size are
        // both set before loadAd, as the ads library requires.
        adView.setAdUnitId(getString(R.string.main_cuenta));
        adContainerView.addView(adView);

        AdRequest  adRequest =  new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    /** Obtener tamano de anuncio adecuado de la pantalla */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to density-independent pixels, the unit the adaptive banner call takes:
        // 1080 px at density 3.0 gives 360, and the cast drops any fraction.
        int adWidth = (int) (widthPixels / density);

        // Obtener el tamano de anuncio de banner adaptativo.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A RESULT_OK from either child ends this screen too and passes RESULT_OK on to whoever
        // started it; a child closed with back leaves this screen open for another try.
        if(requestCode==200 || requestCode == 202){
            if(resultCode==(RESULT_OK)){
                //Terminamos este lobby despues de iniciar secion o registrar usuario
                setResult(RESULT_OK);
                finish();
            }
        }

    }

}
