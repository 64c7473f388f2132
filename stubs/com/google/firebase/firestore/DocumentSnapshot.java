/* Stand-in for Firestore's DocumentSnapshot (firebase-firestore is not served): the data of a document at one time. */
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

public class DocumentSnapshot {

    private final DocumentReference reference;
    private final Map<String, Object> data;

    DocumentSnapshot(DocumentReference reference, Map<String, Object> data) {
        this.reference = reference;
        this.data = data;
    }

    public String getId() {
        return reference.getId();
    }

    public DocumentReference getReference() {
        return reference;
    }

    public boolean exists() {
        return data != null;
    }

    public Map<String, Object> getData() {
        return data == null ? null : new HashMap<>(data);
    }

    /**
     * Field names are matched whole; Firestore's get reads "a.b" as a nested path.
     */
    public Object get(String field) {
        return data == null ? null : data.get(field);
    }

    public <T> T toObject(Class<T> type) {
        return data == null ? null : Mapper.toObject(data, type);
    }

    public SnapshotMetadata getMetadata() {
        return new SnapshotMetadata();
    }
}
