/*
 * Image message whose reference carries storage and download URLs and the original pixel size. The
 * user and psychic sides inflate separate image layouts. sendMessage builds an outgoing user image
 * and hands it to TLMQFirestoreClient with the caller's callback.
 */
package fr.belvoto.telechat.firestore.messagesFirestoreModel;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.belvoto.telechat.R;
import fr.belvoto.telechat.firestore.models.IMessageItemModel;
import fr.belvoto.telechat.firestore.models.MessageItemModelImage;
import fr.belvoto.telechat.firestore.response.MessageListener;
import fr.belvoto.telechat.tools.DataStorage;
import fr.belvoto.telenet.NetworkStorage;

public class TCTMessageImage extends TCTMessage {


    public String getDownloadURL() {
        return getReference().downloadURL;
    }

    public void setDownloadURL(String downloadURL) {
        getReference().downloadURL = downloadURL;
    }

    public String getStorageURL() {
        return getReference().storageURL;
    }

    public void setStorageURL(String storageURL) {
        getReference().storageURL = storageURL;
    }


    public Integer getOriginalWidth() {
        return getReference().originalWidth;
    }

    public Integer getOriginalHeight() {
        return getReference().originalHeight;
    }

    public void setOriginalWidth(Integer originalWidth) {
        getReference().originalWidth = originalWidth;
    }

    public void setOriginalHeight(Integer originalHeight) {
        getReference().originalHeight = originalHeight;
    }

    @Override
    public void nameOfClass() {
        Log.i("DEBUG", "Class name: [" +getSnapshot().getId() + "] ->  TCTMessageImage" );
    }

    /**
     * The user side passes false to MessageItemModelImage and the psychic side passes true, the
     * opposite of the flags used by the base TCTMessage layouts.
     */
    @Override
    public IMessageItemModel getCellLayoutUser(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.user_message_image, parent, false);
        return new MessageItemModelImage(view, false);
    }

    @Override
    public IMessageItemModel getCellLayoutPsychic(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.psychic_message_image, parent, false);
        return new MessageItemModelImage(view, true);
    }

    /**
     * The bitmap is read only for its width and height and is not stored or uploaded here;
     * downloadURL is set to null. The device UUID and user id come from the NetworkStorage and
     * DataStorage singletons, and the chained calls throw if there is no device info or current
     * user. A 1080x1920 bitmap gives originalWidth 1080 and originalHeight 1920.
     */
    public static void sendMessage(String storageURL,
                                   String psychicId,
                                   Bitmap bitmap,
                                   String conversationId,
                                   MessageListener callback) {
        TCTMessageImage newMessage = new TCTMessageImage();
        newMessage.setStorageURL(storageURL);
        newMessage.setDownloadURL(null);
        newMessage.setIsUserMessage(true);
        newMessage.setPsychicId(psychicId);
        newMessage.setUserDeviceIdentifier(NetworkStorage.getInstance().getDeviceInfo().uuidStored);
        newMessage.setUserId(DataStorage.getInstance().getCurrentUser().getId());
        newMessage.setMIMEType(TypeContent.IMAGE.getText());
        newMessage.setOriginalHeight(bitmap.getHeight());
        newMessage.setOriginalWidth(bitmap.getWidth());
        // The message has no snapshot at this point, so markAsRead, toString and nameOfClass
        // cannot be used on it yet.
        TLMQFirestoreClient.getInstance().sendMessageInConversation(conversationId, newMessage, callback);
    }

    /**
     * Keeps the sender split: 5 (USER_IMAGE) for the user's images and 2 (PSYCHIC_IMAGE)
     * otherwise; a null isUserMessage throws on unboxing.
     */
    @Override
    public int identifyCellLayout() {
        if (getIsUserMessage()) {
            return TCTMessage.CellInformation.USER_IMAGE.getValue();
        }
        return TCTMessage.CellInformation.PSYCHIC_IMAGE.getValue();
    }

}
