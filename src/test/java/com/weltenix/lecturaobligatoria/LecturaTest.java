/*
 * Robolectric tests that drive the readers the way a user would: they tap cards in MainActivity's
 * rows, build whichever activity the tap asked for, and check what reading leaves in
 * MisDatosGuardados and LibrosEnCursoDataBase. The helpers main, tocar, siguiente and leer wrap
 * that flow, and idle drains the main looper after each step so posted work has run before the
 * assertions.
 */
package com.weltenix.lecturaobligatoria;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weltenix.lecturaobligatoria.social.SocialMain;
import com.weltenix.lecturaobligatoria.social.actividades.LibroPreview;
import com.weltenix.lecturaobligatoria.social.modelos.libroModelo;
import com.weltenix.lecturaobligatoria.util.DataEnCursoDataBase;
import com.weltenix.lecturaobligatoria.util.LibrosEnCursoDataBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

// The readers, started from MainActivity's rows.
@RunWith(RobolectricTestRunner.class)
public class LecturaTest {
    /**
     * All three share the application context, so what a test stores is what the activities read;
     * Robolectric gives each test a fresh application and fresh preferences.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final MisDatosGuardados datos = new MisDatosGuardados(ctx);
    private final LibrosEnCursoDataBase enCurso = new LibrosEnCursoDataBase(ctx);

    @Test
    public void leeUnLibroIncluidoYRetomaLaPagina() throws Exception {
        ActivityController<MainActivity> mc = main();
        // The first card of the finance row opens activityLeer, and that book reports 5 pages.
        activityLeer l = (activityLeer) tocar(mc.get(), R.id.recycler_finanzas, 0).get();
        assertEquals("15 Claves Para Una Autoestima Indestructible", l.libro.getTitulo());
        assertEquals(5, l.libro.getPages());

        l = (activityLeer) tocar(mc.get(), R.id.recycler_general, 0).get();
        assertEquals("El conde de Montecristo", l.libro.getTitulo());
        assertEquals(5, l.libro.getPages());
        // Turning to page 4 saves the page under the title followed by 1 and puts the book in the
        // in-progress list.
        l.pdfView.jumpTo(4);
        assertEquals(4, (int) datos.dameLibroPagina("El conde de Montecristo1"));
        List<libroModelo> lista = enCurso.dameLibrosEnCurso();
        assertEquals("El conde de Montecristo", lista.get(0).getTitulo());

        // Pausing and resuming lets MainActivity reload its continue-reading row, which now holds
        // this one book.
        mc.pause().resume();
        assertEquals(1, ((RecyclerView) mc.get().findViewById(R.id.recycler_seguir_leyendo)).getAdapter().getItemCount());
        // Reopening the same card restores progreso to the saved page, 4.
        assertEquals(4, ((activityLeer) tocar(mc.get(), R.id.recycler_general, 0).get()).progreso);
    }

    @Test
    public void modoNocheEnLosLectores() throws Exception {
        ActivityController<MainActivity> mc = main();
        // The two readers use different icon pairs for the same night-mode button.
        probarModo(tocar(mc.get(), R.id.recycler_general, 1), R.drawable.ic_btn_dia, R.drawable.ic_btn_noche);
        probarModo(tocar(mc.get(), R.id.recycler_religion, 0), R.drawable.ic_modo_dia, R.drawable.ic_modo_noche);
    }

    private void probarModo(ActivityController<Activity> c, int dia, int noche) {
        // Night mode starts off, so the first click stores 1 and the second stores 0.
        for (int modo : new int[]{1, 0}) {
            Activity antes = c.get();
            ImageView boton = antes.findViewById(R.id.tv_modo);
            boton.performClick();
            assertEquals(modo, (int) datos.dameModoNoche());
            assertEquals(modo == 1 ? noche : dia, shadowOf(boton.getDrawable()).getCreatedFromResId());
            // Drains the looper so the pending restart runs before the next check.
            idle();
            // The reader was started again and reads the new mode.
            assertNotSame(antes, c.get());
            ImageView nuevo = c.get().findViewById(R.id.tv_modo);
            assertEquals(modo == 1 ? noche : dia, shadowOf(nuevo.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void sigueLeyendoDesdeLaFicha() throws Exception {
        // A bundled book with page 3 saved under its key, set up before MainActivity is built so
        // the continue-reading row shows it.
        libroModelo principito = new libroModelo(10, "El Principito", "Antoine de Saint", 0, "elprincipito.pdf", "", true);
        enCurso.insertarLibroEnCurso(principito);
        datos.guardaLibroPagina("El Principito10", 3);
        ActivityController<MainActivity> mc = main();
        LibroPreview ficha = (LibroPreview) tocar(mc.get(), R.id.recycler_seguir_leyendo, 0).get();
        // Read now starts the reader, which resumes at the stored page 3.
        ficha.findViewById(R.id.btn_leer_ahora).performClick();
        activityLeer l = (activityLeer) siguiente(ficha).get();
        assertEquals("El Principito", l.libro.getTitulo());
        assertEquals(3, l.progreso);

        // SocialMain's own continue-reading row must open the same book's preview.
        SocialMain social = Robolectric.buildActivity(SocialMain.class).setup().get();
        idle();
        ficha = (LibroPreview) tocar(social, R.id.recycler_seguir_leyendo, 0).get();
        assertEquals("El Principito", ((TextView) ficha.findViewById(R.id.tv_nombre_libro)).getText());
    }

    // A one-word title: its page and its file must not share a preferences key.
    @Test
    public void libroDeReligionSeDescargaYSeAbre() throws Exception {
        ActivityController<MainActivity> mc = main();
        // The second card of the religion row opens activityLeerURL for a book that has to be
        // downloaded.
        ActivityController<activityLeerURL> c = tocar(mc.get(), R.id.recycler_religion, 1);
        activityLeerURL l = c.get();
        // The user grants the storage permission the reader asks for.
        ShadowActivity.PermissionsRequest pedido = shadowOf(l).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(pedido.requestedPermissions);
        // Both results are 0, the value of PackageManager.PERMISSION_GRANTED, which lets the
        // reader queue its download.
        l.onRequestPermissionsResult(pedido.requestCode, pedido.requestedPermissions, new int[]{0, 0});
        DownloadManager dm = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager sdm = shadowOf(dm);
        // The test takes the request count minus 1 as the id of the request just queued.
        long id = sdm.getRequestCount() - 1;
        ShadowDownloadManager.ShadowRequest r = shadowOf(sdm.getRequest(id));
        assertEquals("http://localhost:8080/libros/confesiones.pdf", r.getUri().toString());
        // The network's part: the file arrives and the download completes.
        File destino = new File(r.getDestination().getPath());
        try (InputStream in = ctx.getAssets().open("cosmos.pdf")) {
            Files.copy(in, destino.toPath());
        }
        // Marks the request finished with its full size before the completion broadcast, so the
        // reader's receiver finds it successful.
        r.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        r.setTotalSize(destino.length());
        r.setBytesSoFar(destino.length());
        ctx.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
        l.pdfView.jumpTo(3);
        // The page key carries the pagina_ prefix while the downloaded file is stored under the
        // bare title, so the two never collide.
        assertEquals(3, (int) datos.dameLibroPagina("pagina_Confesiones"));
        assertEquals(destino, datos.dameLibroDescargado("Confesiones"));
        // Closed, the reader no longer listens for downloads.
        c.destroy();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
                .contains(l.attachmentDownloadCompleteReceive));

        // Opened again, the saved file is read without a new download, at the saved page (a start
        // at page 0 would store 0, which reads back as null).
        tocar(mc.get(), R.id.recycler_religion, 1);
        // The request count is still id plus 1: no second download was queued.
        assertEquals(id + 1, sdm.getRequestCount());
        assertEquals(3, (int) datos.dameLibroPagina("pagina_Confesiones"));
    }

    // A bundled book in the URL reader (origin 3) opens from its asset.
    @Test
    public void libroIncluidoEnElLectorURL() {
        // Stores Cosmos as the current book; origin 3 then makes the URL reader open it from its
        // asset.
        enCurso.toma(new libroModelo(13, "Cosmos", "Carl Sagan", 0, "cosmos.pdf", "", true));
        Intent i = new Intent(ctx, activityLeerURL.class).putExtra("titulo", "Cosmos").putExtra("origin", 3);
        activityLeerURL l = Robolectric.buildActivity(activityLeerURL.class, i).setup().get();
        idle();
        l.pdfView.jumpTo(2);
        // Even when opened from the asset, the page is saved under the pagina_ key.
        assertEquals(2, (int) datos.dameLibroPagina("pagina_Cosmos"));
    }

    @Test
    public void listaDeLibrosEnCurso() {
        libroModelo a = new libroModelo(13, "Cosmos", "Carl Sagan", 0, "cosmos.pdf", "", true);
        libroModelo b = new libroModelo(16, "Crimen y castigo", "Fiódor Dostoyevski", 0, "crimenycastigo.pdf", "", true);
        ActivityController<activityLeer> c = leer(a);
        c.get().pdfView.jumpTo(3);
        // One page change alone has not yet put the book in the list.
        assertNull(enCurso.dameLibrosEnCurso());
        c.get().pdfView.jumpTo(4);
        c.get().pdfView.jumpTo(2);
        // Destroying after pages 4 and 2 leaves Cosmos stored at page 2, its last page rather than
        // its furthest.
        c.destroy();
        leer(b).get().pdfView.jumpTo(4);
        // Reopened, b resumes past page 3 and moves to the front.
        leer(b).get().onBackPressed();
        List<libroModelo> lista = enCurso.dameLibrosEnCurso();
        assertEquals(2, lista.size());
        assertEquals("Crimen y castigo", lista.get(0).getTitulo());
        assertEquals(4, lista.get(0).getProgreso());
        assertEquals(5, lista.get(0).getPages());
        assertEquals("Cosmos", lista.get(1).getTitulo());
        assertEquals(2, lista.get(1).getProgreso());
    }

    private ActivityController<activityLeer> leer(libroModelo libro) {
        // The reader is built without extras, so it reads the book that toma stored.
        enCurso.toma(libro);
        ActivityController<activityLeer> c = Robolectric.buildActivity(activityLeer.class).setup();
        idle();
        return c;
    }

    // MainActivity with the terms already accepted.
    private ActivityController<MainActivity> main() {
        new DataEnCursoDataBase(ctx).guardarHaAceptado();
        // visible lays out the rows so tocar can find their view holders.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup().visible();
        idle();
        return c;
    }

    // Taps the row's card at pos and starts the screen it asks for.
    private static <T extends Activity> ActivityController<T> tocar(Activity a, int lista, int pos) throws Exception {
        RecyclerView rv = a.findViewById(lista);
        // The holder lookup returns null unless the row has laid out that position, so the
        // activity must be visible.
        View v = rv.findViewHolderForAdapterPosition(pos).itemView;
        View t = v.findViewById(R.id.tarjeta);
        (t != null ? t : v).performClick();
        return siguiente(a);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> ActivityController<T> siguiente(Activity a) throws Exception {
        // Takes and clears the intent the tap started, which Robolectric records instead of
        // launching.
        Intent i = shadowOf(a).getNextStartedActivity();
        // Builds the activity class named in the intent and passes the intent along so its extras
        // arrive.
        ActivityController<T> c = Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup();
        idle();
        return c;
    }

    private static void idle() {
        // Runs every task already posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
