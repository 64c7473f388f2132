/*
 * Cell telling the user the credits are spent. It shows the text and a store link, and a tap
 * anywhere on the cell opens the store as a modal activity.
 */
package fr.belvoto.telechat.firestore.models;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import fr.belvoto.telechat.R;
import fr.belvoto.telechat.TeleChat;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTConversation;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTMessage;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTMessageNoMoreCredit;
import fr.belvoto.telechat.views.StoreActivity;

/** The chat tells the user that the credits are spent; the cell opens the store. */
public class MessageItemModelNoMoreCredit extends IMessageItemModel {

    private final TextView messageBody;
    private final TextView goToStore;

    public MessageItemModelNoMoreCredit(View itemView, Boolean isMine) {
        // No avatar or status views are looked up, so this cell shows neither time nor status.
        super(itemView, isMine);
        messageBody = itemView.findViewById(R.id.text);
        goToStore = itemView.findViewById(R.id.go);
    }

    @Override
    public void bind(TCTMessage message, TCTConversation conversation) {
        String text = ((TCTMessageNoMoreCredit) message).getText();
        messageBody.setText(text != null ? text : itemView.getContext().getString(R.string.chat_unknown_message_type_please_update));
        goToStore.setText(R.string.chat_go_to_store);
        goToStore.setVisibility(View.VISIBLE);
        // The listener is set again on each bind, replacing any earlier one on the recycled cell.
        itemView.findViewById(R.id.cell).setOnClickListener(v -> {
            // The store opens from the activity in the foreground at tap time, not from this
            // view's context.
            Activity activity = TeleChat.getCurrentActivity().getCurrentActivity();
            TeleChat.goToNextModalActivity(activity, new Intent(activity, StoreActivity.class), false);
        });
    }
}
