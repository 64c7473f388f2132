/*
 * Top cell of the conversation, holding only a spinner shown while older messages may still load.
 */
package fr.belvoto.telechat.firestore.models;

import android.view.View;

import fr.belvoto.telechat.R;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTConversation;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTMessage;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTMessageHeader;

/** The top of the conversation: a spinner while older messages may still load. */
public class MessageItemHeader extends IMessageItemModel {

    private final View spinner;

    public MessageItemHeader(View itemView, Boolean isLoading) {
        // isOwner is fixed to false; this cell has no avatar or status view.
        super(itemView, false);
        spinner = itemView.findViewById(R.id.spin_kit);
        spinner.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void bind(TCTMessage message, TCTConversation conversation) {
        // The message must be a TCTMessageHeader or the cast throws. On every rebind, its loading
        // flag overrides the value given to the constructor.
        spinner.setVisibility(((TCTMessageHeader) message).getLoading() ? View.VISIBLE : View.GONE);
    }
}
