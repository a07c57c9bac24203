/*
 * Robolectric smoke test: it opens MainActivity, waits for image loading, dumps the visible text
 * tree to standard output and a PNG screenshot to target/screens, then checks the item count of
 * each book row and that the continue-reading box is hidden.
 */
package com.weltenix.lecturaobligatoria;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArranqueTest {
    @Test
    public void abreLaApp() throws Exception {
        // visible attaches the window so the decor view is measured and has a non-zero size for
        // the bitmap.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // Glide decodes the covers on its own threads: give them a moment before drawing.
        for (int i = 0; i < 10; i++) {
            // Ten rounds of a 50 ms sleep and a main-looper idle give about half a second for
            // background results to post back.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = a.getWindow().getDecorView();
        imprimir(root, "");
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        new File("target/screens").mkdirs();
        try (FileOutputStream o = new FileOutputStream("target/screens/main.png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        // The rows (religion from Firestore "libros_religion"); "seguir leyendo" hidden with no book in progress.
        int[] filas = {R.id.recycler_general, R.id.recycler_finanzas, R.id.recycler_apps, R.id.recycler_amazon, R.id.recycler_religion};
        // Expected counts in the same order as filas; the 6 for the Amazon row is the six books
        // data_amazon builds.
        int[] libros = {19, 13, 15, 6, 3};
        for (int n = 0; n < filas.length; n++) {
            assertEquals(libros[n], ((RecyclerView) a.findViewById(filas[n])).getAdapter().getItemCount());
        }
        assertEquals(View.GONE, a.findViewById(R.id.tv_caja_lectura_curso).getVisibility());
    }

    private void imprimir(View v, String sangria) {
        // Hidden views and their whole subtree are skipped; each level adds one space of indent.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(sangria + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                imprimir(((ViewGroup) v).getChildAt(i), sangria + " ");
            }
        }
    }
}
