/* Stand-in for Firebase Storage's StorageReference (firebase-storage is not served): a path in the stand-in's folder. */
package com.google.firebase.storage;

import android.app.Application;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageReference {

    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String childPath) {
        return new StorageReference(storage, (path.isEmpty() ? "" : path + "/") + childPath.replaceAll("^/+", ""));
    }

    private File file() {
        return new File(storage.root, path);
    }

    /**
     * Copies the file at once and returns a finished task, unlike Firebase, whose putFile uploads
     * in the background through an UploadTask.
     */
    public Task<UploadTask.TaskSnapshot> putFile(Uri uri) {
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            File file = file();
            file.getParentFile().mkdirs();
            try (InputStream in = app.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
            return Tasks.forResult(new UploadTask.TaskSnapshot(this));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public Task<Uri> getDownloadUrl() {
        // A missing file fails here with IllegalStateException, where Firebase gives a
        // StorageException.
        return file().exists() ? Tasks.forResult(Uri.fromFile(file()))
                : Tasks.forException(new IllegalStateException("Object does not exist at location " + path));
    }

    @Override
    public String toString() {
        return "gs://telechat.appspot.com/" + path;
    }
}
