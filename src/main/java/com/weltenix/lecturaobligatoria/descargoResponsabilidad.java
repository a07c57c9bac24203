/*
 * Screen that only inflates activity_descargo_responsabilidad in onCreate and has no further
 * behavior.
 */
package com.weltenix.lecturaobligatoria;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class descargoResponsabilidad  extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_descargo_responsabilidad);




    }
}
