/*
 * Message kind created for NO_MORE_CREDIT content. Its text is kept in the shared reference, its
 * cell code is always 16, and its psychic side wraps the unknown-message layout in a
 * MessageItemModelNoMoreCredit holder.
 */
package fr.belvoto.telechat.firestore.messagesFirestoreModel;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.belvoto.telechat.R;
import fr.belvoto.telechat.firestore.models.IMessageItemModel;
import fr.belvoto.telechat.firestore.models.MessageItemModelNoMoreCredit;

public class TCTMessageNoMoreCredit extends TCTMessage {
    public String getText() {
        return getReference().text;
    }
    public void setText(String text) {
        getReference().text = text;
    }

    @Override
    public void nameOfClass() {
        Log.i("DEBUG", "Class name: [" +getSnapshot().getId() + "] -> TCTMessageText with text=" + getReference().text );
    }

    /**
     * User-side requests fall back to the base layout with a plain MessageItemModel.
     */
    @Override
    public IMessageItemModel getCellLayoutPsychic(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.tlmq_message_unknow, parent, false);
        return new MessageItemModelNoMoreCredit(view, true);
    }

    /**
     * Returns 16 for both senders, so getIsUserMessage is never read here and may be null.
     */
    @Override
    public int identifyCellLayout() {
        return CellInformation.NO_MORE_CREDIT.getValue();
    }

    /**
     * getText() reads the same reference field that the other subclasses print as text; a snapshot
     * must be set because its id is read directly.
     */
    @Override
    public String toString() {
        return "TCTMessage{" +
                "messageId='" + getSnapshot().getId() + '\'' +
                ", userReceptionTime='" + getReference().userReceptionTime + '\'' +
                ", userReadTime='" + getReference().userReadTime + '\'' +
                ", MIMEType=" + getReference().MIMEType +
                ", sentAt='" + getReference().sentTime + '\'' +
                ", isUserMessage=" + getReference().isUserMessage + '\'' +
                ", userDeviceIdentifier=" + getReference().userDeviceIdentifier + '\'' +
                ", psychicId=" + getReference().psychicId + '\'' +
                ", userId=" + getReference().userId +
                ", text=" + getText() +
                '}';
    }
}
