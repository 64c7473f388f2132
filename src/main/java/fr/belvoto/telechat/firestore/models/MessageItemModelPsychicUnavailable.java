/*
 * Shows a psychic-unavailable message with a label and a tappable cell that opens the psychic list
 * screen. bind casts the message, sets the text, using an update-prompt string when the message
 * text is null, and then attaches the click action.
 */
package fr.belvoto.telechat.firestore.models;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.belvoto.telechat.R;
import fr.belvoto.telechat.TeleChat;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTConversation;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTMessage;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTMessagePsychicUnavailable;
import fr.belvoto.telechat.views.PsychicListActivity;

public class MessageItemModelPsychicUnavailable extends IMessageItemModel {

    public TCTMessagePsychicUnavailable message;
    public TextView accessToPsychics;
    public TextView messageBody;

    private RelativeLayout cell;

    /**
     * Only the body, label and cell are looked up; no avatar or status views are set for this row
     * type.
     */
    public MessageItemModelPsychicUnavailable(View itemView, Boolean isMine) {
        super(itemView, isMine);

        messageBody = (TextView) itemView.findViewById(R.id.text);
        accessToPsychics = (TextView) itemView.findViewById(R.id.go);
        cell = (RelativeLayout) itemView.findViewById(R.id.cell);
    }

    public void bind(final TCTMessage message, final TCTConversation conversation) {
        this.message = (TCTMessagePsychicUnavailable)message;

        setContentMessage();
        setClickAction();
    }

    //region LAYOUT

    private void setContentMessage() {
        if(message.getText() != null) messageBody.setText(message.getText());
        else messageBody.setText(TeleChat.getCurrentActivity().getCurrentActivity().getResources().getString(R.string.chat_unknown_message_type_please_update));
        accessToPsychics.setText(R.string.promote_psychic_button_all_psychics);
        accessToPsychics.setVisibility(View.VISIBLE);
    }

    private void setClickAction() {
        // The intent is built from the activity that is current at tap time, not at bind time.
        cell.setOnClickListener(v -> TeleChat.getCurrentActivity().getCurrentActivity().startActivity(new Intent(TeleChat.getCurrentActivity().getCurrentActivity(), PsychicListActivity.class)));
    }

    //endregion

}
