/* Stand-in for Firestore's SnapshotMetadata (firebase-firestore is not served): writes are applied at once, so none is pending. */
package com.google.firebase.firestore;

public class SnapshotMetadata {
    public boolean hasPendingWrites() {
        return false;
    }
}
