/*
 * Robolectric tests of what MainActivity starts: the terms screen until acceptance is stored,
 * share and store intents, policy pages in VisorPoliticasURLs, settings read by activityLeer,
 * promoted apps, Amazon cards unlocked by a rewarded video, and the app-open ad. abrir() stores
 * acceptance before building the activity, so those tests never meet the terms screen. The other
 * helpers read the next started intent, a laid-out RecyclerView row, the text inside a share
 * chooser, a private field by reflection, and the latest AlertDialog.
 */
package com.weltenix.lecturaobligatoria;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.material.navigation.NavigationView;
import com.weltenix.lecturaobligatoria.actividades.configuracionActivity;
import com.weltenix.lecturaobligatoria.actividades.data_amazon;
import com.weltenix.lecturaobligatoria.social.actividades.AceptacionTerminosCondiciones;
import com.weltenix.lecturaobligatoria.social.actividades.VisorPoliticasURLs;
import com.weltenix.lecturaobligatoria.social.modelos.libroModelo;
import com.weltenix.lecturaobligatoria.util.DataEnCursoDataBase;
import com.weltenix.lecturaobligatoria.util.manejadorDatos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

// Terms, sharing and store links, policy pages, settings, promoted apps, Amazon picks and the
// app-open ad, started from MainActivity.
@RunWith(RobolectricTestRunner.class)
public class PrincipalTest {
    static final String TIENDA = "https://play.google.com/store/apps/details?id=com.weltenix.lecturaobligatoria";

    static MainActivity abrir() {
        // Acceptance is saved before the activity is built, so MainActivity starts no
        // AceptacionTerminosCondiciones.
        new DataEnCursoDataBase(RuntimeEnvironment.getApplication()).guardarHaAceptado();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return a;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent siguiente(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    static View fila(Activity a, int lista, int pos) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, which
        // fails here with an exception.
        return ((RecyclerView) a.findViewById(lista)).findViewHolderForAdapterPosition(pos).itemView;
    }

    static Intent menu(MainActivity a, int id) {
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        return siguiente(a);
    }

    static String compartido(Intent selector) {
        assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
        // A share is a chooser wrapping an ACTION_SEND intent; its EXTRA_TEXT is returned.
        Intent i = selector.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, i.getAction());
        return i.getStringExtra(Intent.EXTRA_TEXT);
    }

    static Object campo(Object o, String nombre) throws Exception {
        // getDeclaredField finds only fields declared on the object's own class, not on its
        // superclasses.
        Field f = o.getClass().getDeclaredField(nombre);
        f.setAccessible(true);
        return f.get(o);
    }

    static AlertDialog dialogo() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test // 2
    public void aceptarTerminos() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        Intent i = siguiente(c.get());
        assertEquals(AceptacionTerminosCondiciones.class.getName(), i.getComponent().getClassName());
        Activity t = Robolectric.buildActivity(AceptacionTerminosCondiciones.class, i).setup().get();
        t.findViewById(R.id.terminosycondiciones).performClick();
        i = siguiente(t);
        assertEquals(VisorPoliticasURLs.class.getName(), i.getComponent().getClassName());
        assertEquals("https://sitio.example/terminos/inicio", i.getStringExtra("url"));
        t.findViewById(R.id.politicadeprivacidad).performClick();
        assertEquals("https://sitio.example/terminos/politica-de-privacidad?authuser=0", siguiente(t).getStringExtra("url"));
        t.findViewById(R.id.aceptar_terminos_condiciones).performClick();
        assertTrue(t.isFinishing());
        // After acceptance, neither a resumed MainActivity nor a new one starts anything, so the
        // acceptance is stored rather than held in memory.
        c.pause().resume();
        assertNull(siguiente(c.get()));
        assertNull(siguiente(Robolectric.buildActivity(MainActivity.class).setup().get()));
    }

    @Test // 2: leaving the terms without accepting brings them back on every return
    public void terminosVuelvenSinAceptar() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        Activity t = Robolectric.buildActivity(AceptacionTerminosCondiciones.class, siguiente(c.get())).setup().get();
        // Back leaves without accepting, and the next resume starts the terms screen again.
        t.onBackPressed();
        c.pause().resume();
        assertEquals(AceptacionTerminosCondiciones.class.getName(), siguiente(c.get()).getComponent().getClassName());
    }

    @Test // 6
    public void compartirCalificarAgencia() {
        MainActivity a = abrir();
        a.findViewById(R.id.tv_ic_compartir).performClick();
        assertTrue(compartido(siguiente(a)).contains(TIENDA));
        assertTrue(compartido(menu(a, R.id.invitar)).contains(TIENDA));
        // calificar and dejarcomentario both open the store page.
        String[] paginas = {TIENDA, TIENDA, "https://agency.example/"};
        int[] ids = {R.id.calificar, R.id.dejarcomentario, R.id.agencia_point};
        for (int n = 0; n < ids.length; n++) {
            Intent i = menu(a, ids[n]);
            assertEquals(Intent.ACTION_VIEW, i.getAction());
            assertEquals(paginas[n], i.getDataString());
        }
    }

    @Test // 7
    public void terminosYPrivacidad() {
        MainActivity a = abrir();
        String[] paginas = {"https://terms.example/inicio", "https://terms.example/politica-de-privacidad"};
        int[] ids = {R.id.terminos, R.id.privacidad};
        for (int n = 0; n < ids.length; n++) {
            // The drawer's terms and privacy pages use different addresses from the terms screen's
            // links.
            Activity v = Robolectric.buildActivity(VisorPoliticasURLs.class, menu(a, ids[n])).setup().get();
            assertEquals(paginas[n], shadowOf((WebView) v.findViewById(R.id.webview)).getLastLoadedUrl());
        }
    }

    @Test // 8
    public void configuracionUsadaPorElLector() {
        MainActivity a = abrir();
        a.findViewById(R.id.configuracion).performClick();
        Activity c = Robolectric.buildActivity(configuracionActivity.class, siguiente(a)).setup().get();
        // Each switch starts off and stores 1 when clicked.
        c.findViewById(R.id.sw_horizontal).performClick();
        c.findViewById(R.id.sw_modo_noche).performClick();
        MisDatosGuardados d = new MisDatosGuardados(a);
        assertEquals(1, (int) d.dameOrientacion());
        assertEquals(1, (int) d.dameModoNoche());
        // Row 2 of the finanzas list opens activityLeer, which must take up the stored night mode.
        fila(a, R.id.recycler_finanzas, 2).performClick();
        activityLeer l = Robolectric.buildActivity(activityLeer.class, siguiente(a)).setup().get();
        idle();
        assertEquals(R.drawable.ic_btn_noche, shadowOf(((ImageView) l.findViewById(R.id.tv_modo)).getDrawable()).getCreatedFromResId());
        assertTrue(l.modo_noche);
    }

    @Test // 9
    public void appPromocionada() {
        MainActivity a = abrir();
        fila(a, R.id.recycler_apps, 0).performClick();
        Intent i = siguiente(a);
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.librosquetodamujerdebeleer&hl=es-419", i.getDataString());
    }

    @Test // 10
    public void amazonDesbloqueoYEnlace() {
        MainActivity a = abrir();
        View f = fila(a, R.id.recycler_amazon, 1);
        f.findViewById(R.id.tarjeta).performClick();
        // The positive button asks for the video; with no ad loaded it only shows the toast and
        // unlocks nothing.
        dialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("El video no está listo todavía, intente mas tarde.", ShadowToast.getTextOfLatestToast());
        libroModelo libro = new data_amazon().getLista_carrusel_otro().get(1);
        manejadorDatos m = new manejadorDatos(a);
        assertFalse(m.estaDesbloqueada(libro));
        // Completing the reward unlocks the card tapped last.
        MobileAds.getRewardedVideoAdInstance(a).getRewardedVideoAdListener().onRewardedVideoCompleted();
        assertTrue(m.estaDesbloqueada(libro));
        // Once unlocked, a tap on the row opens the Amazon link.
        f.performClick();
        Intent i = siguiente(a);
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("https://amzn.to/39XTToB", i.getDataString());
    }

    @Test // 10, manejadorDatos: nothing unlocked without a completed video; it unlocks the card tapped last
    public void sinVideoCompletoNadaSeDesbloquea() {
        MainActivity a = abrir();
        fila(a, R.id.recycler_amazon, 0).findViewById(R.id.tarjeta).performClick();
        // The first card's dialog is left with the neutral button, then the third card is tapped.
        dialogo().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        fila(a, R.id.recycler_amazon, 2).findViewById(R.id.tarjeta).performClick();
        RewardedVideoAdListener l = MobileAds.getRewardedVideoAdInstance(a).getRewardedVideoAdListener();
        l.onRewardedVideoAdOpened();
        l.onRewardedVideoAdClosed();
        // Opening, closing and a load error store nothing, so the unlocked list stays null.
        l.onRewardedVideoAdFailedToLoad(2);
        manejadorDatos m = new manejadorDatos(a);
        assertNull(m.dameListaDesbloqueadas());
        l.onRewardedVideoCompleted();
        List<libroModelo> libros = new data_amazon().getLista_carrusel_otro();
        assertFalse(m.estaDesbloqueada(libros.get(0)));
        assertTrue(m.estaDesbloqueada(libros.get(2)));
    }

    @Test // 23
    public void anuncioAlVolverAlFrente() throws Exception {
        // Reads the Application's appOpenManager, then its anuncio, by reflection.
        InterstitialAd anuncio = (InterstitialAd) campo(campo(RuntimeEnvironment.getApplication(), "appOpenManager"), "anuncio");
        assertFalse(anuncio.isLoading());
        ((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).handleLifecycleEvent(Lifecycle.Event.ON_START);
        assertTrue(anuncio.isLoading());
        assertFalse(anuncio.isLoaded());
    }
}
