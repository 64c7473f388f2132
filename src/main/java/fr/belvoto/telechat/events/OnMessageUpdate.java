/*
 * Bundles one message change: the TCTMessage, the Firestore DocumentChange type (added, modified
 * or removed), the message's previous position and the id of its conversation. All four are set
 * only in the constructor; the type is final and none has a setter.
 */
package fr.belvoto.telechat.events;

import com.google.firebase.firestore.DocumentChange;

import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTMessage;

public class OnMessageUpdate {

    private TCTMessage message;

    public TCTMessage getMessage() {
        return message;
    }


    private final DocumentChange.Type type;
    private int oldPosition;
    private String conversationId;

    public OnMessageUpdate(TCTMessage message, DocumentChange.Type type, int oldPosition, String conversationId) {
        this.message = message;
        this.type = type;
        this.oldPosition = oldPosition;
        this.conversationId = conversationId;
    }

    public DocumentChange.Type getType() {
        return type;
    }

    public int getOldPosition() {
        return oldPosition;
    }

    public String getConversationId() {
        return conversationId;
    }
}
