/* Stand-in for Firestore's DocumentReference (firebase-firestore is not served): writes go to the in-memory store. */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore db;
    private final String path;

    DocumentReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String getPath() {
        return path;
    }

    public CollectionReference getParent() {
        return new CollectionReference(db, path.substring(0, path.lastIndexOf('/')));
    }

    public Task<Void> set(Object data) {
        return db.write(() -> db.store(path, Mapper.toData(data)));
    }

    /**
     * Dotted keys stay top-level fields here; Firestore's update reads "a.b" as a nested path.
     */
    public Task<Void> update(Map<String, Object> fields) {
        return db.write(() -> db.merge(path, Mapper.toData(fields)));
    }

    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put(field, value);
        // An odd trailing key is dropped; Firestore throws.
        for (int i = 0; i + 1 < moreFieldsAndValues.length; i += 2) {
            fields.put((String) moreFieldsAndValues[i], moreFieldsAndValues[i + 1]);
        }
        return update(fields);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DocumentReference && ((DocumentReference) other).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
