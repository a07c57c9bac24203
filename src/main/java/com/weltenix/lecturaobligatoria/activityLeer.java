/*
 * Shows one book taken from the in-progress database: a bundled PDF asset, or a remote PDF or EPUB
 * that is downloaded once into the public Downloads folder and opened from there on later visits.
 * onCreate picks the path from the book record. A download is enqueued with DownloadManager, a
 * background task polls it to drive the progress bar and labels, and the ACTION_DOWNLOAD_COMPLETE
 * receiver registered in onCreate saves the file against the book id and opens it in PDFView or
 * FolioReader. Page changes are written to saved preferences and to the book record, and the book
 * joins the in-progress list once the reader passes page 3. The current page is written back when
 * the user leaves.
 */
package com.weltenix.lecturaobligatoria;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.weltenix.lecturaobligatoria.social.modelos.DescargaModelo;
import com.weltenix.lecturaobligatoria.social.modelos.libroModelo;
import com.weltenix.lecturaobligatoria.util.LibrosEnCursoDataBase;
import com.weltenix.lecturaobligatoria.util.PathUtil;
import com.folioreader.Config;
import com.folioreader.FolioReader;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.shockwave.pdfium.PdfDocument;

import java.io.File;
import java.util.List;

/**
 * Implements the PDFView page-change and load-complete callbacks itself, so every PDF load passes
 * `this` to onPageChange and onLoad.
 */
public class activityLeer extends AppCompatActivity implements OnPageChangeListener, OnLoadCompleteListener {
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Read from the saved preference in onCreate. abrirPdf and abrirEpub use this field, while the
     * two asset loaders read the preference again into a local of the same name.
     */
    boolean modo_noche;
    public String ubicacion;
    ImageView tv_modo;
    /**
     * Last page reported by onPageChanged. It is written into the book record on back press and in
     * onDestroy.
     */
    int progreso = 0;
    /**
     * Download overlay. It is hidden at once for bundled books, and otherwise when a PDF finishes
     * loading or a downloaded file is opened.
     */
    ConstraintLayout tv_descargando;
    PDFView pdfView;
    /**
     * agregado mirrors whether the book is in the in-progress table, and progress is saved on exit
     * only when it is true. agregado_primera_pos makes the move to the top of that list happen at
     * most once per activity instance, and it resets when recreate() builds a new instance.
     */
    Boolean agregado = false, agregado_primera_pos = false;
    String titulo, foto, pdfFileName;
    MisDatosGuardados misDatosGuardados;
    private LibrosEnCursoDataBase librosEnCurso;
    libroModelo libro;
    private AdView adView;

    private RelativeLayout adContainerView;

    /**
     * Only this request code comes from verifyStoragePermissions. onRequestPermissionsResult
     * reacts only to PERMISSION_REQUEST_CODE, so no toast follows this request.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private static final int PERMISSION_REQUEST_CODE = 101;

    // DOWNLOADING
    ProgressBar tv_progreso;
    TextView nombre_archivo;
    TextView progreso_archivo;
    TextView estado_archivo;
    // Model
    DescargaModelo descargaModelo;
    /**
     * Built in the constructor, registered in onCreate and unregistered in onDestroy. That pairing
     * must stay in step, or the unregister call throws.
     */
    BroadcastReceiver onComplete;

    /**
     * The position is written before finish() so the in-progress list keeps the last page. It is
     * written only when the book is already in that list.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (agregado) {
            libro.setProgreso(progreso);
            librosEnCurso.actualizarLibroEnCurso(libro);
        }
        finish();
    }

    /**
     * Checks only the write permission, but when it is missing it asks for both read and write in
     * one dialog.
     */
    public static void verifyStoragePermissions(Activity activity) {
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }

    /**
     * The receiver is only built here. getSystemService inside it runs later, on delivery, after
     * the activity has a context.
     */
    public activityLeer() {

        onComplete = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int columnaUbicacion;
                DownloadManager.Query query = new DownloadManager.Query();
                DownloadManager download = null;
                Cursor cursor = null;
                // The extra falls back to -1 when absent. A filter on -1 matches no row, so
                // moveToFirst fails and nothing is opened.
                long longExtra = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                query.setFilterById(longExtra);

                download = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                cursor = download.query(new DownloadManager.Query().setFilterById(longExtra));
                // The label shows the download's own status, and only a successful download has a
                // local file to save and open. A download removed from the list has no row.
                if (cursor.moveToFirst() && changeItemWithStatus(getStatusMessage(cursor), longExtra)
                        && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {

                    // COLUMN_LOCAL_URI holds a URI string rather than a plain path.
                    // ChangeItemFilePath passes it on to abrirPdf with origen 1, which resolves it
                    // through PathUtil.
                    columnaUbicacion = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);

                    String ubicacionLocal = cursor.getString(columnaUbicacion);
                    ChangeItemFilePath(ubicacionLocal, longExtra);

                }
                cursor.close();


            }
        };

    }

    /**
     * Order matters here: views and the book record are loaded before the night-mode button and
     * the reader paths run. The completion receiver is registered before any download can be
     * enqueued.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leer);

        // Registered before the download starts, so a fast download still reaches onComplete.
        registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        Toolbar toolbar = findViewById(R.id.toolbar);
        tv_progreso = findViewById(R.id.tv_progreso);
        nombre_archivo = findViewById(R.id.nombre_archivo);
        progreso_archivo = findViewById(R.id.progreso_archivo);
        estado_archivo = findViewById(R.id.estado_archivo);
        descargaModelo = new DescargaModelo();

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));

        misDatosGuardados = new MisDatosGuardados(this);
        librosEnCurso = new LibrosEnCursoDataBase(this);

        tv_descargando = findViewById(R.id.tv_descargando);
        // The rest of onCreate dereferences libro without a check, so dame() must return a book
        // when this activity starts.
        libro = librosEnCurso.dame();
        verifyStoragePermissions(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tv_modo = findViewById(R.id.tv_modo);

        // The icon shows the stored mode: preference value 1 means night, and any other value
        // means day.
        modo_noche = false;
        if (misDatosGuardados.dameModoNoche() == 1) {
            modo_noche = true;
            tv_modo.setImageResource(R.drawable.ic_btn_noche);
        } else {
            modo_noche = false;
            tv_modo.setImageResource(R.drawable.ic_btn_dia);
        }
        //accion del boton de modo de lectura
        tv_modo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored preference between 1 and 0 and updates the icon and the view.
                // recreate() then reloads the book, so every reader path picks up the new mode.
                if (misDatosGuardados.dameModoNoche() == 1) {
                    misDatosGuardados.guardarConfiguracionModoNoche(0);
                    tv_modo.setImageResource(R.drawable.ic_btn_dia);
                    pdfView.setNightMode(false);
                } else {
                    misDatosGuardados.guardarConfiguracionModoNoche(1);
                    tv_modo.setImageResource(R.drawable.ic_btn_noche);
                    pdfView.setNightMode(true);
                }
                recreate();
            }
        });

        // Copies title, source URL and cover URL from the record. Later code reads libro directly.
        titulo = libro.getTitulo();
        ubicacion = libro.getPdf();
        foto = libro.getFoto_portada_url();

        //Inicializando ad
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        pdfView = findViewById(R.id.pdfView);
        // The no-op listener only starts SDK initialisation. The banner below is requested without
        // waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // determinar el tamaño del anuncio
        adContainerView = findViewById(R.id.ad_view_container);
        // The banner is created in code and added to the container before its size is set.
        // getAdSize supplies an adaptive width that matches the screen.
        adView = new AdView(activityLeer.this);

        adView.setAdUnitId(this.getString(R.string.leer));

        adContainerView.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        AdSize adSize = getAdSize();
        // Step 4 - Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);
        // Step 5 - Start loading the ad in the background.
        adView.loadAd(adRequest);
        // Bundled books load from assets by file name. Remote books go through the PDF or EPUB
        // branch, based on the URL text.
        if (libro.isLocal()) {
            tv_descargando.setVisibility(View.INVISIBLE);
            visualizarLocal(libro.getNombre_archivo());
        } else {

            // "%2F" is the percent-encoded "/", so "%2Fpdf" matches a storage URL with a pdf
            // folder in its encoded path. A URL that matches neither type leaves the overlay on
            // screen and loads nothing.
            if (libro.getPdf().contains(".pdf") || libro.getPdf().contains("%2Fpdf")) {
                // The saved file is keyed by the book id. A null result means this book was never
                // saved, so it is downloaded.
                File archivoGuardado = misDatosGuardados.dameLibroDescargado(String.valueOf(libro.getId()));
                if (archivoGuardado == null) {
                    //verificando si ya existe el archivo en el celular

                    //si no existe Descarga
                    iniciarTodoDescarga();

                } else {
                    //abrir pdf guardado.

                    abrirPdf(archivoGuardado, 2);
                }
            } else if (libro.getPdf().contains(".epub") || libro.getPdf().contains("%2Fepub")) {
                // Same lookup as the PDF branch. A saved EPUB goes straight to FolioReader with no
                // download.
                File archivoGuardado = misDatosGuardados.dameLibroDescargado(String.valueOf(libro.getId()));
                if (archivoGuardado == null) {
                    iniciarTodoDescarga();

                } else {
                    abrirEpub(archivoGuardado);
                }
            }
        }
    }

    /**
     * Resets the shared model and the download labels, then enqueues the book's URL. The
     * completion receiver opens the file once it has downloaded.
     */
    private void iniciarTodoDescarga() {
        descargaModelo.setNombre(libro.getTitulo());
        descargaModelo.setIs_paused(false);
        descargaModelo.setStatus("");
        tv_progreso.setProgress(0);
        nombre_archivo.setText(descargaModelo.getNombre());
        progreso_archivo.setText(descargaModelo.getProgreso_descarga());
        estado_archivo.setText(descargaModelo.getStatus());
        if (descargaModelo.getStatus().equalsIgnoreCase("Reanudar")) {
            estado_archivo.setText("Descargando");
        }


        DescargarArchivo(libro.getPdf());

    }

    /**
     * Writes control = 0 into the rows of the given downloads content URI whose title equals the
     * model's name. It returns true when at least one row changed, and false when none changed or
     * any exception occurred.
     */
    private boolean continuarDescarga() {
        boolean success = false;
        ContentValues values = new ContentValues();
        values.put("control", 0);
        try {
            int rows = getContentResolver().update(Uri.parse("content://downloads/socialteca"), values, DownloadManager.COLUMN_TITLE + "=?", new String[]{descargaModelo.getNombre()});
            if (rows > 0) {
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Counterpart of continuarDescarga that writes control = 1 into the same rows. It returns
     * false on zero rows or on any exception.
     */
    private boolean detenerDescarga() {
        boolean success = false;
        ContentValues values = new ContentValues();
        values.put("control", 1);
        try {
            int rows = getContentResolver().update(Uri.parse("content://downloads/socialteca"), values, DownloadManager.COLUMN_TITLE + "=?", new String[]{descargaModelo.getNombre()});

            if (rows > 0)
                success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Works out a file name, enqueues a DownloadManager request into the public Downloads folder,
     * then starts the polling task on the returned id. The activity's shared descargaModelo is
     * handed to that task, so the task and the completion receiver update the same object.
     */
    private void DescargarArchivo(String uri) {
        String nombre = "";
        String direccion = "";
        long DownloadID = 0;
        // Firebase Storage URLs carry the object path encoded in the URL, so the name comes from
        // the storage reference instead of URL guessing.
        if (uri.contains("firebasestorage.googleapis.com")) {
            FirebaseStorage storage = FirebaseStorage.getInstance();
            StorageReference httpsReferenceFile = storage.getReferenceFromUrl(uri);
            // Matches "pdf" anywhere in the URL. Any other Firebase URL is saved with an .epub
            // extension.
            if (uri.contains("pdf")) {
                nombre = httpsReferenceFile.getName() + ".pdf";
            } else {
                nombre = httpsReferenceFile.getName() + ".epub";
            }
            direccion = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        } else {
            // Outside Firebase, URLUtil derives the name from the URL's last path segment.
            nombre = URLUtil.guessFileName(uri, null, null);
            direccion = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        }
        final File file = new File(direccion, nombre);
        DownloadManager.Request request;
        // The only difference in the N+ branch is setRequiresCharging(false), a method that exists
        // from API 24.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            request = new DownloadManager
                    .Request(Uri.parse(uri))
                    .setTitle(nombre)
                    .setDescription("Descargando...")
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, nombre)
                    .setRequiresCharging(false).setAllowedOverMetered(true)
                    .setAllowedOverRoaming(true);
        } else {
            request = new DownloadManager
                    .Request(Uri.parse(uri))
                    .setTitle(nombre)
                    .setDescription("Descargando...")
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, nombre)
                    .setAllowedOverMetered(true)
                    .setAllowedOverRoaming(true);
        }

        DownloadManager mDownloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        // enqueue returns the id that the poller and the completion broadcast both use to find
        // this download.
        DownloadID = mDownloadManager.enqueue(request);
        DescargaModelo modelo = new DescargaModelo();
        modelo.setId(11);
        modelo.setStatus("Descargando");
        modelo.setNombre(nombre);
        modelo.setPeso_archivo("0");
        modelo.setProgreso_descarga("0");
        modelo.setIs_paused(false);
        modelo.setDownloadID(DownloadID);
        modelo.setUbicacion_archivo("");
        // The id is passed as a String because the task's parameter type is String. doInBackground
        // parses it back with Long.parseLong.
        runTask(new DownloadStatusTask(descargaModelo), DownloadID + "");

    }

    /**
     * Maps each DownloadManager status constant to a display label, and any other value to
     * "Desconocido". The cursor must already be positioned on a row.
     */
    private String getStatusMessage(Cursor cursor) {
        String statusText = null;
        // These labels are used elsewhere: the completion receiver shows them, and
        // "Descargando" is compared by iniciarTodoDescarga.
        switch (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
            case DownloadManager.STATUS_FAILED:
                statusText = "Failed";
                break;
            case DownloadManager.STATUS_PAUSED:
                statusText = "Detenido";
                break;
            case DownloadManager.STATUS_PENDING:
                statusText = "Pendiente";
                break;
            case DownloadManager.STATUS_RUNNING:
                statusText = "Descargando";
                break;
            case DownloadManager.STATUS_SUCCESSFUL:
                statusText = "Completado";
                break;
            default:
                statusText = "Desconocido";
                break;
        }

        return statusText;
    }

    /**
     * Saves the downloaded file against the book id, so the next onCreate finds it and skips the
     * download. It then opens the file by type: a path containing ".pdf" goes to the PDF viewer,
     * and anything else to the EPUB reader.
     */
    private void ChangeItemFilePath(String filePath, long downloadID) {

        descargaModelo.setUbicacion_archivo(filePath);
        File file = new File(filePath);
        //Guardando el archivo en los datos guardados del usuario en el dispositivo
        misDatosGuardados.guardarLibroDescargado(file, String.valueOf(libro.getId()));
        //Abriendo el documento con el lector adecuado
        if (filePath.contains(".pdf")) {
            // Origen 1 tells abrirPdf to use the PathUtil result as is.
            abrirPdf(file, 1);
        } else {
            abrirEpub(file);
        }

    }

    /**
     * Shows the status label and stores it in the model. It always returns true, so in the
     * receiver's condition it only adds the label update.
     */
    private boolean changeItemWithStatus(String status, long downloadID) {

        descargaModelo.setStatus(status);
        estado_archivo.setText(status);

        return true;
    }

    /**
     * Enqueues a download of the given URL under namePdf and registers
     * attachmentDownloadCompleteReceive on mContext to handle its completion. A null or empty URL
     * does nothing.
     */
    public void downloadFile(Activity mContext, String urlDownloadExtend, String namePdf) {
        try {
            if (urlDownloadExtend != null && !urlDownloadExtend.isEmpty()) {
                Uri downloadUri = Uri.parse(urlDownloadExtend);
                mContext.registerReceiver(attachmentDownloadCompleteReceive, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                // Replaces the calling thread's StrictMode policy with one that permits
                // everything. The change lasts beyond this method.
                StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(threadPolicy);
                DownloadManager.Request request = new DownloadManager.Request(downloadUri);
                request.setMimeType(getMimeType(downloadUri.toString()));
                request.setTitle(namePdf);
                request.setDescription("Descargando libro...");
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, namePdf);
                DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
                manager.enqueue(request);

            }
        } catch (IllegalStateException e) {
            // setDestinationInExternalPublicDir throws IllegalStateException when external storage
            // is unavailable, so that case becomes a toast.
            Toast.makeText(mContext, "Please insert an SD card to download file", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns null when the URL has no extension MimeTypeMap recognises. setMimeType then receives
     * null.
     */
    private String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Returns an anchored adaptive banner size whose width is the full screen width in dp.
     */
    private AdSize getAdSize() {
        // Step 2 - Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Pixels divided by density gives dp. For example, 1080 px at density 2.625 gives 411.43,
        // which the cast truncates to 411.
        int adWidth = (int) (widthPixels / density);

        // Step 3 - Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /** Called when leaving the activity */

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Same save as onBackPressed, so the position is also kept when the activity is destroyed
        // by other means.
        if (agregado) {
            libro.setProgreso(progreso);
            librosEnCurso.actualizarLibroEnCurso(libro);
        }
        // Balances the registerReceiver call in onCreate.
        unregisterReceiver(onComplete);

    }

    /**
     * Opens a PDF bundled in the app assets at the saved page, with swipe direction and night mode
     * read from preferences.
     */
    private void visualizarLocal(String fileName) {

        pdfFileName = fileName;
        // A book with no saved page opens at page 0. The key is the book's mixed identifier, which
        // is the same key onPageChanged writes.
        Integer paginaGuardada = misDatosGuardados.dameLibroPagina(libro.getIndentificadorMixto()) != null ? misDatosGuardados.dameLibroPagina(libro.getIndentificadorMixto()) : 0;
        libro.setProgreso(paginaGuardada);

        boolean horizontal = false;
        // Orientation preference 1 turns on horizontal swiping. Any other value keeps vertical
        // scrolling.
        if (misDatosGuardados.dameOrientacion() == 1) {
            horizontal = true;
        } else {
            horizontal = false;
        }

        boolean modo_noche = false;
        if (misDatosGuardados.dameModoNoche() == 1) {
            modo_noche = true;
        } else {
            modo_noche = false;
        }
        pdfView.fromAsset(pdfFileName)
                .defaultPage(paginaGuardada)
                .enableSwipe(true)
                .swipeHorizontal(horizontal)
                .onPageChange(this)
                .enableAnnotationRendering(true)
                .onLoad(this)
                .enableAntialiasing(true)
                .nightMode(modo_noche)
                .scrollHandle(new DefaultScrollHandle(this))
                .pageSnap(true)
                .autoSpacing(true)
                .pageFling(true)
                .load();

    }


    /**
     * Same as visualizarLocal, except that pdfFileName records direccion while the asset loaded is
     * archivo.
     */
    private void displayFromAsset(String direccion, String archivo) {
        pdfFileName = direccion;
        Integer paginaGuardada = misDatosGuardados.dameLibroPagina(libro.getIndentificadorMixto()) != null ? misDatosGuardados.dameLibroPagina(libro.getIndentificadorMixto()) : 0;
        libro.setProgreso(paginaGuardada);

        boolean horizontal = false;
        if (misDatosGuardados.dameOrientacion() == 1) {
            horizontal = true;
        } else {
            horizontal = false;
        }

        boolean modo_noche = false;
        if (misDatosGuardados.dameModoNoche() == 1) {
            modo_noche = true;
        } else {
            modo_noche = false;
        }

        pdfView.fromAsset(archivo)
                .defaultPage(paginaGuardada)
                .enableSwipe(true)
                .swipeHorizontal(horizontal)
                .onPageChange(this)
                .enableAnnotationRendering(true)
                .onLoad(this)
                .enableAntialiasing(true)
                .nightMode(modo_noche)
                .scrollHandle(new DefaultScrollHandle(this))
                .pageSnap(true)
                .autoSpacing(true)
                .pageFling(true)
                .load();

    }


    ///// PDF
    @Override
    public void onPageChanged(int pagina, int total) {
        // Every page change is saved first, so reopening the book resumes at the last page shown
        // even if it never joins the in-progress list.
        misDatosGuardados.guardaLibroPagina(libro.getIndentificadorMixto(), pagina);
        progreso = pagina;
        // Re-read from the database on each change, so the branches below see the current table
        // state and not a cached flag.
        agregado = librosEnCurso.existeLibroEnCurso(libro);
        // For example, the first move to page 4 inserts the book, and the next change to page 5
        // moves it to the top once. After that, page changes only save the page.
        if (pagina > 3 && !agregado) {
            librosEnCurso.insertarLibroEnCurso(libro);
            agregado = true;

        } else if (pagina > 3 && agregado && !agregado_primera_pos) {
            agregado_primera_pos = true;
            librosEnCurso.MoverPrimerPosicion(libro);
        }

    }

    @Override
    public void loadComplete(int nbPages) {
        // Runs when PDFView has parsed the document. It stores the page count in the record, hides
        // the download overlay, and syncs agregado with the table.
        List<PdfDocument.Bookmark> tableOfContents = pdfView.getTableOfContents();
        printBookmarksTree(tableOfContents, "-");
        libro.setPages(nbPages);
        librosEnCurso.actualizarLibroEnCurso(libro);
        tv_descargando.setVisibility(View.GONE);
        if (librosEnCurso.existeLibroEnCurso(libro)) {
            agregado = true;

        }

    }

    /**
     * Walks nested bookmarks depth-first, adding one dash to sep per level of depth.
     */
    public void printBookmarksTree(List<PdfDocument.Bookmark> tableOfContents, String sep) {
        for (PdfDocument.Bookmark b : tableOfContents) {
            if (b.hasChildren()) {
                printBookmarksTree(b.getChildren(), sep + "-");
            }
        }
    }

    /**
     * Receiver that downloadFile registers. It handles only ACTION_DOWNLOAD_COMPLETE and looks up
     * the finished download by the id in the broadcast.
     */
    BroadcastReceiver attachmentDownloadCompleteReceive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                long downloadId = intent.getLongExtra(
                        DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                openDownloadedAttachment(context, downloadId);
            }
        }
    };

    /**
     * Reads status, local URI and MIME type for one download id. Only a successful download with a
     * local URI is opened, and an id with no row does nothing.
     */
    private void openDownloadedAttachment(final Context context, final long downloadId) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        if (cursor.moveToFirst()) {
            int downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            String downloadLocalUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            String downloadMimeType = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE));
            // A failed or unfinished download shows a toast and logs its numeric status instead of
            // opening.
            if ((downloadStatus == DownloadManager.STATUS_SUCCESSFUL) && downloadLocalUri != null) {
                openDownloadedAttachment(context, Uri.parse(downloadLocalUri), downloadMimeType);
            } else {
                Toast.makeText(context, "downloadLocalUri es null", Toast.LENGTH_SHORT).show();
                Log.e("error", "download status: " + String.valueOf(downloadStatus));
                Log.e("error", "downloadLocalUri:  " + "NULL ");
            }
        }
        cursor.close();
    }

    private void openDownloadedAttachment(final Context context, Uri attachmentUri, final String attachmentMimeType) {
        if (attachmentUri != null) {
            if (ContentResolver.SCHEME_FILE.equals(attachmentUri.getScheme())) {
                File file = new File(attachmentUri.getPath());
                misDatosGuardados.guardarLibroDescargado(file, String.valueOf(libro.getId()));

                // Matches "pdf" anywhere in the path, directory names included. Everything else is
                // treated as EPUB.
                if (file.getPath().contains("pdf")) {
                    abrirPdf(file, 1);
                } else {
                    abrirEpub(file);
                }
                return;
            }
        }
    }

    /**
     * Loads a downloaded PDF at its saved page. origen tells how the path is cleaned: 1 uses the
     * PathUtil result unchanged, and 2 also removes "file:". Any other value leaves the path
     * empty, the file check fails, and nothing opens.
     */
    public void abrirPdf(File archivoPDf, int origen) {
        String finalRuta = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Without the write permission on Android 6+, the method asks for it and returns.
            // Nothing reopens the book after a grant, so the user has to open it again.
            if (!checkPermission()) {

                requestPermission();
                Toast.makeText(activityLeer.this, "Habilita los permisos para poder leer", Toast.LENGTH_SHORT).show();

                return;
            }
        }
        try {
            if (origen == 1) {
                finalRuta = PathUtil.getPath(this, Uri.parse(archivoPDf.getPath()));
            } else if (origen == 2) {
                // Origen 2 is the saved-file path from onCreate. Removing "file:" leaves a
                // filesystem path that File can check.
                String part = PathUtil.getPath(this, Uri.parse(archivoPDf.getPath()));
                if (part.contains("file:")) {
                    finalRuta = part.replace("file:", "");
                } else {
                    finalRuta = part;
                }
            }


            File pdfFile = new File(finalRuta);
            String extension = pdfFile.getName();
            MimeTypeMap myMime = MimeTypeMap.getSingleton();
            String mimeType = myMime.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(extension));


            // The record gets the resolved path before the existence check, so a missing file
            // still updates path_local.
            libro.setPath_local(pdfFile.getPath());
            librosEnCurso.actualizarLibroEnCurso(libro);

            // A missing file loads nothing and leaves the download overlay as it was. The catch
            // below covers exceptions, not absence.
            if (pdfFile.exists()) {
                Integer paginaGuardada = misDatosGuardados.dameLibroPagina(libro.getIndentificadorMixto()) != null ? misDatosGuardados.dameLibroPagina(libro.getIndentificadorMixto()) : 0;
                boolean horizontal = false;
                if (misDatosGuardados.dameOrientacion() == 1) {
                    horizontal = true;
                } else {
                    horizontal = false;
                }

                pdfView.fromFile(pdfFile)
                        .enableSwipe(true) // allows to block changing pages using swipe
                        .enableAntialiasing(true)
                        .scrollHandle(new DefaultScrollHandle(this))
                        .pageSnap(true)
                        .autoSpacing(true)
                        .pageFling(true)
                        .defaultPage(paginaGuardada)
                        .swipeHorizontal(horizontal)
                        .enableDoubletap(true)
                        .enableAnnotationRendering(true)
                        .onPageChange(this)
                        .password(null)
                        .nightMode(modo_noche)
                        .scrollHandle(null)
                        .onLoad(this)
                        .load();


                // Hides the overlay at once instead of waiting for loadComplete, which also hides
                // it.
                if (tv_descargando.getVisibility() == View.VISIBLE) {
                    tv_descargando.setVisibility(View.GONE);
                }

            }
        } catch (Exception ignore) {
            Toast.makeText(activityLeer.this, "No es posible abrir el archivo", Toast.LENGTH_SHORT).show();

            ignore.printStackTrace();
        }

    }


    /**
     * Opens a downloaded EPUB in FolioReader with the stored night mode. The file is checked for
     * existence first, and the path is saved to the book record.
     */
    public void abrirEpub(File archivoEpub) {

        // Below API 16 nothing happens at all, not even a toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            try {
                String finalRuta = "";

                // The "file:" prefix is removed as in abrirPdf origen 2, so both stored URIs and
                // plain paths resolve to a file path.
                String part = PathUtil.getPath(this, Uri.parse(archivoEpub.getPath()));

                if (part.contains("file:")) {
                    finalRuta = part.replace("file:", "");
                } else {
                    finalRuta = part;
                }

                File epubFile = new File(finalRuta);
                if (epubFile.exists()) {
                    libro.setPath_local(epubFile.getPath());
                    librosEnCurso.actualizarLibroEnCurso(libro);
                    Integer paginaGuardada = misDatosGuardados.dameLibroPagina(libro.getIndentificadorMixto()) != null ? misDatosGuardados.dameLibroPagina(libro.getIndentificadorMixto()) : 0;
                    int orientacion = misDatosGuardados.dameOrientacion();


                    // Fixes the reader to vertical direction, font index 3 and size 2, and turns
                    // on text-to-speech. Only night mode comes from preferences.
                    Config config = new Config()
                            .setAllowedDirection(Config.AllowedDirection.VERTICAL_AND_HORIZONTAL)
                            .setDirection(Config.Direction.VERTICAL)
                            .setFont(3)
                            .setFontSize(2)
                            .setNightMode(modo_noche)
                            .setThemeColorRes(R.color.primary)
                            .setShowTts(true);

                    // setConfig with true makes this config apply over settings the reader has
                    // already saved.
                    final FolioReader folioReader = FolioReader.get();
                    folioReader
                            .setConfig(config, true)
                            .openBook(epubFile.getPath());

                    if (tv_descargando.getVisibility() == View.VISIBLE) {
                        tv_descargando.setVisibility(View.GONE);
                    }


                }
            } catch (Exception ignore) {
                Toast.makeText(activityLeer.this, "No es posible abrir el archivo", Toast.LENGTH_SHORT).show();

                ignore.printStackTrace();
            }

        }

    }

    /**
     * Inner class, so it reaches the activity's DownloadManager, views and getStatusMessage. The
     * model it holds is the activity's descargaModelo, which is shared with the completion
     * receiver.
     */
    public class DownloadStatusTask extends AsyncTask<String, String, String> {


        DescargaModelo descargaModelo;

        public DownloadStatusTask(DescargaModelo descargaModelo) {
            this.descargaModelo = descargaModelo;
        }

        @Override
        protected String doInBackground(String... downloadIds) {

            // Only the first id is used. The task returns null, so onPostExecute gets nothing from
            // it.
            downloadFileProcess(downloadIds[0]);
            return null;
        }

        private void downloadFileProcess(String downloadId) {
            // Polls the download until it finishes, publishing its progress
            boolean downloading = true;

            // Queried once per loop pass, so the task spins on this thread until the loop ends.
            DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

            // The loop ends on STATUS_SUCCESSFUL or STATUS_FAILED, or once the download is gone. A
            // paused or pending download keeps being polled, and a progress update is published on
            // every pass.
            while (downloading) {
                DownloadManager.Query downloadQuery = new DownloadManager.Query();

                // Parsed on each pass from the String id that runTask passed in.
                downloadQuery.setFilterById(Long.parseLong(downloadId));

                Cursor cursor = downloadManager.query(downloadQuery);
                // A download cancelled from its notification has no row left: polling stops.
                if (!cursor.moveToFirst()) {
                    cursor.close();
                    break;
                }
                int bytes_downloaded = cursor.getInt(cursor
                        .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));

                int total_size = cursor.getInt(cursor.getColumnIndex
                        (DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                int dl_progress = 0;

                int estado = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                // The final pass still publishes progress, so the bar shows the finished or failed
                // state.
                if (estado == DownloadManager.STATUS_SUCCESSFUL || estado == DownloadManager.STATUS_FAILED) {
                    downloading = false;
                }

                // The long literal makes the multiply happen in long. For example, 512000 of
                // 2048000 bytes gives 51200000 / 2048000 = 25. In int, bytes * 100 would overflow
                // past about 21 MB.
                dl_progress = (int) ((bytes_downloaded * 100l) / total_size);


                String statusMessage = getStatusMessage(cursor);

                // The array order is percent, byte count, then label. onProgressUpdate reads them
                // by those indexes.
                publishProgress(new String[]{String.valueOf(dl_progress), String.valueOf(bytes_downloaded), statusMessage});
                cursor.close();
            }

        }

        @Override
        protected void onProgressUpdate(String... values) {
            // Runs on the main thread, so the views can be updated here.
            super.onProgressUpdate(values);
            descargaModelo.setPeso_archivo(bytesIntoHumanReadable(Long.parseLong(values[1])));
            descargaModelo.setProgreso_descarga(values[0]);
            progreso_archivo.setText("Descargando:" + descargaModelo.getPeso_archivo());
            tv_progreso.setProgress(Integer.valueOf(values[0]));
            // A "PAUSAR" or "REANUDAR" status, in any case, is kept. Every other status is
            // replaced by the label from the poll.
            if (!descargaModelo.getStatus().equalsIgnoreCase("PAUSAR") && !descargaModelo.getStatus().equalsIgnoreCase("REANUDAR"))
                descargaModelo.setStatus(values[2]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            String status = descargaModelo.getStatus();

        }
    }

    /**
     * The thread pool lets this poller run alongside other AsyncTasks instead of waiting on the
     * default serial executor. Any launch exception is only printed.
     */
    public void runTask(DownloadStatusTask downloadStatusTask, String downloadID) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                downloadStatusTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, downloadID);
            } else {
                downloadStatusTask.execute(downloadID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Formats a byte count with 1024-based units, using integer division so fractions are dropped.
     * For example, 1536 gives "1 KB" and 5242880 gives "5 MB".
     */
    private String bytesIntoHumanReadable(long bytes) {
        long kilobyte = 1024;
        long megabyte = kilobyte * 1024;
        long gigabyte = megabyte * 1024;
        long terabyte = gigabyte * 1024;

        if ((bytes >= 0) && (bytes < kilobyte)) {
            return bytes + " B";

        } else if ((bytes >= kilobyte) && (bytes < megabyte)) {
            return (bytes / kilobyte) + " KB";

        } else if ((bytes >= megabyte) && (bytes < gigabyte)) {
            return (bytes / megabyte) + " MB";

        } else if ((bytes >= gigabyte) && (bytes < terabyte)) {
            return (bytes / gigabyte) + " GB";

        } else if (bytes >= terabyte) {
            return (bytes / terabyte) + " TB";

        } else {
            // Reached only by negative counts, which the earlier ranges all exclude.
            return bytes + " Bytes";
        }

    }

    /**
     * When the system says a rationale is due, only a toast appears and no dialog is opened.
     * Otherwise the write permission is requested with PERMISSION_REQUEST_CODE.
     */
    private void requestPermission() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            Toast.makeText(this, "Please Give Permission to Upload File", Toast.LENGTH_SHORT).show();

        } else {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);

        }


    }

    /**
     * Checks only the write permission. abrirPdf and openFile use it as their gate on Android 6+.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the request from requestPermission is answered, and with a toast only. Nothing
        // retries opening the book.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                Toast.makeText(activityLeer.this, "Permission Successfull", Toast.LENGTH_SHORT).show();

            } else {

                Toast.makeText(activityLeer.this, "Permission Failed", Toast.LENGTH_SHORT).show();


            }
        }
    }

    private void openFile(String urlPdf) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!checkPermission()) {

                requestPermission();
                Toast.makeText(activityLeer.this, "Habilita los permisos para poder leer", Toast.LENGTH_SHORT).show();
                return;
            }
        }


        try {

            String path = PathUtil.getPath(this, Uri.parse(urlPdf));
            File file = new File(path);

            String extension = file.getName();
            MimeTypeMap myMime = MimeTypeMap.getSingleton();
            String mimeType = myMime.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(extension));
            if (mimeType == null) {
                mimeType = "*/*";
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);

            // From Android N, the file is shared through FileProvider with a read grant. The
            // authority string must match the provider declared for the app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri apkUri = FileProvider.getUriForFile(activityLeer.this, "com.weltenix.lecturaobligatoria", file);
                intent.setDataAndType(apkUri, mimeType);
            } else {
                intent.setDataAndType(Uri.fromFile(file), mimeType);
            }

            startActivity(intent);

        } catch (Exception ignore) {
            Toast.makeText(activityLeer.this, "No es posible abrir el archivo", Toast.LENGTH_SHORT).show();

            ignore.printStackTrace();
        }
    }
}
