/*
 * Displays a PDF book with the PDFView library and remembers the reading page. onCreate reads the
 * title, origin and url extras; origin 3 loads the current book from LibrosEnCursoDataBase out of
 * the app assets, and any other origin opens a file remembered in MisDatosGuardados or hands the
 * url to DownloadManager. When a download completes, the broadcast receiver looks up its row,
 * saves the local file under the title and calls abrirPdf. Each page change stores the page under
 * clavePagina, and for origin 3 also in the database; the night mode button stores the flag and
 * recreates the activity so onCreate applies it.
 */
package com.weltenix.lecturaobligatoria;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.weltenix.lecturaobligatoria.social.modelos.libroModelo;
import com.weltenix.lecturaobligatoria.util.LibrosEnCursoDataBase;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.google.android.gms.ads.AdView;
import com.shockwave.pdfium.PdfDocument;

import java.io.File;
import java.util.List;

public class activityLeerURL extends AppCompatActivity implements OnPageChangeListener, OnLoadCompleteListener {
    private static final String TAG = MainActivity.class.getSimpleName();
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1;
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private RelativeLayout adContainerView;
    private AdView adView;
    int origin;
    PDFView pdfView;
    /**
     * Read once in onCreate and passed to abrirPdf; the toggle goes through recreate rather than
     * changing this field.
     */
    boolean modo_noche;
    ImageView tv_modo;
    ConstraintLayout tv_descargando;
    /**
     * Set only on the origin 3 path; onPageChanged treats null as the signal to skip database
     * writes.
     */
    LibrosEnCursoDataBase guardados;
    libroModelo libro;
    /**
     * nombre is the title extra, used as download title, destination file name and key of the
     * remembered file.
     */
    String nombre, clavePagina;
    MisDatosGuardados misDatosGuardados;
    /**
     * Becomes true only after registerReceiver, so onDestroy unregisters only a receiver that was
     * registered.
     */
    boolean receptorRegistrado;
    /**
     * Checks only the write permission, but when it is missing asks for both read and write with
     * code 1; the answer arrives later in onRequestPermissionsResult, so onCreate cannot start the
     * download in the same pass.
     */
    public static void verifyStoragePermissions(Activity activity) {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }

    private LibrosEnCursoDataBase librosEnCurso;

    public String ubicacion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leer_url);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        librosEnCurso = new LibrosEnCursoDataBase(this);
        // On the origin 3 path this book is read again into libro through guardados.dame().
        libro = librosEnCurso.dame();
        verifyStoragePermissions(this);
        pdfView = findViewById(R.id.pdfView);
        tv_descargando = findViewById(R.id.tv_descargando);
        misDatosGuardados = new MisDatosGuardados(this);
        // The title extra must be present, because clavePagina is built from it just below.
        nombre = getIntent().getStringExtra("titulo");
        origin = getIntent().getIntExtra("origin", 0);
        String url = getIntent().getStringExtra("url");
        setTitle("");
        toolbar.setTitle("");
        // Page progress is keyed by "pagina_" and the title without spaces. The downloaded file is
        // keyed by the full title, so the two keys differ even for a one-word title.
        clavePagina = "pagina_" + nombre.replace(" ", "");
        tv_modo = findViewById(R.id.tv_modo);
        modo_noche = false;
        // A stored 1 means night; any other value, including the unset 0, gives the day icon.
        if (misDatosGuardados.dameModoNoche() == 1) {
            modo_noche = true;
            tv_modo.setImageResource(R.drawable.ic_modo_noche);
        } else {
            modo_noche = false;
            tv_modo.setImageResource(R.drawable.ic_modo_dia);
        }
        tv_modo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The choice is taken from the stored flag rather than the field, and recreate()
                // rebuilds the activity so onCreate reads the new flag and reloads the document
                // with it.
                if (misDatosGuardados.dameModoNoche() == 1) {
                    misDatosGuardados.guardarConfiguracionModoNoche(0);
                    tv_modo.setImageResource(R.drawable.ic_modo_dia);
                    pdfView.setNightMode(false);
                } else {
                    misDatosGuardados.guardarConfiguracionModoNoche(1);
                    tv_modo.setImageResource(R.drawable.ic_modo_noche);
                    pdfView.setNightMode(true);
                }
                recreate();
            }
        });

        // For origin 3 the book comes from the database; when it is local, its file name is an
        // asset path opened by muestraLibroLocal.
        if (origin == 3) {
            guardados = new LibrosEnCursoDataBase(this);
            libro = guardados.dame();
            if (libro.isLocal()) {
                ubicacion = libro.getNombre_archivo();
                muestraLibroLocal(libro);
            }
        } else {
            // A remembered file is opened directly. Otherwise the URL is downloaded first, once the
            // write permission is held or, when verifyStoragePermissions asked for it, once it is
            // answered (onRequestPermissionsResult).
            File file = misDatosGuardados.dameLibroDescargado(nombre);
            if (file == null) {
                // The download is titled and saved under the book title in the public Downloads
                // directory.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    downloadFile(this, url, nombre);
                }
            } else {
                abrirPdf(file);
            }
        }
    }


    /**
     * Uses the book record's own progress, orientation and night flag (1 means on) instead of the
     * values in MisDatosGuardados.
     */
    private void muestraLibroLocal(libroModelo libro) {
        int i = libro.getProgreso(); //PAGINA POR LA QUE VA
        boolean modohorizontal = libro.getOrientacion() == 1; //MODO DE VISUALIZACION
        boolean night_mode = libro.getModo_noche() == 1; //Si esta en modo noche
        pdfView.fromAsset(ubicacion)
                .defaultPage(i)
                .enableSwipe(true)
                .swipeHorizontal(modohorizontal)
                .onPageChange(this)
                .enableAnnotationRendering(true)
                .onLoad(this)
                .enableAntialiasing(true)
                .nightMode(night_mode)
                .scrollHandle(new DefaultScrollHandle(this))
                .pageSnap(true)
                .autoSpacing(true)
                .pageFling(true)
                .load();
    }


    /**
     * Does nothing for a null or empty url; the receiver is registered before enqueue so the
     * completion broadcast arrives while it is listening.
     */
    public void downloadFile(Activity activity, String url, String title) {
        //Get File if SD card is present
        try {
            if (url != null && !url.isEmpty()) {

                Uri uri = Uri.parse(url);//Url Link
                //Listen for the end of the download
                activity.registerReceiver(attachmentDownloadCompleteReceive, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                receptorRegistrado = true;
                DownloadManager.Request request = new DownloadManager.Request(uri);
                // The type comes from the url's extension, for example a url ending in libro.pdf
                // gives application/pdf.
                request.setMimeType(getMimeType(uri.toString()));
                request.setTitle(title);
                request.setDescription("Descargando...");
                request.allowScanningByMediaScanner();

                //set Notification after download complete
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                //set the local destination for download file to the public Downloads directory
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, title);
                DownloadManager dm = (DownloadManager) activity.getSystemService(DOWNLOAD_SERVICE);
                // The id returned by enqueue is not kept; openDownloadedAttachment works from the
                // id carried by the completion broadcast.
                dm.enqueue(request);
            }
        } catch (IllegalStateException e) {
            Toast.makeText(activity, "Please insert an SD card to download file", Toast.LENGTH_SHORT).show();
        } catch (SecurityException e) {
            // Before Android 10, saving to the public Downloads directory needs the write permission.
            Toast.makeText(activity, "Habilita los permisos para poder leer", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The download held back in onCreate starts once the permission is answered. Empty results
        // mean the request was interrupted, as when a second request comes while one is pending.
        if (requestCode == REQUEST_EXTERNAL_STORAGE && grantResults.length > 0 && origin != 3
                && misDatosGuardados.dameLibroDescargado(nombre) == null) {
            downloadFile(this, getIntent().getStringExtra("url"), nombre);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in downloadFile, made only when a download starts.
        if (receptorRegistrado) {
            unregisterReceiver(attachmentDownloadCompleteReceive);
        }
    }

    /**
     * Registered for ACTION_DOWNLOAD_COMPLETE in downloadFile; the action check guards against
     * other broadcasts reaching onReceive.
     */
    BroadcastReceiver attachmentDownloadCompleteReceive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                openDownloadedAttachment(context, downloadId);
            }
        }
    };

    /**
     * Returns null when the url has no extension or no MIME type is mapped to it.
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
     * Queries the single DownloadManager row for the id; only a successful download with a local
     * URI goes on to be opened, and the cursor is closed whether or not a row was found.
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
            if ((downloadStatus == DownloadManager.STATUS_SUCCESSFUL) && downloadLocalUri != null) {
                openDownloadedAttachment(context, Uri.parse(downloadLocalUri), downloadMimeType);
            }
        }
        cursor.close();
    }


    /**
     * Only file URIs become a File here; a URI with any other scheme is neither saved nor opened.
     * Saving the File under nombre lets the next opening of the same title skip the download.
     */
    private void openDownloadedAttachment(Context context, Uri attachmentUri, final String attachmentMimeType) {
        if (attachmentUri != null) {
            // Only file Uris can be opened as a local file
            if (ContentResolver.SCHEME_FILE.equals(attachmentUri.getScheme())) {
                File file = new File(attachmentUri.getPath());
                misDatosGuardados.guardarLibroDescargado(file, nombre);
                abrirPdf(file);
            }
        }
    }

    /**
     * The start page is the one saved under clavePagina: with 12 stored under "pagina_DonQuijote"
     * the book opens at index 12, and with 0 or nothing stored dameLibroPagina gives null and it
     * opens at 0. A stored orientation of 1 switches to horizontal swiping.
     */
    public void abrirPdf(File file) {
        int i = 0;
        if (misDatosGuardados.dameLibroPagina(clavePagina) != null) {
            i = misDatosGuardados.dameLibroPagina(clavePagina);
        }
        boolean modohorizontal = false;

        if (misDatosGuardados.dameOrientacion() == 1) modohorizontal = true;
        pdfView.fromFile(file)
                .enableSwipe(true)
                .enableAntialiasing(true)
                .scrollHandle(new DefaultScrollHandle(this))
                .pageSnap(true)
                .autoSpacing(true)
                .pageFling(true)
                .defaultPage(i)
                .swipeHorizontal(modohorizontal)
                .enableDoubletap(true)
                .enableAnnotationRendering(true)
                .onPageChange(this)
                .password(null)//PASSWORD
                .nightMode(modo_noche)
                .scrollHandle(null)
                .load();
        // The downloading overlay is hidden once loading has been started for the file.
        tv_descargando.setVisibility(View.GONE);
    }

    /**
     * The page index reported here is the one later handed back to defaultPage in abrirPdf.
     */
    @Override
    public void onPageChanged(int page, int pageCount) {
        if (guardados != null) {
            libro.setProgreso(page);
            guardados.actualizarLibroEnCurso(libro);//Guarda el progreso en la base de datos
        }
        misDatosGuardados.guardaLibroPagina(clavePagina, page);
    }

    @Override
    public void loadComplete(int nbPages) {
        pdfView.getDocumentMeta();
        printBookmarksTree(pdfView.getTableOfContents(), "-");
    }

    public void printBookmarksTree(List<PdfDocument.Bookmark> tree, String sep) {
        for (PdfDocument.Bookmark b : tree) {
            if (b.hasChildren()) {
                printBookmarksTree(b.getChildren(), sep + "-");
            }
        }
    }

}
