package com.weltenix.lecturaobligatoria.social.paginacion;

public interface Constants {

    /**
     * Page size for every paged query, and the end-of-list test in LibroListLiveData.
     */
    int LIMIT = 15;

}
