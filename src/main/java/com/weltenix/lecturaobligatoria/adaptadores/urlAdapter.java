/*
 * Shows online books as cards with a title, an author and a cover that Glide loads from a URL.
 * Binding gives each card a click handler that opens activityLeerURL with the book's title and PDF
 * URL as the extras "titulo" and "url". A click on the row view itself goes to an optional
 * ItemClickListener along with the row's position.
 */
package com.weltenix.lecturaobligatoria.adaptadores;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weltenix.lecturaobligatoria.R;
import com.weltenix.lecturaobligatoria.activityLeerURL;
import com.weltenix.lecturaobligatoria.libroModeloURL;
import com.bumptech.glide.Glide;

import java.util.List;

public class urlAdapter extends RecyclerView.Adapter<urlAdapter.ViewHolder> {

    private List<libroModeloURL> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private Context mContext;

    // data is passed into the constructor
    public urlAdapter(Context context, List<libroModeloURL> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.mContext = context;
    }

    // inflates the row layout from xml when needed
    @Override
    public urlAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item, parent, false);
        return new urlAdapter.ViewHolder(view);
    }

    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(final urlAdapter.ViewHolder holder, int position) {
        // libro is final, so the click handler reads the book bound at this moment; when the
        // holder is recycled, the next bind replaces that handler.
        final libroModeloURL libro = mData.get(position);
        holder.titulo.setText(libro.getNombre_libro() + "");
        // The author is shown in the description field.
        holder.descripcion.setText(libro.getAutor_libro());
        holder.ubicacion = libro.getUrl_pdf();

        // Loading into the same ImageView cancels any earlier Glide request for it, so a recycled
        // row does not receive an older cover.
        Glide.with(mContext).load(libro.getFoto_portada_url()).centerCrop().into(holder.fotofondo);
        holder.tarjeta.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(mContext, activityLeerURL.class);
                // These extra keys must match the ones activityLeerURL looks up.
                intent.putExtra("titulo", libro.getNombre_libro());
                intent.putExtra("url", libro.getUrl_pdf());
                mContext.startActivity(intent);
            }
        });
    }

    // total number of rows
    @Override
    public int getItemCount() {
        // Size of the backing list, which is shared by reference with the caller.
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titulo, descripcion;
        ImageView fotofondo;
        LinearLayout tarjeta;
        String ubicacion;

        ViewHolder(View itemView) {
            super(itemView);
            titulo = itemView.findViewById(R.id.titulo_libro);
            descripcion = itemView.findViewById(R.id.tv_descripcion_libro);
            fotofondo = itemView.findViewById(R.id.tv_menu);
            tarjeta = itemView.findViewById(R.id.tarjeta);
            // The holder handles clicks on the whole row, while the card child gets its own
            // handler in onBindViewHolder.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position can be -1 while a layout is pending, and it is forwarded unchanged.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }


    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener) {
        // Package-private setter; null turns forwarding off.
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    libroModeloURL getItem(int id) {
        // Throws IndexOutOfBoundsException from the list for an index outside 0 to size-1.
        return mData.get(id);
    }
}
