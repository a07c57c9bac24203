/*
 * Pairs a book with the string resource id naming the change it went through.
 */
package com.weltenix.lecturaobligatoria.social.paginacion;

import com.weltenix.lecturaobligatoria.social.modelos.libroModelo;

public class Operation {
    public libroModelo product;
    public int type;


    Operation(libroModelo product, int type) {


        this.product = product;
        this.type = type;

    }

}
