/*
 * Callback receiving the messages to refresh on success, or an error message.
 */
package fr.belvoto.telechat.firestore.response;

import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTMessage;

import java.util.List;

public interface RefreshMessages {
    void onSuccess(List<TCTMessage> messageToRefresh);
    void onError(String error);
}
