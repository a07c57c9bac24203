/*
 * Shows the profile screen: the signed-in account's email and cached username, a sign-in or
 * sign-out button, and a list of the books tied to the user's email. onCreate reads the Firebase
 * user and the cached Usuario. onCreateView binds the views and, when someone is signed in, builds
 * a request (type 1 plus the email), attaches the adapter, gets a LibroListViewModel from the
 * factory and observes its live data. onResume refreshes the labels and repeats the same setup.
 * Each Operation adds, replaces or drops a book in the libros list, which is then pushed to the
 * adapter. Signing out restarts SocialMain, and signing in comes back through request code 201.
 */
package com.weltenix.lecturaobligatoria.social.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weltenix.lecturaobligatoria.R;
import com.weltenix.lecturaobligatoria.social.SocialMain;
import com.weltenix.lecturaobligatoria.social.adaptadores.adaptadorHistorial;
import com.weltenix.lecturaobligatoria.social.auth.mainCuenta;
import com.weltenix.lecturaobligatoria.social.auth.util.AutoFitGridRecyclerView;
import com.weltenix.lecturaobligatoria.social.modelos.RequestDataModelo;
import com.weltenix.lecturaobligatoria.social.modelos.Usuario;
import com.weltenix.lecturaobligatoria.social.modelos.libroModelo;
import com.weltenix.lecturaobligatoria.social.paginacion.LibroListLiveData;
import com.weltenix.lecturaobligatoria.social.paginacion.LibroListViewModel;
import com.weltenix.lecturaobligatoria.social.paginacion.MyViewModelFactory;
import com.weltenix.lecturaobligatoria.social.paginacion.Operation;
import com.weltenix.lecturaobligatoria.util.DataEnCursoDataBase;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PerfilFragment extends Fragment {
    /**
     * onCreateView fills these with the email and the cached username; updateUI later writes "@"
     * plus the username into tv_username and the Firebase display name into tv_nombre.
     */
    TextView tv_username,tv_nombre;
    Button cerrar_sesion;
    View vista;
    ///Fire Base---------
    private FirebaseAuth mAuth;
    /**
     * Assigned only in onCreate and after a successful sign-in result; every branch that loads
     * books or offers sign-out needs it to be non-null.
     */
    FirebaseUser currentUser;

    AutoFitGridRecyclerView recyclerView;
    adaptadorHistorial productsAdapter;
    /**
     * Working list of the user's books, changed by addProduct, modifyProduct and removeProduct and
     * passed to the adapter after each live-data change; LiveData observers run on the main
     * thread, so all these edits happen there.
     */
    List<libroModelo> libros = new ArrayList<>();

    /**
     * Request handed to the view-model factory: type 1 plus the signed-in email, rebuilt before
     * each setup.
     */
    RequestDataModelo data;
    private LibroListViewModel libroListViewModel;
    /**
     * Set when a touch scroll starts and cleared once the end of the list is reached, so each drag
     * asks for at most one more load.
     */
    private boolean isScrolling;

    ProgressBar progreso_mis_notificaciones;

    DataEnCursoDataBase guardado;

    LinearLayout sin_internet,sin_data;

    /**
     * Cached profile for the signed-in email; it stays null when the local database has no entry
     * for it.
     */
    Usuario user;


    public static PerfilFragment newInstance(String param1, String param2) {
        PerfilFragment fragment = new PerfilFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        guardado = new DataEnCursoDataBase(getContext());
        mAuth = FirebaseAuth.getInstance();
        currentUser = mAuth.getCurrentUser();
        if (currentUser != null) {
            if (guardado.dameDataUsuarioData(currentUser.getEmail()) != null) {
                user = guardado.dameDataUsuarioData(currentUser.getEmail());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUI();
        if (vista!=null&&currentUser!=null) {
            //CARGAR LISTA LIBROS
            data = new RequestDataModelo();
            data.setType(1);
            data.setUsuarioCorreo(currentUser.getEmail());
            initProductsRecyclerView(vista);
            initProductsAdapter();
            initProductListViewModel();
            getProducts();
            initRecyclerViewOnScrollListener();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        vista = inflater.inflate(R.layout.fragment_perfil, container, false);

        tv_username = vista.findViewById(R.id.tv_correo);
        tv_nombre = vista.findViewById(R.id.tv_titulo);
        cerrar_sesion = vista.findViewById(R.id.cerrar_sesion);
        sin_internet = vista.findViewById(R.id.sin_internet);
        progreso_mis_notificaciones = vista.findViewById(R.id.progreso_mis_notificaciones);
        sin_data = vista.findViewById(R.id.sin_data);
        sin_internet.setVisibility(View.INVISIBLE);
        progreso_mis_notificaciones.setVisibility(View.INVISIBLE);
        sin_data.setVisibility(View.INVISIBLE);
        if (currentUser!=null) {
            tv_username.setText(currentUser.getEmail());
            if (guardado.dameDataUsuarioData(currentUser.getEmail()) != null) {
                // user was loaded in onCreate under the same check, so it is set here as long as
                // the cached entry has not changed since.
                tv_nombre.setText(user.getUsername());
                cerrar_sesion.setText("Cerrar Sesión");
            }
            //AHORA OTENER LOS LIBROS SUBIDOS POR EL USUARIO
           data = new RequestDataModelo();
           data.setType(1);
           data.setUsuarioCorreo(currentUser.getEmail());
           initUI(vista);


            initProductsRecyclerView(vista);
            initProductsAdapter();
            initProductListViewModel();
            getProducts();
            initRecyclerViewOnScrollListener();
        }else {
            cerrar_sesion.setText("Iniciar Sesión");
        }
        // The click checks currentUser at click time. Signed in, it asks for confirmation before
        // signing out; signed out, it opens mainCuenta with request code 201, which
        // onActivityResult handles.
        cerrar_sesion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentUser!=null) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage("Seguro que deseas salir");
                    builder.setCancelable(true);
                    builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            FirebaseAuth.getInstance().signOut();
                            guardado.clear();

                            Intent intent = new Intent(getContext(), SocialMain.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.addCategory(Intent.CATEGORY_HOME);
                            // Clear-top is kept, so the signed-in screens leave the stack. No-history
                            // and single-top stay dropped: the new SocialMain must be created again
                            // and get the results of the screens it opens.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            dialog.cancel();
                        }
                    });

                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.cancel();
                        }
                    });
                    final AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }else {
                    Intent intent = new Intent(getContext(), mainCuenta.class);
                    startActivityForResult(intent, 201);
                }

            }
        });
        return vista;
    }

    private void initUI(View view) {
        sin_internet = view.findViewById(R.id.sin_internet);
        sin_internet.setVisibility(View.INVISIBLE);

    }
    private void initProductsRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.my_recycler_view);
    }
    private void initProductsAdapter() {
        productsAdapter = new adaptadorHistorial(getContext(), libros);
        recyclerView.setAdapter(productsAdapter);

    }
    private void initProductListViewModel() {
        MyViewModelFactory factory = new MyViewModelFactory(getContext(), data);
        // ViewModelProvider scoped to this fragment returns the existing LibroListViewModel on
        // later calls, so the factory and its request are used only when the first one is created.
        libroListViewModel = new ViewModelProvider(this, factory).get(LibroListViewModel.class);

    }
    /**
     * Observes with the view lifecycle owner, so delivery stops when the view is destroyed. Each
     * Operation carries a string resource id as its kind tag and one book. After any kind, the
     * whole list is redrawn and given to the adapter again.
     */
    private void getProducts() {
        if (libroListViewModel != null) {
            final LibroListLiveData productListLiveData = libroListViewModel.getProductListLiveData();
            if (productListLiveData != null) {
                productListLiveData.observe(getViewLifecycleOwner(), new Observer<Operation>() {
                    @Override
                    public void onChanged(Operation operation) {
                        libroModelo product;
                        if (operation.type == R.string.added) {
                            product = operation.product;
                            addProduct(product);
                        } else if (operation.type == R.string.modified) {
                            product = operation.product;
                            modifyProduct(product);
                        } else if (operation.type == R.string.removed) {
                            product = operation.product;
                            removeProduct(product);
                        }
                        productsAdapter.notifyDataSetChanged();
                        productsAdapter.updateAdapter(libros);
                    }
                });
            }
        }
    }
    /**
     * Adds a book only when no entry shares its id and its status is 1. Example: with ids 3 and 5
     * listed, id 5 is ignored and id 7 with status 1 is appended. For id 7 with status 0,
     * List.remove drops any element that libroModelo.equals matches, and that method compares
     * content, not id.
     */
    private void addProduct(libroModelo product) {
        if (libros.size() > 0) {
            boolean found = false;
            for (int i = 0; i < libros.size(); i++) {
                if (libros.get(i).id == product.id) {
                    found = true;
                    break;
                }
            }
            if (!found && product.getStatus()==1) {
                libros.add(product);
            }else if (!found && product.getStatus()==0) {
                libros.remove(product);
            }

        } else {
            if (product.getStatus()==1) {
                libros.add(product);
            }
        }
    }
    /**
     * When the new status is 1, the entry with the same id is replaced at the same index, so the
     * order is kept. With any other status the old entry is removed, and List.remove also drops
     * any element equal in content to the new book.
     */
    private void modifyProduct(libroModelo product) {
        for (int i = 0; i < libros.size(); i++) {
            if (libros.get(i).id == product.id) {
                libroModelo curProduct = libros.get(i);
                libros.remove(curProduct);
                if (product.getStatus()==1) {
                    libros.add(i, product);
                }else {
                    libros.remove(product);
                }
            }
        }
    }
    /**
     * Removes entries whose id matches; status is not looked at.
     */
    private void removeProduct(libroModelo product) {
        for (int i = 0; i < libros.size(); i++) {
            if (libros.get(i).id == product.id) {
                libroModelo curProduct = libros.get(i);
                libros.remove(curProduct);
            }
        }
    }
    /**
     * Requests more books when the list has been dragged to its end. The cast needs a
     * LinearLayoutManager or a subclass; with any other manager the result is null and nothing
     * happens.
     */
    private void initRecyclerViewOnScrollListener() {
        RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // AbsListView's touch-scroll constant has the same value, 1, as RecyclerView's
                // dragging state, so this fires when a drag begins.
                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    isScrolling = true;
                }
            }
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (linearLayoutManager != null) {
                    int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    int visibleItemCount = linearLayoutManager.getChildCount();
                    int totalItemCount = linearLayoutManager.getItemCount();
                    // Example: first visible position 6, 4 visible children and 10 items give 6 +
                    // 4 = 10, so the end is reached and getProducts runs once for this drag.
                    if (isScrolling && (firstVisibleItemPosition + visibleItemCount == totalItemCount)) {
                        // your code for fetching data
                        isScrolling = false;
                        getProducts();
                    }
                }
            }
        };
        recyclerView.addOnScrollListener(onScrollListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==201&&resultCode==Activity.RESULT_OK){
            currentUser = mAuth.getCurrentUser();
            updateUI();
        }
    }

    /**
     * Does nothing unless a user is signed in and a cached profile exists. It writes to the views,
     * so onCreateView must have run first.
     */
    private void updateUI(){
        if (currentUser!=null) {
            if (guardado.dameDataUsuarioData(currentUser.getEmail()) != null) {
                user = guardado.dameDataUsuarioData(currentUser.getEmail());
                tv_nombre.setText(currentUser.getDisplayName());
                cerrar_sesion.setText("Cerrar Sesión");
                tv_username.setText("@"+user.getUsername());
            }
        }
    }


    public void  cargarLibrosUsuario(){

    }

    /**
     * Deletes the app cache directory, including the directory itself. Any exception is printed
     * and swallowed, so the caller gets no sign of failure.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Deletes depth first, children before their directory, because File.delete fails on a
     * directory that is not empty. It stops at the first child that cannot be deleted and returns
     * false, leaving the rest in place; a null or missing path also gives false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if(dir!= null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

}
