/*
 * Shows a list of books as cards with a title and a cover, and lets the user unlock a book by
 * watching a rewarded video ad. Binding sets the title, loads the cover through Glide, and gives
 * the card a click handler that opens a dialog. Confirming the dialog plays the ad passed to the
 * constructor, or starts loading it if it is not ready yet. When the video completes, the book is
 * appended to the unlocked list kept by manejadorDatos and all rows are redrawn. A click on the
 * row view itself goes separately to an optional ItemClickListener and opens a web page chosen by
 * matching the shown title.
 */
package com.weltenix.lecturaobligatoria.adaptadores;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.weltenix.lecturaobligatoria.R;
import com.weltenix.lecturaobligatoria.social.modelos.libroModelo;
import com.weltenix.lecturaobligatoria.util.manejadorDatos;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.ArrayList;
import java.util.List;

public class amazonAdapter extends RecyclerView.Adapter<amazonAdapter.ViewHolder> {

    /**
     * Backing list, read by position on every bind and again at reward time; the adapter holds the
     * caller's list reference, so later changes to it only show after a notify call.
     */
    private List<libroModelo> mData;
    private LayoutInflater mInflater;
    private amazonAdapter.ItemClickListener mClickListener;
    private Context mContext;
    /**
     * One ad instance shared by all rows; each card click replaces its listener, so only the most
     * recently clicked card gets the completion callback.
     */
    private RewardedVideoAd mRewardedVideoAd;

    // data is passed into the constructor
    public amazonAdapter(Context context, List<libroModelo> data, RewardedVideoAd reward) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.mContext = context;
        this.mRewardedVideoAd = reward;
    }

    // inflates the row layout from xml when needed
    @Override
    public amazonAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item, parent, false);
        return new amazonAdapter.ViewHolder(view);
    }

    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(final amazonAdapter.ViewHolder holder, final int pos) {
        // pos is captured and reused inside the reward callback, so it stays the index from bind
        // time even if the list changes before the video ends.
        final libroModelo libro = mData.get(pos);
        holder.titulo.setText(libro.getTitulo() + "");
        holder.ubicacion=libro.getNombre_archivo();
        // Crops to fill, then rounds only the top-right and bottom-right corners by 45 pixels,
        // since GranularRoundedCorners takes its corners in the order top-left, top-right,
        // bottom-right, bottom-left.
        RequestOptions myOptions = new RequestOptions()
                .transforms(new CenterCrop(), new GranularRoundedCorners(0, 45, 45, 0));
        Glide
                .with(mContext)
                .load(libro.getThumbnail())
                .centerCrop()
                .apply(myOptions)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(holder.fotofondo);

        // Created once per bind and captured by the reward callback below, which reads and writes
        // the unlocked list through it.
        final manejadorDatos guardados = new manejadorDatos(mContext);
        holder.tarjeta.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
                alertDialogBuilder.setTitle("Desbloquear Libro");
                alertDialogBuilder.setMessage("Puedes desbloquear este libro viendo un video hasta el final.");
                alertDialogBuilder.setPositiveButton("VER VIDEO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int id) {
                        // When no ad is ready the user is told and a load is started; they must
                        // tap the card again later, because the empty onRewardedVideoAdLoaded does
                        // not show the ad once it arrives.
                        if (mRewardedVideoAd.isLoaded()) {
                            mRewardedVideoAd.show();

                        } else {
                            Toast.makeText(mContext, "El video no está listo todavía, intente mas tarde.", Toast.LENGTH_SHORT).show();
                            mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000",
                                    new AdRequest.Builder().build());
                        }

                    }
                });
                alertDialogBuilder.setNeutralButton("NO DESBLOQUEAR", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
                // The listener is set after show() is called, but the dialog buttons cannot run
                // until this click handler returns, so it is in place before the video can start;
                // it overwrites any listener from an earlier click.
                if (mRewardedVideoAd != null) {
                    mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {


                        @Override
                        public void onRewardedVideoAdLoaded() {
                        }

                        @Override
                        public void onRewardedVideoAdOpened() {

                        }

                        @Override
                        public void onRewardedVideoStarted() {

                        }

                        @Override
                        public void onRewardedVideoAdClosed() {

                        }

                        @Override
                        public void onRewarded(RewardItem rewardItem) {
                        }

                        @Override
                        public void onRewardedVideoAdLeftApplication() {

                        }

                        @Override
                        public void onRewardedVideoAdFailedToLoad(int i) {

                        }

                        // Only completion unlocks the book; closing early, a failed load and
                        // onRewarded all do nothing here.
                        @Override
                        public void onRewardedVideoCompleted() {
                            Toast.makeText(mContext, "LIBRO DESBLOQUEADO", Toast.LENGTH_SHORT).show();
                            List<libroModelo> desbloqueadas;

                            // A null saved list is treated as empty, so the first unlock starts a
                            // new list holding one book.
                            if (guardados.dameListaDesbloqueadas() != null) {
                                desbloqueadas = guardados.dameListaDesbloqueadas();
                            } else {
                                desbloqueadas = new ArrayList<libroModelo>();
                            }
                            // Adds the book at the captured position; for example, tapping the
                            // third card and finishing the video adds mData.get(2).
                            desbloqueadas.add(mData.get(pos));
                            guardados.guardarDesbloqueadas(desbloqueadas);
                            // Redraws every row, since no single position is given.
                            notifyDataSetChanged();
                            // Starts loading the next ad right away, so another unlock can be
                            // offered without going through the not-ready path first.
                            mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build());
                        }
                    });
                }
            }});
    }

    // total number of rows
    @Override
    public int getItemCount() {
        // Row count follows the backing list size; an empty list shows no rows.
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titulo;
        ImageView fotofondo;
        LinearLayout tarjeta;
        String ubicacion;

        ViewHolder(View itemView) {
            super(itemView);
            titulo = itemView.findViewById(R.id.tv_titulo);
            fotofondo = itemView.findViewById(R.id.tv_foto_portada);
            tarjeta = itemView.findViewById(R.id.tarjeta);
            // This anonymous listener is the one attached to the row view, not the holder's own
            // onClick below.
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // getAdapterPosition can return -1 while a layout is pending, and that value
                    // is passed on as is.
                    if (mClickListener != null) mClickListener.onItemClick(v, getAdapterPosition());

                    // opens the store page matching the book title
                    if (titulo.getText().toString().contains("Novelas Completas")) {
                        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse("https://amzn.to/3b56ZRk"));
                        mContext.startActivity(open);
                    } else if (titulo.getText().toString().contains("Rebelión en la granja")) {
                        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse("https://amzn.to/39XTToB"));
                        mContext.startActivity(open);
                    } else if (titulo.getText().toString().contains("El Alquimista")) {
                        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse("https://amzn.to/3d5SXk5"));
                        mContext.startActivity(open);
                    } else if (titulo.getText().toString().contains("El monje que vendió su Ferrari: Una fábula espiritual")) {
                        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse("https://amzn.to/3d52DLD"));
                        mContext.startActivity(open);
                    } else if (titulo.getText().toString().contains("Los Cuatro Acuerdos")) {
                        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse("https://amzn.to/3d7JFUN"));
                        mContext.startActivity(open);
                    } else if (titulo.getText().toString().contains("Las 21 Leyes Irrefutables del liderazgo")) {
                        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse("https://amzn.to/2x1hhTI"));
                        mContext.startActivity(open);
                    }

                }
            });
        }

        @Override
        public void onClick(View view) {
            Toast.makeText(mContext, "AAAAAAA", Toast.LENGTH_SHORT).show();
        }
    }


    // allows clicks events to be caught
    void setClickListener(amazonAdapter.ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Returns the book at the given position; an index outside 0 to size-1 throws
     * IndexOutOfBoundsException from the list.
     */
    libroModelo getItem(int id) {
        return mData.get(id);
    }
}
