/*
 * Application subclass that, once per process, starts Firebase, attaches the process lifecycle and
 * then builds the ad manager that listens to it.
 */
package com.weltenix.lecturaobligatoria;

import android.app.Application;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.google.firebase.FirebaseApp;
import com.weltenix.lecturaobligatoria.adOpen.AppOpenManager;

/**
 * The app's Application: starts Firebase and the app-open ad manager.
 */
public class Aplicacion extends Application {

    private AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Normally started by the library manifests' providers; nothing merges them here.
        FirebaseApp.initializeApp(this);
        // Must run before AppOpenManager is built, since its constructor registers with
        // ProcessLifecycleOwner.
        new ProcessLifecycleOwnerInitializer().attachInfo(this, null);
        appOpenManager = new AppOpenManager(this);
    }
}
