// Stand-in for FolioReader (not served): an EPUB renderer; it records the book and settings and opens nothing.
package com.folioreader;

import android.util.Log;

public class FolioReader {
    private static final FolioReader instancia = new FolioReader();
    private Config config;

    public static FolioReader get() {
        return instancia;
    }

    /**
     * overrideConfig is ignored here; in FolioReader it decides whether this config replaces the
     * one saved earlier.
     */
    public FolioReader setConfig(Config config, boolean overrideConfig) {
        this.config = config;
        return this;
    }

    public void openBook(String assetOrSdcardPath) {
        Log.i("FolioReader", "openBook " + assetOrSdcardPath + " " + config);
    }
}
