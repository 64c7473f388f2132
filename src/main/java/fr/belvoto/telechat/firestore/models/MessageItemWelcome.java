/*
 * First cell of a new conversation. It shows the introduction and avatar of the psychic currently
 * selected in DataStorage, not one taken from the message or conversation.
 */
package fr.belvoto.telechat.firestore.models;

import android.view.View;
import android.widget.TextView;

import fr.belvoto.telechat.R;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTConversation;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTMessage;
import fr.belvoto.telechat.firestore.psychics.TCTPsychic;
import fr.belvoto.telechat.tools.DataStorage;

/** The first cell of a new conversation: the psychic's introduction. */
public class MessageItemWelcome extends IMessageItemModel {

    private final TextView messageBody;

    public MessageItemWelcome(View itemView, Boolean isMine) {
        super(itemView, isMine);
        avatar = itemView.findViewById(R.id.avatar);
        availability = itemView.findViewById(R.id.availability);
        messageBody = itemView.findViewById(R.id.text);
    }

    @Override
    public void bind(TCTMessage message, TCTConversation conversation) {
        TCTPsychic psychic = DataStorage.getInstance().getSelectedPsychic();
        // Without a selected psychic or its reference, the text is not set and keeps whatever the
        // recycled view last held.
        if (psychic != null && psychic.getReference() != null) {
            messageBody.setText(psychic.getIntroduction());
        }
        // Called even with a null psychic, so the default user icon shows.
        setAvatarPsychic(psychic);
    }
}
