/*
 * Cell for a psychic's tarot draw request. It shows the text, time, status and psychic avatar. Its
 * button opens TarotActivity with what the draw needs and is hidden once the message marks the
 * draw as done.
 */
package fr.belvoto.telechat.firestore.models;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import fr.belvoto.telechat.R;
import fr.belvoto.telechat.TeleChat;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTConversation;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTMessage;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTMessageTarotRequest;
import fr.belvoto.telechat.firestore.psychics.PsychicsManager;
import fr.belvoto.telechat.firestore.tarotHelper.TarotActivity;

/** The psychic asks for a tarot draw: the button opens the draw until it has been done. */
public class MessageItemModelTarotRequest extends IMessageItemModel {

    private final TextView messageBody;
    private final Button draw;

    public MessageItemModelTarotRequest(View itemView, Boolean isMine) {
        super(itemView, isMine);
        // Avatar and availability are looked up only on the psychic's side; otherwise they stay
        // null.
        if (isMine) {
            avatar = itemView.findViewById(R.id.avatar);
            availability = itemView.findViewById(R.id.availability);
        }
        messageStatus = itemView.findViewById(R.id.message_info);
        messageBody = itemView.findViewById(R.id.text);
        draw = itemView.findViewById(R.id.validate);
    }

    @Override
    public void bind(TCTMessage message, TCTConversation conversation) {
        TCTMessageTarotRequest request = (TCTMessageTarotRequest) message;
        messageBody.setText(request.getText());
        setStatusMessage(message);
        // Called whatever isOwner is. When the cell is not on the psychic's side, both views are
        // null and the helper changes nothing.
        setAvatarPsychic(PsychicsManager.getInstance().getPsychic(message.getPsychicId()));
        // A null flag counts as not done, so the button still shows.
        boolean done = Boolean.TRUE.equals(request.getDrawHasBeenDone());
        draw.setVisibility(done ? View.GONE : View.VISIBLE);
        draw.setOnClickListener(v -> {
            Intent intent = new Intent(v.getContext(), TarotActivity.class);
            intent.putExtra("conversationId", message.getConversationId());
            // A missing card count is sent as 0, so the extra is always an int.
            intent.putExtra("numberOfCardsToPick", request.getNumberOfCardsToPick() == null ? 0 : request.getNumberOfCardsToPick());
            intent.putExtra("psychicId", message.getPsychicId());
            // The message id is the id of the Firestore snapshot this message was read from; a
            // message without a snapshot would throw here on tap.
            intent.putExtra("messageId", message.getSnapshot().getId());
            intent.putExtra("tarotId", request.getTarotId());
            // The draw opens from the foreground activity, not from the button's context.
            TeleChat.getCurrentActivity().getCurrentActivity().startActivity(intent);
        });
    }
}
