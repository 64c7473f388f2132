/*
 * Chains the start of a chat session. TLMQUser.getUser stores the API user, and initResources
 * stores the chat settings. openFirestore then replaces the Firestore user and, once its handler
 * reports success, starts the psychics, pending-messages and conversation listeners. The
 * requestToken flag on TLMQFirestoreClient marks a run in progress: it is set at the start and
 * cleared either when the listeners start or in failed(). A run that ends neither way turns later
 * calls to refreshSession into no-ops.
 */
package fr.belvoto.telechat.manager;

import android.app.Activity;
import android.util.Log;

import fr.belvoto.telechat.TeleChat;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TLMQFirestoreClient;
import fr.belvoto.telechat.firestore.psychics.PsychicsManager;
import fr.belvoto.telechat.firestore.tools.PendingMessagesManager;
import fr.belvoto.telechat.firestore.users.TCTUser;
import fr.belvoto.telechat.model.response.ChatResources;
import fr.belvoto.telechat.tools.DataStorage;
import fr.belvoto.telenet.model.ActivityCallback;
import fr.belvoto.telenet.model.response.ApiCallback;
import fr.belvoto.usermanagement.model.TLMQUser;

import okhttp3.Response;

/**
 * Opens the chat's session: the user from the API, the chat's settings, then the user's Firestore
 * document and the listeners of psychics, conversations and pending messages.
 */
public class AuthManager {

    private static AuthManager uniqueInstance;

    public static synchronized AuthManager getInstance() {
        if (uniqueInstance == null)
            uniqueInstance = new AuthManager();
        return uniqueInstance;
    }

    public void refreshSession(Activity activity) {
        // A second call while a run is still pending returns at once instead of starting an
        // overlapping chain.
        if (TLMQFirestoreClient.getInstance().requestToken) return;
        TLMQFirestoreClient.getInstance().requestToken = true;
        TLMQUser.getUser(new ActivityCallback<TLMQUser>() {
            @Override
            public void onResponse(TLMQUser user) {
                DataStorage.getInstance().setCurrentUser(user);
                TeleChat.getInstance().initResources(new ApiCallback<ChatResources>() {
                    @Override
                    public void onSuccess(Response response, ChatResources resources) {
                        DataStorage.getInstance().setChatResources(resources);
                        openFirestore();
                    }

                    @Override
                    public void onFailed(fr.belvoto.telenet.model.Error error, ChatResources resources) {
                        failed(String.valueOf(error));
                    }
                });
            }

            @Override
            public void onError(fr.belvoto.telenet.model.Error error) {
                failed(String.valueOf(error));
            }
        });
    }

    private void openFirestore() {
        if (DataStorage.getInstance().getCurrentFirestoreUser() != null) {
            // The previous user's listener is removed before a new TCTUser replaces it, so two
            // user listeners never run side by side.
            DataStorage.getInstance().getCurrentFirestoreUser().destroyUserListener();
        }
        // A one-element array is used because the anonymous handler can capture only effectively
        // final locals, and the flag must change between calls.
        final boolean[] started = {false};
        DataStorage.getInstance().setCurrentFirestoreUser(new TCTUser(new CompletionHandler() {
            @Override
            public void successHandler() {
                // If successHandler fires again, the flag stops the listeners from being created a
                // second time.
                if (started[0]) return;
                started[0] = true;
                TLMQFirestoreClient.getInstance().requestToken = false;
                PsychicsManager.getInstance().createPsychicsListener();
                PendingMessagesManager.getInstance().createPendingMessagesListener();
                TLMQFirestoreClient.getInstance().setInitializeConversation(true);
                TLMQFirestoreClient.getInstance().createConversationListeners();
            }

            @Override
            public void errorHandler(String error) {
                failed(error);
            }
        }));
    }

    private void failed(String error) {
        // Clearing the flag lets a later refreshSession try again. The error is only logged here.
        TLMQFirestoreClient.getInstance().requestToken = false;
        Log.e("AuthManager", "Chat session failed: " + error);
    }

    public interface CompletionHandler {
        void successHandler();

        void errorHandler(String error);
    }
}
