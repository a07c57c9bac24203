/*
 * Lets the user report a book. reportar shows three reasons; picking one stores it in motivo and
 * calls enviarReporte. enviarReporte shows a blocking progress dialog and adds a document to the
 * Firestore "reportes" collection holding the reason, a formatted timestamp and the book's numeric
 * id. If the write succeeds the thanks screen opens with the same reason, and if it fails a toast
 * shows the error; the dialog is closed in both cases. The motivo and progressDialog fields carry
 * state between these steps, so showProgressBar must run before hideProgressBar.
 */
package com.weltenix.lecturaobligatoria.social.Clases;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.weltenix.lecturaobligatoria.social.actividades.Reporte.agradecimientoReporte;
import com.weltenix.lecturaobligatoria.social.modelos.libroModelo;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class ReportClass {

    FirebaseFirestore db = FirebaseFirestore.getInstance();
    ProgressDialog progressDialog;
    String motivo = "";
    libroModelo libro;
    Context context;

    public ReportClass(libroModelo libro,Context context){
        this.libro = libro;
        this.context = context;
    }

    /**
     * The choice dialog is built on the context passed here, while the progress dialog, the toast
     * and the thanks screen use the context given to the constructor.
     */
    public void reportar(final Context context){

        final String[] motivos = {
                "Es fraude u ofensivo o infrige politicas",
                "Viola los derechos de autor",
                "Desnudo, violencia, Acoso, Suicidio, Odio"};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("¿Porqué reportas?");
        builder.setItems(motivos, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the index of the tapped row, so it always falls inside motivos.
                motivo = motivos[which];
                enviarReporte();
            }
        });
        builder.show();

    }

    private void enviarReporte() {

        showProgressBar("Enviando reporte", "Reportando...");

        Map<String, Object> data = new HashMap<>();
        // Twelve-hour clock with an AM/PM marker, using Spanish locale names.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a",new Locale("es", "ES"));

        // Below API 24 this branch is skipped and the formatter keeps the device's default time
        // zone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            dateFormat.setTimeZone(TimeZone.getTimeZone("America/Guayaquil"));
        }
        String hoy = dateFormat.format(new Date());
        data.put("motivo",motivo);
        data.put("fecha", String.valueOf(hoy));
        // The report stores the book's numeric id, not its Firestore document id.
        data.put("libro",libro.getId());

        db.collection("reportes").add(data)
                .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                    @Override
                    public void onSuccess(DocumentReference documentReference) {
                        mostrarMensaje();
                        hideProgressBar();
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // On failure the dialog closes and the error is shown.
                hideProgressBar();
                Toast.makeText(context, "No se pudo enviar el reporte: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void mostrarMensaje() {
        //Mensaje de gracias
        Intent intent = new Intent(context, agradecimientoReporte.class);
        intent.putExtra("motivo",motivo);
        context.startActivity(intent);
    }

    /**
     * Relies on showProgressBar having created progressDialog earlier.
     */
    public void hideProgressBar() {
        if(progressDialog.isShowing()){
          progressDialog.dismiss();
        }
    }

    public void showProgressBar(String mensaje , String titulo){
        progressDialog = new ProgressDialog(context);
        progressDialog.setMax(100);
        progressDialog.setMessage(mensaje);
        progressDialog.setTitle(titulo);
        // With cancelable off, the back key does not close the dialog while the write is pending,
        // so only hideProgressBar closes it.
        progressDialog.setCancelable(false);
        if(!progressDialog.isShowing()){
            progressDialog.show();
        }
        progressDialog.show();
    }

}
