/*
 * Contract a chat message fulfills: it chooses its cell layout, builds user or psychic item models
 * inside a parent view, and names its conversation.
 */
package fr.belvoto.telechat.firestore.messagesFirestoreModel;

import android.view.ViewGroup;

import fr.belvoto.telechat.firestore.models.IMessageItemModel;

public interface ITCTMessage {
    int identifyCellLayout();
    IMessageItemModel getCellLayoutUser(ViewGroup parent);
    IMessageItemModel getCellLayoutPsychic(ViewGroup parent);
    String getConversationId();
}
