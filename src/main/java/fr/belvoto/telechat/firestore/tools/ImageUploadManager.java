/*
 * Keeps the local image waiting to be sent for each message id, and uploads it to Firebase Storage
 * when that message's picture is asked for. getImageUrlWithMessageId looks up the entry and starts
 * uploadImage if the message still lacks a download URL. It returns the local Uri so the picture
 * can show before the upload ends. uploadImage puts the file, asks for its download URL and writes
 * that URL into the message's Firestore document. The map is shared through one lazily built
 * instance.
 */
package fr.belvoto.telechat.firestore.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import fr.belvoto.telechat.TeleChat;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTMessageImage;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class ImageUploadManager {

    private static ImageUploadManager uniqueInstance = null;
    /**
     * Keyed by Firestore message id; a second put for the same id replaces the earlier entry.
     */
    private HashMap<String, ImageUpload> images = new HashMap<String, ImageUpload>();

    /**
     * synchronized so that two threads calling at once cannot build two instances.
     */
    public static synchronized ImageUploadManager getInstance() {
        if (uniqueInstance == null) {
            uniqueInstance = new ImageUploadManager();
        }
        return uniqueInstance;
    }

    public void setNewImage(String idOfTheMessage, ImageUpload image) {
        images.put(idOfTheMessage, image);
    }

    /**
     * Returns "" when no entry exists for the message's id or the entry has no local Uri. Every
     * call made while downloadURL is still null starts uploadImage, and the string returned is
     * always the local Uri, never the remote link.
     */
    public String getImageUrlWithMessageId(TCTMessageImage tctMessageImage) {

        ImageUpload imageUpload = getImageWithMessageId(tctMessageImage.getSnapshot().getId());

        if (imageUpload == null || imageUpload.getLocalDataUri() == null) {
            return "";
        }

        if (tctMessageImage.getDownloadURL() == null) {
            uploadImage(tctMessageImage.getSnapshot().getId(), imageUpload);
        }

        return imageUpload.getLocalDataUri().toString();
    }

    public ImageUpload getImageWithMessageId(String idOfTheMessage) {

        return images.get(idOfTheMessage);
    }

    private void uploadImage(String idOfTheMessage, ImageUpload imageLocal) {

        StorageReference storageRef = TeleChat.getFirebaseStorage().getReference();
        StorageReference uploadRef = storageRef.child(imageLocal.getStoragePath());

        uploadRef.putFile(imageLocal.getLocalDataUri())
                .continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                    @Override
                    public Task<Uri> then(Task<UploadTask.TaskSnapshot> task) throws Exception {
                        if (!task.isSuccessful()) {
                            throw task.getException();
                        }

                        // Continue with the task to get the download URL

                        return uploadRef.getDownloadUrl();
                    }
                }).addOnCompleteListener(new OnCompleteListener<Uri>() {
            @Override
            public void onComplete(Task<Uri> task) {
                // A failed upload or URL lookup is only logged, and the map entry is kept.
                if (task.isSuccessful()) {
                    Uri downloadUri = task.getResult();
                    if (downloadUri != null) {
                        uploadMessageWithImageUrl(downloadUri.toString(), imageLocal, idOfTheMessage);
                    } else {
                        Log.i("DEBUG", "Link is null");
                    }
                } else {
                    Log.i("DEBUG", "Handle failures !");
                }
            }
        });


    }

    /**
     * Decodes the picture behind the local Uri and re-encodes it as JPEG at quality 20 of 100,
     * trading detail for a much smaller byte array.
     */
    private byte[] compressImage(String idOfTheMessage, ImageUpload imageUpload) {

        //Compress image
        Uri filePath = imageUpload.getLocalDataUri();

        InputStream inputStream = null;
        try {
            inputStream = TeleChat.getCurrentActivity().getCurrentActivity().getContentResolver().openInputStream(filePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Bitmap im = BitmapFactory.decodeStream(inputStream);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        im.compress(Bitmap.CompressFormat.JPEG, 20, baos);
        byte[] data = baos.toByteArray();
        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }

    private void uploadMessageWithImageUrl(String fileLink, ImageUpload image, String idOfTheMessage) {

        // The document path is conversations/<conversationId>/messages/<messageId>; update changes
        // only the downloadURL field and fails if the document does not exist.
        DocumentReference docRef = TeleChat.getDb().collection("conversations/" + image.getConversationId() + "/messages/").document(idOfTheMessage);

        docRef.update("downloadURL", fileLink);
    }
}
