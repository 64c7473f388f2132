/*
 * Store-offer message whose reference carries its text and androidOfferId. The cell code is always
 * TLMQ_STORE_OFFER (14), and the psychic side inflates tlmq_message_offer with a
 * MessageItemModelOffer holder.
 */
package fr.belvoto.telechat.firestore.messagesFirestoreModel;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.belvoto.telechat.R;
import fr.belvoto.telechat.firestore.models.IMessageItemModel;
import fr.belvoto.telechat.firestore.models.MessageItemModelOffer;

public class TCTMessageOffer extends TCTMessage {
    public void setText(String text) {
        getReference().text = text;
    }
    /**
     * Writes androidOfferId on the reference; getOffertId reads back the same field.
     */
    public void setOfferId(String offerId) {
        getReference().androidOfferId = offerId;
    }

    public String getText() {
        return getReference().text;
    }
    public String getOffertId() {
        return getReference().androidOfferId;
    }

    @Override
    public void nameOfClass() {
        Log.i("DEBUG", "Class name: [" +getSnapshot().getId() + "] ->  TCTMessageOffer" );
    }


    /**
     * Only the psychic side is overridden; a user-side request gets the base unknown-message
     * layout.
     */
    @Override
    public IMessageItemModel getCellLayoutPsychic(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.tlmq_message_offer, parent, false);
        return new MessageItemModelOffer(view, true);
    }

    /**
     * Returns the same value for both senders, so isUserMessage is not consulted.
     */
    @Override
    public int identifyCellLayout() {
        return CellInformation.TLMQ_STORE_OFFER.getValue();
    }

    /**
     * Requires a snapshot for the id; a null text or offer id prints as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "TCTMessageOffer{" +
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
                ", androidOfferId='" + getReference().androidOfferId + '\'' +
                '}';
    }
}
