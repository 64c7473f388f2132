/*
 * Holds the Firestore document written to pending_messages alongside each sent message, naming its
 * user, psychic, message and conversation ids.
 */
package fr.belvoto.telechat.firestore.messagesFirestoreModel;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.ServerTimestamp;

public class TCTPendingMessage {

    public String conversationId;
    public String psychicId;
    public String messageId;
    public String userId;

    public TCTPendingMessage(String userId, String psychicId, String messageId, String conversationId){
        this.conversationId = conversationId;
        this.psychicId = psychicId;
        this.messageId = messageId;
        this.userId = userId;
    }

    public TCTPendingMessage(){

    }

    /**
     * Left null on creation, so Firestore fills it with the server's time when the write is
     * committed.
     */
    @ServerTimestamp public Timestamp messageSentTime;
}
