/*
 * Lists books as rows that show only their title. onCreateViewHolder inflates the list layout,
 * each holder looks up its title view once, and onBindViewHolder copies in the title of the book
 * at the bound position. The list is kept by reference, so the count and the bound rows follow the
 * caller's list, but the rows change only after the adapter is notified.
 */
package com.weltenix.lecturaobligatoria.adaptadores;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weltenix.lecturaobligatoria.R;
import com.weltenix.lecturaobligatoria.social.modelos.libroModelo;

import java.util.List;

public class AlbumsAdapter extends RecyclerView.Adapter<AlbumsAdapter.MyViewHolder> {

    private Context mContext;
    private List<libroModelo> albumList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;


        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.titulo);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (title.getText().toString().contains("ARROZ CONGRIS")){

                    }
                }
            });
        }
    }



    public AlbumsAdapter(Context mContext, List<libroModelo> albumList) {
        this.mContext = mContext;
        this.albumList = albumList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached, because RecyclerView
        // attaches item views itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // RecyclerView binds only positions below getItemCount, so this lookup stays in range.
        libroModelo album = albumList.get(position);
        holder.title.setText(album.getTitulo());

        if (holder.title.getText().toString().contains("DERECHOS Y P")) {

        }
    }





    @Override
    public int getItemCount() {
        return albumList.size();
    }

}
