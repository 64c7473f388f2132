/*
 * Header row for the message list: it reports the HEADER code (8) and inflates header_message with
 * a MessageItemHeader holder that receives the loading flag.
 */
package fr.belvoto.telechat.firestore.messagesFirestoreModel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.belvoto.telechat.R;
import fr.belvoto.telechat.firestore.models.IMessageItemModel;
import fr.belvoto.telechat.firestore.models.MessageItemHeader;

public class TCTMessageHeader extends TCTMessage {

    /**
     * Starts as true. The value is passed once, when getCellLayoutUser builds the holder, so a
     * later setLoading does not reach a holder that already exists.
     */
    private Boolean isLoading = true;

    @Override
    public int identifyCellLayout() {
        return CellInformation.HEADER.getValue();
    }

    @Override
    public IMessageItemModel getCellLayoutUser(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.header_message, parent, false);
        return new MessageItemHeader(view, getLoading());
    }

    public Boolean getLoading() {
        return isLoading;
    }

    public void setLoading(Boolean loading) {
        isLoading = loading;
    }
}
