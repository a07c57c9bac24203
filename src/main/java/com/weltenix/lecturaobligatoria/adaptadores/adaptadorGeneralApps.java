/*
 * Shows a catalogue of entries, each with a title, an author line, a thumbnail and a lock overlay,
 * and routes a tap on an entry by its title. On every tap the optional listener is told first and
 * the tapped entry is handed to LibrosEnCursoDataBase.toma. Then the displayed title is tested
 * against a fixed chain of substrings: book titles open activityLeer with the title and file name
 * as extras, and the other known titles open a store listing through an ACTION_VIEW intent. A
 * title that matches nothing also opens activityLeer.
 */
package com.weltenix.lecturaobligatoria.adaptadores;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weltenix.lecturaobligatoria.R;
import com.weltenix.lecturaobligatoria.activityLeer;
import com.weltenix.lecturaobligatoria.social.modelos.libroModelo;
import com.weltenix.lecturaobligatoria.util.LibrosEnCursoDataBase;
import com.weltenix.lecturaobligatoria.util.manejadorDatos;
import com.bumptech.glide.Glide;

import java.util.List;

public class adaptadorGeneralApps extends RecyclerView.Adapter<adaptadorGeneralApps.ViewHolder> {

    private List<libroModelo> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private Context mContext;

    /**
     * The list is kept by reference; it is read on bind, for the count, and again on click to pick
     * the entry handed to toma.
     */
    public adaptadorGeneralApps(Context context, List<libroModelo> itemList) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = itemList;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_apps, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the textView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        libroModelo objeto = mData.get(position);
        // The concatenation turns the title into a String, so a null title shows as the text null.
        holder.titulo.setText("" + objeto.getTitulo());
        holder.descripcion.setText(objeto.getAutor());
        // The file name is kept on the holder, so a later tap can pass it to activityLeer as the
        // file extra without looking the entry up again.
        holder.ubicacion = objeto.getNombre_archivo();
        // Glide loads the thumbnail asynchronously and crops it to fill the view; a new load into
        // a recycled view replaces the request made for the entry it showed before.
        Glide.with(mContext).load(objeto.getThumbnail()).centerCrop().into(holder.fotofondo);
        // A new manejadorDatos is built on each bind; it answers whether a locked entry has been
        // unlocked.
        manejadorDatos manejadorDatos = new manejadorDatos(mContext);

        // Only an entry whose locked flag equals 1 is checked; any other value, including 0, is
        // treated as never locked.
        if (objeto.getBloqueada() == 1) {
        manejadorDatos.estaDesbloqueada(objeto);
        // Every branch sets the overlay's visibility, which matters because recycled holders would
        // otherwise keep the overlay state of the entry they showed before.
        if (manejadorDatos.estaDesbloqueada(objeto))   {
            holder.capa_bloqueo.setVisibility(View.INVISIBLE);
        } else {
            holder.capa_bloqueo.setVisibility(View.VISIBLE);
        }
        } else {
            holder.capa_bloqueo.setVisibility(View.INVISIBLE);
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Views are looked up once per holder; ubicacion is rewritten by every bind, so it always
         * belongs to the entry currently shown.
         */
        TextView titulo, descripcion;
        ImageView fotofondo;
        RelativeLayout capa_bloqueo;
        String ubicacion;


        ViewHolder(View itemView) {
            super(itemView);
            titulo = itemView.findViewById(R.id.titulo_libro);
            descripcion = itemView.findViewById(R.id.tv_descripcion_libro);
            fotofondo = itemView.findViewById(R.id.tv_menu);
            capa_bloqueo = itemView.findViewById(R.id.capa_bloqueo);

            // The holder itself is the row's click handler, so the routing below runs for a tap
            // anywhere on the row.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The external listener runs before any navigation and does not stop it.
            if (mClickListener != null)
                mClickListener.onItemClick(view, getAdapterPosition());
            // activityLeer reads the book from LibrosEnCursoDataBase.dame(), so it is handed over first.
            new LibrosEnCursoDataBase(mContext).toma(mData.get(getAdapterPosition()));
            // Each test uses contains on the displayed text, is case-sensitive, and the first
            // match wins, so a longer title that includes El Principito still takes this branch.
            if (titulo.getText().toString().contains("El Principito")) {
                Intent intent = new Intent(mContext, activityLeer.class);
                // getText returns a CharSequence, so the title travels through the CharSequence
                // form of putExtra, while the file name goes as a String.
                intent.putExtra("titulo", titulo.getText());
                intent.putExtra("file", ubicacion);
                mContext.startActivity(intent);
            } else if (titulo.getText().toString().contains("Cien años de soledad")) {
                Intent intent = new Intent(mContext, activityLeer.class);
                intent.putExtra("titulo", titulo.getText());
                intent.putExtra("file", ubicacion);
                mContext.startActivity(intent);
            } else if (titulo.getText().toString().contains("El hombre en busca de sentido")) {
                Intent intent = new Intent(mContext, activityLeer.class);
                intent.putExtra("titulo", titulo.getText());
                intent.putExtra("file", ubicacion);
                mContext.startActivity(intent);
            } else if (titulo.getText().toString().contains("Cosmos")) {
                Intent intent = new Intent(mContext, activityLeer.class);
                intent.putExtra("titulo", titulo.getText());
                intent.putExtra("file", ubicacion);
                mContext.startActivity(intent);
            } else if (titulo.getText().toString().contains("Por quién doblan las campanas")) {
                Intent intent = new Intent(mContext, activityLeer.class);
                intent.putExtra("titulo", titulo.getText());
                intent.putExtra("file", ubicacion);
                mContext.startActivity(intent);
            } else if (titulo.getText().toString().contains("Cómo ganar amigos ...")) {
                Intent intent = new Intent(mContext, activityLeer.class);
                intent.putExtra("titulo", titulo.getText());
                intent.putExtra("file", ubicacion);
                mContext.startActivity(intent);
            } else if (titulo.getText().toString().contains("Crimen y castigo")) {
                Intent intent = new Intent(mContext, activityLeer.class);
                intent.putExtra("titulo", titulo.getText());
                intent.putExtra("file", ubicacion);
                mContext.startActivity(intent);
            } else if (titulo.getText().toString().contains("El extranjero")) {
                Intent intent = new Intent(mContext, activityLeer.class);
                intent.putExtra("titulo", titulo.getText());
                intent.putExtra("file", ubicacion);
                mContext.startActivity(intent);
            } else if (titulo.getText().toString().contains("La colina de Watership")) {
                Intent intent = new Intent(mContext, activityLeer.class);
                intent.putExtra("titulo", titulo.getText());
                intent.putExtra("file", ubicacion);
                mContext.startActivity(intent);
            } else if (titulo.getText().toString().contains("Bartleby, el escribiente")) {
                Intent intent = new Intent(mContext, activityLeer.class);
                intent.putExtra("titulo", titulo.getText());
                intent.putExtra("file", ubicacion);
                mContext.startActivity(intent);
            } else if (titulo.getText().toString().contains("El poder del ahora")) {
                Intent intent = new Intent(mContext, activityLeer.class);
                intent.putExtra("titulo", titulo.getText());
                intent.putExtra("file", ubicacion);
                mContext.startActivity(intent);
            } else if (titulo.getText().toString().contains("Los 7 hábitos de la gente altamente efectiva")) {
                Intent intent = new Intent(mContext, activityLeer.class);
                intent.putExtra("titulo", titulo.getText());
                intent.putExtra("file", ubicacion);
                mContext.startActivity(intent);
            } else if (titulo.getText().toString().contains("El monje que vendió su Ferrari")) {
                Intent intent = new Intent(mContext, activityLeer.class);
                intent.putExtra("titulo", titulo.getText());
                intent.putExtra("file", ubicacion);
                mContext.startActivity(intent);
            } else if (titulo.getText().toString().contains("Piense y hágase rico")) {
                Intent intent = new Intent(mContext, activityLeer.class);
                intent.putExtra("titulo", titulo.getText());
                intent.putExtra("file", ubicacion);
                mContext.startActivity(intent);
            } else if (titulo.getText().toString().contains("Las 7 leyes espirituales del éxito")) {
                Intent intent = new Intent(mContext, activityLeer.class);
                intent.putExtra("titulo", titulo.getText());
                intent.putExtra("file", ubicacion);
                mContext.startActivity(intent);
            } else if (titulo.getText().toString().contains("¿Quién se ha llevado mi queso?")) {
                Intent intent = new Intent(mContext, activityLeer.class);
                intent.putExtra("titulo", titulo.getText());
                intent.putExtra("file", ubicacion);
                mContext.startActivity(intent);
            } else if (titulo.getText().toString().contains("La Biblia")) {
                Intent intent = new Intent(mContext, activityLeer.class);
                intent.putExtra("titulo", titulo.getText());
                intent.putExtra("file", ubicacion);
                mContext.startActivity(intent);
            } else if (titulo.getText().toString().contains("El Corán")) {
                Intent intent = new Intent(mContext, activityLeer.class);
                intent.putExtra("titulo", titulo.getText());
                intent.putExtra("file", ubicacion);
                mContext.startActivity(intent);
            } else if (titulo.getText().toString().contains("El Arte de la Guerra")) {
                Intent intent = new Intent(mContext, activityLeer.class);
                intent.putExtra("titulo", titulo.getText());
                intent.putExtra("file", ubicacion);
                mContext.startActivity(intent);
            } else if (titulo.getText().toString().contains("Batidos para Adelgazar")) {
                // ACTION_VIEW with a web URI lets the system pick a handler, such as the store app
                // or a browser, and startActivity throws if no app can handle it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.batidosparaadelgazar&hl=es-419"));
                mContext.startActivity(intent);
            } else if (titulo.getText().toString().contains("Constituciones")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.constituciones"));
                mContext.startActivity(intent);
            } else if (titulo.getText().toString().contains("Recetas Cubanas")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.recetascubanas"));
                mContext.startActivity(intent);
            } else if (titulo.getText().toString().contains("Juego WinLines")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.colorlines"));
                mContext.startActivity(intent);
            } else if (titulo.getText().toString().contains("Dieta Trofológica")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.dietatrofologica"));
                mContext.startActivity(intent);
            } else if (titulo.getText().toString().contains("TatuarMe")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.micatalogodetatuajes"));
                mContext.startActivity(intent);
            }else if (titulo.getText().toString().contains("Visa Canada")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.migraracanada"));
                mContext.startActivity(intent);
            }else if (titulo.getText().toString().contains("Derechos Humanos")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.declaracinuniversalderechoshumanos"));
                mContext.startActivity(intent);
            }else if (titulo.getText().toString().contains("Libros para mujeres")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.librosquetodamujerdebeleer&hl=es-419"));
                mContext.startActivity(intent);
            }else if (titulo.getText().toString().contains("Lotería")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.charadacubana"));
                mContext.startActivity(intent);
            }else if (titulo.getText().toString().contains("Mis Oraciones")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.misoraciones"));
                mContext.startActivity(intent);
            }else if (titulo.getText().toString().contains("Test de Licencia")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.testlicenciaconduccion"));
                mContext.startActivity(intent);
            }else if (titulo.getText().toString().contains("Recetas Peruanas")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.recetasdecocinaperuana"));
                mContext.startActivity(intent);
            }else if (titulo.getText().toString().contains("TuDolar")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.acuantota"));
                mContext.startActivity(intent);
            }else if (titulo.getText().toString().contains("Buscaminas - Juego")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.buscaminasjuegokm"));
                mContext.startActivity(intent);
            }

            else {
                // The fallback repeats the book intent, passing the shown title and the file name
                // bound to this holder.
                Intent intent = new Intent(mContext, activityLeer.class);
                intent.putExtra("titulo", titulo.getText());
                intent.putExtra("file", ubicacion);
                mContext.startActivity(intent);
            }
        }
    }

    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener) {
        // Replaces any earlier listener; null turns the callback off, since onClick checks for it.
        this.mClickListener = itemClickListener;
    }

    /**
     * Callback for taps that receives the row view and its adapter position, which is NO_POSITION
     * (-1) when the row is no longer in the adapter.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    libroModelo getItem(int id) {
        // Direct index into the list; an id outside 0 to size minus one throws.
        return mData.get(id);
    }
}
