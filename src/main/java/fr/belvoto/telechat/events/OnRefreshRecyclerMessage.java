/*
 * Holds a list of TCTMessage items, kept by reference rather than copied, which setMessages can
 * replace after construction.
 */
package fr.belvoto.telechat.events;

import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTMessage;

import java.util.List;

public class OnRefreshRecyclerMessage {
    List<TCTMessage> messages;
    public OnRefreshRecyclerMessage(List<TCTMessage> messages){
        this.messages = messages;
    }

    public List<TCTMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<TCTMessage> messages) {
        this.messages = messages;
    }
}
