/*
 * Represents plain text chat messages and the two ways of sending them. Getters and setters work
 * on the text field of the object from getReference(), and identifyCellLayout chooses the user or
 * psychic text cell from isUserMessage. Each layout method inflates its own layout and wraps it in
 * a MessageItemModelText. sendMessage and sendPsychicMessage build a new message with the TEXT
 * MIME type, the current user's id, the given psychic id and this device's identifier. They differ
 * only in the isUserMessage flag, and both pass the message to
 * TLMQFirestoreClient.sendMessageInConversation.
 */
package fr.belvoto.telechat.firestore.messagesFirestoreModel;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.belvoto.telechat.R;
import fr.belvoto.telechat.firestore.models.IMessageItemModel;
import fr.belvoto.telechat.firestore.models.MessageItemModelText;
import fr.belvoto.telechat.firestore.response.MessageListener;
import fr.belvoto.telechat.tools.DataStorage;
import fr.belvoto.telenet.NetworkStorage;

public class TCTMessageText extends TCTMessage {

    public TCTMessageText(){
    }

    public String getText(){
        return this.getReference().text;
    }

    public void setText(String text){
        this.getReference().text = text;
    }


    /**
     * Print in debug the classname
     */
    @Override
    public void nameOfClass() {
        // Unlike the other message types, this log line also prints the message text.
        Log.i("DEBUG", "Class name: [" + this.getSnapshot().getId() + "] -> TCTMessageText with text="+this.getReference().text);
    }

    /**
     * @param parent Layout that shows content for a user
     * @return View Holder used with messages from user
     */
    public IMessageItemModel getCellLayoutUser(ViewGroup parent){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_message, parent, false);
        // This is the same holder class as on the psychic side, with the boolean argument false
        // here and true there.
        return new MessageItemModelText(view,false);
    }

    /**
     * @param parent Layout that shows content for a psychic
     * @return View Holder used with messages from psychic
     */
    @Override
    public IMessageItemModel getCellLayoutPsychic(ViewGroup parent){
        View view = LayoutInflater.from(parent.getContext()) .inflate(R.layout.psychic_message, parent, false);
        return new MessageItemModelText(view,true);
    }

    /**
     * @return Integer value used in an Enum to identifing the layout to display for type of message
     */
    @Override
    public int identifyCellLayout(){
        // For example, a message built by sendMessage has isUserMessage true and maps to
        // USER_TEXT, while one from sendPsychicMessage maps to PSYCHIC_TEXT. The view type must
        // agree with the layout method the adapter calls for it.
        if(getIsUserMessage()){
            return CellInformation.USER_TEXT.getValue();
        }
        return CellInformation.PSYCHIC_TEXT.getValue();
    }

    public static void sendMessage(String text, String psychicId, String conversationId, MessageListener listener){

        TCTMessageText message = new TCTMessageText();

        // setup message content
        message.setText(text);

        // setup user message
        message.setIsUserMessage(true);
        message.setUserId(DataStorage.getInstance().getCurrentUser().getId());
        message.setMIMEType(TCTMessage.TypeContent.TEXT.getText());
        message.setPsychicId(psychicId);
        message.setUserDeviceIdentifier(NetworkStorage.getInstance().getDeviceInfo().uuidStored);


        // The client looks up, restores or creates the conversation before it writes the message
        // and its pending entry.
        TLMQFirestoreClient.getInstance().sendMessageInConversation(conversationId,message,listener);

    }

    public static void sendPsychicMessage(String text, String psychicId, String conversationId, MessageListener listener){

        TCTMessageText message = new TCTMessageText();

        // setup message content
        message.setText(text);
        // setup user message
        message.setIsUserMessage(false);
        message.setUserId(DataStorage.getInstance().getCurrentUser().getId());
        message.setMIMEType(TCTMessage.TypeContent.TEXT.getText());
        message.setPsychicId(psychicId);
        message.setUserDeviceIdentifier(NetworkStorage.getInstance().getDeviceInfo().uuidStored);
        TLMQFirestoreClient.getInstance().sendMessageInConversation(conversationId,message,listener);
    }

    /**
     * @return description of type
     */
    public String toString() {
        // The header reads TCTMessage rather than the subclass name, and the text is read through
        // getText().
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
                ", text=" + this.getText() +
                '}';
    }



}
