/*
 * Psychic-favorite message that exposes the reference's text as read-only and always renders with
 * the psychic_message_favorite layout and a MessageItemModelFavorite holder.
 */
package fr.belvoto.telechat.firestore.messagesFirestoreModel;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.belvoto.telechat.R;
import fr.belvoto.telechat.firestore.models.IMessageItemModel;
import fr.belvoto.telechat.firestore.models.MessageItemModelFavorite;

public class TCTMessageFavorite extends TCTMessage {
    /**
     * There is no setter here, so the text can only be filled in through the reference object, for
     * example by setReference.
     */
    public String getText() {
        return getReference().text;
    }

    @Override
    public void nameOfClass() {
        Log.i("DEBUG", "Class name: [" +getSnapshot().getId() + "] ->  TCTMessageFavorite" );
    }

    /**
     * The user-side layout is not overridden, so getCellLayoutUser inflates the base
     * unknown-message layout.
     */
    @Override
    public IMessageItemModel getCellLayoutPsychic(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.psychic_message_favorite, parent, false);
        return new MessageItemModelFavorite(view, true);
    }

    /**
     * Always 11 (PSYCHIC_FAVORITE), whoever sent the message.
     */
    @Override
    public int identifyCellLayout() {
        return CellInformation.PSYCHIC_FAVORITE.getValue();
    }

    /**
     * Needs a snapshot because getSnapshot().getId() is called directly; every value is quoted,
     * and a null value prints as 'null'.
     */
    @Override
    public String toString() {
        return "TCTMessageFavorite{" +
                "messageId='" + getSnapshot().getId() + '\'' +
                ", userReceptionTime='" + getReference().userReceptionTime + '\'' +
                ", userReadTime='" + getReference().userReadTime + '\'' +
                ", MIMEType=" + getReference().MIMEType +
                ", sentAt='" + getReference().sentTime + '\'' +
                ", isUserMessage='" + getReference().isUserMessage + '\'' +
                ", userDeviceIdentifier='" + getReference().userDeviceIdentifier + '\'' +
                ", psychicId='" + getReference().psychicId + '\'' +
                ", userId='" + getReference().userId + '\'' +
                ", text='" + getReference().text + '\'' +
                '}';
    }
}
