/*
 * Runs the screen where a signed-in user publishes a book: title, author, category, description, a
 * book source (picked PDF, typed link, or picked EPUB) and a cover (picked image or typed image
 * link). Tapping publish runs publicar, which validates the form and starts a chain of callbacks.
 * subirPortada uploads or takes the cover, then hands off to subirPDF, subirPDFURL or subirEPUB.
 * Each of these reads a counter from the "id" collection, adds a book document to "socialteca",
 * bumps the counter and closes the screen. The steps share state through fields: the mode flags
 * is_pdf, data_type and portada_type, the picked URIs, the two download-link fields and the single
 * progressDialog.
 */
package com.weltenix.lecturaobligatoria.social.actividades;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.weltenix.lecturaobligatoria.R;
import com.weltenix.lecturaobligatoria.social.auth.mainCuenta;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public class SubirLibro extends AppCompatActivity {

    /**
     * Log tag for the Firestore read and write failures in the three publish paths.
     */
    private static final String TAG = "AgregarLibro";
    Button btn_agregar_epub;
    Button btn_agregar_pdf;
    TextView btn_epub;
    LinearLayout btn_metodo;
    TextView btn_pdf;
    Button btn_publicar;
    TextView btn_sel_img;
    TextView btn_url;
    TextView btn_url_img;
    LinearLayout caja_metodo;
    FirebaseUser currentUser;
    /**
     * Boxed Boolean, so it is null until the category listener first sets it to true.
     */
    Boolean datos_cambiados;
    Boolean editar;
    /**
     * Set only by the EPUB picker result in onActivityResult and read by subirEPUB; publicar
     * refuses to publish in EPUB mode while it is still null.
     */
    private Uri epub_path;
    /**
     * Cover image chosen in the picker; subirPortada uploads it when portada_type is 0, and
     * publicar requires it to be non-null in that mode.
     */
    private Uri foto_portada_path;
    RadioGroup group_categoria;
    private FirebaseAuth mAuth;
    View marcador_epub;
    View marcador_img;
    View marcador_pdf;
    View marcador_url;
    View marcador_url_img;
    /**
     * Set only by the PDF picker result; subirPDF uploads it, and publicar requires it in PDF-file
     * mode.
     */
    private Uri pdf_path;
    /**
     * Replaced by a new dialog on every showProgressBar call; hideProgressBar reads it, so a
     * dialog must have been shown before any hide runs.
     */
    ProgressDialog progressDialog;
    FirebaseStorage storage;
    StorageReference storageReference;
    EditText tv_autor;
    TextInputLayout tv_caja_url;
    TextInputLayout tv_caja_url_img;
    TextView tv_categoria;
    EditText tv_descripcion_libro;
    ImageView tv_foto_portada;
    EditText tv_titulo;
    EditText tv_url;
    EditText tv_url_img;
    private TextView terminosycondiciones;
    private TextView politicadeprivacidad;
    /**
     * Request codes that let onActivityResult tell the three picker results apart; the sign-in
     * screen uses 201 instead.
     */
    private final int PICK_IMAGE_REQUEST = 22;
    private final int PICK_PDF_REQUEST = 23;
    private final int PICK_EPUB_REQUEST = 24;

    /**
     * Holds the text of the last chosen category radio button; tv_categoria, not this field, is
     * what publicar checks and what gets stored.
     */
    String var_metodo = "Seleccionar Categoría";
    /**
     * True only in PDF-file mode. Together with data_type it picks which upload step subirPortada
     * calls, so the source buttons always set both at once.
     */
    Boolean is_pdf=true;
    /**
     * Book source mode: 0 is a picked PDF, 1 is a typed link, 2 is a picked EPUB. It is checked in
     * publicar, routes subirPortada, and is saved in the book document.
     */
    int data_type=0;
    /**
     * Cover mode: 0 uploads the picked image, 1 uses the typed image link as it is.
     */
    int portada_type=0;


    /**
     * Firestore handle created at field initialisation and shared by all three publish paths.
     */
    FirebaseFirestore db = FirebaseFirestore.getInstance();

    /**
     * Filled by subirPortada, either from the upload's download link or from the typed link,
     * before any of the three next steps reads it.
     */
    String url_descarga_portada = "";
    /**
     * Holds the book file link for all three sources, EPUB included; it is always stored under the
     * "pdf" key.
     */
    String url_descarga_pdf = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binds the views, sets the default modes (PDF file as source, picked image as cover),
        // attaches every listener and sends the user to sign in when no account is active.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subir_libro);

        // Evitar que se vire la pantalla
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Firebase
        mAuth = FirebaseAuth.getInstance();
        // Read once here and may be null; onActivityResult re-reads it after a successful sign-in,
        // and the publish paths take the email from it.
        currentUser = mAuth.getCurrentUser();
        storage=FirebaseStorage.getInstance();

        // Root Storage reference; the cover, PDF and EPUB uploads each become a child under it,
        // named by a random UUID.
        storageReference= storage.getReference();


        // Botones y elementos visuales
        btn_agregar_epub = findViewById(R.id.btn_agregar_epub);
        btn_agregar_pdf = findViewById(R.id.btn_agregar_pdf);
        btn_sel_img = findViewById(R.id.btn_ver_info_libro);
        btn_url_img = findViewById(R.id.btn_usuario);
        btn_pdf = findViewById(R.id.btn_pdf);
        btn_url = findViewById(R.id.btn_url);
        btn_epub = findViewById(R.id.btn_epub);
        marcador_url = findViewById(R.id.marcador_url);
        marcador_pdf = findViewById(R.id.marcador_pdf);
        marcador_epub = findViewById(R.id.marcador_epub);
        marcador_img = findViewById(R.id.marcador_libro);
        marcador_url_img = findViewById(R.id.marcador_usuario);

        tv_caja_url_img=findViewById(R.id.tv_caja_url_img);

        btn_metodo = findViewById(R.id.btn_metodo);
        caja_metodo = findViewById(R.id.caja_metodo);
        tv_caja_url=findViewById(R.id.tv_caja_url);
        tv_categoria=findViewById(R.id.tv_categoria);
        btn_publicar=findViewById(R.id.btn_publicar);

        tv_titulo=findViewById(R.id.tv_titulo);
        tv_autor=findViewById(R.id.tv_autor);
        tv_foto_portada=findViewById(R.id.tv_foto_portada);
        tv_url=findViewById(R.id.tv_url);
        tv_url_img=findViewById(R.id.tv_url_img);
        tv_descripcion_libro=findViewById(R.id.tv_descripcion_libro);
        group_categoria=findViewById(R.id.group_metodo);

        // Initial visibility matches the field defaults is_pdf=true, data_type=0 and
        // portada_type=0, so the markers shown agree with the mode that publicar will validate.
        marcador_pdf.setVisibility(View.VISIBLE);
        marcador_img.setVisibility(View.VISIBLE);

        marcador_url.setVisibility(View.INVISIBLE);
        marcador_url_img.setVisibility(View.INVISIBLE);
        marcador_epub.setVisibility(View.INVISIBLE);
        tv_caja_url.setVisibility(View.INVISIBLE);
        tv_caja_url_img.setVisibility(View.INVISIBLE);

        btn_agregar_pdf.setVisibility(View.VISIBLE);
        btn_agregar_epub.setVisibility(View.INVISIBLE);

        btn_sel_img.setVisibility(View.VISIBLE);

        // Ocultar lista de categorías
        caja_metodo.setVisibility(View.INVISIBLE);

        // Tapping the cover preview itself opens the image picker; the chosen image comes back in
        // onActivityResult.
        tv_foto_portada.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Seleccionar imagen de portada
                SelectImage();
            }
        });
        // Seleccionar archivo del libro
        btn_agregar_pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectPdf();
            }
        });

        btn_agregar_epub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectEpub();
            }
        });

        // Método cuando se le da click al boton PDF
        btn_pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // PDF-file mode shows only its marker and picker button. The pair is_pdf=true,
                // data_type=0 is what routes publishing to subirPDF.
                marcador_pdf.setVisibility(View.VISIBLE);
                marcador_url.setVisibility(View.INVISIBLE);
                marcador_epub.setVisibility(View.INVISIBLE);

                tv_caja_url.setVisibility(View.INVISIBLE);
                btn_agregar_epub.setVisibility(View.INVISIBLE);
                btn_agregar_pdf.setVisibility(View.VISIBLE);
                is_pdf=true;
                data_type=0;

            }
        });

        // Método cuando se le da click al boton URL
        btn_url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Link mode shows the link box and hides both file pickers. With is_pdf=false and
                // data_type=1, publishing goes to subirPDFURL.
                marcador_url.setVisibility(View.VISIBLE);

                tv_caja_url.setVisibility(View.VISIBLE);

                marcador_pdf.setVisibility(View.INVISIBLE);
                marcador_epub.setVisibility(View.INVISIBLE);

                btn_agregar_epub.setVisibility(View.INVISIBLE);
                btn_agregar_pdf.setVisibility(View.INVISIBLE);

                is_pdf=false;
                data_type=1;

            }
        });

        // Método cuando se le da click al boton EPUB
        btn_epub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // EPUB mode shows only its marker and picker button. With is_pdf=false and
                // data_type=2, publishing falls through to subirEPUB.
                marcador_epub.setVisibility(View.VISIBLE);
                btn_agregar_epub.setVisibility(View.VISIBLE);

                marcador_url.setVisibility(View.INVISIBLE);
                tv_caja_url.setVisibility(View.INVISIBLE);

                marcador_pdf.setVisibility(View.INVISIBLE);
                btn_agregar_pdf.setVisibility(View.INVISIBLE);

                is_pdf=false;
                data_type=2;

            }
        });

        // Método cuando se le da click al boton IMG
        btn_sel_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picked-image cover mode shows the preview and hides the cover link box;
                // portada_type 0 makes subirPortada upload the image.
                marcador_img.setVisibility(View.VISIBLE);
                tv_foto_portada.setVisibility(View.VISIBLE);
                tv_caja_url_img.setVisibility(View.INVISIBLE);
                marcador_url_img.setVisibility(View.INVISIBLE);
                portada_type=0;

            }
        });

        // Método cuando se le da click al boton url img
        btn_url_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cover-link mode hides the preview and shows the link box; portada_type 1 makes
                // subirPortada skip the upload and store the typed text.
                marcador_img.setVisibility(View.INVISIBLE);
                tv_foto_portada.setVisibility(View.INVISIBLE);
                tv_caja_url_img.setVisibility(View.VISIBLE);
                marcador_url_img.setVisibility(View.VISIBLE);
                portada_type=1;

            }
        });

        // Control de portada
        tv_foto_portada=findViewById(R.id.tv_foto_portada);

        // Iniciar sesión si no tienes una cuenta
        if(currentUser==null){
            // With nobody signed in, opens the account screen for result code 201, and this form
            // stays behind it. Only a RESULT_OK return refreshes currentUser.
            Intent registrar=new Intent(getApplicationContext(), mainCuenta.class);
            startActivityForResult(registrar,201);
        }

        btn_metodo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the category list and disables its button until asignarValor hides the
                // list again after a choice.
                caja_metodo.setVisibility(View.VISIBLE);
                btn_metodo.setEnabled(false);
            }
        });

        btn_publicar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                publicar();
            }
        });


        // Método cuando se le da click al método de categoria
        group_categoria.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reads the checked button back from the group and copies its label to
                // tv_categoria. publicar compares that label with the placeholder text, so any
                // choice lets the category check pass.
                datos_cambiados=true;
                int selectedId=group_categoria.getCheckedRadioButtonId();
                RadioButton et_metodoSelected=findViewById(selectedId);
                var_metodo=et_metodoSelected.getText().toString();
                asignarValor(caja_metodo,tv_categoria, et_metodoSelected.getText().toString(), var_metodo);
            }
        });

        // Texto "Términos y condiciones" y "Política de privacidad"
        terminosycondiciones = findViewById(R.id.terminosycondiciones);
        politicadeprivacidad = findViewById(R.id.politicadeprivacidad);

        terminosycondiciones.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both legal texts open in VisorPoliticasURLs, which gets the page address in the
                // "url" extra.
                Intent abrir_politicas = new Intent(getApplicationContext(), VisorPoliticasURLs.class);
                abrir_politicas.putExtra("url", "https://legal.example/terminos/inicio");
                startActivity(abrir_politicas);
            }
        });

        politicadeprivacidad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent abrir_politicas = new Intent(getApplicationContext(), VisorPoliticasURLs.class);
                abrir_politicas.putExtra("url", "https://legal.example/terminos/politica-de-privacidad");
                startActivity(abrir_politicas);
            }
        });

    }

    /**
     * Closes the category list, shows the chosen text in the category view and re-enables the
     * category button that the list opener disabled.
     */
    public void asignarValor(LinearLayout sub_caja_principal, TextView caja_principal, String valor_a_elegir, String valorConstante){
        sub_caja_principal.setVisibility(View.INVISIBLE);
        caja_principal.setText(valor_a_elegir);

        // Regresar y habilitar opción
        btn_metodo.setEnabled(true);

    }

    /**
     * Opens the system content picker filtered to PDF through a chooser; the URI comes back in
     * onActivityResult under PICK_PDF_REQUEST.
     */
    private void SelectPdf() {
        Intent intent = new Intent();
        intent.setType("application/pdf");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Image from here..."), PICK_PDF_REQUEST);
    }
    /**
     * Same picker flow for the EPUB MIME type; the result returns under PICK_EPUB_REQUEST.
     */
    private void SelectEpub() {
        Intent intent = new Intent();
        intent.setType("application/epub+zip");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Image from here..."), PICK_EPUB_REQUEST);
    }

    // Seleccionar imagen de portada
    private void SelectImage()
    {
        // Any image type is accepted; the URI returns under PICK_IMAGE_REQUEST and is also shown
        // as the preview.
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Image from here..."), PICK_IMAGE_REQUEST);
    }


    // Recibir el archivo seleccionado
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Each picker branch needs RESULT_OK, a non-null intent and a non-null URI, so cancelling
        // a picker keeps any earlier choice.
        super.onActivityResult(requestCode,resultCode,data);
        // A successful return from the sign-in screen refreshes the session, as PerfilFragment does.
        if (requestCode == 201 && resultCode == RESULT_OK) {
            currentUser = mAuth.getCurrentUser();
        }
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            foto_portada_path = data.getData();
            try {
                // Decodes the full image only for the preview. If that throws, the preview stays
                // as it was but the URI is already stored, so it will still be uploaded.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), foto_portada_path);
                tv_foto_portada.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else if (requestCode == PICK_PDF_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // Only the URI is kept here; the file is read when subirPDF uploads it.
            pdf_path = data.getData();

        }else if (requestCode == PICK_EPUB_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            epub_path = data.getData();

        }

    }

    /**
     * Clears old errors, reads every field and runs the checks. publicarLibro runs only if none
     * set cancel. Title is checked before author, then category, then source, and the cover only
     * once the source passed.
     */
    private void publicar() {
        // Reset error
        tv_titulo.setError(null);
        tv_autor.setError(null);
        tv_categoria.setError(null);
        tv_descripcion_libro.setError(null);
        tv_url.setError(null);
        tv_url_img.setError(null);

        // Set when any check fails. The book is published only while it stays false.
        Boolean cancel = false;

        String titulo=tv_titulo.getText().toString();
        String autor=tv_autor.getText().toString();
        String categoria=tv_categoria.getText().toString();
        String descripcion=tv_descripcion_libro.getText().toString();
        String url=tv_url.getText().toString();
        String url_img=tv_url_img.getText().toString();


        // El control de datos

        // Verificar nombre "titulo"
        if(TextUtils.isEmpty(titulo)){
            cancel=true;
            tv_titulo.setError("Campo Obligatorio");
            tv_titulo.requestFocus();
        }else{
            // verificar autor "autor"
            if(TextUtils.isEmpty(autor)){
                cancel=true;
                tv_autor.setError("Campo Obligatorio");
                tv_autor.requestFocus();
            }
        }

        // Verificar categoria
        if(categoria.contains("---SELECCIONAR CATEGORÍA---")){
            cancel=true;
            tv_categoria.setError("Campo Obligatorio");
            Toast.makeText(this, "Campo Categoría es obligatorio", Toast.LENGTH_SHORT).show();
            tv_categoria.requestFocus();
        }

        Boolean pdf_es_valido=getExtention(url).equals("pdf");
        Boolean epub_es_valido=getExtention(url).equals("epub");

        Boolean url_es_valido=URLUtil.isValidUrl(url);


        // El tipo de extensión es EPUB o PDF
        String extension_data=getExtention(url);


        //Verificar datos transmisibles
        if(is_pdf && pdf_path==null && data_type==0){
            cancel=true;
            Toast.makeText(this, "Campo PDF es obligatorio", Toast.LENGTH_SHORT).show();
        }else if(!is_pdf && data_type==1 && (TextUtils.isEmpty(url) || !URLUtil.isValidUrl(url) || !(
                url.contains(".pdf") || url.contains(".epub"))) ){
            cancel=true;
            Toast.makeText(this, "Campo URL PDF es obligatorio", Toast.LENGTH_SHORT).show();
        }else if(!is_pdf && epub_path==null && data_type==2){
            cancel=true;
            Toast.makeText(this, "Campo EPUB es obligatorio", Toast.LENGTH_SHORT).show();

        } else {
            // The cover is checked only when the source check passed, so at most one of the source
            // or cover toasts shows per tap. A cover link must pass URLUtil and contain ".jpeg",
            // ".jpg" or ".png".
            if(portada_type==0 && foto_portada_path==null) {
                cancel = true;
                Toast.makeText(this, "Campo FOTO DE PORTADA es obligatorio", Toast.LENGTH_SHORT).show();
            }else if(portada_type==1 && (TextUtils.isEmpty(url_img) || !URLUtil.isValidUrl(url_img) || !(
                    url_img.contains(".jpeg") || url_img.contains(".jpg") || url_img.contains(".png")))){
                cancel=true;
                Toast.makeText(this, "Campo FOTO DE PORTADA es obligatorio", Toast.LENGTH_SHORT).show();
            }
        }


        Boolean path_es_valido=URLUtil.isValidUrl(url);


        // Publishing starts only when every check passed; a failed check leaves the form as it is.
        if(!cancel){
            publicarLibro();
        }

    }

    /**
     * Publishing always begins with the cover, since each later step stores url_descarga_portada.
     */
    private void publicarLibro() {

        subirPortada();

    }

    // Ocultar barra de subida
    private void hideProgressBar() {
        // Dismisses the current dialog only if it is still showing, so a double hide does nothing
        // more.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * Builds a fresh dialog each call and stores it in the shared field. It cannot be cancelled,
     * so the user cannot dismiss it while an upload runs; the max of 100 fits the percent
     * messages.
     */
    private void showProgressBar(String msg, String title) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMax(100);
        progressDialog.setMessage(msg);
        progressDialog.setTitle(title);
        progressDialog.setCancelable(false);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.show();
    }

    /**
     * Splits on a literal dot (escaped, because split takes a regex) and returns the last piece.
     * For example, "dir/libro.final.pdf" gives "pdf", and a string with no dot comes back whole.
     */
    public String getExtention(String url) {
        String[] primer_split = url.split("\\.");
        return primer_split[primer_split.length-1];
    }

    private void subirPortada(){
        // Picked-image mode uploads the file first; link mode, in the else branch, skips straight
        // to the book step.
        if (portada_type==0) {
            showProgressBar("Subiendo portada", "Procesando subida...");
            // A random UUID as the object name keeps each cover upload from overwriting another.
            String id=UUID.randomUUID().toString();
            StorageReference ref = storageReference.child(
                    "libros/socialteca/portadas/" + id);
            ref.putFile(foto_portada_path).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {

                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    // The download link comes from a second async task on the uploaded object, so
                    // the next step starts only inside its completion callback.
                    Task<Uri> result = taskSnapshot.getStorage().getDownloadUrl();

                    result.addOnCompleteListener(new OnCompleteListener<Uri>() {
                        @Override
                        public void onComplete(@NonNull Task<Uri> task) {
                            // The cover step ends here, so its dialog closes before the next step
                            // opens its own.
                            hideProgressBar();
                            if (!task.isSuccessful()) {
                                Toast.makeText(SubirLibro.this, "Failed " + task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Keeps the cover link for the book map, then routes by mode. The
                            // source buttons set is_pdf and data_type together, so the final else
                            // is reached in EPUB mode (data_type 2).
                            String finalurl = task.getResult().toString();
                            url_descarga_portada = finalurl;

                            if (is_pdf && data_type==0) {
                                subirPDF();
                            } else if (!is_pdf && data_type==1 ) {
                                subirPDFURL();
                            } else {
                                subirEPUB();
                            }
                        }
                    });
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    // A failed cover upload closes the dialog and shows the error; no book step
                    // runs, so nothing is written.
                    hideProgressBar();

                    Toast.makeText(SubirLibro.this, "Failed " + e.getMessage(), Toast.LENGTH_SHORT).show();

                }
            }).addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {

                    // Multiplying by 100.0 keeps the division in floating point; for example,
                    // 524288 of 2097152 bytes gives 25.0, shown as "25%".
                    double progress = (100.0 * taskSnapshot.getBytesTransferred() / taskSnapshot.getTotalByteCount());
                    progressDialog.setMessage("Subiendo.. " + (int) progress + "%");


                }
            });
        }else{
            // Portada por URL
            url_descarga_portada=tv_url_img.getText().toString();
            if (is_pdf && data_type==0) {
                subirPDF();
            } else if (!is_pdf && data_type==1 ) {
                subirPDFURL();
            } else {
                subirEPUB();
            }
        }
    }
    // Registrar libro con URL del documento
    private void subirPDFURL(){
        // No file upload happens here: the typed link becomes the book file link, and the
        // Firestore steps follow.
        showProgressBar("Subiendo pdf", "Procesando PDF");
        url_descarga_pdf = tv_url.getText().toString();

        // Reads every document in the "id" collection. Each returned document yields its own book
        // map and its own add to "socialteca".
        db.collection("id")
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            for (QueryDocumentSnapshot document : task.getResult()) {

                                // The book's numeric id is the stored counter plus one; for
                                // example, index 41 gives id 42. The counter itself is raised only
                                // after the add succeeds.
                                int unique_id = Integer.valueOf(document.get("index").toString()) + 1;

                                Map<String, Object> book = new HashMap<>();

                                SimpleDateFormat date_format;
                                // Builds a readable timestamp as day-month-year and 12-hour time
                                // with an am/pm marker, using Spanish locale names.
                                date_format = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", new Locale("es", "ES"));
                                // The fixed zone is applied only on API 24 and up; below that the
                                // formatter keeps the device's default zone.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    date_format.setTimeZone(TimeZone.getTimeZone("America/Guayaquil"));
                                }

                                Boolean is_literatura=tv_categoria.getText().toString().contains("Literatura");


                                String currentDateandTime = date_format.format(new Date());

                                // The map reads its text straight from the views at this moment,
                                // so edits made while uploads ran end up in the document.
                                book.put("titulo", tv_titulo.getText().toString());
                                book.put("autor", tv_autor.getText().toString());
                                book.put("categoria", tv_categoria.getText().toString());
                                book.put("foto_portada_url", url_descarga_portada);
                                book.put("pdf", url_descarga_pdf);
                                book.put("descripcion", tv_descripcion_libro.getText().toString());
                                book.put("is_pdf",is_pdf);
                                book.put("data_type",data_type);
                                book.put("fecha", String.valueOf(currentDateandTime));
                                // Timestamp.now() takes the device clock, not a server time.
                                book.put("created", Timestamp.now());
                                book.put("id", unique_id);
                                book.put("usuario", currentUser.getEmail());
                                // New books start with zero likes and status 1.
                                book.put("me_gusta", 0);
                                book.put("status",1);

                                // Closes the fetch dialog and opens a new one for the write,
                                // because showProgressBar always builds a new dialog.
                                hideProgressBar();
                                showProgressBar("Subiendo data", "Actualizando Data");

                                // Add a new document with a generated ID
                                db.collection("socialteca")
                                        .add(book)
                                        .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                                            @Override
                                            public void onSuccess(DocumentReference documentReference) {
                                                // Fixed id of the counter document whose "index"
                                                // field is read back above.
                                                String id_data = "1Vi112dodxr9CahAwq0B";

                                                // FieldValue.increment adds 1 on the server side.
                                                // The update is not awaited, so the screen closes
                                                // whether or not it lands.
                                                db.collection("id").document(id_data).update("index", FieldValue.increment(1));

                                                hideProgressBar();
                                                // Closes the screen only after the book document was
                                                // added, returning to the screen that opened it.
                                                finish();


                                            }
                                        })
                                        .addOnFailureListener(new OnFailureListener() {
                                            @Override
                                            public void onFailure(@NonNull Exception e) {
                                                // On a failed write the dialog closes and a toast
                                                // tells; the screen stays open to try again.
                                                Log.e(TAG, "Error adding document", e);
                                                hideProgressBar();
                                                Toast.makeText(SubirLibro.this, "Failed " + e.getMessage(), Toast.LENGTH_SHORT).show();
                                            }
                                        });
                            }
                        }else {
                            // A failed counter read closes the dialog and tells; nothing is written.
                            Log.e(TAG, "Error getting documents.", task.getException());
                            hideProgressBar();
                            Toast.makeText(SubirLibro.this, "Failed " + task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    // Subir documento PDF
    private void subirPDF() {


        // Uploads pdf_path under a random name in the pdf folder, then gets its download link and
        // runs the same counter read, book add and counter bump as subirPDFURL.
        showProgressBar("Subiendo pdf", "Procesando PDF");
        String id=UUID.randomUUID().toString();
        StorageReference ref = storageReference.child(
                "libros/socialteca/pdf/" + id);
        ref.putFile(pdf_path).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {

            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                Task<Uri> result = taskSnapshot.getStorage().getDownloadUrl();

                result.addOnCompleteListener(new OnCompleteListener<Uri>() {
                    @Override
                    public void onComplete(@NonNull Task<Uri> task) {
                        // If the download link cannot be fetched, the dialog closes and nothing is
                        // written, even though the file is already in Storage.
                        if (!task.isSuccessful()) {
                            hideProgressBar();
                            Toast.makeText(SubirLibro.this, "Failed " + task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String finalurl = task.getResult().toString();
                        url_descarga_pdf = finalurl;

                        db.collection("id")
                                .get()
                                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                    @Override
                                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                                        if (task.isSuccessful()) {
                                            for (QueryDocumentSnapshot document : task.getResult()) {

                                                // Same numbering as the link path: stored counter
                                                // plus one.
                                                int unique_id = Integer.valueOf(document.get("index").toString()) + 1;

                                                Map<String, Object> book = new HashMap<>();

                                                SimpleDateFormat date_format;
                                                // No zone is set here, so the time is formatted in
                                                // the device's default zone.
                                                date_format = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", new Locale("es", "ES"));

                                                String currentDateandTime = date_format.format(new Date());

                                                book.put("titulo", tv_titulo.getText().toString());
                                                book.put("autor", tv_autor.getText().toString());
                                                book.put("categoria", tv_categoria.getText().toString());
                                                book.put("foto_portada_url", url_descarga_portada);
                                                book.put("pdf", url_descarga_pdf);
                                                book.put("descripcion", tv_descripcion_libro.getText().toString());
                                                book.put("is_pdf",is_pdf);
                                                book.put("data_type",data_type);
                                                book.put("fecha", String.valueOf(currentDateandTime));
                                                book.put("id", unique_id);
                                                book.put("usuario", currentUser.getEmail());
                                                book.put("me_gusta", 0);
                                                book.put("status",1);

                                                // Swaps the upload dialog for a new one that covers
                                                // the Firestore write.
                                                hideProgressBar();
                                                showProgressBar("Subiendo data", "Actualizando Data");

                                                // Add a new document with a generated ID
                                                db.collection("socialteca")
                                                        .add(book)
                                                        .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                                                            @Override
                                                            public void onSuccess(DocumentReference documentReference) {
                                                                String id_data = "1Vi112dodxr9CahAwq0B";

                                                                // Raises the shared counter only after this book's
                                                                // add succeeded.
                                                                db.collection("id").document(id_data).update("index", FieldValue.increment(1));

                                                                hideProgressBar();
                                                                finish();


                                                            }
                                                        })
                                                        .addOnFailureListener(new OnFailureListener() {
                                                            @Override
                                                            public void onFailure(@NonNull Exception e) {
                                                                Log.e(TAG, "Error adding document", e);
                                                                hideProgressBar();
                                                                Toast.makeText(SubirLibro.this, "Failed " + e.getMessage(), Toast.LENGTH_SHORT).show();
                                                            }
                                                        });
                                            }
                                        }else {
                                            Log.e(TAG, "Error getting documents.", task.getException());
                                            hideProgressBar();
                                            Toast.makeText(SubirLibro.this, "Failed " + task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                    }
                });
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // A failed PDF upload closes the dialog and shows the error; the cover may already
                // be uploaded by then.
                hideProgressBar();
                Log.e("error", e.getMessage());

                Toast.makeText(SubirLibro.this, "Failed " + e.getMessage(), Toast.LENGTH_SHORT).show();

            }
        }).addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                // Same percent formula as the cover upload, with an English message.
                double progress = (100.0 * taskSnapshot.getBytesTransferred() / taskSnapshot.getTotalByteCount());
                progressDialog.setMessage("Uploaded " + (int) progress + "%");
            }


        });
    }

    // Subir documento EPUB
    private void subirEPUB() {
        // Same chain as subirPDF but for epub_path under the epub folder; the link still lands in
        // url_descarga_pdf and the "pdf" key, while data_type 2 marks the source.
        showProgressBar("Subiendo epub", "Procesando EPUB");
        String id=UUID.randomUUID().toString();
        StorageReference ref = storageReference.child(
                "libros/socialteca/epub/" + id);
        ref.putFile(epub_path).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {

            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                Task<Uri> result = taskSnapshot.getStorage().getDownloadUrl();

                result.addOnCompleteListener(new OnCompleteListener<Uri>() {
                    @Override
                    public void onComplete(@NonNull Task<Uri> task) {
                        if (!task.isSuccessful()) {
                            hideProgressBar();
                            Toast.makeText(SubirLibro.this, "Failed " + task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String finalurl = task.getResult().toString();
                        // Reuses the shared field, so the book map below stays identical in shape
                        // to the PDF paths.
                        url_descarga_pdf = finalurl;

                        db.collection("id")
                                .get()
                                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                    @Override
                                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                                        if (task.isSuccessful()) {
                                            for (QueryDocumentSnapshot document : task.getResult()) {

                                                // Counter plus one, read from each document the "id"
                                                // query returns.
                                                int unique_id = Integer.valueOf(document.get("index").toString()) + 1;

                                                Map<String, Object> book = new HashMap<>();

                                                SimpleDateFormat date_format;
                                                date_format = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", new Locale("es", "ES"));

                                                String currentDateandTime = date_format.format(new Date());

                                                book.put("titulo", tv_titulo.getText().toString());
                                                book.put("autor", tv_autor.getText().toString());
                                                book.put("categoria", tv_categoria.getText().toString());
                                                book.put("foto_portada_url", url_descarga_portada);
                                                book.put("pdf", url_descarga_pdf);
                                                book.put("descripcion", tv_descripcion_libro.getText().toString());
                                                book.put("is_pdf",is_pdf);
                                                book.put("data_type",data_type);
                                                book.put("fecha", String.valueOf(currentDateandTime));
                                                book.put("id", unique_id);
                                                book.put("usuario", currentUser.getEmail());
                                                book.put("me_gusta", 0);
                                                book.put("status",1);

                                                // The upload dialog closes and a new one covers the
                                                // Firestore write.
                                                hideProgressBar();
                                                showProgressBar("Subiendo data", "Actualizando Data");

                                                // Add a new document with a generated ID
                                                db.collection("socialteca")
                                                        .add(book)
                                                        .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                                                            @Override
                                                            public void onSuccess(DocumentReference documentReference) {
                                                                String id_data = "1Vi112dodxr9CahAwq0B";

                                                                // Counter bump after a successful add, not awaited
                                                                // before the screen closes.
                                                                db.collection("id").document(id_data).update("index", FieldValue.increment(1));

                                                                hideProgressBar();
                                                                finish();


                                                            }
                                                        })
                                                        .addOnFailureListener(new OnFailureListener() {
                                                            @Override
                                                            public void onFailure(@NonNull Exception e) {
                                                                Log.e(TAG, "Error adding document", e);
                                                                hideProgressBar();
                                                                Toast.makeText(SubirLibro.this, "Failed " + e.getMessage(), Toast.LENGTH_SHORT).show();
                                                            }
                                                        });
                                            }
                                        }else {
                                            Log.e(TAG, "Error getting documents.", task.getException());
                                            hideProgressBar();
                                            Toast.makeText(SubirLibro.this, "Failed " + task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                    }
                });
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // A failed EPUB upload closes the dialog and leaves the form open to try again.
                hideProgressBar();
                Log.e("error", e.getMessage());

                Toast.makeText(SubirLibro.this, "Failed " + e.getMessage(), Toast.LENGTH_SHORT).show();

            }
        }).addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                // Percent of bytes sent so far, cast to int for the message, as in the other
                // uploads.
                double progress = (100.0 * taskSnapshot.getBytesTransferred() / taskSnapshot.getTotalByteCount());
                progressDialog.setMessage("Uploaded " + (int) progress + "%");
            }


        });
    }


}
