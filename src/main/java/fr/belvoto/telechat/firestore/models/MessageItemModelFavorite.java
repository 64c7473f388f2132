/*
 * Cell for the thank-you sent when the user makes a psychic a favourite. Like the automatic reply
 * cell, it shows text, time, status and the app icon as avatar.
 */
package fr.belvoto.telechat.firestore.models;

import android.view.View;
import android.widget.TextView;

import fr.belvoto.telechat.R;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTConversation;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTMessage;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTMessageFavorite;

/** The psychic thanks the user for adding them to the favourites. */
public class MessageItemModelFavorite extends IMessageItemModel {

    private final TextView messageBody;

    public MessageItemModelFavorite(View itemView, Boolean isMine) {
        super(itemView, isMine);
        avatar = itemView.findViewById(R.id.avatar);
        messageStatus = itemView.findViewById(R.id.message_info);
        messageBody = itemView.findViewById(R.id.text);
        // This layout may have no R.id.go, hence the check before hiding it.
        if (itemView.findViewById(R.id.go) != null) itemView.findViewById(R.id.go).setVisibility(View.GONE);
    }

    @Override
    public void bind(TCTMessage message, TCTConversation conversation) {
        String text = ((TCTMessageFavorite) message).getText();
        // The cast requires a TCTMessageFavorite; a null text falls back to the ask-to-update
        // string.
        messageBody.setText(text != null ? text : itemView.getContext().getString(R.string.chat_unknown_message_type_please_update));
        setStatusMessage(message);
        setAvatarBot();
    }
}
