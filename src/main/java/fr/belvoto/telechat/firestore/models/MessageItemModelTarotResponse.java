/*
 * Cell for the user's own tarot answer. TLMQTarrotManager turns the picked card ids and tarot id
 * into readable text, then the time and status are shown.
 */
package fr.belvoto.telechat.firestore.models;

import android.view.View;
import android.widget.TextView;

import fr.belvoto.telechat.R;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTConversation;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTMessage;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTMessageTarotResponse;
import fr.belvoto.telechat.firestore.tarotHelper.TLMQTarrotManager;

/** The cards the user drew, by name. */
public class MessageItemModelTarotResponse extends IMessageItemModel {

    private final TextView messageBody;

    public MessageItemModelTarotResponse(View itemView, Boolean isMine) {
        // Only the status line and text are looked up, so this cell never shows an avatar or
        // availability.
        super(itemView, isMine);
        messageStatus = itemView.findViewById(R.id.message_info);
        messageBody = itemView.findViewById(R.id.text);
    }

    @Override
    public void bind(TCTMessage message, TCTConversation conversation) {
        TCTMessageTarotResponse response = (TCTMessageTarotResponse) message;
        messageBody.setText(TLMQTarrotManager.getInstance().formatStringForUser(response.getPickedCardsIds(), response.getTarotId()));
        setStatusMessage(message);
    }
}
