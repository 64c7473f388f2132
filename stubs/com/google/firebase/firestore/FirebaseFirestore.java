/*
 * Stand-in for Firebase Firestore (firebase-firestore is not served): an in-memory document store of
 * this process. Writes apply at once; snapshot listeners get their first snapshot and then the
 * added, modified and removed documents of each change, on the main looper as Firestore delivers them.
 */
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.Timestamp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseFirestore {

    private static FirebaseFirestore instance;

    private final Map<String, Map<String, Object>> documents = new LinkedHashMap<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private Timestamp lastServerTime = new Timestamp(0, 0);

    public static synchronized FirebaseFirestore getInstance() {
        // Needs no FirebaseApp here; Firestore's getInstance throws IllegalStateException when
        // none is initialized.
        if (instance == null) instance = new FirebaseFirestore();
        return instance;
    }

    public CollectionReference collection(String path) {
        // There is no check that the path names a collection; Firestore throws
        // IllegalArgumentException for an even number of segments.
        return new CollectionReference(this, path);
    }

    public WriteBatch batch() {
        return new WriteBatch(this);
    }

    /** Applies a write, then lets the listeners see it. */
    synchronized Task<Void> write(Runnable write) {
        try {
            write.run();
        } catch (RuntimeException e) {
            return Tasks.forException(e);
        }
        main.post(this::dispatch);
        // The task is already complete; Firestore's completes only when the server acknowledges
        // the write.
        return Tasks.forResult(null);
    }

    synchronized void store(String path, Map<String, Object> data) {
        documents.put(path, resolve(data));
    }

    synchronized void merge(String path, Map<String, Object> fields) {
        Map<String, Object> data = documents.get(path);
        // The returned task fails with this IllegalStateException; Firestore fails it with a
        // FirebaseFirestoreException whose code is NOT_FOUND.
        if (data == null) throw new IllegalStateException("NOT_FOUND: No document to update: " + path);
        Map<String, Object> merged = new LinkedHashMap<>(data);
        merged.putAll(resolve(fields));
        documents.put(path, merged);
    }

    /** The documents directly in a collection, by path. */
    synchronized Map<String, Map<String, Object>> documents(String collectionPath) {
        Map<String, Map<String, Object>> result = new LinkedHashMap<>();
        for (Map.Entry<String, Map<String, Object>> e : documents.entrySet()) {
            String key = e.getKey();
            if (key.startsWith(collectionPath + "/") && key.indexOf('/', collectionPath.length() + 1) < 0) {
                result.put(key, e.getValue());
            }
        }
        return result;
    }

    private Map<String, Object> resolve(Map<String, Object> data) {
        Map<String, Object> resolved = new LinkedHashMap<>(data);
        for (Map.Entry<String, Object> e : resolved.entrySet()) {
            // Only top-level sentinels become the server time; one inside a nested map is stored
            // as the FieldValue itself, where Firestore resolves it too.
            if (e.getValue() instanceof FieldValue) e.setValue(serverTime());
        }
        return resolved;
    }

    /** The server clock: never the same value twice, so that writes keep their order. */
    private Timestamp serverTime() {
        Timestamp now = Timestamp.now();
        if (now.compareTo(lastServerTime) <= 0) {
            long nanos = lastServerTime.getNanoseconds() + 1000L;
            now = new Timestamp(lastServerTime.getSeconds() + nanos / 1000000000L, (int) (nanos % 1000000000L));
        }
        lastServerTime = now;
        return now;
    }

    synchronized ListenerRegistration listen(Query query, EventListener<QuerySnapshot> eventListener) {
        Listener listener = new Listener(query, eventListener);
        listeners.add(listener);
        main.post(this::dispatch);
        return () -> {
            synchronized (FirebaseFirestore.this) {
                listeners.remove(listener);
            }
        };
    }

    private void dispatch() {
        List<Runnable> events = new ArrayList<>();
        synchronized (this) {
            for (Listener listener : new ArrayList<>(listeners)) {
                QuerySnapshot snapshot = listener.next();
                if (snapshot != null) events.add(() -> {
                    if (listeners.contains(listener)) listener.eventListener.onEvent(snapshot, null);
                });
            }
        }
        for (Runnable event : events) event.run();
    }

    private static class Listener {
        final Query query;
        final EventListener<QuerySnapshot> eventListener;
        Map<String, QueryDocumentSnapshot> last;

        Listener(Query query, EventListener<QuerySnapshot> eventListener) {
            this.query = query;
            this.eventListener = eventListener;
        }

        /** The snapshot with the changes since the last one, or null when nothing changed. */
        QuerySnapshot next() {
            List<QueryDocumentSnapshot> docs = query.run();
            Map<String, QueryDocumentSnapshot> now = new LinkedHashMap<>();
            List<DocumentChange> changes = new ArrayList<>();
            if (last != null) {
                for (Map.Entry<String, QueryDocumentSnapshot> e : last.entrySet()) {
                    if (!containsId(docs, e.getKey())) changes.add(new DocumentChange(DocumentChange.Type.REMOVED, e.getValue()));
                }
            }
            for (QueryDocumentSnapshot doc : docs) {
                now.put(doc.getId(), doc);
                QueryDocumentSnapshot before = last == null ? null : last.get(doc.getId());
                if (before == null) {
                    changes.add(new DocumentChange(DocumentChange.Type.ADDED, doc));
                } else if (!before.getData().equals(doc.getData())) {
                    changes.add(new DocumentChange(DocumentChange.Type.MODIFIED, doc));
                }
            }
            boolean first = last == null;
            last = now;
            return first || !changes.isEmpty() ? new QuerySnapshot(docs, changes) : null;
        }

        private static boolean containsId(List<QueryDocumentSnapshot> docs, String id) {
            for (QueryDocumentSnapshot doc : docs) if (doc.getId().equals(id)) return true;
            return false;
        }
    }
}
