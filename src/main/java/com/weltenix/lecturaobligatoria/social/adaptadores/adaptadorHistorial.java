/*
 * RecyclerView adapter over books. Binding picks the cover source per book; a tap writes the book
 * to LibrosEnCursoDataBase and only then starts LibroPreview, whose intent carries no extras of
 * its own.
 */
package com.weltenix.lecturaobligatoria.social.adaptadores;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.weltenix.lecturaobligatoria.R;
import com.weltenix.lecturaobligatoria.social.actividades.LibroPreview;
import com.weltenix.lecturaobligatoria.social.modelos.libroModelo;
import com.weltenix.lecturaobligatoria.util.LibrosEnCursoDataBase;

import java.util.List;

/**
 * Book covers with their titles. A tap hands the book over with toma and opens LibroPreview.
 */
public class adaptadorHistorial extends RecyclerView.Adapter<adaptadorHistorial.ViewHolder> {

    /**
     * Swapped wholesale by updateAdapter and never copied.
     */
    private List<libroModelo> mData;
    private LayoutInflater mInflater;
    private Context mContext;

    public adaptadorHistorial(Context context, List<libroModelo> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.mContext = context;
    }

    /**
     * Callers may pass the list the adapter already holds, so it is replaced, not copied.
     */
    public void updateAdapter(List<libroModelo> data) {
        this.mData = data;
        // notifyDataSetChanged redraws every row, since no per-item change is known.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_historial, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final libroModelo libro = mData.get(position);
        // Concatenating with an empty string turns a null title into the text null instead of
        // failing.
        holder.titulo.setText("" + libro.getTitulo());
        // Bundled books carry a drawable, published ones a cover URL.
        if (libro.isLocal()) {
            Glide.with(mContext).load(libro.getThumbnail()).centerCrop().into(holder.portada);
        } else {
            Glide.with(mContext).load(libro.getFoto_portada_url()).centerCrop().into(holder.portada);
        }
        holder.tarjeta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bundled books have no Firestore status; LibroPreview takes 0 as removed.
                if (libro.isLocal()) libro.setStatus(1);
                // Called after setStatus so the stored copy carries status 1, and before the
                // activity is started.
                new LibrosEnCursoDataBase(mContext).toma(libro);
                Intent intent = new Intent(mContext, LibroPreview.class);
                // An Application or other non-Activity context has no task to join, so starting an
                // activity from it needs NEW_TASK.
                if (!(mContext instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Looks up the three views once per holder so binding does no searches.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout tarjeta;
        ImageView portada;
        TextView titulo;

        ViewHolder(View itemView) {
            super(itemView);
            tarjeta = itemView.findViewById(R.id.tarjeta);
            portada = itemView.findViewById(R.id.tv_foto_portada);
            titulo = itemView.findViewById(R.id.tv_titulo);
        }
    }
}
