/*
 * Routes into the chat once its session is ready. onStart either routes at once, or asks
 * AuthManager to refresh the session and waits for OnInitializeFirestoreEvent. route picks the
 * next screen from the NOTIF extra and whether conversations exist, starts it and finishes this
 * one, at most once per instance.
 */
package fr.belvoto.telechat;

import android.content.Intent;
import android.os.Bundle;

import fr.belvoto.telechat.events.OnInitializeFirestoreEvent;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TLMQFirestoreClient;
import fr.belvoto.telechat.firestore.users.TCTUser;
import fr.belvoto.telechat.firestore.views.ConversationListActivity;
import fr.belvoto.telechat.firestore.views.MessageListActivity;
import fr.belvoto.telechat.helpers.DeepLinkHelper;
import fr.belvoto.telechat.manager.AuthManager;
import fr.belvoto.telechat.tools.DataStorage;
import fr.belvoto.telechat.views.MySuperActivity;
import fr.belvoto.telechat.views.PsychicListActivity;
import fr.belvoto.usermanagement.UserManagement;
import fr.belvoto.usermanagement.model.TLMQUser;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The chat's way in, from the app and from new-message notifications: it opens the chat's session
 * when none is open, then shows the conversation of the notification, the conversations, or the
 * psychics when the user has no conversation yet.
 */
public class ResumeActivity extends MySuperActivity {

    private static DeepLinkHelper deepLinkHelper;
    private boolean routed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume);
        if (deepLinkHelper == null) deepLinkHelper = new DeepLinkHelper();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (sessionIsOpen()) {
            // With a running client, its visible conversations decide between the conversation
            // list and the psychic list.
            route(!TLMQFirestoreClient.getInstance().getConversationsVisible().isEmpty());
        } else {
            AuthManager.getInstance().refreshSession(this);
        }
    }

    /** Whether the chat's listeners are up for the user signed in now. */
    private boolean sessionIsOpen() {
        TCTUser firestoreUser = DataStorage.getInstance().getCurrentFirestoreUser();
        TLMQUser user = UserManagement.getInstance().getCurrentUser();
        // All the checks must hold. A Firestore user left from another account, a lost connection
        // or a conversation load still in progress each sends onStart to the refresh path.
        return firestoreUser != null && firestoreUser.getReference() != null && user != null
                && user.getId().equals(firestoreUser.getReference().userId)
                && TLMQFirestoreClient.getInstance().isConnected() && !TLMQFirestoreClient.getInstance().isInitializeConversation();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onInitializeFirestore(OnInitializeFirestoreEvent event) {
        // ThreadMode.POSTING runs this on the thread that posted the event.
        route(event.getConversationsExist());
    }

    private void route(boolean conversationsExist) {
        // onStart and the event can both call route; the flag keeps a second call from opening
        // another screen.
        if (routed) return;
        routed = true;
        Intent intent;
        if (getIntent().getBooleanExtra("NOTIF", false)) {
            // A notification goes straight to its conversation, with every extra of the incoming
            // intent copied over.
            intent = new Intent(this, MessageListActivity.class).putExtras(getIntent());
        } else {
            intent = new Intent(this, conversationsExist ? ConversationListActivity.class : PsychicListActivity.class);
        }
        startActivity(intent);
        finish();
    }
}
