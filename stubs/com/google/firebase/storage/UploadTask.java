/* Stand-in for Firebase Storage's UploadTask (firebase-storage is not served): only its snapshot type is named by the code. */
package com.google.firebase.storage;

public final class UploadTask {

    private UploadTask() {
    }

    public static class TaskSnapshot {
        private final StorageReference storage;

        TaskSnapshot(StorageReference storage) {
            this.storage = storage;
        }

        public StorageReference getStorage() {
            return storage;
        }
    }
}
