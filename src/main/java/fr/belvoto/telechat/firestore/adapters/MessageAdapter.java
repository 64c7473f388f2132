/*
 * Feeds a RecyclerView with the messages of one conversation. Each message's identifyCellLayout
 * value serves as its view type, which onCreateViewHolder turns back into a CellInformation case
 * to get a user or psychic cell from a fresh instance of the matching message class. Binding gives
 * each holder its message plus the shared conversation, and binding the last row marks the
 * conversation's messages as read. The conversation can be swapped later through
 * reloadConversation.
 */
package fr.belvoto.telechat.firestore.adapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTConversation;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTMessage;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTMessageAutoReply;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTMessageFavorite;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTMessageHeader;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTMessageImage;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTMessageNoMoreCredit;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTMessageOffer;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTMessageProduct;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTMessagePsychicUnavailable;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTMessageRating;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTMessageTarotRequest;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTMessageTarotResponse;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTMessageText;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTMessageWelcome;
import fr.belvoto.telechat.firestore.models.IMessageItemModel;

import java.util.ArrayList;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //region PRIVATE VARIABLES
    private ArrayList<TCTMessage> chats;
    /**
     * Passed to every bind; replaced by reloadConversation.
     */
    private TCTConversation conversation;
    //endregion

    //region LIFECYCLE
    public MessageAdapter(final TCTConversation conversation, final ArrayList<TCTMessage> chats) {
        // The caller's list is kept as is, so later changes to it alter getItemCount and what each
        // position binds; RecyclerView still has to be notified of such changes separately.
        this.chats = chats;
        this.conversation = conversation;
    }
    //endregion

    //region OVERRIDE METHODS
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return this.getCellLayout(viewType, parent);
    }

    /**
     * Every holder from getCellLayout must implement IMessageItemModel or the cast fails. With 5
     * messages, binding position 4 calls messagesAsRead, and so does every later rebind of that
     * last row, for example after scrolling back down.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((IMessageItemModel)holder).bind(this.chats.get(position), this.conversation);
        //trigger read message time when all conversation elements are built
        if(position == this.getItemCount() - 1)
            this.conversation.messagesAsRead();
    }

    @Override
    public int getItemViewType(int position) {
        // This int comes back as viewType in onCreateViewHolder, so identifyCellLayout and
        // CellInformation.fromInt must agree on the numbering.
        return this.chats.get(position).identifyCellLayout();
    }

    @Override
    public int getItemCount() {
        return this.chats.size();
    }

    @Override
    public long getItemId(int position){
        // Built from the int hashCode of the snapshot's document id, widened to long.
        return chats.get(position).getSnapshot().getId().hashCode();
    }

    //endregion

    //region PRIVATE METHODS
    @Nullable
    private RecyclerView.ViewHolder getCellLayout(int viewType, @NonNull ViewGroup parent) {
        // Only the message class and its user or psychic layout vary per case; each instance is
        // created just to build the view holder and is not kept.
        switch (TCTMessage.CellInformation.fromInt(viewType)) {
            case USER_TEXT:
                return new TCTMessageText().getCellLayoutUser(parent);
            case USER_IMAGE:
                return new TCTMessageImage().getCellLayoutUser(parent);
            case PSYCHIC_TEXT:
                return new TCTMessageText().getCellLayoutPsychic(parent);
            case PSYCHIC_IMAGE:
                return new TCTMessageImage().getCellLayoutPsychic(parent);
            case PSYCHIC_TAROT:
                return new TCTMessageTarotRequest().getCellLayoutPsychic(parent);
            case USER_TAROT:
                return new TCTMessageTarotResponse().getCellLayoutUser(parent);
            case PSYCHIC_RATING:
                return new TCTMessageRating().getCellLayoutPsychic(parent);
            case PSYCHIC_FAVORITE:
                return new TCTMessageFavorite().getCellLayoutPsychic(parent);
            case TLMQ_STORE_OFFER:
                return new TCTMessageOffer().getCellLayoutPsychic(parent);
            case TLMQ_STORE_PRODUCT:
                return new TCTMessageProduct().getCellLayoutPsychic(parent);
            case HEADER:
                return new TCTMessageHeader().getCellLayoutUser(parent);
            case WELCOME:
                return new TCTMessageWelcome().getCellLayoutUser(parent);
            case PSYCHIC_UNAVAILABLE:
                return new TCTMessagePsychicUnavailable().getCellLayoutPsychic(parent);
            case NO_MORE_CREDIT:
                return new TCTMessageNoMoreCredit().getCellLayoutPsychic(parent);
            case AUTO_REPLY:
                return new TCTMessageAutoReply().getCellLayoutPsychic(parent);
            // Any view type without its own case gets the base class's user layout.
            default:
                return new TCTMessage().getCellLayoutUser(parent);
        }
    }
    //endregion

    //region PUBLIC METHODS
    public void reloadConversation(TCTConversation conversation) {
        // Only later binds see the new conversation; rows already shown keep the old one until
        // rebound, since nothing here notifies the adapter.
        this.conversation = conversation;
    }
    //endregion
}
