package com.weltenix.lecturaobligatoria.social.auth;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.weltenix.lecturaobligatoria.R;
import com.weltenix.lecturaobligatoria.social.actividades.VisorPoliticasURLs;
import com.weltenix.lecturaobligatoria.social.modelos.Usuario;
import com.weltenix.lecturaobligatoria.util.DataEnCursoDataBase;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

/**
 * Login screen. It returns RESULT_OK only after sign-in succeeds and a Usuario is available
 * locally, either one already remembered on this device or one rebuilt from the "usuarios"
 * collection.
 */
public class login extends AppCompatActivity {

    private FirebaseAuth mAuth;
    private EditText tv_usuario,tv_contrasena;
    private Button btn_iniciar;
    ProgressDialog progressDoalog;
    private TextView terminosycondiciones;
    private TextView politicadeprivacidad;
    /** Publicidad y monetizacion */
    private AdView adView;
    private RelativeLayout adContainerView;
    /*Firebase*/
    FirebaseFirestore db = FirebaseFirestore.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Portrait is locked because the banner width is worked out only once, in onCreate, from
        // the screen width at that moment.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // get firebase auth instance
        mAuth = FirebaseAuth.getInstance();

        btn_iniciar = findViewById(R.id.btn_entrar);
        tv_usuario = findViewById(R.id.usuario);
        tv_contrasena = findViewById(R.id.contrasena);
        btn_iniciar.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                realizar_login();
                                            }
                                        }
        );
        /* Terminos y Condiciones **/
        terminosycondiciones = findViewById(R.id.terminosycondiciones);
        politicadeprivacidad = findViewById(R.id.politicadeprivacidad);

        terminosycondiciones.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The viewer gets the page address through the "url" extra.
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
        adView.setAdUnitId(getString(R.string.activity_agradecimiento_reporte));
        adContainerView.addView(adView);

        AdRequest  adRequest =  new AdRequest.Builder().build();
        // The ad unit id and the ad size must both be set before loadAd is called.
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

        // The adaptive banner API takes its width in dp, not pixels. For example, 1080 px at
        // density 2.75 gives 392 dp, because the cast truncates 392.7.
        int adWidth = (int) (widthPixels / density);

        // Obtener el tamano de anuncio de banner adaptativo.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    /**
     * Realiza login en servidor para dar acceso a iniciar secion normalmente
     *
     */
    private void realizar_login() {
        // Reinicio errores.
        tv_usuario.setError(null);
        tv_contrasena.setError(null);

        // Almacena valores al iniciar secion
        String identificador = tv_usuario.getText().toString();
        String password = tv_contrasena.getText().toString();

        // Both fields are checked, so both can show an error together. The username is checked
        // last, so it gets focus when both are empty.
        boolean cancel = false;
        View focusView = null;

        // Validando password.
        if (TextUtils.isEmpty(password)) {
            tv_contrasena.setError("Campo Obligatorio");
            focusView = tv_contrasena;
            cancel = true;
        }
        // Validando el username.
        if (TextUtils.isEmpty(identificador)) {
            tv_usuario.setError("Campo Obligatorio");
            focusView = tv_usuario;
            cancel = true;
        }
        // focusView is never null here, because every branch that sets cancel also sets focusView.
        if (cancel) {
            // Error; retorno aqui
            focusView.requestFocus();
        } else {
            // Se enviara al servicio para que realice el login
            signIn(identificador,password);
        }
    }
    /*
     * Iniciar secion mediante correo y password
     */
    private void signIn(String email, String password) {
        // The dialog is shown before the asynchronous call and hidden in the completion callback,
        // whichever way it ends.
        showProgressBar();
        // Passing the activity scopes the listener to this activity's lifecycle.
        mAuth.signInWithEmailAndPassword(email,password).addOnCompleteListener(login.this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    // A successful task means a user is signed in, so currentUser is not null on
                    // this path.
                    FirebaseUser currentUser = mAuth.getCurrentUser();
                    //En efecto si son correctos los datos a validar se recupera al usuario
                    //Primero Verificamos si el usuario esta recordado o no
                    DataEnCursoDataBase dataEnCursoDataBase = new DataEnCursoDataBase(login.this);
                    // The local cache is keyed by email. A null result means this user is not
                    // remembered on this device.
                    Usuario user = dataEnCursoDataBase.dameDataUsuarioData(currentUser.getEmail()); //obtenemos usuario
                    if(user==null){
                        //*si el usuario no esta recordado obtiene de firebase
                        db.collection("usuarios")
                                .whereEqualTo("email", currentUser.getEmail()).get()
                                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                    @Override
                                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                                        hideProgressBar();
                                        if (task.isSuccessful()) {
                                            // The query already filters by email, and the equals
                                            // check repeats that test. Only the first matching
                                            // document is used, because of the break.
                                            for (QueryDocumentSnapshot document : task.getResult()) {
                                                if(document.getString("email").equals(currentUser.getEmail())){
                                                    //si si existe entonces actualiza
                                                    Usuario usuario = new Usuario();
                                                    usuario.setUid(currentUser.getUid());
                                                    usuario.setUsername(document.getString("username"));
                                                    usuario.setEmail(currentUser.getEmail());
                                                    usuario.setNombre(currentUser.getDisplayName());
                                                    usuario.setFecha(document.getString("fecha"));
                                                    // "seguidores" is stored as text, and registrar
                                                    // writes "0". Integer.valueOf throws
                                                    // NumberFormatException if the text is not a whole
                                                    // number.
                                                    usuario.setSeguidores(Integer.valueOf(document.getString("seguidores")));

                                                    //guardamos lo de la cuenta
                                                    DataEnCursoDataBase dataEnCursoDataBase = new DataEnCursoDataBase(login.this);
                                                    // Caching the user here lets the next login on this
                                                    // device skip the Firestore lookup.
                                                    dataEnCursoDataBase.guardaUsuarioData(usuario,usuario .getEmail());

                                                    // RESULT_OK tells mainCuenta to close as well.
                                                    setResult(RESULT_OK);
                                                    finish();
                                                    // solo se usa el primer documento que coincide
                                                    break;
                                                }
                                            }
                                        }
                                        // A failed lookup or no matching document undoes the
                                        // sign-in, and the user is told.
                                        if (!isFinishing()) {
                                            mAuth.signOut();
                                            Toast.makeText(login.this, "No se pudieron obtener los datos de la cuenta", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                        // The dialog stays up until the lookup ends; its listener hides it.
                        return;
                    }else{
                        //*si el usuario esta recordado simplemente deja avanzar
                        setResult(RESULT_OK);
                        finish();
                    }
                }
                // Si iniciando sesion falla, mostramos mensaje
                if (!task.isSuccessful()) {
                    // Both fields are marked because the failure does not say which value was
                    // wrong. The password field is focused last, so it keeps the focus.
                    tv_usuario.setError("Campo incorrecto");
                    tv_usuario.requestFocus();

                    tv_contrasena.setError("Campo incorrecto");
                    tv_contrasena.requestFocus();
                }
                // This runs for both outcomes, except on the Firestore path, which returns above.
                hideProgressBar();
            }
        });
    }

    /**
     * Esconde progressbar
     */
    private void hideProgressBar(){
        // dismiss() releases the dialog; each attempt builds a new one.
        progressDoalog.dismiss();
    }

    /*
     * Mostrar dialogo cargando
     */
    private void showProgressBar()
    {
        // A new dialog is built on every attempt. It cannot be cancelled, so back cannot close it
        // while the request is pending.
        progressDoalog = new ProgressDialog(this);
        progressDoalog.setMax(100);
        progressDoalog.setMessage("Iniciando Sesión");
        progressDoalog.setTitle("Procesando solicitud....");
        // show it
        progressDoalog.setCancelable(false);
        progressDoalog.show();
    }

    @Override
    public void onStart() {
        super.onStart();
        mAuth.getCurrentUser();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // progressDoalog is still null if no sign-in was attempted.
        if(progressDoalog!=null){
            progressDoalog.dismiss();
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }

}
