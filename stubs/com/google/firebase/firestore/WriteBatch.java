/* Stand-in for Firestore's WriteBatch (firebase-firestore is not served): the writes are applied together on commit. */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class WriteBatch {

    private final FirebaseFirestore db;
    private final List<Runnable> writes = new ArrayList<>();

    WriteBatch(FirebaseFirestore db) {
        this.db = db;
    }

    public WriteBatch set(DocumentReference document, Object data) {
        writes.add(() -> db.store(document.getPath(), Mapper.toData(data)));
        return this;
    }

    public Task<Void> commit() {
        return db.write(() -> {
            for (Runnable write : writes) {
                write.run();
            }
        });
    }
}
