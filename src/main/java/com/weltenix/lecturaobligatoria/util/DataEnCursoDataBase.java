/*
 * Keeps user, terms and favourites state in the "usuarios" shared preferences file as Gson JSON
 * strings, each under a fixed key. Every write goes through set, which commits at once. The
 * favourites methods keep the "Favoritos" key as a local cache of the Firestore "favoritos"
 * collection: adding and deleting change Firestore first and update the cache only on success,
 * while BuscarGuardarFavoritos rebuilds the whole cache from the server. Readers such as
 * dameListaFavoritos and esFavorita use only the cache, so BuscarGuardarFavoritos must have run
 * for them to reflect the server.
 */
package com.weltenix.lecturaobligatoria.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.weltenix.lecturaobligatoria.R;
import com.weltenix.lecturaobligatoria.social.modelos.FavoritoModelo;
import com.weltenix.lecturaobligatoria.social.modelos.Usuario;
import com.weltenix.lecturaobligatoria.social.modelos.libroModelo;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DataEnCursoDataBase {
    //Agrega todas las constantes que necesites
    private static final String PREF_NOMBRE = "usuarios";
    /**
     * The context is used for preferences, toasts and the confirm dialog, so it must be an
     * Activity context for eliminarFavorito to show its dialog.
     */
    Context _context;
    // shared pref mode
    int PRIVATE_MODE = 0;
    /**
     * A single Firestore handle is used for every favourites read and write.
     */
    FirebaseFirestore db = FirebaseFirestore.getInstance();


    /**
     * One editor is shared by all writes; each write is committed right after putString.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;


    /**
     * Opens the preferences file once per instance; the editor is created here and reused by set
     * and clear.
     */
    public DataEnCursoDataBase(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NOMBRE, PRIVATE_MODE);
        editor = pref.edit();
    }


    //Metodos para usuarios

    public void guardaUsuarioData(Usuario usuario, String dataJson) {
        // Stores the user under a caller-chosen key; read it back with dameDataUsuarioData and the
        // same key.
        String json = new Gson().toJson(usuario);
        set(dataJson, json);
    }

    /**
     * Returns null when nothing has been stored under that key.
     */
    public Usuario dameDataUsuarioData(String dataJson) {
        String json = pref.getString(dataJson, null);

        if (json != null) {
            Usuario dataUsuario;
            Gson gSon = new Gson();
            Type tipo = new TypeToken<Usuario>() {
            }.getType();
            dataUsuario = gSon.fromJson(json, tipo);
            return dataUsuario;
        } else {
            return null;
        }
    }
    public void guardarHaAceptado() {
        // Stores the JSON string "true" rather than a boolean. Gson reads a quoted "true" back as
        // Boolean true, so HaAceptado still works.
        String json = new Gson().toJson("true");
        set("acepta_terminos", json); // prefkey, value

    }
    /**
     * Returns false when the key was never written.
     */
    public Boolean HaAceptado() {
        String json = pref.getString("acepta_terminos", null);

        if (json != null) {
            Boolean acepta;
            Gson gSon = new Gson();
            Type tipo = new TypeToken<Boolean>() {
            }.getType();

            acepta = gSon.fromJson(json, tipo);
            return acepta;
        } else {

            return false;
        }
    }
    ///
    public void guardaCurrentUserData(Usuario usuario) {
        // Kept under "currentUser", separate from the "usaurio_perfil" key that tomaUsuario
        // writes.
        String json = new Gson().toJson(usuario);
        set("currentUser", json); // prefkey, value

    }



    /**
     * Returns null if guardaCurrentUserData has not run since the last clear.
     */
    public Usuario dameCurrentUserData() {
        String json = pref.getString("currentUser", null);

        if (json != null) {
            Usuario dataUsuario;
            Gson gSon = new Gson();
            Type tipo = new TypeToken<Usuario>() {
            }.getType();

            dataUsuario = gSon.fromJson(json, tipo);
            return dataUsuario;
        } else {

            return null;
        }
    }



    /**
     * The key is spelled "usaurio_perfil" and must match dameUsuario exactly.
     */
    public void tomaUsuario(Usuario toma) {
        String json = new Gson().toJson(toma);
        set("usaurio_perfil", json); // prefkey, value
    }


    /**
     * Returns null when nothing has been stored under "usaurio_perfil".
     */
    public Usuario dameUsuario() {
        String json = pref.getString("usaurio_perfil", null);

        if (json != null) {
            Usuario toma;
            Gson gSon = new Gson();
            Type tipo = new TypeToken<Usuario>() {
            }.getType();

            toma = gSon.fromJson(json, tipo);
            return toma;
        } else {

            return null;
        }
    }

    /**
     * Adds a Firestore document for this book and user, then, only on success, shows a toast,
     * switches the icon on and appends the entry to the cached list. There is no check for an
     * existing entry, so calling this twice creates two documents and two cache entries. On
     * failure the error is only logged, and neither the icon nor the cache changes.
     */
    public void guardarListaFavoritos(final int Id, final String uid_usuario, final ImageView tv_favoritos) {

        FavoritoModelo favorito = new FavoritoModelo(Id,uid_usuario);
        db.collection("favoritos")
                .add(favorito)
                .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                    @Override
                    public void onSuccess(DocumentReference documentReference) {
                        //agregando a favoritos
                        Toast.makeText(_context, "Agregado a Favoritos",
                                Toast.LENGTH_SHORT).show();
                        tv_favoritos.setImageResource(R.drawable.ic_favoritos_on);
                        List<FavoritoModelo> listafavoritos = new ArrayList<>();

                        String json = pref.getString("Favoritos", null);

                        // Appends to the existing cache; when no cache exists yet, a new list
                        // holding only this entry is written.
                        if(json !=null){
                            Gson gson = new Gson();
                            Type tipo = new TypeToken<List<FavoritoModelo>>(){}.getType();
                            listafavoritos  =  gson.fromJson(json, tipo);

                            listafavoritos.add(favorito);
                            String jsonFavoritos = new Gson().toJson(listafavoritos);
                            set("Favoritos", jsonFavoritos);
                        }else{
                            listafavoritos.add(favorito);
                            Gson gson = new Gson();
                            String jsonFavoritos = new Gson().toJson(listafavoritos);
                            set("Favoritos", jsonFavoritos);
                        }

                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.e("error", "Error adding document", e);
            }
        });
    }


    /**
     * Rebuilds the whole cache from the server for one user, replacing any earlier list. When the
     * user has no favourites, the key is removed, so dameListaFavoritos returns null and
     * esFavorita returns false. If the query fails, the cache is left as it was.
     */
    public void BuscarGuardarFavoritos(String uid_usuario) {
        db.collection("favoritos")
                .whereEqualTo("uid_usuario", uid_usuario)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        List<FavoritoModelo> listaFavoritos = new ArrayList<>();
                        if (task.isSuccessful()) {
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                FavoritoModelo favoritoModelo = new FavoritoModelo();
                                // id_libro is read through toString and parsed, so it must be
                                // stored as a whole number.
                                favoritoModelo.setId_libro(Integer.valueOf(document.get("id_libro").toString()));
                                favoritoModelo.setUid_usuario(document.get("uid_usuario").toString());
                                listaFavoritos.add(favoritoModelo);

                            }

                            if (listaFavoritos.size() > 0) {
                                String jsonFavoritos = new Gson().toJson(listaFavoritos);
                                set("Favoritos", jsonFavoritos);
                            } else {
                                editor.remove("Favoritos");
                                editor.commit();
                            }
                        }
                    }
                });
    }


    /**
     * Asks for confirmation first; only "Si" touches Firestore or the cache, and "No" just closes
     * the dialog.
     */
    public void eliminarFavorito(int id_libro, String uid_usuario, ImageView tv_favoritos) {

        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        builder.setMessage("Seguro que deseas eliminar este libro");
        builder.setCancelable(true);
        builder.setPositiveButton(
                "Si",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //Revisar si existe en la lista firebase


                        FavoritoModelo favoritoModelo = new FavoritoModelo(id_libro,uid_usuario);
                        //verificamos si existe en la lista
                        final Boolean[] encontrado = {false};
                        // Finds every document for this book and user and deletes each one
                        // separately.
                        db.collection("favoritos")
                                .whereEqualTo("id_libro", favoritoModelo.getId_libro())
                                .whereEqualTo("uid_usuario", favoritoModelo.getUid_usuario())
                                .get()
                                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                    @Override
                                    public void onComplete(@NonNull Task<QuerySnapshot> task) {

                                       encontrado[0] = false;
                                        if (task.isSuccessful()) {
                                            for (DocumentSnapshot document : task.getResult()) {

                                                //eliminamos
                                                String idLibroDocumento = String.valueOf(document.get("id_libro"));
                                                String uidUsuarioDocumento = String.valueOf(document.get("uid_usuario"));
                                                int id_libroInt = Integer.valueOf(idLibroDocumento);
                                                String idFirebase = String.valueOf(document.getId());
                                                encontrado[0] = true;

                                                // Each successful delete switches the icon off and
                                                // rewrites the cache without this book. The filter
                                                // runs on id_libro alone, so cache entries for the
                                                // same book under any user are dropped too.
                                                db.collection("favoritos").document(idFirebase).delete()
                                                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                            @Override
                                                            public void onSuccess(Void aVoid) {
                                                                //eliminando de favoritos
                                                                Toast.makeText(_context, "Eliminando de tu lista ",
                                                                        Toast.LENGTH_SHORT).show();
                                                                tv_favoritos.setImageResource(R.drawable.ic_favoritos);

                                                                List<FavoritoModelo> listafavoritos = new ArrayList<>();
                                                                List<FavoritoModelo> listafavoritosRestantes = new ArrayList<>();

                                                                String json = pref.getString("Favoritos", null);

                                                                if (json != null) {
                                                                    Gson gson = new Gson();
                                                                    Type tipo = new TypeToken<List<FavoritoModelo>>() {
                                                                    }.getType();
                                                                    listafavoritos = gson.fromJson(json, tipo);

                                                                    for (int i = 0; i < listafavoritos.size(); i++) {
                                                                        // Keeps every entry whose id_libro differs; for
                                                                        // example, deleting id 7 from cached ids [3, 7, 9]
                                                                        // leaves [3, 9].
                                                                        if (!(listafavoritos.get(i).getId_libro() == id_libro)){
                                                                            listafavoritosRestantes.add(listafavoritos.get(i));
                                                                        }
                                                                    }

                                                                    String jsonFavoritos = new Gson().toJson(listafavoritosRestantes);
                                                                    set("Favoritos", jsonFavoritos);
                                                                }
                                                            }
                                                        }).addOnFailureListener(new OnFailureListener() {
                                                    @Override
                                                    public void onFailure(@NonNull Exception e) {

                                                    }
                                                });
                                            }
                                        }
                                        if (task.isSuccessful() && task.getResult().size() == 0) {

                                        }
                                    }
                                });
                    }
                });

        builder.setNegativeButton(
                "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //  Action for 'NO' Button
                        dialog.cancel();

                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Reads only the local cache; returns null when there is no "Favoritos" key.
     */
    public List<FavoritoModelo> dameListaFavoritos(){

        //obtenemos de sp

        String json = pref.getString("Favoritos", null);

        if(json !=null){
            List<FavoritoModelo> listafavoritos;
            Gson gson = new Gson();
            Type tipo = new TypeToken<List<FavoritoModelo>>(){}.getType();
            listafavoritos  =  gson.fromJson(json, tipo);
            return listafavoritos;
        }else{
            return null;
        }
    }

    /**
     * Scans the cache for an entry whose id_libro equals the book's id and stops at the first
     * match; with no cache it returns false.
     */
    public boolean esFavorita(libroModelo libro){

        List<FavoritoModelo> listafavoritos = new ArrayList<>();
        Boolean favorita = false;

        String json = pref.getString("Favoritos", null);

        if (json != null) {
            Gson gson = new Gson();
            Type tipo = new TypeToken<List<FavoritoModelo>>() {
            }.getType();
            listafavoritos = gson.fromJson(json, tipo);

            for (int i = 0; i < listafavoritos.size(); i++) {

                if (listafavoritos.get(i).getId_libro() == libro.getId()) {

                    favorita = true;
                    break;
                }
            }
            //retornamos
            return  favorita;
        }else{
            return false;
        }

    }





    /**
     * Each write is committed synchronously, so it is on disk before the next read.
     */
    public void set(String dataJson, String json) {
        editor.putString(dataJson, json);
        editor.commit();
    }

    /**
     * Removes every key in this file: users, terms acceptance and the favourites cache.
     */
    public void clear() {
        editor.clear();
        editor.commit();
    }


}
