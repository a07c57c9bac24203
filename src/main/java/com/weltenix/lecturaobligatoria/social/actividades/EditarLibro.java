/*
 * Lets a user change the book record loaded from LibrosEnCursoDataBase and write the changes back
 * to Firestore. The form is filled from that record when the screen is created. On every onResume,
 * RolClass is asked whether the user is an administrator or the book's creator, and the screen
 * closes if neither holds. The toggle buttons set the shared mode fields data_type, is_pdf and
 * portada_type, and onActivityResult stores the picked Uris. publicar validates against those same
 * fields before any network call. The upload steps then pass their results along through the
 * shared fields url_descarga_portada and url_descarga_pdf, while one replaceable ProgressDialog
 * field is shown and dismissed at each hop.
 */
package com.weltenix.lecturaobligatoria.social.actividades;

import android.app.ProgressDialog;
import android.content.Intent;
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
import androidx.appcompat.app.AppCompatActivity;

import com.weltenix.lecturaobligatoria.R;
import com.weltenix.lecturaobligatoria.social.Clases.RolClass;
import com.weltenix.lecturaobligatoria.social.auth.mainCuenta;
import com.weltenix.lecturaobligatoria.social.modelos.libroModelo;
import com.weltenix.lecturaobligatoria.util.LibrosEnCursoDataBase;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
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

/**
 * Screen for editing the book stored in LibrosEnCursoDataBase. Publishing runs as one chain of
 * callbacks: cover, then book file or URL, then the counter read from "id", then the update of the
 * book's own "socialteca" record, then finish().
 */
public class EditarLibro extends AppCompatActivity {

    // UI variables
    View marcador_pdf, marcador_img, marcador_epub;
    /**
     * Marker views show which source or cover option is active, and each source button makes
     * exactly one of the three source markers visible.
     */
    View marcador_url, marcador_url_img;
    /**
     * These URL text boxes are shown only when the URL source or the URL cover option is chosen.
     */
    TextInputLayout tv_caja_url, tv_caja_url_img;
    EditText tv_autor, tv_titulo, tv_url, tv_descripcion_libro, tv_url_img;
    TextView tv_categoria;
    Button btn_agregar_pdf, btn_agregar_epub;

    /**
     * Download URLs are filled in by the upload chain. url_descarga_pdf holds the book's location
     * whether it came from a PDF upload, an EPUB upload or the typed URL, and it is always written
     * under the "pdf" key.
     */
    String url_descarga_portada = "",
            url_descarga_pdf = "";

    /**
     * Radio buttons whose label text becomes the category shown in tv_categoria; that text, not a
     * button id, is what gets saved.
     */
    RadioGroup group_categoria;
    TextView btn_sel_img;
    TextView btn_pdf;
    TextView btn_url_img;
    TextView btn_url;
    TextView btn_epub;
    /**
     * Opens the category box, caja_metodo, and stays disabled until a category is picked.
     */
    LinearLayout btn_metodo;
    LinearLayout caja_metodo;
    /**
     * Holds the label of the last category radio button checked.
     */
    String var_metodo = "Seleccionar Categoría";

    Button btn_publicar;
    private static final String TAG = "AgregarLibro";

    // Uri variables for storing documents locations.
    private Uri foto_portada_path, pdf_path, epub_path;
    /**
     * Request codes that onActivityResult uses to tell the three picker results apart; each must
     * differ from the others and from the 201 code used for the login screen.
     */
    private final int PICK_IMAGE_REQUEST = 22;
    private final int PICK_PDF_REQUEST = 23;
    private final int PICK_EPUB_REQUEST = 24;

    // Firebase variables
    FirebaseStorage storage;
    StorageReference storageReference;
    /**
     * One Firestore instance serves both the read of the "id" collection and the update of the
     * "socialteca" record.
     */
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    // Local database holding the selected book.
    private LibrosEnCursoDataBase librosEnCurso;
    // Help Variables for determine the a item is .pdf
    Boolean is_pdf = true;

    /**
     * Every showProgressBar call replaces this field, and hideProgressBar only reaches the most
     * recent dialog, so each step hides its dialog before the next one shows.
     */
    ProgressDialog progressDialog;
    // Elements to validate Users.
    private FirebaseAuth mAuth;
    /**
     * Read once in onCreate. Its email is written later as the record's "usuario" field, so the
     * upload chain needs a signed-in user.
     */
    FirebaseUser currentUser;
    ImageView tv_foto_portada;

    // Variable that indicates if the file Path has changed or not..
    boolean archivo_cambiado, portada_cambiada;
    // data type => Url or File
    int data_type = 0;
    /**
     * Source and cover modes: data_type 0 is a picked PDF, 1 a typed URL and 2 a picked EPUB, and
     * is_pdf is true only with 0. portada_type 0 is a picked image and 1 a typed image URL. The
     * buttons set these values in pairs, and publicar and subirPortada branch on them.
     */
    int portada_type = 0;
    // Verify fields have changed:
    Boolean datos_cambiados, editar;
    /**
     * The book loaded from LibrosEnCursoDataBase. Its id and me_gusta values are carried into the
     * update, and getFirebase_id selects the document to update.
     */
    libroModelo libro;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before the findViewById calls in inicializarElementosUI, or
        // every lookup returns null.
        setContentView(R.layout.activity_editar_libro);

        // Obtaining item.. Libro Seleccionado.
        librosEnCurso = new LibrosEnCursoDataBase(this);
        // The record must be loaded before cargarDataUI reads it and before onResume runs
        // verificarPermiso.
        libro = librosEnCurso.dame();
        mAuth = FirebaseAuth.getInstance();
        currentUser = mAuth.getCurrentUser();

        // Storage used for uploading cover and book files.
        storage = FirebaseStorage.getInstance();
        // Root reference; each upload builds a child path from a fixed folder plus a random UUID.
        storageReference = storage.getReference();

        // Initializing elements of Views.
        inicializarElementosUI();
        // Runs after inicializarElementosUI so the text fields and cover view it fills are already
        // assigned.
        cargarDataUI();
        // When a category radio is checked, the label of the checked button becomes tv_categoria's
        // text, and asignarValor closes the box and re-enables btn_metodo.
        group_categoria.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                datos_cambiados = true;
                // The checked button's label, read here, is what ends up saved as the category.
                int radioButtonID = group_categoria.getCheckedRadioButtonId();
                RadioButton radioButton = findViewById(radioButtonID);
                var_metodo = (radioButton.getText()).toString();
                asignarValor(caja_metodo, tv_categoria, radioButton.getText().toString(), var_metodo);
            }
        });
        // Shows the category box and disables itself, so it can't be pressed again until
        // asignarValor re-enables it.
        btn_metodo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                caja_metodo.setVisibility(View.VISIBLE);
                btn_metodo.setEnabled(false);
            }
        });
    }

    /**
     * INVISIBLE hides the box but keeps its space in the layout; putting var into the field is
     * what publicar later reads as the category.
     */
    public void asignarValor(LinearLayout caja, TextView campo, String var, String cont) {
        caja.setVisibility(View.INVISIBLE);
        campo.setText(var);
        btn_metodo.setEnabled(true);
    }

    /**
     * Looks up every view, sets the starting state to PDF file source with a picked cover image,
     * and wires each button, the cover preview and the category group.
     */
    private void inicializarElementosUI() {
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

        tv_caja_url = findViewById(R.id.tv_caja_url);
        tv_caja_url_img = findViewById(R.id.tv_caja_url_img);

        btn_metodo = findViewById(R.id.btn_metodo);
        caja_metodo = findViewById(R.id.caja_metodo);
        tv_categoria = findViewById(R.id.tv_categoria);
        btn_publicar = findViewById(R.id.btn_publicar);
        tv_titulo = findViewById(R.id.tv_titulo);
        tv_autor = findViewById(R.id.tv_autor);
        tv_foto_portada = findViewById(R.id.tv_foto_portada);
        tv_url = findViewById(R.id.tv_url);
        tv_url_img = findViewById(R.id.tv_url_img);
        tv_descripcion_libro = findViewById(R.id.tv_descripcion_libro);
        group_categoria = findViewById(R.id.group_metodo);

        // The starting visibility must agree with the defaults is_pdf true, data_type 0 and
        // portada_type 0, because publicar validates by those fields and not by what is on screen.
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
        caja_metodo.setVisibility(View.INVISIBLE);
        // Tapping the cover preview opens the image picker; the preview is visible only in
        // picked-image cover mode.
        tv_foto_portada.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectImage();
            }
        });

        btn_agregar_pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectPdf();
            }
        });
        btn_agregar_epub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectEpub();
            }
        });
        // Each of the three source buttons shows its own marker, hides the other two and sets
        // is_pdf and data_type as a pair. A Uri picked earlier is kept when switching modes, so
        // switching back reuses it.
        btn_pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                marcador_pdf.setVisibility(View.VISIBLE);
                marcador_url.setVisibility(View.INVISIBLE);
                marcador_epub.setVisibility(View.INVISIBLE);
                tv_caja_url.setVisibility(View.INVISIBLE);
                btn_agregar_epub.setVisibility(View.INVISIBLE);
                btn_agregar_pdf.setVisibility(View.VISIBLE);
                is_pdf = true;
                data_type = 0;
            }
        });
        // URL mode shows the box for tv_url and hides both file pick buttons.
        btn_url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                marcador_url.setVisibility(View.VISIBLE);
                tv_caja_url.setVisibility(View.VISIBLE);
                marcador_pdf.setVisibility(View.INVISIBLE);
                marcador_epub.setVisibility(View.INVISIBLE);
                btn_agregar_epub.setVisibility(View.INVISIBLE);
                btn_agregar_pdf.setVisibility(View.INVISIBLE);
                is_pdf = false;
                data_type = 1;
            }
        });
        // EPUB mode sets is_pdf false just as URL mode does, so only data_type tells the two apart
        // in publicar and subirPortada.
        btn_epub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                marcador_epub.setVisibility(View.VISIBLE);
                btn_agregar_epub.setVisibility(View.VISIBLE);
                marcador_url.setVisibility(View.INVISIBLE);
                tv_caja_url.setVisibility(View.INVISIBLE);
                marcador_pdf.setVisibility(View.INVISIBLE);
                btn_agregar_pdf.setVisibility(View.INVISIBLE);
                is_pdf = false;
                data_type = 2;
            }
        });
        // In picked-image cover mode, a previously typed image URL stays in tv_url_img but is
        // ignored while portada_type is 0.
        btn_sel_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                marcador_img.setVisibility(View.VISIBLE);
                tv_foto_portada.setVisibility(View.VISIBLE);
                tv_caja_url_img.setVisibility(View.INVISIBLE);
                marcador_url_img.setVisibility(View.INVISIBLE);
                portada_type = 0;
            }
        });
        // URL cover mode hides the preview, so the image picker can't be opened from it.
        btn_url_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                marcador_img.setVisibility(View.INVISIBLE);
                tv_foto_portada.setVisibility(View.INVISIBLE);
                tv_caja_url_img.setVisibility(View.VISIBLE);
                marcador_url_img.setVisibility(View.VISIBLE);
                portada_type = 1;
            }
        });
        tv_foto_portada = findViewById(R.id.tv_foto_portada);

        // With no signed-in user, the login screen is started for a result under code 201;
        // currentUser keeps the value read in onCreate.
        if (currentUser == null) {
            Intent i = new Intent(getApplicationContext(), mainCuenta.class);
            startActivityForResult(i, 201);
        }

        btn_metodo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                caja_metodo.setVisibility(View.VISIBLE);
                btn_metodo.setEnabled(false);
            }
        });

        // Publishing starts only through publicar, which validates the form before any upload.
        btn_publicar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publicar();
            }
        });


        group_categoria.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                datos_cambiados = true;
                int radioButtonID = group_categoria.getCheckedRadioButtonId();
                RadioButton radioButton = findViewById(radioButtonID);
                var_metodo = (radioButton.getText()).toString();
                asignarValor(caja_metodo, tv_categoria, radioButton.getText().toString(), var_metodo);
            }
        });
    }


    /**
     * Copies the stored book's title, description, author and category into the form and loads its
     * cover URL with Glide. Because the category comes from the record, it passes the publicar
     * check unless the text contains the placeholder.
     */
    private void cargarDataUI() {
        // load all the data obtained from LibrosEnCursoDataBase.
        tv_titulo.setText(libro.getTitulo());
        tv_descripcion_libro.setText(libro.getDescripcion());
        tv_autor.setText(libro.getAutor());
        tv_categoria.setText(libro.getCategoria());
        // Center-crops the cover, then rounds its corners with a 16-pixel radius.
        RequestOptions requestOptions = new RequestOptions()
                .transforms(
                        new CenterCrop(),
                        new RoundedCorners(16)
                );
        Glide.with(this)
                .load(libro.getFoto_portada_url())
                .fitCenter()
                .apply(requestOptions)
                .into(tv_foto_portada);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from a file picker or the login screen, so a
        // user without the role is sent away at the next resume.
        verificarPermiso();
    }

    /**
     * Keeps the screen open only when RolClass reports an administrator or a creator for libro;
     * when libro is null no check is made and the screen stays open.
     */
    public void verificarPermiso() {
        if (libro != null) {
            // Obtaining role settings status.
            RolClass rc = new RolClass(EditarLibro.this);
            Boolean is_admin = rc.getAdministrador();
            Boolean is_usuario = rc.getEs_creador(libro);
            // If current user is admin or book creator, continue using settings...
            // Else close this activity..
            if (!(is_admin || is_usuario)) {
                EditarLibro.this.finish();
            }
        }
    }

    /**
     * Asks the system for one document of type application/pdf. Its Uri comes back in
     * onActivityResult under PICK_PDF_REQUEST and is uploaded only later, by subirPDF.
     */
    private void SelectPdf() {
        // Defining Implicit Intent to pick a PDF file
        Intent intent = new Intent();
        intent.setType("application/pdf");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(
                Intent.createChooser(
                        intent,
                        "Select Image from here..."),
                PICK_PDF_REQUEST);
    }

    /**
     * Same flow with the EPUB MIME type; the Uri returns under PICK_EPUB_REQUEST for subirEPUB.
     */
    private void SelectEpub() {
        // Defining Implicit Intent to pick an EPUB file
        Intent intent = new Intent();
        intent.setType("application/epub+zip");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(
                Intent.createChooser(
                        intent,
                        "Select Image from here..."),
                PICK_EPUB_REQUEST);
    }

    private void SelectImage() {
        // Defining Implicit Intent to mobile gallery
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(
                Intent.createChooser(
                        intent,
                        "Select Image from here..."),
                PICK_IMAGE_REQUEST);
    }

    // Override onActivityResult method
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled pick, or a result with no data, matches no branch, so any Uri chosen earlier
        // stays in place.
        super.onActivityResult(requestCode, resultCode, data);
        // checking request code and result code
        // if request code is PICK_IMAGE_REQUEST and
        // resultCode is RESULT_OK
        // then set image in the image view
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // Get the Uri of data
            foto_portada_path = data.getData();
            // The Uri is stored before decoding, so an IOException still leaves it set for upload
            // while the preview keeps its earlier image.
            try {
                // Setting image on image view using Bitmap
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), foto_portada_path);
                tv_foto_portada.setImageBitmap(bitmap);
            } catch (IOException e) {
                // Log the exception
                e.printStackTrace();
            }
        } else if (requestCode == PICK_PDF_REQUEST && resultCode == RESULT_OK && data != null
                && data.getData() != null) {
            // Get the Uri of data
            pdf_path = data.getData();
        } else if (requestCode == PICK_EPUB_REQUEST && resultCode == RESULT_OK && data != null
                && data.getData() != null) {
            // Get the Uri of data
            epub_path = data.getData();
        }
    }

    /**
     * Validates the form and starts the upload chain only when every check passes. Problems show
     * as field errors or toasts, and in that case nothing is sent.
     */
    private void publicar() {
        // Reset previous errors
        tv_titulo.setError(null);
        tv_autor.setError(null);
        tv_categoria.setError(null);
        tv_descripcion_libro.setError(null);
        tv_url.setError(null);
        tv_url_img.setError(null);

        // Obtaining Data for each variable.
        String titulo = tv_titulo.getText().toString();
        String autor = tv_autor.getText().toString();
        String categoria = tv_categoria.getText().toString();
        String url = tv_url.getText().toString();
        String url_image = tv_url_img.getText().toString();

        // cancel gathers failures from the separate check groups below, and any one of them blocks
        // publishing.
        boolean cancel = false;
        // Implementing validations for each variable..
        // In case of all the fields have valid data,
        // cancel will be false and the data will be uploaded
        // Else the same data can be Validates or edited...
        if (TextUtils.isEmpty(titulo)) {
            // Title and author form one chain, so an empty author is flagged only once the title
            // is filled; the description is not validated.
            tv_titulo.setError("Campo Obligatorio");
            tv_titulo.requestFocus();
            cancel = true;
        } else if (TextUtils.isEmpty(autor)) {
            tv_autor.setError("Campo Obligatorio");
            tv_autor.requestFocus();
            cancel = true;
        }
        // The category check runs on its own, so it can fail together with the title or author
        // check; only text that contains the placeholder fails.
        if (categoria.contains("---SELECCIONAR CATEGORÍA---")) {
            tv_categoria.setError("Campo Obligatorio");
            Toast.makeText(EditarLibro.this, "Campo Categoría es obligatorio", Toast.LENGTH_SHORT).show();
            tv_categoria.requestFocus();
            cancel = true;
        }

        // URLUtil.isValidUrl looks at the scheme prefix, so the extension tests below add the
        // content constraint.
        Boolean valid_url = URLUtil.isValidUrl(url);

        // The source and cover checks form one else-if chain, so only the first failure is
        // reported per tap. For example, with data_type 0 and no PDF picked, the cover is not
        // checked until a PDF is chosen. pdf_path and epub_path start null and are not taken from
        // the stored book, so a file must be picked in this session.
        if (this.is_pdf && pdf_path == null && data_type == 0) {
            Toast.makeText(EditarLibro.this, "Campo PDF es obligatorio", Toast.LENGTH_SHORT).show();
            cancel = true;
        } else if (!this.is_pdf && data_type == 1 && (TextUtils.isEmpty(url) || !valid_url
                || !(url.contains(".pdf") || url.contains(".epub")))) {
            // The URL passes when it is non-empty, valid, and contains ".pdf" or ".epub" anywhere,
            // including inside a query string.
            Toast.makeText(EditarLibro.this, "Campo URL PDF es obligatorio", Toast.LENGTH_SHORT).show();
            cancel = true;
        } else if (!this.is_pdf && epub_path == null && data_type == 2) {
            Toast.makeText(EditarLibro.this, "Campo EPUB es obligatorio", Toast.LENGTH_SHORT).show();
            cancel = true;
        } else if ((portada_type == 0) && foto_portada_path == null) {
            // With portada_type 0, an image must be picked in this session even though the stored
            // cover already shows in the preview.
            Toast.makeText(EditarLibro.this, "Campo FOTO DE PORTADA es obligatorio", Toast.LENGTH_SHORT).show();
            cancel = true;
        } else if ((portada_type == 1) && (TextUtils.isEmpty(url_image) || !URLUtil.isValidUrl(url_image)
                || !(url_image.contains(".jpeg") || url_image.contains(".jpg") || url_image.contains(".png")))
        ) {
            // A typed cover URL must be valid and contain ".jpeg", ".jpg" or ".png"; other image
            // extensions fail here.
            Toast.makeText(EditarLibro.this, "Campo FOTO DE PORTADA es obligatorio", Toast.LENGTH_SHORT).show();
            cancel = true;
        }


        // All the data are valid, the function publicarLibro is called...
        if (!cancel) {
            // Only the start of the chain runs here; every later step continues inside upload and
            // query callbacks.
            publicarLibro();
        }
    }

    /**
     * Publishing always begins with the cover step, which then picks the source step.
     */
    private void publicarLibro() {
        subirPortada();
    }

    /**
     * Dismisses only the dialog currently held in progressDialog. It must follow a showProgressBar
     * call, because the field is null before the first one.
     */
    private void hideProgressBar() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Each call builds a new dialog and overwrites the field. setCancelable(false) keeps back
     * presses from closing it, so it stays up until hideProgressBar runs.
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

    //Function to get extension description
    public String getExtention(String url) {
        // Returns the text after the last dot: "libro.final.epub" gives "epub", and a string with
        // no dot comes back whole. split drops trailing empty pieces, so "libro." gives "libro".
        String[] str = url.split("\\.");
        return str[str.length - 1];
    }

    /**
     * Puts the cover's final URL into url_descarga_portada, then starts exactly one source step:
     * subirPDF for is_pdf true with data_type 0, subirPDFURL for false with 1, and subirEPUB
     * otherwise, which with the button pairs means data_type 2.
     */
    private void subirPortada() {
        if (portada_type == 0) {
            showProgressBar("Subiendo portada", "Procesando subida...");
            // UUID is a string that will give random numbers in it.
            String urlnombre = "libros/socialteca/portadas/" + UUID.randomUUID().toString();
            // The random UUID name gives each upload its own object, so no earlier file is
            // overwritten.
            storageReference.child(urlnombre)
                    .putFile(foto_portada_path)
                    .addOnSuccessListener(
                            new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                @Override
                                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                    // Image uploaded successfully. Obtain url.
                                    taskSnapshot.getStorage().getDownloadUrl().addOnCompleteListener(new OnCompleteListener<Uri>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Uri> task) {
                                            // The cover step ends here, so its dialog closes
                                            // before the next step opens its own.
                                            hideProgressBar();
                                            // When the URL fetch fails, the chain stops here and
                                            // no source step runs.
                                            if (!task.isSuccessful()) {
                                                Toast.makeText(EditarLibro.this, "Failed " + task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                            String s = task.getResult().toString();
                                            url_descarga_portada = s;
                                            // This is the same dispatch as in the URL-cover branch
                                            // below; the two must be changed together.
                                            if (is_pdf && data_type == 0) {
                                                subirPDF();
                                            } else if (!is_pdf && data_type == 1) {
                                                subirPDFURL();
                                            } else {
                                                subirEPUB();
                                            }
                                        }
                                    });

                                }
                            })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // An upload failure ends the chain, and the fields stay filled so
                            // publishing can be retried.
                            hideProgressBar();
                            // Error, Image not uploaded
                            Toast.makeText(EditarLibro.this, "Failed " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    })
                    .addOnProgressListener(
                            new OnProgressListener<UploadTask.TaskSnapshot>() {
                                // Progress Listener for loading
                                // percentage on the dialog box
                                @Override
                                public void onProgress(
                                        UploadTask.TaskSnapshot taskSnapshot) {
                                    // For example, 512 KB sent of 2048 KB gives 100.0 × 524288 /
                                    // 2097152 = 25.0, shown as 25%. The 100.0 forces
                                    // floating-point division; if the total were zero, the result
                                    // is NaN and the int cast shows 0%.
                                    double progress = (100.0 * taskSnapshot.getBytesTransferred() / taskSnapshot.getTotalByteCount());
                                    progressDialog.setMessage("Subiendo.. " + (int) progress + "%");
                                }
                            });
        } else {
            // A typed cover URL, already checked by publicar, is used as-is. No dialog is shown
            // here, because the source step opens its own.
            url_descarga_portada = tv_url_img.getText().toString();
            if (is_pdf && data_type == 0) {
                subirPDF();
            } else if (!is_pdf && data_type == 1) {
                subirPDFURL();
            } else {
                subirEPUB();
            }
        }

    }

    /**
     * Stores the typed book URL as url_descarga_pdf without uploading anything, then reads "id"
     * and updates the record.
     */
    private void subirPDFURL() {
        showProgressBar("Subiendo pdf", "Procesando PDF");
        url_descarga_pdf = tv_url.getText().toString();


        // The counter read gates the write. The edited record keeps its own id, so the counter
        // is left as it is.
        db.collection("id")
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        // If the query returns no documents, the loop body never runs, so no
                        // update is made and finish() is not reached.
                        if (task.isSuccessful()) {
                            // The record is updated once for each document this query returns,
                            // each time from the same form values.
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                Map<String, Object> data = new HashMap<>();

                                // Obteniendo fecha y hora de publicacion
                                Date nuevaFechaPost = new Date();
                                // hh is the 12-hour clock and a the Spanish day-half marker, so
                                // 15:05:09 prints as 03:05:09 followed by the afternoon marker;
                                // the day comes before the month.
                                SimpleDateFormat nuevaFecha = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", new Locale("es", "ES"));
                                // The Guayaquil zone is applied only on API 24 and above; on older
                                // devices the formatter keeps the device's default zone.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    TimeZone tz = TimeZone.getTimeZone("America/Guayaquil");
                                    nuevaFecha.setTimeZone(tz);
                                }
                                String fecha_publicacion = nuevaFecha.format(nuevaFechaPost);
                                // Obtaining material data
                                data.put("titulo", tv_titulo.getText().toString());
                                data.put("autor", tv_autor.getText().toString());
                                data.put("categoria", tv_categoria.getText().toString());
                                // foto_portada_url and pdf come from the shared fields set earlier
                                // in the chain, so pdf carries whichever book location the chosen
                                // mode produced.
                                data.put("foto_portada_url", url_descarga_portada);
                                data.put("pdf", url_descarga_pdf);
                                data.put("descripcion", tv_descripcion_libro.getText().toString());
                                data.put("is_pdf", is_pdf);
                                data.put("data_type", data_type);
                                data.put("fecha", String.valueOf(fecha_publicacion));
                                // created takes the device's current time as a Firestore
                                // Timestamp, next to the formatted text stored in fecha.
                                data.put("created", Timestamp.now());
                                // id and me_gusta are copied from the stored book, so the update
                                // keeps them as they were; usuario takes the signed-in account's
                                // email.
                                data.put("id", libro.getId());
                                data.put("usuario", currentUser.getEmail());
                                data.put("me_gusta", libro.getMe_gusta());
                                data.put("status", 1);

                                // Hide comes before show because showProgressBar replaces the
                                // field; the earlier dialog must be dismissed first or it would
                                // stay on screen.
                                hideProgressBar();
                                showProgressBar("Subiendo data", "Actualizando Data");
                                // The edited book's own document is updated, under its
                                // Firestore id.
                                db.collection("socialteca")
                                        .document(libro.getFirebase_id())
                                        .update(data)
                                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                                            @Override
                                            public void onSuccess(Void unused) {
                                                // Reached only when the document exists, since
                                                // update fails on a missing document; fields not in
                                                // data keep their stored values.
                                                hideProgressBar();
                                                EditarLibro.this.finish();
                                            }

                                        })
                                        // When any error ocurrs.
                                        .addOnFailureListener(new OnFailureListener() {
                                            @Override
                                            public void onFailure(@NonNull Exception e) {
                                                // On failure the screen stays open with the form
                                                // filled, so publishing can be repeated.
                                                Log.e(TAG, "Error adding document", e);
                                                hideProgressBar();
                                                Toast.makeText(EditarLibro.this, "Failed " + e.getMessage(), Toast.LENGTH_SHORT).show();
                                            }
                                        });
                            }
                        } else {
                            // A failed read of "id" stops the chain before any change to the
                            // record.
                            Log.e(TAG, "Error getting documents.", task.getException());
                            hideProgressBar();
                            Toast.makeText(EditarLibro.this, "Failed " + task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });


    }

    /**
     * Uploads pdf_path under a random name, stores its download URL in url_descarga_pdf, then
     * reads "id" and updates the record the same way subirPDFURL does.
     */
    private void subirPDF() {
        showProgressBar("Subiendo pdf", "Procesando PDF");

        // UUID is a string that will give random numbers in it.
        String urlnombre = "libros/socialteca/pdf/" + UUID.randomUUID().toString();
        // putFile needs pdf_path set, and publicar requires it whenever data_type is 0.
        storageReference.child(urlnombre)
                .putFile(pdf_path)
                .addOnSuccessListener(
                        new OnSuccessListener<UploadTask.TaskSnapshot>() {
                            @Override
                            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                // PDF file uploaded successfully. Obtain url.
                                taskSnapshot.getStorage().getDownloadUrl().addOnCompleteListener(new OnCompleteListener<Uri>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Uri> task) {
                                        // The upload dialog is dismissed here only on failure; on
                                        // success it stays until the record step replaces it.
                                        if (!task.isSuccessful()) {
                                            hideProgressBar();
                                            Toast.makeText(EditarLibro.this, "Failed " + task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        String s = task.getResult().toString();
                                        url_descarga_pdf = s;
                                        // The read of "id" gates the write exactly as in
                                        // subirPDFURL.
                                        db.collection("id")
                                                .get()
                                                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                                    @Override
                                                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                                                        if (task.isSuccessful()) {
                                                            for (QueryDocumentSnapshot document : task.getResult()) {
                                                                Map<String, Object> data = new HashMap<>();

                                                                // Obteniendo fecha y hora de publicacion
                                                                Date nuevaFechaPost = new Date();
                                                                // Here the time zone is not set, so the date is
                                                                // formatted in the device's default zone.
                                                                SimpleDateFormat nuevaFecha = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", new Locale("es", "ES"));
                                                                String fecha_publicacion = nuevaFecha.format(nuevaFechaPost);
                                                                // Obtaining material data
                                                                data.put("titulo", tv_titulo.getText().toString());
                                                                data.put("autor", tv_autor.getText().toString());
                                                                data.put("categoria", tv_categoria.getText().toString());
                                                                data.put("foto_portada_url", url_descarga_portada);
                                                                data.put("pdf", url_descarga_pdf);
                                                                data.put("descripcion", tv_descripcion_libro.getText().toString());
                                                                data.put("is_pdf", is_pdf);
                                                                data.put("data_type", data_type);
                                                                data.put("fecha", String.valueOf(fecha_publicacion));
                                                                // This map has no "created" key, so update leaves
                                                                // any stored created value as it was.
                                                                data.put("id", libro.getId());
                                                                data.put("usuario", currentUser.getEmail());
                                                                data.put("me_gusta", libro.getMe_gusta());
                                                                data.put("status", 1);

                                                                // Dismiss first, since the next call replaces the
                                                                // field that points at this dialog.
                                                                hideProgressBar();
                                                                showProgressBar("Subiendo data", "Actualizando Data");
                                                                db.collection("socialteca")
                                                                        .document(libro.getFirebase_id())
                                                                        .update(data)
                                                                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                                            @Override
                                                                            public void onSuccess(Void unused) {
                                                                                hideProgressBar();
                                                                                EditarLibro.this.finish();
                                                                            }

                                                                        })
                                                                        // When any error ocurrs.
                                                                        .addOnFailureListener(new OnFailureListener() {
                                                                            @Override
                                                                            public void onFailure(@NonNull Exception e) {
                                                                                Log.e(TAG, "Error adding document", e);
                                                                                hideProgressBar();
                                                                                Toast.makeText(EditarLibro.this, "Failed " + e.getMessage(), Toast.LENGTH_SHORT).show();
                                                                            }
                                                                        });
                                                            }
                                                        } else {
                                                            Log.e(TAG, "Error getting documents.", task.getException());
                                                            hideProgressBar();
                                                            Toast.makeText(EditarLibro.this, "Failed " + task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                });


                                    }
                                });
                            }
                        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // On upload failure the dialog closes and the chain stops; pdf_path stays
                        // set for a retry.
                        hideProgressBar();
                        Log.e("error", e.getMessage());
                        // Error, file not uploaded
                        Toast.makeText(EditarLibro.this, "Failed " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                })
                .addOnProgressListener(
                        new OnProgressListener<UploadTask.TaskSnapshot>() {
                            // Progress Listener for loading
                            // percentage on the dialog box
                            @Override
                            public void onProgress(
                                    UploadTask.TaskSnapshot taskSnapshot) {
                                // Same percentage as for the cover upload, only labelled
                                // "Uploaded".
                                double progress = (100.0 * taskSnapshot.getBytesTransferred() / taskSnapshot.getTotalByteCount());
                                progressDialog.setMessage("Uploaded " + (int) progress + "%");
                            }
                        });
    }


    /**
     * Mirrors subirPDF with epub_path and the epub folder. Only is_pdf false with data_type 2 set
     * the saved record apart from a PDF one.
     */
    private void subirEPUB() {
        showProgressBar("Subiendo epub", "Procesando EPUB");

        // UUID is a string that will give random numbers in it.
        String urlnombre = "libros/socialteca/epub/" + UUID.randomUUID().toString();
        // epub_path must be set, and publicar requires it whenever data_type is 2.
        storageReference.child(urlnombre)
                .putFile(epub_path)
                .addOnSuccessListener(
                        new OnSuccessListener<UploadTask.TaskSnapshot>() {
                            @Override
                            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                // EPUB file uploaded successfully. Obtain url.
                                taskSnapshot.getStorage().getDownloadUrl().addOnCompleteListener(new OnCompleteListener<Uri>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Uri> task) {
                                        if (!task.isSuccessful()) {
                                            hideProgressBar();
                                            Toast.makeText(EditarLibro.this, "Failed " + task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        String s = task.getResult().toString();
                                        // The EPUB's download URL goes into the same field as a
                                        // PDF URL, so the map below saves it under "pdf".
                                        url_descarga_pdf = s;
                                        db.collection("id")
                                                .get()
                                                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                                    @Override
                                                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                                                        if (task.isSuccessful()) {
                                                            for (QueryDocumentSnapshot document : task.getResult()) {
                                                                Map<String, Object> data = new HashMap<>();

                                                                // Obteniendo fecha y hora de publicacion
                                                                Date nuevaFechaPost = new Date();
                                                                // The date is formatted in the device's default
                                                                // zone, as in subirPDF.
                                                                SimpleDateFormat nuevaFecha = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", new Locale("es", "ES"));
                                                                String fecha_publicacion = nuevaFecha.format(nuevaFechaPost);
                                                                // Obtaining material data
                                                                data.put("titulo", tv_titulo.getText().toString());
                                                                data.put("autor", tv_autor.getText().toString());
                                                                data.put("categoria", tv_categoria.getText().toString());
                                                                data.put("foto_portada_url", url_descarga_portada);
                                                                data.put("pdf", url_descarga_pdf);
                                                                data.put("descripcion", tv_descripcion_libro.getText().toString());
                                                                data.put("is_pdf", is_pdf);
                                                                data.put("data_type", data_type);
                                                                data.put("fecha", String.valueOf(fecha_publicacion));
                                                                data.put("id", libro.getId());
                                                                data.put("usuario", currentUser.getEmail());
                                                                data.put("me_gusta", libro.getMe_gusta());
                                                                data.put("status", 1);

                                                                // Dismiss first, because showProgressBar overwrites
                                                                // the field holding this dialog.
                                                                hideProgressBar();
                                                                showProgressBar("Subiendo data", "Actualizando Data");
                                                                db.collection("socialteca")
                                                                        .document(libro.getFirebase_id())
                                                                        .update(data)
                                                                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                                            @Override
                                                                            public void onSuccess(Void unused) {
                                                                                hideProgressBar();
                                                                                EditarLibro.this.finish();
                                                                            }

                                                                        })
                                                                        // When any error ocurrs.
                                                                        .addOnFailureListener(new OnFailureListener() {
                                                                            @Override
                                                                            public void onFailure(@NonNull Exception e) {
                                                                                Log.e(TAG, "Error adding document", e);
                                                                                hideProgressBar();
                                                                                Toast.makeText(EditarLibro.this, "Failed " + e.getMessage(), Toast.LENGTH_SHORT).show();
                                                                            }
                                                                        });
                                                            }
                                                        } else {
                                                            // A failed read of "id" stops the chain before any
                                                            // change to the record.
                                                            Log.e(TAG, "Error getting documents.", task.getException());
                                                            hideProgressBar();
                                                            Toast.makeText(EditarLibro.this, "Failed " + task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                });


                                    }
                                });
                            }
                        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // On upload failure the dialog closes and the chain stops; epub_path stays
                        // set for a retry.
                        hideProgressBar();
                        Log.e("error", e.getMessage());
                        // Error, file not uploaded
                        Toast.makeText(EditarLibro.this, "Failed " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                })
                .addOnProgressListener(
                        new OnProgressListener<UploadTask.TaskSnapshot>() {
                            // Progress Listener for loading
                            // percentage on the dialog box
                            @Override
                            public void onProgress(
                                    UploadTask.TaskSnapshot taskSnapshot) {
                                // Same percentage as for the cover upload, for example 25.0 shown
                                // as 25%.
                                double progress = (100.0 * taskSnapshot.getBytesTransferred() / taskSnapshot.getTotalByteCount());
                                progressDialog.setMessage("Uploaded " + (int) progress + "%");
                            }
                        });
    }


}
