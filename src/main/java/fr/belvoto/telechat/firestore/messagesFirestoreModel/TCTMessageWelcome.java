package fr.belvoto.telechat.firestore.messagesFirestoreModel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.belvoto.telechat.R;
import fr.belvoto.telechat.firestore.models.IMessageItemModel;
import fr.belvoto.telechat.firestore.models.MessageItemWelcome;

public class TCTMessageWelcome extends TCTMessage {


    public TCTMessageWelcome(){
    }

    /**
     * @return Integer value used in an Enum to identifing the layout to display for type of message
     */
    @Override
    public int identifyCellLayout(){
        return CellInformation.WELCOME.getValue();
    }

    /**
     * @param parent Layout that shows content for a user
     * @return View Holder used with messages
     */
    public IMessageItemModel getCellLayoutUser(ViewGroup parent){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.psychic_welcome_message, parent, false);
        return new MessageItemWelcome(view,true);
    }

}
