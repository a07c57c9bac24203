package com.weltenix.lecturaobligatoria.social.paginacion;

public interface Constants {

    /**
     * Page size for every paged query. The end-of-list test in LibroListLiveData uses its own
     * literal 15.
     */
    int LIMIT = 15;

}
