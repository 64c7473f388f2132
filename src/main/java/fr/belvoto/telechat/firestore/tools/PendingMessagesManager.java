/*
 * Keeps an in-memory copy of the current user's pending_messages documents. A Firestore snapshot
 * listener replaces the copy wholesale and posts OnRefreshCredits after each update. The counting
 * methods read that list, so they reflect the last snapshot and return zero before the first one
 * arrives. createPendingMessagesListener needs the current user already set in DataStorage.
 */
package fr.belvoto.telechat.firestore.tools;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.ListenerRegistration;

import fr.belvoto.telechat.TeleChat;
import fr.belvoto.telechat.events.OnRefreshCredits;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTPendingMessage;
import fr.belvoto.telechat.tools.DataStorage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * The user's messages not answered yet ("pending_messages"): each one holds a credit, and they
 * bound how many messages and conversations may wait at once.
 */
public class PendingMessagesManager {

    private static PendingMessagesManager uniqueInstance;
    private final List<TCTPendingMessage> pendingMessages = new ArrayList<>();
    private ListenerRegistration listener;

    public static synchronized PendingMessagesManager getInstance() {
        if (uniqueInstance == null)
            uniqueInstance = new PendingMessagesManager();
        return uniqueInstance;
    }

    public void createPendingMessagesListener() {
        // Removing the earlier registration first leaves only one listener when this is called
        // again, for instance when a session is reopened.
        if (listener != null) listener.remove();
        listener = TeleChat.getDb().collection("pending_messages")
                .whereEqualTo("userId", DataStorage.getInstance().getCurrentUser().getId())
                .addSnapshotListener((snapshot, error) -> {
                    // A null snapshot comes with an error; the list then keeps its previous
                    // contents.
                    if (snapshot == null) return;
                    // Clearing before refilling makes the list mirror the query result instead of
                    // piling up duplicates on each update.
                    pendingMessages.clear();
                    for (DocumentSnapshot document : snapshot.getDocuments()) {
                        pendingMessages.add(document.toObject(TCTPendingMessage.class));
                    }
                    EventBus.getDefault().post(new OnRefreshCredits());
                });
    }

    public int getPendingMessages() {
        return pendingMessages.size();
    }

    public int getNumberMessageForPsychic(String psychicId) {
        int count = 0;
        for (TCTPendingMessage message : pendingMessages) {
            if (psychicId != null && psychicId.equals(message.psychicId)) count++;
        }
        return count;
    }

    /** The other conversations that wait for an answer. */
    public int getNumberOfOpenedConversation(String psychicId) {
        Set<String> psychics = new HashSet<>();
        for (TCTPendingMessage message : pendingMessages) {
            // Messages to the given psychic and those with no psychicId are left out, and the set
            // counts each other psychic once. With three messages to A and one to B, passing C
            // gives 2 and passing A gives 1.
            if (message.psychicId != null && !message.psychicId.equals(psychicId)) psychics.add(message.psychicId);
        }
        return psychics.size();
    }

    public int getCreditBalanceWithPendingMessage() {
        if (DataStorage.getInstance().getCurrentFirestoreUser() == null) return 0;
        // Each pending message holds one credit. A balance of 5 with 2 pending gives 3, and a
        // balance of 1 with 3 pending is floored at 0.
        return Math.max(0, DataStorage.getInstance().getCurrentFirestoreUser().getCreditsBalance() - pendingMessages.size());
    }
}
