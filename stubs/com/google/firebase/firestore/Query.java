// Stand-in for Cloud Firestore (not served): a query over one collection of the in-memory database.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore db;
    final String coleccion;
    private final List<String> campos = new ArrayList<>();
    private final List<List<?>> valores = new ArrayList<>();
    private String orden;
    private boolean descendente;
    private long limite = Long.MAX_VALUE;
    private DocumentSnapshot despuesDe;

    Query(FirebaseFirestore db, String coleccion) {
        this.db = db;
        this.coleccion = coleccion;
    }

    private Query copia() {
        Query q = new Query(db, coleccion);
        q.campos.addAll(campos);
        q.valores.addAll(valores);
        q.orden = orden;
        q.descendente = descendente;
        q.limite = limite;
        q.despuesDe = despuesDe;
        return q;
    }

    public Query whereEqualTo(String campo, Object valor) {
        return whereIn(campo, Collections.singletonList(valor));
    }

    /**
     * The list's size and emptiness are not checked here, but Firestore rejects an empty list. An
     * empty list here simply matches nothing.
     */
    public Query whereIn(String campo, List<?> lista) {
        Query q = copia();
        q.campos.add(campo);
        q.valores.add(lista);
        return q;
    }

    public Query orderBy(String campo, Direction direccion) {
        Query q = copia();
        // A second orderBy replaces the first here; Firestore adds it as a further sort key.
        q.orden = campo;
        q.descendente = direccion == Direction.DESCENDING;
        return q;
    }

    public Query limit(long limite) {
        Query q = copia();
        // No check that the limit is positive here; Firestore throws IllegalArgumentException for
        // zero or less.
        q.limite = limite;
        return q;
    }

    public Query startAfter(DocumentSnapshot documento) {
        Query q = copia();
        q.despuesDe = documento;
        return q;
    }

    public Task<QuerySnapshot> get() {
        // Completes at once. Only get consults sinLectura, so listeners on the same collection
        // still receive data, whereas Firestore would send them an error.
        if (db.sinLectura.contains(coleccion)) {
            return Tasks.forException(new FirebaseFirestoreException("PERMISSION_DENIED: " + coleccion));
        }
        List<QueryDocumentSnapshot> docs = ejecutar();
        return Tasks.forResult(new QuerySnapshot(docs, cambios(null, docs)));
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> oyente) {
        Escucha e = new Escucha(oyente);
        db.escuchas.add(e);
        // La primera entrega llega despues, en el hilo principal, como en Firestore
        db.principal.post(e::refrescar);
        return e;
    }

    private boolean cumple(Map<String, Object> datos) {
        // Firestore deja fuera los documentos sin el campo de orderBy
        if (orden != null && !datos.containsKey(orden)) return false;
        for (int i = 0; i < campos.size(); i++) {
            if (!datos.containsKey(campos.get(i))) return false;
            boolean alguno = false;
            for (Object v : valores.get(i)) alguno |= FirebaseFirestore.igual(datos.get(campos.get(i)), v);
            if (!alguno) return false;
        }
        return true;
    }

    private int comparar(DocumentSnapshot a, DocumentSnapshot b) {
        int r = orden == null ? 0 : FirebaseFirestore.comparar(a.get(orden), b.get(orden));
        if (r == 0) r = a.getId().compareTo(b.getId());
        return descendente ? -r : r;
    }

    List<QueryDocumentSnapshot> ejecutar() {
        List<QueryDocumentSnapshot> lista = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> e : db.coleccion(coleccion).entrySet()) {
            QueryDocumentSnapshot d = new QueryDocumentSnapshot(e.getKey(), e.getValue());
            if (cumple(e.getValue()) && (despuesDe == null || comparar(d, despuesDe) > 0)) lista.add(d);
        }
        lista.sort(this::comparar);
        return new ArrayList<>(lista.subList(0, (int) Math.min(limite, lista.size())));
    }

    // Diferencia por id entre dos resultados: REMOVED, luego ADDED y MODIFIED en orden
    static List<DocumentChange> cambios(List<QueryDocumentSnapshot> antes, List<QueryDocumentSnapshot> ahora) {
        List<DocumentChange> lista = new ArrayList<>();
        Set<String> ids = new HashSet<>();
        for (QueryDocumentSnapshot d : ahora) ids.add(d.getId());
        Map<String, QueryDocumentSnapshot> previos = new HashMap<>();
        if (antes != null) {
            for (QueryDocumentSnapshot d : antes) {
                previos.put(d.getId(), d);
                if (!ids.contains(d.getId())) lista.add(new DocumentChange(DocumentChange.Type.REMOVED, d));
            }
        }
        for (QueryDocumentSnapshot d : ahora) {
            QueryDocumentSnapshot previo = previos.get(d.getId());
            if (previo == null) lista.add(new DocumentChange(DocumentChange.Type.ADDED, d));
            else if (!previo.datos.equals(d.datos)) lista.add(new DocumentChange(DocumentChange.Type.MODIFIED, d));
        }
        return lista;
    }

    // Un addSnapshotListener activo: guarda el ultimo resultado entregado
    class Escucha implements ListenerRegistration {
        private final EventListener<QuerySnapshot> oyente;
        private List<QueryDocumentSnapshot> ultimo;
        private boolean activa = true;

        Escucha(EventListener<QuerySnapshot> oyente) {
            this.oyente = oyente;
        }

        void refrescar() {
            if (!activa) return;
            List<QueryDocumentSnapshot> ahora = ejecutar();
            List<DocumentChange> lista = cambios(ultimo, ahora);
            if (ultimo != null && lista.isEmpty()) return;
            ultimo = ahora;
            oyente.onEvent(new QuerySnapshot(ahora, lista), null);
        }

        @Override
        public void remove() {
            activa = false;
            db.escuchas.remove(this);
        }
    }
}
