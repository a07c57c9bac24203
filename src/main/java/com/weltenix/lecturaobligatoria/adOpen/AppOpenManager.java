/*
 * Ties one interstitial to the process lifecycle: each time the whole app moves to the foreground
 * it shows the ad if one is ready and an activity is known, and otherwise requests one for a later
 * return. Activity callbacks keep actividadActual pointing at the last started activity so onStart
 * knows a screen exists.
 */
package com.weltenix.lecturaobligatoria.adOpen;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.weltenix.lecturaobligatoria.Aplicacion;
import com.weltenix.lecturaobligatoria.R;

/**
 * Shows a full-screen ad when the app comes to the foreground. AdMob 19.0.1 has no app-open ad,
 * so an interstitial stands in. AppOpenManager_LifecycleAdapter calls onStart on ON_START.
 */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    /**
     * One ad object for the whole process, created with the Application context.
     */
    private InterstitialAd anuncio;
    private Activity actividadActual;

    public AppOpenManager(Aplicacion aplicacion) {
        anuncio = new InterstitialAd(aplicacion);
        anuncio.setAdUnitId(aplicacion.getString(R.string.principal));
        aplicacion.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onStart() {
        // The first foreground after launch finds nothing loaded and only requests; the ad appears
        // on a later ON_START once loading has finished.
        if (anuncio.isLoaded() && actividadActual != null) {
            anuncio.show();
        } else {
            anuncio.loadAd(new AdRequest.Builder().build());
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        actividadActual = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Compared first so that destroying an older activity after a newer one has started keeps
        // the newer reference.
        if (actividadActual == activity) {
            actividadActual = null;
        }
    }

    /**
     * The remaining callbacks are required by the interface and left empty.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
