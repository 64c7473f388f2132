/*
 * Holds what a pending image upload needs: the target path in Firebase Storage, the local Uri of
 * the picked picture, and the conversation whose message document receives the download link.
 */
package fr.belvoto.telechat.firestore.tools;

import android.net.Uri;

public class ImageUpload {

    private String storagePath;
    private String localData;
    private Uri localDataUri;
    private String conversationId;

    /**
     * The Uri argument is stored in localDataUri, and localData is left null.
     */
    public ImageUpload(String storagePath, Uri localData, String conversationId) {
        this.storagePath = storagePath;
        this.localDataUri = localData;
        this.conversationId = conversationId;
    }

    public String getStoragePath() {
        return storagePath;
    }

    public void setStoragePath(String storagePath) {
        this.storagePath = storagePath;
    }

    public Uri getLocalDataUri() {
        return localDataUri;
    }

    public void setLocalDataUri(Uri localDataUri) {
        this.localDataUri = localDataUri;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }
}
