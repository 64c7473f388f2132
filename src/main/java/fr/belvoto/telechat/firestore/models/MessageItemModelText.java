/*
 * Cell for a plain text message. It shows the text and time with status and, on the psychic's
 * side, the psychic's photo and availability.
 */
package fr.belvoto.telechat.firestore.models;

import android.view.View;
import android.widget.TextView;

import fr.belvoto.telechat.R;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTConversation;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTMessage;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTMessageText;
import fr.belvoto.telechat.firestore.psychics.PsychicsManager;

public class MessageItemModelText extends IMessageItemModel {

    private final TextView messageBody;

    public MessageItemModelText(View itemView, Boolean isMine) {
        super(itemView, isMine);
        // These views exist only on the psychic's side, matching the isOwner check in bind.
        if (isMine) {
            avatar = itemView.findViewById(R.id.avatar);
            availability = itemView.findViewById(R.id.availability);
        }
        messageStatus = itemView.findViewById(R.id.message_info);
        messageBody = itemView.findViewById(R.id.text);
    }

    @Override
    public void bind(TCTMessage message, TCTConversation conversation) {
        messageBody.setText(((TCTMessageText) message).getText());
        setStatusMessage(message);
        // The psychic is looked up by psychicId; a null result gives the default icon and leaves
        // the availability background as it was.
        if (isOwner) setAvatarPsychic(PsychicsManager.getInstance().getPsychic(message.getPsychicId()));
    }
}
