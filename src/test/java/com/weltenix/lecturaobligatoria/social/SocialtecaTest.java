/*
 * Shared helpers for the social-section Robolectric tests, plus tests of its lists: home tabs,
 * category pages, search and user profiles. libro writes socialteca documents numbered from a
 * counter kept in the id collection. social, abrir, clic and arrastrar drive the screens, while
 * texto and titulos read back what they show. Every UI step ends with idle, so work the screens
 * post to the main looper has run before the next assertion.
 */
package com.weltenix.lecturaobligatoria.social;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.weltenix.lecturaobligatoria.MainActivity;
import com.weltenix.lecturaobligatoria.R;
import com.weltenix.lecturaobligatoria.social.actividades.*;
import com.weltenix.lecturaobligatoria.social.modelos.libroModelo;
import com.weltenix.lecturaobligatoria.util.LibrosEnCursoDataBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SocialtecaTest {
    static void idle() {
        // Runs every task queued on the main looper, including callbacks the screens posted,
        // before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Un documento "socialteca" como lo escribe SubirLibro, con el siguiente id del contador
    static void libro(String titulo, String autor, String desc, String cat, String usuario, int status) {
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        CollectionReference ids = db.collection("id");
        // The counter is read from the first document of "id" but bumped in the document with the
        // fixed id, so those two must be the same document.
        Object index = ids.get().getResult().getDocuments().get(0).get("index");
        ids.document("1Vi112dodxr9CahAwq0B").update("index", FieldValue.increment(1));
        Map<String, Object> b = new HashMap<>();
        b.put("titulo", titulo);
        b.put("autor", autor);
        b.put("categoria", cat);
        b.put("foto_portada_url", "http://localhost/p.jpg");
        b.put("pdf", "http://localhost/o/pdf%2Fx.pdf?alt=media");
        b.put("descripcion", desc);
        b.put("is_pdf", true);
        b.put("data_type", 0);
        b.put("fecha", "01-01-2024 10:00:00 a. m.");
        // The new book takes the counter as read plus one: index 41 gives id 42, and the increment
        // leaves the counter at 42 for the next book. The value is read as a Number because
        // Firestore returns integers as Long.
        b.put("id", ((Number) index).intValue() + 1);
        b.put("usuario", usuario);
        b.put("me_gusta", 0);
        // Books with status 1 are listed; the tests write 0 for books that must stay out of lists
        // and searches.
        b.put("status", status);
        db.collection("socialteca").add(b);
    }

    // 17 libros publicados: la primera pagina (15) y parte de la segunda; titulos "<marca> n"
    static String diecisiete(String cat, String usuario) {
        // The nanoTime mark makes the titles "<marca> 0" to "<marca> 16" unique among any other
        // books in the collection.
        String marca = "m" + System.nanoTime();
        for (int i = 0; i < 17; i++) libro(marca + " " + i, "A", "d", cat, usuario, 1);
        return marca;
    }

    static SocialMain social() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        m.findViewById(R.id.btn_socialteca).performClick();
        return abrir(SocialMain.class, m);
    }

    // La pantalla que `desde` acaba de abrir
    static <T extends Activity> T abrir(Class<T> c, Activity desde) {
        // getNextStartedActivity takes the next recorded start intent. With none, it gives null
        // and the test fails with a NullPointerException. Building with that intent passes its
        // extras on, and setup takes the screen through create, start and resume.
        Intent i = shadowOf(desde).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        T a = Robolectric.buildActivity(c, i).setup().get();
        idle();
        return a;
    }

    static void clic(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    static void escribir(Activity a, int id, String texto) {
        ((EditText) a.findViewById(id)).setText(texto);
    }

    static String texto(Activity a, int id) {
        TextView v = a.findViewById(id);
        // EditTexts report their error and other views their text. Because "" + turns a missing
        // error into "null", an unflagged field reads "null".
        return "" + (v instanceof EditText ? v.getError() : v.getText());
    }

    // Un arrastre del dedo hasta el final de la lista
    static void arrastrar(RecyclerView rv) {
        long t = SystemClock.uptimeMillis();
        // The touch goes down at (100,100), then makes twenty moves one millisecond apart, each
        // 300 px further up and left. It ends at (-5900,-5900), a 6000 px drag, and idle then lets
        // the next page load.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 1; i <= 20; i++) {
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 100 - 300 * i, 100 - 300 * i, 0));
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, -5900, -5900, 0));
        idle();
    }

    // Los titulos que muestra la lista
    static List<String> titulos(RecyclerView rv) {
        RecyclerView.Adapter a = rv.getAdapter();
        List<String> l = new ArrayList<>();
        for (int i = 0; i < a.getItemCount(); i++) {
            // Each adapter position is bound into a new view holder of type 0 instead of reading
            // laid-out children, so items off screen are counted too; each holder needs a
            // tv_titulo view.
            RecyclerView.ViewHolder h = a.createViewHolder(rv, 0);
            a.bindViewHolder(h, i);
            l.add(((TextView) h.itemView.findViewById(R.id.tv_titulo)).getText().toString());
        }
        return l;
    }

    // Primera pagina de 15 (los mas nuevos); un arrastre trae los otros dos
    static void paginada(RecyclerView rv, String marca) {
        // Book 16 was written last and holds the highest id, so it is on the first page. Books 0
        // and 1 appear only after the drag loads the second page.
        assertEquals(15, rv.getAdapter().getItemCount());
        assertTrue(titulos(rv).contains(marca + " 16"));
        arrastrar(rv);
        assertTrue(titulos(rv).contains(marca + " 0") && titulos(rv).contains(marca + " 1"));
    }

    @Test
    public void inicioPestanasYPublicar() {
        String marca = diecisiete("Arte", "a@x.example");
        // One book is stored locally as being read, and the seguir leyendo list must show it
        // alone.
        libroModelo leyendo = new libroModelo();
        leyendo.titulo = "A medias";
        new LibrosEnCursoDataBase(RuntimeEnvironment.getApplication()).insertarLibroEnCurso(leyendo);
        FirebaseAuth.getInstance().signOut();
        SocialMain s = social();

        assertEquals(15, ((RecyclerView) s.findViewById(R.id.recycler_categorias)).getAdapter().getItemCount());
        assertEquals("[A medias]", titulos(s.findViewById(R.id.recycler_seguir_leyendo)).toString());
        assertEquals(View.GONE, s.findViewById(R.id.shimmer_view_container).getVisibility());
        paginada(s.findViewById(R.id.recycler_historial), marca);

        clic(s, R.id.nav_categorias);
        assertEquals(15, ((RecyclerView) s.findViewById(R.id.my_recycler_view)).getAdapter().getItemCount());
        clic(s, R.id.nav_favoritos);
        // In this signed-out run, the favourites tab shows its empty state.
        assertEquals(View.VISIBLE, s.findViewById(R.id.emtystate).getVisibility());
        clic(s, R.id.nav_perfil);
        assertEquals("Iniciar Sesión", texto(s, R.id.cerrar_sesion));
        clic(s, R.id.btn_subir_libro);
        abrir(SubirLibro.class, s);
    }

    @Test
    public void categoria() {
        String marca = diecisiete("Arte", "c@x.example");
        // A hidden Arte book and a published Salud book, both from the same user; neither may
        // appear on the Arte page.
        libro(marca + " oculto", "A", "d", "Arte", "c@x.example", 0);
        libro(marca + " otra", "A", "d", "Salud", "c@x.example", 1);
        SocialMain s = social();
        ((RecyclerView) s.findViewById(R.id.recycler_categorias)).getChildAt(1).performClick();
        LibrosCategoria c = abrir(LibrosCategoria.class, s);

        assertEquals("Arte", texto(c, R.id.tv_nombre_categoria));
        RecyclerView rv = c.findViewById(R.id.my_recycler_view);
        // 320 dp wide with columns of 120 dp: two columns
        assertEquals(2, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        paginada(rv, marca);
        assertFalse(titulos(rv).toString().contains("oculto") || titulos(rv).toString().contains("otra"));
    }

    @Test
    public void buscarDesdeCategoria() {
        String marca = "b" + System.nanoTime();
        libro("El " + marca, "A", "d", "Arte", "b@x.example", 1);
        SocialMain s = social();
        ((RecyclerView) s.findViewById(R.id.recycler_categorias)).getChildAt(0).performClick();
        LibrosCategoria c = abrir(LibrosCategoria.class, s);
        clic(c, R.id.tv_buscar_categoria);
        BuscadorLibros b = abrir(BuscadorLibros.class, c);

        escribir(b, R.id.tv_busqueda, marca);
        ((EditText) b.findViewById(R.id.tv_busqueda)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search runs from the keyboard's search action; with a result, the empty state is
        // INVISIBLE rather than GONE.
        assertEquals("[El " + marca + "]", titulos(b.findViewById(R.id.my_recycler_view)).toString());
        assertEquals(View.INVISIBLE, b.findViewById(R.id.emtystate).getVisibility());
    }

    @Test
    public void busquedaCadaPalabraEnTituloAutorODescripcion() {
        String m = "w" + System.nanoTime();
        libro("Uno " + m, "Ana", "rojo", "Arte", "b@x.example", 1);
        libro("Dos", "Ana " + m, "verde", "Arte", "b@x.example", 1);
        libro("Tres", "Luis", "Azul " + m, "Arte", "b@x.example", 1);
        libro("Cuatro " + m, "Ana", "rojo", "Arte", "b@x.example", 0);
        BuscadorLibros b = Robolectric.buildActivity(BuscadorLibros.class).setup().get();
        idle();
        RecyclerView rv = b.findViewById(R.id.my_recycler_view);
        // Each case is a query followed by the titles it must return, and the count must match
        // exactly. Traced: the upper-case mark finds Uno by title, Dos by author and Tres by
        // description, so case is ignored and all three fields are searched. Cuatro has status 0
        // and never appears. "m ana" drops Tres, which has no "ana", so every word must match
        // somewhere. "rojo m" leaves only Uno.
        String[][] casos = {
                {m.toUpperCase(), "Uno " + m, "Dos", "Tres"},
                {m + " ana", "Uno " + m, "Dos"},
                {"rojo " + m, "Uno " + m},
        };
        for (String[] c : casos) {
            escribir(b, R.id.tv_busqueda, c[0]);
            clic(b, R.id.btn_buscar);
            List<String> t = titulos(rv);
            assertEquals(c[0], c.length - 1, t.size());
            for (int i = 1; i < c.length; i++) assertTrue(t.contains(c[i]));
        }

        escribir(b, R.id.tv_busqueda, m + " nada");
        clic(b, R.id.btn_buscar);
        // A query with no match names the whole term in tv_textomensaje and empties the list; an
        // empty query asks for a term instead.
        assertEquals("Término \"" + m + " nada\" no encontrado", texto(b, R.id.tv_textomensaje));
        assertEquals(0, rv.getAdapter().getItemCount());
        escribir(b, R.id.tv_busqueda, "");
        clic(b, R.id.btn_buscar);
        assertEquals("Entre un termino de Búsqueda", texto(b, R.id.tv_textomensaje));
        assertEquals(View.VISIBLE, b.findViewById(R.id.emtystate).getVisibility());
    }

    @Test
    public void perfiles() {
        FirebaseAuth.getInstance().signOut();
        String correo = "p" + System.nanoTime() + "@x.example";
        // Creating the account also signs it in, so its uid can be read at once. The usuarios
        // document links that uid, the email and the display name.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(correo, "clave1");
        Map<String, Object> u = new HashMap<>();
        u.put("username", "lectora");
        u.put("nombre", "Ana Paz");
        u.put("fecha", "01-ene-2024");
        u.put("uid", FirebaseAuth.getInstance().getCurrentUser().getUid());
        u.put("email", correo);
        u.put("seguidores", "0");
        FirebaseFirestore.getInstance().collection("usuarios").add(u);
        // Books are tied to a user by their usuario field, which holds the email; Ajeno belongs to
        // someone else.
        String marca = diecisiete("Salud", correo);
        libro("Ajeno", "A", "d", "Salud", "otra@x.example", 1);

        SocialMain s = social();
        clic(s, R.id.nav_perfil);
        RecyclerView mios = s.findViewById(R.id.my_recycler_view);
        paginada(mios, marca);
        // The profile tab lists only the signed-in user's books.
        assertFalse(titulos(mios).contains("Ajeno"));

        mios.getChildAt(0).performClick();
        LibroPreview p = abrir(LibroPreview.class, s);
        clic(p, R.id.btn_visitar_perfil);
        VisualizarPerfil v = abrir(VisualizarPerfil.class, p);
        // The profile reached from a book's preview shows the owner's nombre and the same
        // paginated books.
        assertEquals("Ana Paz", texto(v, R.id.tv_titulo));
        paginada(v.findViewById(R.id.my_recycler_view), marca);
    }
}
