/*
 * RecyclerView adapter over a caller-owned list of categories: each item shows the name and a
 * Glide-loaded drawable, and its card starts LibrosCategoria carrying the category name.
 */
package com.weltenix.lecturaobligatoria.social.adaptadores;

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
import com.weltenix.lecturaobligatoria.social.actividades.LibrosCategoria;
import com.weltenix.lecturaobligatoria.social.modelos.categoriaModelo;

import java.util.ArrayList;

/**
 * Category carousel. A tap opens LibrosCategoria with the category name as "categoria".
 */
public class adaptadorCarrusel extends RecyclerView.Adapter<adaptadorCarrusel.ViewHolder> {

    /**
     * Held by reference, so changes to the caller's list show after a notify call.
     */
    private ArrayList<categoriaModelo> mData;
    private LayoutInflater mInflater;
    private Context mContext;

    public adaptadorCarrusel(Context context, ArrayList<categoriaModelo> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; parent is still passed
        // so the layout params from the XML apply.
        View view = mInflater.inflate(R.layout.item_carrusel, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final categoriaModelo categoria = mData.get(position);
        holder.nombre.setText(categoria.getNombre());
        // getImagen is a drawable id, which Glide loads as a resource.
        Glide.with(mContext).load(categoria.getImagen()).centerCrop().into(holder.foto);
        // Set on every bind so a recycled holder opens the category it now shows, not the one it
        // was created for.
        holder.tarjeta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No FLAG_ACTIVITY_NEW_TASK is added, so the adapter expects an Activity as its
                // context.
                Intent intent = new Intent(mContext, LibrosCategoria.class);
                intent.putExtra("categoria", categoria.getNombre());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout tarjeta;
        ImageView foto;
        TextView nombre;

        ViewHolder(View itemView) {
            super(itemView);
            tarjeta = itemView.findViewById(R.id.tarjeta);
            foto = itemView.findViewById(R.id.tv_foto);
            nombre = itemView.findViewById(R.id.tv_nombre);
        }
    }
}
