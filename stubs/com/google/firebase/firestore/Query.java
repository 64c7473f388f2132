/* Stand-in for Firestore's Query (firebase-firestore is not served): filters, order, paging and listeners over the in-memory store. */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.Timestamp;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class Query {

    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore db;
    final String path;
    private final List<Object[]> filters = new ArrayList<>();
    private final List<Object[]> orders = new ArrayList<>();
    private long limit = -1;
    private DocumentSnapshot startAfter;

    Query(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path.replaceAll("^/+|/+$", "");
    }

    private Query copy() {
        Query q = new Query(db, path);
        q.filters.addAll(filters);
        q.orders.addAll(orders);
        q.limit = limit;
        q.startAfter = startAfter;
        return q;
    }

    public Query whereEqualTo(String field, Object value) {
        Query q = copy();
        q.filters.add(new Object[]{field, "==", Mapper.encode(value)});
        return q;
    }

    public Query whereGreaterThanOrEqualTo(String field, Object value) {
        Query q = copy();
        q.filters.add(new Object[]{field, ">=", Mapper.encode(value)});
        return q;
    }

    public Query orderBy(String field, Direction direction) {
        Query q = copy();
        q.orders.add(new Object[]{field, direction});
        return q;
    }

    public Query limit(long limit) {
        Query q = copy();
        q.limit = limit;
        return q;
    }

    public Query startAfter(DocumentSnapshot snapshot) {
        Query q = copy();
        q.startAfter = snapshot;
        return q;
    }

    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> docs = run();
        List<DocumentChange> changes = new ArrayList<>();
        for (QueryDocumentSnapshot doc : docs) changes.add(new DocumentChange(DocumentChange.Type.ADDED, doc));
        return Tasks.forResult(new QuerySnapshot(docs, changes));
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return db.listen(this, listener);
    }

    /** The documents the query matches now, in its order. */
    List<QueryDocumentSnapshot> run() {
        List<QueryDocumentSnapshot> docs = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> e : db.documents(path).entrySet()) {
            if (matches(e.getValue())) docs.add(new QueryDocumentSnapshot(new DocumentReference(db, e.getKey()), e.getValue()));
        }
        docs.sort((a, b) -> {
            for (Object[] order : orders) {
                int c = compare(a.get((String) order[0]), b.get((String) order[0]));
                if (c != 0) return order[1] == Direction.DESCENDING ? -c : c;
            }
            return a.getId().compareTo(b.getId());
        });
        // The cursor is found by id in the current results and ignored if absent; Firestore starts
        // after the snapshot's order-by values instead.
        if (startAfter != null) {
            for (int i = 0; i < docs.size(); i++) {
                if (docs.get(i).getId().equals(startAfter.getId())) {
                    docs = new ArrayList<>(docs.subList(i + 1, docs.size()));
                    break;
                }
            }
        }
        return limit >= 0 && docs.size() > limit ? new ArrayList<>(docs.subList(0, (int) limit)) : docs;
    }

    private boolean matches(Map<String, Object> data) {
        for (Object[] order : orders) {
            if (data.get(order[0]) == null) return false;
        }
        for (Object[] filter : filters) {
            Object value = data.get(filter[0]);
            // A missing or null field never matches; Firestore's whereEqualTo with null matches
            // documents whose field is null.
            if (value == null) return false;
            int c = compare(value, filter[2]);
            if ("==".equals(filter[1]) ? c != 0 : c < 0) return false;
        }
        return true;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a instanceof Date) a = new Timestamp((Date) a);
        if (b instanceof Date) b = new Timestamp((Date) b);
        if (a instanceof Number && b instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a != null && b != null && a.getClass() == b.getClass() && a instanceof Comparable) return ((Comparable) a).compareTo(b);
        // Values of different types compare as -1 either way, so their order is not fixed;
        // Firestore orders them by type, numbers before timestamps before strings.
        return a != null && a.equals(b) ? 0 : -1;
    }
}
