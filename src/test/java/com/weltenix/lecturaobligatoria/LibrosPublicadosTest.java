/*
 * Robolectric tests that drive the Socialteca screens, from publishing a book in SubirLibro
 * through LibroPreview's detail, reading, favourites, report and delete, to the paged book list
 * behind Perfil. Tests seed Firestore with libro(), which takes the next value of the shared id
 * counter. They open SocialMain, find a row with tocar(), and follow each started intent with
 * siguiente(), which builds the next activity from that intent. Every action is followed by idle()
 * so queued main-looper work finishes before the asserts. The db and auth instances and the static
 * ultimoId are shared, and titles and e-mails carry System.nanoTime() so rows left by other tests
 * never match a query.
 */
package com.weltenix.lecturaobligatoria;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.weltenix.lecturaobligatoria.social.SocialMain;
import com.weltenix.lecturaobligatoria.social.actividades.LibroPreview;
import com.weltenix.lecturaobligatoria.social.actividades.SubirLibro;
import com.weltenix.lecturaobligatoria.social.actividades.VisualizarPerfil;
import com.weltenix.lecturaobligatoria.social.actividades.Alerta.LibroEliminado;
import com.weltenix.lecturaobligatoria.social.actividades.Reporte.agradecimientoReporte;
import com.weltenix.lecturaobligatoria.social.auth.mainCuenta;
import com.weltenix.lecturaobligatoria.social.modelos.RequestDataModelo;
import com.weltenix.lecturaobligatoria.social.paginacion.LibroListViewModel;
import com.weltenix.lecturaobligatoria.social.paginacion.Operation;
import com.weltenix.lecturaobligatoria.util.DataEnCursoDataBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Socialteca books (publish, detail, favourites, report, delete), started from SocialMain.
@RunWith(RobolectricTestRunner.class)
public class LibrosPublicadosTest {
    /**
     * Id that libro() gave the most recent book; the paging tests compare page bounds against it,
     * since their books hold the highest ids.
     */
    static int ultimoId;
    static final String PDF = "assets/cosmos.pdf";
    /**
     * Prefix for book URLs; the encoded slashes after "/o/" decode into folders, so
     * almacenado(STORAGE + "pdf%2Fd") resolves to firebase-storage/libros/socialteca/pdf/d under
     * the temp directory, the same tree falla() empties.
     */
    static final String STORAGE = "http://firebasestorage.googleapis.com.localhost:9199/v0/b/p.appspot.com/o/libros%2Fsocialteca%2F";
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    FirebaseAuth auth = FirebaseAuth.getInstance();

    @Before
    public void salir() {
        // Each test starts with no signed-in user, so SubirLibro and the heart ask for an account
        // and the menu role checks begin anonymous.
        auth.signOut();
    }

    // SocialMain -> SubirLibro (sign in first) -> cover, PDF, category -> published, shown in Perfil.
    @Test
    public void publicarLibro() throws Exception {
        SocialMain social = abrirSocial();
        social.findViewById(R.id.btn_subir_libro).performClick();
        SubirLibro subir = siguiente(social, SubirLibro.class);
        // With nobody signed in, SubirLibro starts mainCuenta for a result at once, with request
        // code 201.
        IntentForResult cuenta = shadowOf(subir).getNextStartedActivityForResult();
        assertEquals(201, cuenta.requestCode);
        assertEquals(mainCuenta.class.getName(), cuenta.intent.getComponent().getClassName());
        // The account is created and signed in before the result is delivered, so SubirLibro finds
        // a user when it handles RESULT_OK.
        String email = entrar("autora");
        shadowOf(subir).receiveResult(cuenta.intent, Activity.RESULT_OK, null);

        String titulo = "Publicado " + System.nanoTime();
        escribir(subir, R.id.tv_titulo, titulo);
        escribir(subir, R.id.tv_autor, "Ana");
        escribir(subir, R.id.tv_descripcion_libro, "Cuentos");
        File portada = copia("res/drawable/arte.png"), pdf = copia(PDF);
        elegir(subir, R.id.tv_foto_portada, portada);
        elegir(subir, R.id.btn_agregar_pdf, pdf);
        subir.findViewById(R.id.btn_metodo).performClick();
        ((RadioGroup) subir.findViewById(R.id.group_metodo)).getChildAt(1).performClick();
        // Counter read before publishing: the new book must take index + 1, and the counter itself
        // must move by exactly one.
        long indice = indice();
        subir.findViewById(R.id.btn_publicar).performClick();
        idle();

        DocumentSnapshot d = doc("socialteca", "titulo", titulo);
        assertEquals(indice + 1, ((Number) d.get("id")).longValue());
        assertEquals(indice + 1, indice());
        assertEquals(email, d.get("usuario"));
        assertEquals("Arte", d.get("categoria"));
        // almacenado maps each stored download URL back to its file, and equal lengths show both
        // uploads hold the picked bytes.
        assertEquals(pdf.length(), almacenado(d.getString("pdf")).length());
        assertEquals(portada.length(), almacenado(d.getString("foto_portada_url")).length());
        assertTrue(subir.isFinishing());
        // Every dialog shown while publishing, the progress dialog included, must be closed at the
        // end.
        for (Dialog dialogo : ShadowDialog.getShownDialogs()) assertFalse(dialogo.isShowing());
        pestana(social, R.id.nav_perfil);
        assertTrue(muestra(social, titulo));
    }

    // Publishing when a step fails (counter read, book write, download URL of cover or PDF): no crash, the
    // progress dialog closes, a toast tells, nothing is written and the form stays to try again.
    @Test
    public void publicarFalla() throws Exception {
        entrar("autora");
        SubirLibro subir = Robolectric.buildActivity(SubirLibro.class).setup().get();
        String titulo = "Fallido " + System.nanoTime();
        escribir(subir, R.id.tv_titulo, titulo);
        escribir(subir, R.id.tv_autor, "Ana");
        subir.findViewById(R.id.btn_metodo).performClick();
        ((RadioGroup) subir.findViewById(R.id.group_metodo)).getChildAt(1).performClick();
        // Cover and PDF are given as URLs here, so the first two failures involve only Firestore:
        // the counter collection "id", then the "socialteca" write.
        subir.findViewById(R.id.btn_url).performClick();
        escribir(subir, R.id.tv_url, "http://libros.example/l.pdf");
        subir.findViewById(R.id.btn_usuario).performClick();
        escribir(subir, R.id.tv_url_img, "http://libros.example/p.png");
        falla(subir, titulo, "id", null);
        falla(subir, titulo, "socialteca", null);

        // Switches the cover to a picked local file, so publishing uploads it to "portadas" and
        // falla() can remove it before its URL is fetched.
        subir.findViewById(R.id.btn_ver_info_libro).performClick();
        elegir(subir, R.id.tv_foto_portada, copia("res/drawable/arte.png"));
        falla(subir, titulo, null, "portadas");
        // Cover back to the user option and PDF switched to a picked file, so this attempt fails
        // on the "pdf" upload instead.
        subir.findViewById(R.id.btn_usuario).performClick();
        subir.findViewById(R.id.btn_pdf).performClick();
        elegir(subir, R.id.btn_agregar_pdf, copia(PDF));
        falla(subir, titulo, null, "pdf");
    }

    // Publishes while the collection refuses access, or with the upload gone from this Storage folder.
    void falla(SubirLibro subir, String titulo, String coleccion, String carpeta) {
        ShadowToast.reset();
        // Blocks both reads and writes of the collection through db's sinLectura and sinEscritura,
        // so whichever the step needs is refused.
        if (coleccion != null) {
            db.sinLectura.add(coleccion);
            db.sinEscritura.add(coleccion);
        }
        subir.findViewById(R.id.btn_publicar).performClick();
        // Files are deleted after the click but before the looper runs, so the publishing steps
        // still pending find the upload gone.
        if (carpeta != null) {
            for (File f : new File(System.getProperty("java.io.tmpdir"), "firebase-storage/libros/socialteca/" + carpeta).listFiles()) f.delete();
        }
        // The finally clears the blocks even when idle() throws, so later steps and other tests
        // are not refused.
        try {
            idle();
        } finally {
            db.sinLectura.clear();
            db.sinEscritura.clear();
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed "));
        // No document with this title may exist after the failed attempt.
        assertEquals(0, db.collection("socialteca").whereEqualTo("titulo", titulo).get().getResult().size());
        assertFalse(subir.isFinishing());
    }

    // Inicio -> LibroPreview (tabs, uploader profile) -> Leer ahora: PDF downloaded and opened, EPUB to FolioReader.
    @Test
    public void detalleLibro() throws Exception {
        String autora = correo("subio");
        // Profile document of the uploader, which LibroPreview's user box and VisualizarPerfil
        // read through her e-mail.
        Map<String, Object> u = new HashMap<>();
        u.put("email", autora);
        u.put("username", "anita");
        u.put("nombre", "Ana Pérez");
        u.put("uid", "u1");
        u.put("fecha", "hoy");
        u.put("seguidores", "3");
        db.collection("usuarios").add(u);
        String t = "Detalle " + System.nanoTime();
        // The returned id is part of the key, title + id, under which the reader stores the
        // current page.
        int id = libro(t, autora, STORAGE + "pdf%2Fd");
        libro(t + " E", autora, STORAGE + "epub%2Fe");
        SocialMain social = abrirSocial();

        LibroPreview p = tocar(social, R.id.recycler_historial, t);
        assertEquals(t, texto(p, R.id.tv_nombre_libro));
        assertEquals("Autora", texto(p, R.id.tv_autor_preview));
        assertEquals("Una historia", texto(p, R.id.tv_descripcion_libro));
        p.findViewById(R.id.btn_usuario).performClick();
        assertEquals(View.VISIBLE, p.findViewById(R.id.tv_caja_usuario).getVisibility());
        assertEquals("anita", texto(p, R.id.tv_username));
        assertNull(new DataEnCursoDataBase(p).dameCurrentUserData()); // the uploader is not taken for the signed-in user
        p.findViewById(R.id.btn_visitar_perfil).performClick();
        VisualizarPerfil perfil = siguiente(p, VisualizarPerfil.class);
        assertEquals("Ana Pérez", texto(perfil, R.id.tv_titulo));
        assertTrue(muestra(perfil, t));

        // Granted so activityLeer goes on to enqueue the download.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        p.findViewById(R.id.btn_leer_ahora).performClick();
        activityLeer leer = siguiente(p, activityLeer.class);
        descargar(leer);
        ((PDFView) leer.findViewById(R.id.pdfView)).jumpTo(4);
        assertEquals(Integer.valueOf(4), new MisDatosGuardados(leer).dameLibroPagina(t + id));

        LibroPreview e = tocar(social, R.id.recycler_historial, t + " E");
        e.findViewById(R.id.btn_leer_ahora).performClick();
        descargar(siguiente(e, activityLeer.class));
        // An EPUB is not shown in the PDF view; the FolioReader log must record that e.epub was
        // opened.
        assertTrue(ShadowLog.getLogsForTag("FolioReader").get(0).msg.matches("openBook .*/e\\.epub .*"));
    }

    // A failed download shows its status and saves no file; one cancelled while polled ends the polling.
    @Test
    public void descargaFallidaOCancelada() throws Exception {
        // The AsyncTask executor only collects tasks here, so the download polling is held and run
        // by hand after the removal below.
        List<Runnable> sondeos = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(sondeos::add);
        String t = "Fallida " + System.nanoTime();
        int id = libro(t, correo("subio"), STORAGE + "pdf%2Ff");
        LibroPreview p = tocar(abrirSocial(), R.id.recycler_historial, t);
        p.findViewById(R.id.btn_leer_ahora).performClick();
        activityLeer leer = siguiente(p, activityLeer.class);
        DownloadManager dm = (DownloadManager) leer.getSystemService(Activity.DOWNLOAD_SERVICE);
        // The last enqueued request's id is taken as the request count minus one.
        long d = shadowOf(dm).getRequestCount() - 1;
        shadowOf(shadowOf(dm).getRequest(d)).setStatus(DownloadManager.STATUS_FAILED);
        leer.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, d));
        idle();
        assertEquals("Failed", texto(leer, R.id.estado_archivo));
        // After the failed status, nothing may be saved as downloaded under the book's id.
        assertNull(new MisDatosGuardados(leer).dameLibroDescargado(String.valueOf(id)));

        // Cancelled from its notification, the download has no row for the polling to read.
        dm.remove(d);
        // Runs the held poll against the removed download; the test passes if it returns without
        // throwing.
        sondeos.get(0).run();
    }

    // The heart asks to sign in; like stores "favoritos" and raises me_gusta; unlike removes it; Favoritos tab, where it is removed and liked again.
    @Test
    public void favoritos() throws Exception {
        String t = "Favorito " + System.nanoTime();
        int id = libro(t, correo("subio"), STORAGE + "pdf%2Ff");
        SocialMain social = abrirSocial();
        LibroPreview p = tocar(social, R.id.recycler_historial, t);
        p.findViewById(R.id.tv_favoritos).performClick();
        // A heart tap with nobody signed in starts mainCuenta for a result.
        IntentForResult cuenta = shadowOf(p).getNextStartedActivityForResult();
        assertEquals(mainCuenta.class.getName(), cuenta.intent.getComponent().getClassName());
        entrar("lectora");
        String uid = auth.getCurrentUser().getUid();
        shadowOf(p).receiveResult(cuenta.intent, Activity.RESULT_OK, null);
        // Waits up to 200 rounds of 10 ms, idling each round, for the dialog opened after sign-in
        // to close, as that work finishes only once real time has passed.
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(10);
            idle();
        }

        p.findViewById(R.id.tv_favoritos).performClick();
        idle();
        // This user's favourite for this book, reused by every count check below.
        Query mio = db.collection("favoritos").whereEqualTo("id_libro", id).whereEqualTo("uid_usuario", uid);
        assertEquals(1, mio.get().getResult().size());
        assertEquals(1L, doc("socialteca", "id", id).get("me_gusta"));
        p.findViewById(R.id.tv_favoritos).performClick();
        // An unlike asks for confirmation, so si() presses the positive button.
        si();
        assertEquals(0, mio.get().getResult().size());

        // Inicio now holds the MODIFIED copy of the book: liking it again still works.
        LibroPreview p2 = tocar(social, R.id.recycler_historial, t);
        p2.findViewById(R.id.tv_favoritos).performClick();
        idle();
        // me_gusta went 1 after the like, stayed 1 after the unlike, and reaches 2 now: an unlike
        // removes the favourite but never lowers the count.
        assertEquals(2L, doc("socialteca", "id", id).get("me_gusta"));
        assertEquals(1, mio.get().getResult().size());
        pestana(social, R.id.nav_favoritos);
        assertTrue(muestra(social, t));

        // Opened from the Favoritos tab: removed, then liked again.
        LibroPreview p3 = tocar(social, R.id.my_recycler_view, t);
        p3.findViewById(R.id.tv_favoritos).performClick();
        si();
        assertEquals(0, mio.get().getResult().size());
        p3.findViewById(R.id.tv_favoritos).performClick();
        idle();
        assertEquals(1, mio.get().getResult().size());
        // Third like, so the count is 3 while exactly one favourite exists.
        assertEquals(3L, doc("socialteca", "id", id).get("me_gusta"));

        // The unlike's query fails: no crash, nothing removed.
        db.sinLectura.add("favoritos");
        p3.findViewById(R.id.tv_favoritos).performClick();
        si();
        db.sinLectura.clear();
        assertEquals(1, mio.get().getResult().size());
    }

    // LibroPreview menu -> reportar -> a reason -> "reportes" document and thanks.
    @Test
    public void reportar() {
        String t = "Reportado " + System.nanoTime();
        int id = libro(t, correo("subio"), STORAGE + "pdf%2Fr");
        LibroPreview p = tocar(abrirSocial(), R.id.recycler_historial, t);
        menu(p, R.id.reportar);
        // The reasons are the items of the latest AlertDialog; position 1 is tapped and its text
        // must reach both the report and the thanks screen.
        ListView motivos = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        motivos.performItemClick(null, 1, 1);
        idle();
        assertEquals("Viola los derechos de autor", doc("reportes", "libro", id).get("motivo"));
        agradecimientoReporte gracias = siguiente(p, agradecimientoReporte.class);
        assertEquals("Viola los derechos de autor", texto(gracias, R.id.tv_motivo));
    }

    // The uploader deletes: status 0, gone from Inicio; opened from Favoritos it shows LibroEliminado.
    @Test
    public void eliminarLibro() throws Exception {
        String autora = entrar("subio");
        String t = "Eliminado " + System.nanoTime();
        int id = libro(t, autora, STORAGE + "pdf%2Fx");
        SocialMain social = abrirSocial();
        LibroPreview p = tocar(social, R.id.recycler_historial, t);
        // The uploader hearts the book first, so it is still listed under Favoritos after
        // deletion.
        p.findViewById(R.id.tv_favoritos).performClick();
        menu(p, R.id.eliminar);
        si();
        assertEquals(0L, doc("socialteca", "id", id).get("status"));
        assertTrue(p.isFinishing());
        // muestra() lays the screen out again, so a stale row would still be found here.
        assertFalse(muestra(social, t));

        pestana(social, R.id.nav_favoritos);
        LibroPreview p2 = tocar(social, R.id.my_recycler_view, t);
        p2.findViewById(R.id.btn_leer_ahora).performClick();
        // Reading a deleted book starts LibroEliminado for a result with request code 515.
        IntentForResult aviso = shadowOf(p2).getNextStartedActivityForResult();
        assertEquals(515, aviso.requestCode);
        LibroEliminado eliminado = Robolectric.buildActivity(LibroEliminado.class, aviso.intent).setup().get();
        eliminado.findViewById(R.id.btn_cerrar).performClick();
        assertTrue(eliminado.isFinishing());
        // A RESULT_CANCELED coming back from LibroEliminado also finishes the preview.
        shadowOf(p2).receiveResult(aviso.intent, Activity.RESULT_CANCELED, null);
        assertTrue(p2.isFinishing());
    }

    // RolClass: eliminar shows for the administrator (any case of its e-mail) and the uploader only.
    @Test
    public void quienVeEliminar() {
        String autora = correo("subio");
        String t = "Roles " + System.nanoTime();
        libro(t, autora, STORAGE + "pdf%2Fq");
        LibroPreview p = tocar(abrirSocial(), R.id.recycler_historial, t);
        // Item 0 only opens the menu; the array holds the visibility of reportar, eliminar and
        // desactivarUsuario.
        assertArrayEquals(new boolean[]{true, false, false}, menu(p, 0));
        entrar("otra");
        assertArrayEquals(new boolean[]{true, false, false}, menu(p, 0));
        // Creating an account signs it in; the uploader's e-mail minus its first character must
        // not show eliminar.
        auth.createUserWithEmailAndPassword(autora.substring(1), "secreta1"); // part of the uploader's e-mail
        assertArrayEquals(new boolean[]{true, false, false}, menu(p, 0));
        auth.createUserWithEmailAndPassword(autora, "secreta1");
        assertArrayEquals(new boolean[]{true, true, false}, menu(p, 0));
        // desactivarUsuario shows only with this mixed-case address signed in.
        auth.createUserWithEmailAndPassword("AdministradoR@correo.EXAMPLE", "x");
        auth.signInWithEmailAndPassword("AdministradoR@correo.EXAMPLE", "x");
        assertArrayEquals(new boolean[]{true, true, true}, menu(p, 0));
    }

    // LibroListLiveData: pages of 15 by id, the cursor, the end; MODIFIED keeps firebase_id; status 0 is REMOVED.
    @Test
    public void paginasYCambios() {
        // 16 books make one full page of 15 and a second page of 1.
        LibroListViewModel vm = librosDeAutora("Pagina", 16);
        List<Operation> ops = new ArrayList<>();
        vm.getProductListLiveData().observeForever(ops::add);
        idle();
        // The first page runs newest first, so its rows hold ids ultimoId down to ultimoId - 14.
        assertEquals(15, ops.size());
        assertEquals(ultimoId, ops.get(0).product.id);
        assertEquals(ultimoId - 14, ops.get(14).product.id);
        // Each further call of getProductListLiveData loads the next page; once the last page is
        // loaded it returns null.
        vm.getProductListLiveData().observeForever(ops::add);
        idle();
        Operation ultimo = ops.get(15);
        assertEquals(R.string.added, ultimo.type);
        assertEquals(ultimoId - 15, ultimo.product.id);
        assertNull(vm.getProductListLiveData());

        String fid = ultimo.product.getFirebase_id();
        // Changing a loaded book must send a modified Operation that keeps its firebase_id and
        // carries the new me_gusta.
        db.collection("socialteca").document(fid).update("me_gusta", FieldValue.increment(1));
        idle();
        assertEquals(R.string.modified, ops.get(16).type);
        assertEquals(fid, ops.get(16).product.getFirebase_id());
        assertEquals(1, ops.get(16).product.me_gusta);
        db.collection("socialteca").document(fid).update("status", 0);
        idle();
        // Total 18: 16 added, 1 modified and 1 removed.
        assertEquals(R.string.removed, ops.get(17).type);
        assertEquals(18, ops.size());
    }

    // LibroListLiveData: a change on an earlier page leaves the cursor at the last page loaded.
    @Test
    public void cambioEnPaginaAnterior() {
        // 30 books make two full pages of 15.
        LibroListViewModel vm = librosDeAutora("Cursor", 30);
        List<Operation> ops = new ArrayList<>();
        vm.getProductListLiveData().observeForever(ops::add);
        idle();
        vm.getProductListLiveData().observeForever(ops::add);
        idle();
        // Changes a book of the first page after the second page has loaded.
        db.collection("socialteca").document(ops.get(0).product.getFirebase_id()).update("me_gusta", FieldValue.increment(1));
        idle();
        assertEquals(31, ops.size());
        vm.getProductListLiveData().observeForever(ops::add);
        idle();
        // Still 31 after a third request: it re-adds none of the second page's books, then the
        // list reports its end.
        assertEquals(31, ops.size());
        assertNull(vm.getProductListLiveData());
    }

    // --- helpers ---

    // n books of a new uploader, and the paged list of her books (Perfil's request)
    LibroListViewModel librosDeAutora(String titulo, int n) {
        String autora = correo(titulo.toLowerCase());
        // The PDF value is never opened in these tests.
        for (int i = 0; i < n; i++) libro(titulo + " " + i, autora, "x.pdf");
        RequestDataModelo r = new RequestDataModelo();
        // Type 1 with the uploader's e-mail is the request the list is built from.
        r.setType(1);
        r.setUsuarioCorreo(autora);
        return new LibroListViewModel(RuntimeEnvironment.getApplication(), r);
    }

    /**
     * Runs all queued main-looper work; tests call it after each action so callbacks and listeners
     * finish before the asserts.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String correo(String nombre) {
        return nombre + System.nanoTime() + "@correo.example";
    }

    // A new account, signed in; returns its e-mail.
    String entrar(String nombre) {
        String email = correo(nombre);
        auth.createUserWithEmailAndPassword(email, "secreta1");
        return email;
    }

    // A published book (status 1) with the next, highest id, so it heads the Inicio list.
    int libro(String titulo, String usuario, String pdf) {
        Map<String, Object> m = new HashMap<>();
        m.put("titulo", titulo);
        m.put("autor", "Autora");
        m.put("descripcion", "Una historia");
        m.put("categoria", "Arte");
        m.put("foto_portada_url", "");
        m.put("pdf", pdf);
        m.put("status", 1);
        m.put("me_gusta", 0);
        m.put("usuario", usuario);
        // Mirrors SubirLibro: read the counter, use counter + 1 and raise the counter, so seeded
        // and published ids never clash; with index 41 the book gets 42 and the counter becomes
        // 42.
        ultimoId = (int) indice() + 1; // the next id from SubirLibro's counter
        db.collection("id").document("1Vi112dodxr9CahAwq0B").update("index", FieldValue.increment(1));
        m.put("id", ultimoId);
        db.collection("socialteca").add(m);
        return ultimoId;
    }

    DocumentSnapshot doc(String coleccion, String campo, Object valor) {
        // First matching document; List.get(0) throws when nothing matches, which fails the test.
        return db.collection(coleccion).whereEqualTo(campo, valor).get().getResult().getDocuments().get(0);
    }

    long indice() {
        // The counter is read from the first document of collection "id".
        return ((Number) db.collection("id").get().getResult().getDocuments().get(0).get("index")).longValue();
    }

    static File almacenado(String url) {
        // Uri.getPath() returns the decoded path, so the part after "/o/" becomes folders under
        // the temp directory's firebase-storage.
        return new File(System.getProperty("java.io.tmpdir"), "firebase-storage/" + Uri.parse(url).getPath().split("/o/")[1]);
    }

    // A copy of a file of src/main, as the user's own file.
    static File copia(String ruta) throws Exception {
        // The temp file keeps the source's extension, for example ".pdf" for assets/cosmos.pdf.
        File f = File.createTempFile("sub", ruta.substring(ruta.lastIndexOf('.')));
        Files.copy(new File("src/main/" + ruta).toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return f;
    }

    static SocialMain abrirSocial() {
        SocialMain s = Robolectric.buildActivity(SocialMain.class).setup().get();
        idle();
        return s;
    }

    static void pestana(SocialMain s, int item) {
        ((BottomNavigationView) s.findViewById(R.id.navegacion)).setSelectedItemId(item);
        // Idles so the selected tab's content is loaded before it is searched.
        idle();
    }

    static void escribir(Activity a, int id, String texto) {
        ((EditText) a.findViewById(id)).setText(texto);
    }

    static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // Taps the view, then answers the picker it started with the file.
    static void elegir(Activity a, int id, File f) {
        a.findViewById(id).performClick();
        // The activity started for a result by the click is the picker, answered with a file URI
        // as its data.
        IntentForResult i = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(i.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    // Confirms the latest dialog.
    static void si() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so the work behind the confirmation finishes.
        idle();
    }

    // Opens LibroPreview's menu: clicks the item if given; returns whether reportar, eliminar, desactivarUsuario show.
    static boolean[] menu(LibroPreview p, int item) {
        p.findViewById(R.id.ic_menu_usuario).performClick();
        PopupMenu m = ShadowPopupMenu.getLatestPopupMenu();
        // onMenuItemClick is called directly with the item, as a tap in the popup would.
        if (item != 0) p.onMenuItemClick(m.getMenu().findItem(item));
        return new boolean[]{m.getMenu().findItem(R.id.reportar).isVisible(), m.getMenu().findItem(R.id.eliminar).isVisible(),
                m.getMenu().findItem(R.id.desactivarUsuario).isVisible()};
    }

    static <T extends Activity> T siguiente(Activity a, Class<T> clase) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // The next started activity must be of the expected class; it is built from that same
        // intent so its extras reach it.
        assertEquals(clase.getName(), i.getComponent().getClassName());
        T t = Robolectric.buildActivity(clase, i).setup().get();
        idle();
        return t;
    }

    // Lays the list out, taps the book with this title and opens the LibroPreview it starts.
    static LibroPreview tocar(Activity a, int lista, String titulo) {
        // The list is laid out first so the RecyclerView has bound rows; every row with exactly
        // this title is clicked, and siguiente() takes the first activity started.
        plano(a);
        RecyclerView rv = a.findViewById(lista);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View v = rv.getChildAt(i);
            if (titulo.equals(((TextView) v.findViewById(R.id.tv_titulo)).getText().toString())) v.performClick();
        }
        return siguiente(a, LibroPreview.class);
    }

    // Whether a shown view holds this text.
    static boolean muestra(Activity a, String t) {
        // Lays the screen out first so the search sees current content.
        return busca(plano(a), t);
    }

    // Lays the screen out again, as the next frame would.
    static View plano(Activity a) {
        View root = a.getWindow().getDecorView();
        // Measures at the current size with EXACTLY and lays out over the same bounds, so the
        // RecyclerViews bind rows for the latest data.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        return root;
    }

    static boolean busca(View v, String t) {
        // Hidden views are skipped along with all their children, and only a TextView whose whole
        // text equals t counts.
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof TextView && t.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (busca(((ViewGroup) v).getChildAt(i), t)) return true;
            }
        }
        return false;
    }

    // Plays the network for activityLeer's download: the file at the destination, then the completion broadcast.
    static void descargar(Activity a) throws Exception {
        ShadowDownloadManager dm = shadowOf((DownloadManager) a.getSystemService(Activity.DOWNLOAD_SERVICE));
        // Takes the last enqueued request, as descargaFallidaOCancelada does.
        long id = dm.getRequestCount() - 1;
        ShadowDownloadManager.ShadowRequest r = shadowOf(dm.getRequest(id));
        File f = new File(r.getDestination().getPath());
        f.getParentFile().mkdirs();
        // The same PDF is copied whatever the URL, so the EPUB case also gets these bytes under
        // its own destination name.
        Files.copy(new File("src/main/" + PDF).toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        r.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Total size and bytes so far equal the file length, so a query on the download reads it
        // as finished.
        r.setTotalSize(f.length());
        r.setBytesSoFar(f.length());
        a.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
    }
}
