/*
 * Callback receiving a conversation id on success, or an error message.
 */
package fr.belvoto.telechat.firestore.response;

public interface MessageListener {
    void onSuccess(String conversationID);
    void onError(String error);
}
