/*
 * Fallback cell for a message type no other cell handles. Whatever the message holds, it shows
 * only the ask-to-update text.
 */
package fr.belvoto.telechat.firestore.models;

import android.view.View;
import android.widget.TextView;

import fr.belvoto.telechat.R;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTConversation;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTMessage;

/** A message of a type this version does not know: it asks for an update. */
public class MessageItemModel extends IMessageItemModel {

    private final TextView messageBody;

    public MessageItemModel(View itemView, Boolean isMine) {
        super(itemView, isMine);
        messageBody = itemView.findViewById(R.id.text);
        // Hides the action link; R.id.go must exist in this layout or this call throws.
        itemView.findViewById(R.id.go).setVisibility(View.GONE);
    }

    @Override
    public void bind(TCTMessage message, TCTConversation conversation) {
        messageBody.setText(R.string.chat_unknown_message_type_please_update);
    }
}
