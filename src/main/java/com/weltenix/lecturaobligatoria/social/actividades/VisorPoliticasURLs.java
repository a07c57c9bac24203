/*
 * Full-screen WebView that loads the caller's URL once on creation.
 */
package com.weltenix.lecturaobligatoria.social.actividades;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.weltenix.lecturaobligatoria.R;

/**
 * Shows the page given in the String extra "url".
 */
public class VisorPoliticasURLs extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visor_politicas_urls);

        WebView webview = findViewById(R.id.webview);
        // Back is not routed into the WebView's history, so it closes the activity even after
        // following links.
        webview.loadUrl(getIntent().getStringExtra("url"));
    }
}
