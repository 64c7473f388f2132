/*
 * Store-product message that follows the offer kind but uses androidProductId in place of
 * androidOfferId. It reports TLMQ_STORE_PRODUCT (13) for every sender and renders its psychic side
 * with tlmq_message_product and a MessageItemModelProduct holder.
 */
package fr.belvoto.telechat.firestore.messagesFirestoreModel;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.belvoto.telechat.R;
import fr.belvoto.telechat.firestore.models.IMessageItemModel;
import fr.belvoto.telechat.firestore.models.MessageItemModelProduct;

public class TCTMessageProduct extends TCTMessage {

    public void setText(String text) {
        getReference().text = text;
    }
    /**
     * Stored as androidProductId on the shared reference; getProductId reads the same field.
     */
    public void setProductId(String productId) {
        getReference().androidProductId = productId;
    }

    public String getText() {
        return getReference().text;
    }
    public String getProductId() {
        return getReference().androidProductId;
    }

    @Override
    public void nameOfClass() {
        Log.i("DEBUG", "Class name: [" +getSnapshot().getId() + "] ->  TCTMessageProduct" );
    }

    /**
     * User-side rendering is inherited, which gives the base unknown-message layout with a plain
     * MessageItemModel.
     */
    @Override
    public IMessageItemModel getCellLayoutPsychic(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.tlmq_message_product, parent, false);
        return new MessageItemModelProduct(view, true);
    }


    /**
     * Returns 13 even when isUserMessage is true or null.
     */
    @Override
    public int identifyCellLayout() {
        return CellInformation.TLMQ_STORE_PRODUCT.getValue();
    }

    /**
     * Reads the snapshot id directly, so call this only after setSnapshot; each value is wrapped
     * in single quotes.
     */
    @Override
    public String toString() {
        return "TCTMessageProduct{" +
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
                ", androidProductId='" + getReference().androidProductId + '\'' +
                '}';
    }
}
