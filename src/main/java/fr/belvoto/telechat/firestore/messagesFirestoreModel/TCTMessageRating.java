/*
 * Wraps a rating message in a conversation. Its getters read the text and rating fields from the
 * object returned by getReference(), and updateRating writes a new rating straight to the
 * message's Firestore document. The overrides build the psychic-side rating cell, and
 * identifyCellLayout always reports PSYCHIC_RATING, so this message type is drawn on the psychic
 * side whatever its isUserMessage value is.
 */
package fr.belvoto.telechat.firestore.messagesFirestoreModel;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.belvoto.telechat.R;
import fr.belvoto.telechat.firestore.models.IMessageItemModel;
import fr.belvoto.telechat.firestore.models.MessageItemModelRating;

public class TCTMessageRating extends TCTMessage {


    public TCTMessageRating(){}

    public String getText(){
        return this.getReference().text;
    }


    /**
     * Callers receive a Number and choose the conversion themselves, for example floatValue() for
     * a rating bar.
     */
    public Number getRating(){
        return this.getReference().rating;
    }

    /**
     * Sends a Firestore update of only the rating field on the document behind the stored
     * snapshot, so the other fields stay as they are. The local reference is not changed here, so
     * getRating() keeps returning the value it already held.
     */
    public void updateRating(Float newRating){
        this.getSnapshot().getReference().update("rating",newRating);
    }

    /**
     * Print in debug the classname
     */
    @Override
    public void nameOfClass() {
        Log.i("DEBUG", "Class name: [" + this.getSnapshot().getId() + "] ->  TCTMessageRating");
    }

    /**
     * @param parent Layout that shows content for a psychic
     * @return  View Holder used with messages from psychic
     */
    @Override
    public IMessageItemModel getCellLayoutPsychic(ViewGroup parent){
        // attachToRoot is false, so the list adds the view to its parent rather than the inflater.
        View view = LayoutInflater.from(parent.getContext()) .inflate(R.layout.psychic_message_rating, parent, false);
        return new MessageItemModelRating(view,true);
    }


    /**
     * @return Integer value used in an Enum to identifing the layout to display for type of message
     */
    @Override
    public int identifyCellLayout(){
        return CellInformation.PSYCHIC_RATING.getValue();
    }

    /**
     * @return description of type
     */
    public String toString(){
        return "TCTMessageRating{" +
                "messageId='" + getSnapshot().getId() + '\'' +
                ", userReceptionTime='" + getReference().userReceptionTime + '\'' +
                ", userReadTime='" + getReference().userReadTime + '\'' +
                ", MIMEType=" + getReference().MIMEType +
                ", sentAt='" + getReference().sentTime + '\'' +
                ", isUserMessage='" + getReference().isUserMessage + '\'' +
                ", userDeviceIdentifier='" + getReference().userDeviceIdentifier + '\'' +
                ", psychicId='" + getReference().psychicId + '\'' +
                ", userId='" + getReference().userId + '\'' +
                ", rating='" + getReference().rating + '\'' +
                ", text='" + getReference().text + '\'' +
                '}';
    }
}
