/*
 * Carries a single TCTConversation, set once in the constructor and handed back unchanged by its
 * only getter.
 */
package fr.belvoto.telechat.events;

import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTConversation;

public class OnConversationUpdate {

    private TCTConversation conversation;

    public OnConversationUpdate(TCTConversation tctConversation) {
        this.conversation = tctConversation;
    }

    public TCTConversation getConversation() {
        return this.conversation;
    }
}
