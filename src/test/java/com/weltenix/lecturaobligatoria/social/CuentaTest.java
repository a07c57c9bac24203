/*
 * Robolectric tests of the account screens reached from the social section: registration,
 * including a refused usuarios write that is then retried, the order in which the registration
 * form validates, and login and logout. The helpers chain screens as a user would: cuenta goes
 * from the profile tab to mainCuenta, abrir builds each screen from its opener's intent, and
 * vuelve hands a finished screen's RESULT_OK back to its opener. Each test starts signed out. Each
 * test also suffixes its emails and usernames with nanoTime, so they clash with nothing already
 * stored.
 */
package com.weltenix.lecturaobligatoria.social;

import static com.weltenix.lecturaobligatoria.social.SocialtecaTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.weltenix.lecturaobligatoria.R;
import com.weltenix.lecturaobligatoria.social.auth.login;
import com.weltenix.lecturaobligatoria.social.auth.mainCuenta;
import com.weltenix.lecturaobligatoria.social.auth.registrar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CuentaTest {
    FirebaseAuth auth = FirebaseAuth.getInstance();
    String n = "" + System.nanoTime(), correo = "c" + n + "@x.example";

    @Before
    public void sinSesion() {
        auth.signOut();
    }

    // Perfil -> "Iniciar Sesión" -> mainCuenta
    static mainCuenta cuenta(SocialMain s) {
        clic(s, R.id.nav_perfil);
        // While signed out, this button carries the sign-in label and opens mainCuenta instead of
        // signing out.
        assertEquals("Iniciar Sesión", texto(s, R.id.cerrar_sesion));
        clic(s, R.id.cerrar_sesion);
        return abrir(mainCuenta.class, s);
    }

    // La pantalla termina con RESULT_OK y su resultado vuelve a la que la abrio
    static void vuelve(Activity hija, Activity madre) {
        assertTrue(hija.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(hija).getResultCode());
        // Robolectric does not deliver a finished activity's result by itself. receiveResult finds
        // the request made with the child's intent and calls the opener's onActivityResult, and
        // idle then runs whatever that posts.
        shadowOf(madre).receiveResult(hija.getIntent(), Activity.RESULT_OK, null);
        idle();
    }

    static List<DocumentSnapshot> usuarios(String campo, String valor) {
        // getResult is read at once, so the query task must already be complete when get returns;
        // otherwise getResult throws.
        return FirebaseFirestore.getInstance().collection("usuarios").whereEqualTo(campo, valor).get().getResult().getDocuments();
    }

    @Test
    public void registrarse() {
        SocialMain s = social();
        mainCuenta c = cuenta(s);
        clic(c, R.id.registrarme);
        registrar r = abrir(registrar.class, c);
        escribir(r, R.id.tv_titulo, "Ana");
        escribir(r, R.id.tv_apellido, "Paz");
        escribir(r, R.id.tv_usuario, "u" + n);
        escribir(r, R.id.tv_correo, correo);
        escribir(r, R.id.tv_contrasena, "clave1");
        escribir(r, R.id.tv_contrasena_rep, "clave1");
        // A failed "usuarios" write undoes the account, so the form can be sent again
        FirebaseFirestore.getInstance().sinEscritura.add("usuarios");
        clic(r, R.id.btn_crear_cuenta);
        FirebaseFirestore.getInstance().sinEscritura.clear();
        assertNull(auth.getCurrentUser());
        // The refused write reaches the user as a toast containing the Firestore error code.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("PERMISSION_DENIED"));
        // The same untouched form, sent again, now creates the account and its usuarios document.
        clic(r, R.id.btn_crear_cuenta);

        assertEquals(correo, auth.getCurrentUser().getEmail());
        DocumentSnapshot u = usuarios("username", "u" + n).get(0);
        assertEquals(correo, u.getString("email"));
        assertEquals(auth.getCurrentUser().getUid(), u.getString("uid"));
        // nombre joins the first name and the surname with one space: "Ana" and "Paz" give "Ana
        // Paz".
        assertEquals("Ana Paz", u.getString("nombre"));
        vuelve(r, c);
        // Only after both hops back does the profile tab show the signed-in label and the username
        // with an "@" prefix.
        vuelve(c, s);
        assertEquals("Cerrar Sesión", texto(s, R.id.cerrar_sesion));
        assertEquals("@u" + n, texto(s, R.id.tv_correo));
    }

    @Test
    public void registroRechazado() {
        // A taken username in usuarios and a taken email held by an auth account are the two
        // conflicts the form checks last.
        Map<String, Object> tomado = new HashMap<>();
        tomado.put("username", "t" + n);
        FirebaseFirestore.getInstance().collection("usuarios").add(tomado);
        auth.createUserWithEmailAndPassword(correo, "clave1");
        auth.signOut();
        registrar r = Robolectric.buildActivity(registrar.class).setup().get();

        // Cada clic marca el primer campo que falla; luego se llena
        int[] campos = {R.id.tv_titulo, R.id.tv_apellido, R.id.tv_usuario, R.id.tv_correo, R.id.tv_correo,
                R.id.tv_contrasena, R.id.tv_contrasena_rep, R.id.tv_contrasena_rep, R.id.tv_usuario, R.id.tv_correo};
        String[] errores = {"Campo Obligatorio", "Campo Obligatorio", "Campo Obligatorio", "Campo Obligatorio",
                "Correo Incorrecto", "Contraseña Incorrecta", "Contraseña Incorrecta",
                "Las contraseñas deben ser iguales.", "Usuario no disponible", "El correo ya está en uso"};
        String[] valores = {"Ana", "Paz", "t" + n, "sin-arroba", correo, "clave1", "otra", "clave1", "v" + n, "x"};
        // The arrays are parallel: index i gives the field flagged on click i, its expected error,
        // and the value typed into it afterwards. Traced: empty fields give "Campo Obligatorio",
        // except the passwords, which give "Contraseña Incorrecta". "sin-arroba" gives "Correo
        // Incorrecto", and "otra" against "clave1" gives the mismatch. Then "t" + n is refused as
        // taken and the email as in use; "x" is never submitted.
        for (int i = 0; i < campos.length; i++) {
            clic(r, R.id.btn_crear_cuenta);
            assertEquals(errores[i], texto(r, campos[i]));
            escribir(r, campos[i], valores[i]);
        }
        // Ten refusals leave no signed-in user, no usuarios document for the free username, and
        // the form still open.
        assertNull(auth.getCurrentUser());
        assertTrue(usuarios("username", "v" + n).isEmpty());
        assertFalse(r.isFinishing());
    }

    @Test
    public void entrarYSalir() {
        auth.createUserWithEmailAndPassword(correo, "clave1");
        Map<String, Object> u = new HashMap<>();
        u.put("username", "e" + n);
        u.put("email", correo);
        u.put("seguidores", "0");
        FirebaseFirestore.getInstance().collection("usuarios").add(u);
        auth.signOut();
        SocialMain s = social();
        mainCuenta c = cuenta(s);
        clic(c, R.id.btn_leer_ahora);
        login l = abrir(login.class, c);

        clic(l, R.id.btn_entrar);
        assertEquals("Campo Obligatorio", texto(l, R.id.usuario));
        assertEquals("Campo Obligatorio", texto(l, R.id.contrasena));
        escribir(l, R.id.usuario, correo);
        escribir(l, R.id.contrasena, "mala");
        clic(l, R.id.btn_entrar);
        // A wrong password flags both fields with the same message and signs nobody in.
        assertEquals("Campo incorrecto", texto(l, R.id.usuario));
        assertEquals("Campo incorrecto", texto(l, R.id.contrasena));
        assertNull(auth.getCurrentUser());

        // An account without its "usuarios" document is signed out again, with a message
        auth.createUserWithEmailAndPassword("s" + correo, "clave1");
        auth.signOut();
        escribir(l, R.id.usuario, "s" + correo);
        escribir(l, R.id.contrasena, "clave1");
        clic(l, R.id.btn_entrar);
        assertNull(auth.getCurrentUser());
        assertFalse(l.isFinishing());
        assertEquals("No se pudieron obtener los datos de la cuenta", ShadowToast.getTextOfLatestToast());

        escribir(l, R.id.usuario, correo);
        escribir(l, R.id.contrasena, "clave1");
        clic(l, R.id.btn_entrar);
        assertEquals(correo, auth.getCurrentUser().getEmail());
        vuelve(l, c);
        vuelve(c, s);
        assertEquals("Cerrar Sesión", texto(s, R.id.cerrar_sesion));

        // Once signed in, the same button opens an AlertDialog, and its positive button performs
        // the sign-out.
        clic(s, R.id.cerrar_sesion);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(auth.getCurrentUser());
        // SocialMain is started again with FLAG_ACTIVITY_CLEAR_TOP; the AND tests for that flag
        // whatever other flags are set.
        assertNotEquals(0, abrir(SocialMain.class, s).getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
}
