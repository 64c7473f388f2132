/*
 * Models the user's tarot response message. Setters and getters read and write the text, the
 * picked card ids and the tarot id on the object returned by getReference(). The user-side layout
 * override builds its cell, and identifyCellLayout always reports USER_TAROT. The static
 * sendMessage builds a fresh message from the current user's id, this device's stored identifier
 * and the TAROT_USER MIME type. It then hands the message to
 * TLMQFirestoreClient.sendMessageInConversation, which restores or creates the conversation as
 * needed, and the caller learns the outcome only through the given MessageListener.
 */
package fr.belvoto.telechat.firestore.messagesFirestoreModel;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.belvoto.telechat.R;
import fr.belvoto.telechat.firestore.models.IMessageItemModel;
import fr.belvoto.telechat.firestore.models.MessageItemModelTarotResponse;
import fr.belvoto.telechat.firestore.response.MessageListener;
import fr.belvoto.telechat.tools.DataStorage;
import fr.belvoto.telenet.NetworkStorage;

import java.util.ArrayList;

public class TCTMessageTarotResponse extends TCTMessage {

    public TCTMessageTarotResponse(){
    }

    public void setText(String text) {
        this.getReference().text = text;
    }

    public String getText() {
        return this.getReference().text;
    }

    /**
     * This stores a reference to the caller's list, not a copy, so later changes to that list show
     * up in this message until it is serialized.
     */
    public void setPickedCardsIds(ArrayList<Integer> pickedCardsIds) {
        this.getReference().pickedCardsIds = pickedCardsIds;
    }

    public ArrayList<Integer> getPickedCardsIds() {
        return this.getReference().pickedCardsIds;
    }

    public String getTarotId() {
        return this.getReference().tarotId;
    }

    public void setTarotId(String tarotId) {
         this.getReference().tarotId = tarotId;
    }


    /**
     * Print in debug the classname
     */
    @Override
    public void nameOfClass() {
        Log.i("DEBUG", "Class name: [" + this.getSnapshot().getId() + "] ->  TCTMessageTarotResponse");
    }


    /**
     * @param parent Layout that shows content for a user
     * @return View Holder used with messages from user
     */
    @Override
    public IMessageItemModel getCellLayoutUser(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_message_tarot, parent, false);
        // The true argument matches the one the psychic-side holders pass; the user text cell
        // passes false.
        return new MessageItemModelTarotResponse(view,true);
    }
    /**
     * @return Integer value used in an Enum to identifing the layout to display for type of message
     */
    @Override
    public int identifyCellLayout(){
        return CellInformation.USER_TAROT.getValue();
    }


    /**
     * @return description of type
     */
    public String toString(){
        return "TCTMessageTarotResponse{" +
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
                ", pickedCardsIds='" + getReference().pickedCardsIds + '\'' +
                ", tarotId='" + getReference().tarotId + '\'' +
                '}';
    }


    /**
     * cardsId becomes the picked card ids, and text and tarotId are copied as given, with no check
     * for null or empty values.
     */
    public static void sendMessage(String text, String psychicId, String conversationId, ArrayList<Integer> cardsId, String tarotId, MessageListener listener) {
        TCTMessageTarotResponse message = new TCTMessageTarotResponse();

        // setup message content
        message.setText(text);
        message.setPickedCardsIds(cardsId);
        //setup user message
        message.setIsUserMessage(true);
        message.setUserId(DataStorage.getInstance().getCurrentUser().getId());
        message.setMIMEType(TypeContent.TAROT_USER.getText());
        message.setPsychicId(psychicId);
        message.setUserDeviceIdentifier(NetworkStorage.getInstance().getDeviceInfo().uuidStored);
        message.setTarotId(tarotId);
        // No document id is assigned here: the client's sendMessage creates one when it writes and
        // passes it to listener.onSuccess.
        TLMQFirestoreClient.getInstance().sendMessageInConversation(conversationId,message,listener);



    }


}
