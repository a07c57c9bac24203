// Stand-in for android-pdf-viewer's PDFView (its native pdfium cannot run here): PDFBox reads the document, the view draws the page number.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.shockwave.pdfium.PdfDocument;

import org.apache.pdfbox.pdmodel.PDDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PDFView extends View {
    private final Paint pincel = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean modoNoche;
    private int paginaActual, totalPaginas;
    private OnPageChangeListener onPageChangeListener;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(() -> getContext().getAssets().open(assetName));
    }

    public Configurator fromFile(File file) {
        return new Configurator(() -> new FileInputStream(file));
    }

    public void setNightMode(boolean nightMode) {
        modoNoche = nightMode;
        invalidate();
    }

    // PdfDocument.Bookmark no se puede llenar desde fuera de su paquete: sin índice.
    public List<PdfDocument.Bookmark> getTableOfContents() {
        return new ArrayList<>();
    }

    public PdfDocument.Meta getDocumentMeta() {
        // This stub always returns a fresh, empty Meta, whereas the library's PDFView reads the
        // metadata of the loaded document.
        return new PdfDocument.Meta();
    }

    // Pasar de página, como lo haría el usuario.
    public void jumpTo(int page) {
        if (totalPaginas == 0) {
            return;
        }
        paginaActual = Math.max(0, Math.min(page, totalPaginas - 1));
        invalidate();
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageChanged(paginaActual, totalPaginas);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(modoNoche ? Color.BLACK : Color.WHITE);
        pincel.setColor(modoNoche ? Color.WHITE : Color.DKGRAY);
        pincel.setTextSize(18 * getResources().getDisplayMetrics().density);
        pincel.setTextAlign(Paint.Align.CENTER);
        String texto = totalPaginas == 0 ? "Cargando..." : "Página " + (paginaActual + 1) + " de " + totalPaginas;
        canvas.drawText(texto, getWidth() / 2f, getHeight() / 2f, pincel);
    }

    interface Fuente {
        InputStream abrir() throws IOException;
    }

    public class Configurator {
        private final Fuente fuente;
        private int defaultPage;
        private boolean nightMode;
        private OnPageChangeListener onPageChange;
        private OnLoadCompleteListener onLoad;

        Configurator(Fuente fuente) {
            this.fuente = fuente;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator nightMode(boolean nightMode) {
            this.nightMode = nightMode;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChange = listener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoad = listener;
            return this;
        }

        // Opciones de presentación: sin efecto en este sustituto.
        public Configurator enableSwipe(boolean enable) { return this; }
        public Configurator swipeHorizontal(boolean horizontal) { return this; }
        public Configurator enableAnnotationRendering(boolean enable) { return this; }
        public Configurator enableAntialiasing(boolean enable) { return this; }
        public Configurator enableDoubletap(boolean enable) { return this; }
        public Configurator scrollHandle(DefaultScrollHandle handle) { return this; }
        public Configurator pageSnap(boolean snap) { return this; }
        public Configurator autoSpacing(boolean autoSpacing) { return this; }
        public Configurator pageFling(boolean fling) { return this; }
        public Configurator password(String password) { return this; }

        // Carga en el hilo principal, después de la llamada: primero loadComplete y luego la página inicial.
        public void load() {
            totalPaginas = 0;
            modoNoche = nightMode;
            onPageChangeListener = onPageChange;
            invalidate();
            new Handler(Looper.getMainLooper()).post(() -> {
                try (InputStream in = fuente.abrir(); PDDocument documento = PDDocument.load(in)) {
                    totalPaginas = documento.getNumberOfPages();
                } catch (IOException e) {
                    // A failure is only logged, so loadComplete and the page listener are never
                    // called and the view keeps showing "Cargando...". The library's Configurator
                    // offers an onError listener for this, which is absent here.
                    Log.e("PDFView", "No se pudo abrir el documento", e);
                    return;
                }
                if (onLoad != null) {
                    onLoad.loadComplete(totalPaginas);
                }
                jumpTo(defaultPage);
            });
        }
    }
}
