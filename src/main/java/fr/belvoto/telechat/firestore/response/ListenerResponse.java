/*
 * Callback for an operation reporting success or an error message.
 */
package fr.belvoto.telechat.firestore.response;

public interface ListenerResponse {
    void onSuccess();
    void onError(String e);
}
