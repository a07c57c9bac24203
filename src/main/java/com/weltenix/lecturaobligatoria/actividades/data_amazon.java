/*
 * Builds a fixed list of six locked books in the order the row shows them; callers read it through
 * the getter.
 */
package com.weltenix.lecturaobligatoria.actividades;

import com.weltenix.lecturaobligatoria.R;
import com.weltenix.lecturaobligatoria.social.modelos.libroModelo;

import java.util.ArrayList;
import java.util.List;

/**
 * The Amazon row of MainActivity. amazonAdapter picks each store link by these titles, and
 * manejadorDatos tells unlocked books by title too. Each book starts locked (bloqueada 1).
 */
public class data_amazon {

    private List<libroModelo> lista_carrusel_otro = new ArrayList<>();

    /**
     * List order is display order, and a title changed here no longer matches where titles are
     * compared.
     */
    public data_amazon() {
        lista_carrusel_otro.add(new libroModelo("Novelas Completas", "", R.drawable.amazon_novelas, "", "", 1));
        lista_carrusel_otro.add(new libroModelo("Rebelión en la granja", "George Orwell", R.drawable.amazon_rebelion, "", "", 1));
        lista_carrusel_otro.add(new libroModelo("El Alquimista", "Paulo Coelho", R.drawable.amazon_alquimista, "", "", 1));
        lista_carrusel_otro.add(new libroModelo("El monje que vendió su Ferrari: Una fábula espiritual", "Robin Sharma", R.drawable.amazon_monje, "", "", 1));
        lista_carrusel_otro.add(new libroModelo("Los Cuatro Acuerdos", "Miguel Ruiz", R.drawable.amazon_acuerdos, "", "", 1));
        lista_carrusel_otro.add(new libroModelo("Las 21 Leyes Irrefutables del liderazgo", "John C. Maxwell", R.drawable.amazon_liderazgo, "", "", 1));
    }

    /**
     * Returns the live list, so a caller that edits it changes this instance's data; ArranqueTest
     * expects six items in the row it feeds.
     */
    public List<libroModelo> getLista_carrusel_otro() {
        return lista_carrusel_otro;
    }
}
