/*
 * Represents a tarot request shown on the psychic side of a conversation. Its getters expose the
 * tarot id, the number of cards to pick, whether the draw is done and the text, all read from the
 * object held by getReference(). The overrides inflate the psychic tarot cell and report
 * PSYCHIC_TAROT, so the list picks the matching view type. This class only reads these fields and
 * never writes them.
 */
package fr.belvoto.telechat.firestore.messagesFirestoreModel;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.belvoto.telechat.R;
import fr.belvoto.telechat.firestore.models.IMessageItemModel;
import fr.belvoto.telechat.firestore.models.MessageItemModelTarotRequest;

public class TCTMessageTarotRequest extends TCTMessage {



    public TCTMessageTarotRequest(){

    }

    public String getTarotId() {
        return this.getReference().tarotId;
    }


    public Integer getNumberOfCardsToPick() {
        return this.getReference().numberOfCardsToPick;
    }

    public Boolean getDrawHasBeenDone() {
        return this.getReference().drawHasBeenDone;
    }

    public String getText() {
        return this.getReference().text;
    }


    /**
     * Print in debug the classname
     */
    @Override
    public void nameOfClass() {
        // Logs under the DEBUG tag with the message's document id, which helps match log lines to
        // Firestore documents.
        Log.i("DEBUG", "Class name: [" + this.getSnapshot().getId() + "] ->  TCTMessageTarotRequest");
    }


    /**
     * @param parent Layout that shows content for a psychic
     * @return View Holder used with messages from psychic
     */
    @Override
    public IMessageItemModel getCellLayoutPsychic(ViewGroup parent){
        // The same cell is used whatever the sender flag says, because identifyCellLayout below
        // always returns the psychic tarot type.
        View view = LayoutInflater.from(parent.getContext()) .inflate(R.layout.psychic_message_tarot, parent, false);
        return new MessageItemModelTarotRequest(view,true);
    }

    /**
     * @return Integer value used in an Enum to identifing the layout to display for type of message
     */
    @Override
    public int identifyCellLayout(){
        // This must match the view type the adapter expects for the holder returned by
        // getCellLayoutPsychic, since both describe the same cell.
        return CellInformation.PSYCHIC_TAROT.getValue();
    }

    /**
     * @return description of type
     */
    public String toString(){
        // Each field is read live from the reference on every call, and a null field prints as the
        // word null through string concatenation.
        return "TCTMessageTarotRequest{" +
                "messageId='" + getSnapshot().getId() + '\'' +
                ", userReceptionTime='" + getReference().userReceptionTime + '\'' +
                ", userReadTime='" + getReference().userReadTime + '\'' +
                ", MIMEType=" + getReference().MIMEType +
                ", sentAt='" + getReference().sentTime + '\'' +
                ", isUserMessage='" + getReference().isUserMessage + '\'' +
                ", userDeviceIdentifier='" + getReference().userDeviceIdentifier + '\'' +
                ", psychicId='" + getReference().psychicId + '\'' +
                ", userId='" + getReference().userId + '\'' +
                ", tarotId='" + getReference().tarotId + '\'' +
                ", numberOfCardsToPick='" + getReference().numberOfCardsToPick + '\'' +
                ", drawHasBeenDone='" + getReference().drawHasBeenDone + '\'' +
                ", text='" + getReference().text + '\'' +
                '}';
    }
}
