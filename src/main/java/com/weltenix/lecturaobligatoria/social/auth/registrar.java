/*
 * Registers a new account in chained asynchronous steps. The form is validated, the username is
 * looked up in the Firestore "usuarios" collection, an email/password account is created in
 * Firebase Auth and given the display name "nombre apellido", and a profile document is added to
 * that collection and cached locally through DataEnCursoDataBase. Each step starts from the
 * completion listener of the one before, and the shared user field gathers the profile as the
 * steps run. If the display-name update or the document write fails, the new auth account is
 * deleted. On success the screen finishes with RESULT_OK.
 */
package com.weltenix.lecturaobligatoria.social.auth;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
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
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class registrar extends AppCompatActivity {

    private FirebaseAuth mAuth;
    private Button botonRegistrar;
    private EditText tv_nombre,tv_apellido,tv_correo,tv_contrasena,tv_contrasena_rep, tv_usuario;
    private EditText tv_direccion_servicio,tv_calle_secundaria,tv_descripcion_servicio,tv_telefono_servicio;
    private String imgPath,filename,encodedString;
    private Bitmap bitmap;
    /**
     * Filled in across callbacks: the username is set after the availability check, the other
     * fields after the profile update, and the object is saved locally once the Firestore write
     * succeeds.
     */
    private Usuario user;
    /**
     * Replaced on each showProgressBar call; hideProgressBar uses it directly, so a dialog must
     * have been shown before any hide.
     */
    ProgressDialog progressDialog;
    boolean idcambiado = false;
    /* Variables para publicidad */
    private AdView adView;
    private RelativeLayout adContainerView;

    /*Firebase*/
    FirebaseFirestore db = FirebaseFirestore.getInstance();

    private TextView terminosycondiciones;
    private TextView politicadeprivacidad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registrar);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mAuth = FirebaseAuth.getInstance();
        user = new Usuario();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        /*Obtenemos objetos*/
        tv_correo = findViewById(R.id.tv_correo);
        tv_contrasena = findViewById(R.id.tv_contrasena);
        tv_contrasena_rep = findViewById(R.id.tv_contrasena_rep);
        tv_nombre = findViewById(R.id.tv_titulo);
        tv_apellido = findViewById(R.id.tv_apellido);
        tv_usuario = findViewById(R.id.tv_usuario);
        terminosycondiciones = findViewById(R.id.terminosycondiciones);
        politicadeprivacidad= findViewById(R.id.politicadeprivacidad);


        //Boton registrar
        botonRegistrar = findViewById(R.id.btn_crear_cuenta);
        botonRegistrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                registrar();
            }
        });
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
        // Ad unit id from this screen's own string resource; unit id and size are set before
        // loadAd.
        adView.setAdUnitId(getString(R.string.activity_registrar));
        adContainerView.addView(adView);

        AdRequest adRequest =  new AdRequest.Builder().build();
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

        // Pixels divided by density give dp: 1440 px at density 4.0 gives 360, and the cast
        // truncates any fraction.
        int adWidth = (int) (widthPixels / density);

        // Obtener el tamano de anuncio de banner adaptativo.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Checks the form and then only starts the username query; the rest of the flow continues
     * inside that query's listener.
     */
    private void registrar(){
        // Reinicio errores
        tv_correo.setError(null);
        tv_contrasena.setError(null);
        tv_contrasena_rep.setError(null);
        tv_nombre.setError(null);
        tv_apellido.setError(null);
        tv_usuario.setError(null);
        // Almacena valores de registro.
        String nombre = tv_nombre.getText().toString();
        String apellido = tv_apellido.getText().toString();
        String email = tv_correo.getText().toString();
        String password = tv_contrasena.getText().toString();
        String password_rep = tv_contrasena_rep.getText().toString();
        String username = tv_usuario.getText().toString();
        boolean cancel = false;
        View focusView = null;

        // The checks form an else-if chain in this order, so only the first failing field is
        // marked: with both the name and the email empty, only tv_nombre gets an error, and the
        // email error shows up on the next press.
        if (TextUtils.isEmpty(nombre)) {
            tv_nombre.setError("Campo Obligatorio");
            focusView = tv_nombre;
            cancel = true;
        } else if (TextUtils.isEmpty(apellido)) {
            tv_apellido.setError("Campo Obligatorio");
            focusView = tv_apellido;
            cancel = true;
        } else if (TextUtils.isEmpty(username)) {
            tv_usuario.setError("Campo Obligatorio");
            focusView = tv_usuario;
            cancel = true;
        }   else if (TextUtils.isEmpty(email)) {
            tv_correo.setError("Campo Obligatorio");
            focusView = tv_correo;
            cancel = true;
        } else if (!isEmailValid(email)) {
            tv_correo.setError("Correo Incorrecto");
            focusView = tv_correo;
            cancel = true;
        } else if (TextUtils.isEmpty(password)) {
            tv_contrasena.setError("Contraseña Incorrecta");
            focusView = tv_contrasena;
            cancel = true;
        }else if (TextUtils.isEmpty(password_rep)) {
            tv_contrasena_rep.setError("Contraseña Incorrecta");
            focusView = tv_contrasena_rep;
            cancel = true;
        }else if (!tv_contrasena.getText().toString().equals(tv_contrasena_rep.getText().toString())) {
            tv_contrasena_rep.setError("Las contraseñas deben ser iguales.");
            focusView = tv_contrasena_rep;
            cancel = true;
        }
        /*
         * Check si no tiene campo obligatorio
         */
        if (cancel) {
            //si tiene campos aun obligatorios
            focusView.requestFocus();
        } else {
            //verificamos si la cuenta esta disponible o no
            db.collection("usuarios").whereEqualTo("username",username).get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(@NonNull Task<QuerySnapshot> task) {
                    String ultimoUsername = "";
                    Boolean usuarioOcupado = false;
                    // The query already filters on username, so any returned document means the
                    // name is taken; the loop still compares each one and marks the field.
                    if (task.isSuccessful()) {
                        for (DocumentSnapshot document : task.getResult()) {
                            //verificamos si es el mismo
                            ultimoUsername=document.getString("username");
                            if(ultimoUsername.equals(username)){
                                //si ya existe no esta disponible
                                tv_usuario.setError("Usuario no disponible");
                                tv_usuario.requestFocus();
                                usuarioOcupado = true;
                            }
                        }
                    }

                    // Creation goes ahead only when the query succeeded, returned no documents and
                    // no match was flagged.
                    if(task.isSuccessful() && task.getResult().size()==0 && (!usuarioOcupado)){
                        // establecemos username en usuario
                        user.setUsername(username);
                        //creamos cuenta
                        createAccount(nombre, apellido, email, password, username);
                    }
                }
            });
        }
    }

    /**
     *Crea la cuenta en firebase
     * @param nombre
     * @param apellido
     * @param email
     * @param password
     * @param username
     */
    private void createAccount(String nombre, final String apellido, final String email, String password, final String username) {
        // [START create_user_with_email]
        showProgressBar("Creando cuenta","Subiendo data...");

        // The listener is tied to this activity, so the Tasks library drops it if the activity
        // stops before the task completes.
        mAuth.createUserWithEmailAndPassword(email, password).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    // Sign in success, se recupera el usuario actual
                    final FirebaseUser firebaseUserActual = mAuth.getCurrentUser();

                    //Se actualiza el nombre del usuario
                    firebaseUserActual.updateProfile(new
                            UserProfileChangeRequest.Builder()
                            .setDisplayName(nombre + " " + apellido)
                            .build()
                    ).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {

                                //Add a new document with a generated id.
                                Map<String, Object> usuario = new HashMap<>();
                                // Day, abbreviated Spanish month name and four-digit year, kept as
                                // text in both the document and the cached user.
                                String fecha = new SimpleDateFormat("dd-MMM-yyyy", new Locale("es", "ES")).format(new Date());
                                usuario.put("username", username);
                                usuario.put("nombre", nombre +" " +apellido);
                                usuario.put("fecha", String.valueOf(fecha));
                                usuario.put("uid",firebaseUserActual.getUid());
                                usuario.put("email",firebaseUserActual.getEmail());
                                // Stored as the string "0", not a number: login reads this field
                                // with Integer.valueOf(document.getString(...)), so it must stay a
                                // numeric string.
                                usuario.put("seguidores","0");

                                //Establecemos usuario en variable publica
                                user.setEmail(email);
                                user.setFecha(fecha);
                                user.setSeguidores(0);
                                user.setNombre(firebaseUserActual.getDisplayName());
                                user.setUid(firebaseUserActual.getUid());

                                // showProgressBar builds a new dialog on each call, so the
                                // creation dialog is dismissed first or it would stay on screen
                                // with no reference left.
                                hideProgressBar();
                                showProgressBar("Subiendo data","Actualizando Usuario");
                                // Main task.
                                db.collection("usuarios")
                                        .add(usuario)
                                        .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                                            @Override
                                            public void onSuccess(DocumentReference documentReference) {
                                                //Guardamos los datos del usuario
                                                DataEnCursoDataBase dataEnCursoDataBase = new DataEnCursoDataBase(registrar.this);
                                                // Stored under the user's email, the same key login
                                                // passes to dameDataUsuarioData on a later sign-in
                                                // to skip the Firestore lookup.
                                                dataEnCursoDataBase.guardaUsuarioData(user,user.getEmail());
                                                dataEnCursoDataBase.guardaCurrentUserData(user);
                                                hideProgressBar();

                                                /** Avanzamos */
                                                setResult(RESULT_OK);
                                                finish();

                                            }
                                        })
                                        .addOnFailureListener(new OnFailureListener() {
                                            @Override
                                            public void onFailure(@NonNull Exception e) {
                                                // On failure the new account is deleted, so the form,
                                                // still filled in, can be sent again; the error is shown.
                                                firebaseUserActual.delete();
                                                hideProgressBar();
                                                Toast.makeText(registrar.this, "No se pudo crear la cuenta: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                // end main task.
                            } else {
                                // Deleting the auth account lets the same email be registered
                                // again when the form is sent once more.
                                firebaseUserActual.delete();
                                Toast.makeText(registrar.this, "No se pudo crear la cuenta: " + task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    // Si falla la creacion de la cuenta, se muestra el error
                    final String error_message = task.getException().getMessage();
                    // Only this message text is turned into an error on the email field; it is
                    // matched as a substring of the exception message.
                    if (error_message.contains("The email address is already in use by another account.")) {
                        tv_correo.setError("El correo ya está en uso");
                        tv_correo.requestFocus();
                    }
                }
                // Runs for both outcomes of account creation, right after the profile update has
                // been started on the success path.
                hideProgressBar();
            }
        });
        // [END create_user_with_email]
    }

    /**
     * Esconde progressbar
     */
    private void hideProgressBar(){
        // The isShowing check means a second hide on an already dismissed dialog does nothing.
        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    /**
     * Muestra progressbar
     * @param mensaje
     * @param titulo
     */
    private void showProgressBar(String mensaje,String titulo)
    {
        // Each call creates a fresh dialog, and setCancelable(false) keeps the back button from
        // closing it while work is running.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMax(100);
        progressDialog.setMessage(mensaje);
        progressDialog.setTitle(titulo);
        // show it
        progressDialog.setCancelable(false);
        if(!progressDialog.isShowing()){
            progressDialog.show();
        }
        progressDialog.show();
    }

    /**
     * (Correo logico).
     * @param email
     * @return
     */
    private boolean isEmailValid(String email) {
        // Accepts any text containing "@", including "@" on its own.
        return email.contains("@");
    }

    /**
     * Contraseña logico).
     * @param password
     * @return
     */
    private boolean isPasswordValid(String password) {
        // True for five or more characters: "abcd" fails and "abcde" passes.
        return password.length() > 4;
    }
}
