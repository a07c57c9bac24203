/*
 * Builds a fixed, in-memory list of category entries for carousels, pairing each drawable in
 * imagen_portada with the label at the same index in nombre_principal. The list is created once in
 * the constructor and returned by reference from getLista_carrusel, so a caller that mutates it
 * changes what this instance hands out.
 */
package com.weltenix.lecturaobligatoria.social.data;

import com.weltenix.lecturaobligatoria.R;
import com.weltenix.lecturaobligatoria.social.modelos.categoriaModelo;

import java.util.ArrayList;

public class categoriasData {
    /**
     * Cover drawables; the constructor loops over this array's length, so nombre_principal must
     * have at least as many entries, in the same order.
     */
    Integer[] imagen_portada = {
            //1
            R.drawable.ambiente,
            //2
            R.drawable.arte,
            //3
            R.drawable.biografia,
            //4
            R.drawable.ciencia,
            //5
            R.drawable.crecimiento,
            //6
            R.drawable.educacion,
            //7
            R.drawable.estilo,
            //8
            R.drawable.juventud,
            //9
            R.drawable.ficcion,
            //10
            R.drawable.negocios,
            //11
            R.drawable.pareja,
            //12
            R.drawable.politica,
            //13
            R.drawable.religion,
            //14
            R.drawable.salud,
            //15
            R.drawable.tecnologia
    };

    /**
     * Display labels matched by position to the images; entry nine is shown as "Literatura" for
     * the ficcion drawable.
     */
    String[] nombre_principal = {
            "Ambiente",//1
            "Arte",//2
            "Biografía",//3
            "Ciencia",//4
            "Crecimiento",//5
            "Educación",//6
            "Estilo",//7
            "Juventud",//8
            "Literatura",//9
            "Negocios",//10
            "Pareja",//11
            "Política",//12
            "Religión",//13
            "Salud",//14
            "Tecnología",//15

    };

    String[] contenido_procedencia = {"by ejemplo","by ejemplo","by ejemplo","by ejemplo","by ejemplo","by ejemplo","by ejemplo","by ejemplo",
            "by ejemplo","by ejemplo","by ejemplo","by ejemplo", "by ejemplo","by ejemplo","by ejemplo","by ejemplo"};

    private ArrayList<categoriaModelo> lista_carrusel;



    public categoriasData() {
        lista_carrusel = new ArrayList<>();
        // Each of the 15 indices yields one categoriaModelo, so the list has 15 items in array
        // order.
        for(int i=0;i< imagen_portada.length;i++)
        {
            categoriaModelo item = new categoriaModelo(this.imagen_portada[i],this.nombre_principal[i]);
            lista_carrusel.add(item);
        }
    }

    public ArrayList<categoriaModelo> getLista_carrusel() {
        return lista_carrusel;
    }

    public void setLista_carrusel(ArrayList<categoriaModelo> lista_carrusel) {
        this.lista_carrusel = lista_carrusel;
    }
}
