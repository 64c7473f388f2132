/*
 * Plain mapping of a conversation document: Firestore fills the public fields through the empty
 * constructor. If creationTime is null on write, the server sets it.
 */
package fr.belvoto.telechat.firestore.messagesFirestoreModel;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.ServerTimestamp;

/** A conversation document of "conversations", as Firestore stores it. */
public class TCTFirestoreConversation {

    public String psychicId;
    public String userId;
    public String userDeviceIdentifierAtCreation;
    public Timestamp userDeletionTime;
    @ServerTimestamp
    public Timestamp creationTime;
    public Boolean userHasHidden;
    public Boolean isLayerHistory;

    public TCTFirestoreConversation() {
    }
}
