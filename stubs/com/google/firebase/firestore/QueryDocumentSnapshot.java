/* Stand-in for Firestore's QueryDocumentSnapshot (firebase-firestore is not served): a snapshot of an existing document. */
package com.google.firebase.firestore;

import java.util.Map;

public class QueryDocumentSnapshot extends DocumentSnapshot {
    QueryDocumentSnapshot(DocumentReference reference, Map<String, Object> data) {
        super(reference, data);
    }
}
