/*
 * Shows the books being read as cards, each with a cover, a progress bar and a percentage read.
 * Tapping a card hands that book to LibrosEnCursoDataBase.toma and then opens activityLeer. A long
 * press reveals a remove icon; tapping the icon deletes the book from the list, redraws every row
 * and saves the shortened list through the librosEnCurso helper. Each newly created ViewHolder
 * sets that helper.
 */
package com.weltenix.lecturaobligatoria.adaptadores;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weltenix.lecturaobligatoria.R;
import com.weltenix.lecturaobligatoria.activityLeer;
import com.weltenix.lecturaobligatoria.social.modelos.libroModelo;
import com.weltenix.lecturaobligatoria.util.LibrosEnCursoDataBase;
import com.bumptech.glide.Glide;

import java.util.List;

public class EnCursoAdapter extends RecyclerView.Adapter<EnCursoAdapter.ViewHolder> {

    private List<libroModelo> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private Context mContext;
    private LibrosEnCursoDataBase librosEnCurso;

    public EnCursoAdapter(Context context, List<libroModelo> itemSeguir) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = itemSeguir;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_seguir_leyendo, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final libroModelo libro = mData.get(position);

        // Local books are located by file name, remote ones by their PDF URL.
        if (libro.isLocal()) {
            holder.ubicacion = libro.getNombre_archivo();
        } else {
            holder.ubicacion = libro.getUrl_pdf();
        }

        if (libro.isLocal()) {
            Glide.with(mContext).load(libro.getThumbnail()).centerCrop().into(holder.fotofondo);
        } else {
            Glide.with(mContext).load(libro.getFoto_portada_url()).centerCrop().into(holder.fotofondo);
        }
        // setMin exists only from API 26, and on older versions the bar's minimum is already 0, so
        // the range is 0 to the page count either way.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            holder.progressBar.setMin(0);
        }
        holder.progressBar.setMax(libro.getPages());
        holder.progressBar.setProgress(libro.getProgreso());
        // Holders are recycled, so the remove icon is hidden on every bind; otherwise a long press
        // on an earlier book would leave it showing on a new one.
        holder.tv_cerar.setVisibility(View.INVISIBLE);

        int seguir = 0;
        // Integer percentage, truncated, with 0 pages giving 0% instead of dividing by zero.
        // Example: progress 45 of 180 pages gives 45 * 100 / 180 = 25, shown as 25%.
        if (libro.getPages() > 0) {
            seguir = libro.getProgreso() * 100 / libro.getPages();
        }
        holder.textView.setText(seguir + "%");

        holder.tarjeta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (libro.isLocal()) {
                    LibrosEnCursoDataBase librosEnCursoDataBase = new LibrosEnCursoDataBase(mContext);
                    librosEnCursoDataBase.toma(libro);
                    Intent intent = new Intent(mContext, activityLeer.class);
                    mContext.startActivity(intent);
                } else {
                    LibrosEnCursoDataBase librosEnCursoDataBase = new LibrosEnCursoDataBase(mContext);
                    librosEnCursoDataBase.toma(libro);
                    Intent intent = new Intent(mContext, activityLeer.class);
                    mContext.startActivity(intent);
                }
            }
        });
        holder.tarjeta.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                holder.tv_cerar.setVisibility(View.VISIBLE);
                // Returning true consumes the long press, so the card's click listener does not
                // also fire and open the reader.
                return true;
            }
        });
        holder.tv_cerar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is the same list object passed to the constructor, so the caller's list
                // also loses the book before the save.
                mData.remove(position);
                notifyDataSetChanged();
                librosEnCurso.guardarLibrosEnCurso(mData);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout tarjeta;
        ImageView fotofondo, tv_cerar;
        ProgressBar progressBar;
        TextView textView;
        String ubicacion;

        ViewHolder(View itemView) {
            super(itemView);
            fotofondo = itemView.findViewById(R.id.tv_menu);
            tarjeta = itemView.findViewById(R.id.tarjeta);
            progressBar = itemView.findViewById(R.id.progressBar);
            textView = itemView.findViewById(R.id.textView);
            tv_cerar = itemView.findViewById(R.id.tv_cerar);

            itemView.setOnClickListener(this);
            librosEnCurso = new LibrosEnCursoDataBase(mContext);
        }

        @Override
        public void onClick(View view) {
            // Clicks on the row view itself reach the optional listener; clicks on the card go to
            // the listener set in onBindViewHolder.
            if (mClickListener != null)
                mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Indexes the list directly, so an id outside 0 to size minus one throws.
     */
    libroModelo getItem(int id) {
        return mData.get(id);
    }
}
