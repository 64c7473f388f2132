package fr.belvoto.telechat.firestore.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.common.collect.Iterables;

import fr.belvoto.telechat.R;
import fr.belvoto.telechat.TeleChat;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTConversation;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTMessage;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TLMQFirestoreClient;
import fr.belvoto.telechat.firestore.models.ConversationItemModel;
import fr.belvoto.telechat.firestore.psychics.PsychicsManager;
import fr.belvoto.toolbox.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ConversationAdapter extends RecyclerView.Adapter<ConversationItemModel> {

    //region PRIVATE VARIABLE
    private HashMap<String, TCTConversation> conversations;
    private Context context;
    //endregion

    //region LIFECYCLE
    public ConversationAdapter(HashMap<String, TCTConversation> conversations, Context context) {
        this.conversations = conversations;
        this.context = context;
    }
    //endregion

    //region OVERRIDE METHODS

    @Override
    public ConversationItemModel onCreateViewHolder(ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.conversation_item,
                parent, false);
        return new ConversationItemModel(listItem);
    }

    @Override
    public void onBindViewHolder(final ConversationItemModel holder, int position) {
        final TCTConversation conversation = Iterables.get(conversations.entrySet(), position).getValue();

        //Check of statuses
        TLMQFirestoreClient.getInstance().changeStatusIfUserSpeakWith(conversation.getPsychicId());


        holder.getPsychicName().setText(conversation.getPsychic() == null ? "Unavailable" : conversation.getPsychic().getName());
        holder.getContent().setText(conversation.getLastMessage());
        holder.getDate().setText(conversation.getLastMessageDate());

        if(conversation.getPsychic() == null)
        {
            PsychicsManager.getInstance().getPsychic(conversation.getPsychicId());
        }

        Glide.with(TeleChat.getInstance().getContext())
                .load(conversation.getPsychic() == null ? "" : conversation.getPsychic().getPictureUrl() + "&b=false&w=" + String.valueOf((int)Utils.dpToPx(200)))
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(R.drawable.if_user)
                .fallback(R.drawable.if_user)
                .error(R.drawable.if_user)
                .override((int)Utils.dpToPx(200), (int)Utils.dpToPx(200))
                .error(R.drawable.if_user)
                .into(holder.getAvatar());

        if (conversation.getPsychic() != null) {
            setStatusPsychic(conversation, holder);
            conversation.getPsychic().addListener(() -> setStatusPsychic(conversation, holder));
        }

        setStyleOfCell(this.getNumberOfNewMessage(conversation), holder);
    }

    @Override
    public int getItemCount() {
        return conversations.size();
    }
    //endregion

    //region PUBLIC METHODS
    public void reloadConversation(HashMap<String, TCTConversation> conversations) {
        this.sortConversation(this.conversations, conversations);
        this.notifyDataSetChanged();
    }

    public void sortConversation(HashMap<String, TCTConversation> base, HashMap<String, TCTConversation> newOne)
    {
        List<Map.Entry<String,TCTConversation>> ascSorted = new LinkedList<Map.Entry<String,TCTConversation>>(newOne.entrySet());

        if (ascSorted.size() > 1) {

            try {
                Collections.sort(ascSorted, new MyComparator());
            }  catch (Exception e) {
                Log.i("DEBUG", "error sort=" + e.toString());
            }

            Collections.reverse(ascSorted);
            HashMap<String, TCTConversation> sortedHashMap = new LinkedHashMap<String, TCTConversation>();
            for(Map.Entry<String, TCTConversation> entry: ascSorted) {
                sortedHashMap.put(entry.getKey(), entry.getValue());
            }

            this.conversations = sortedHashMap;

        } else {
            this.conversations = newOne;
        }
    }

    class MyComparator implements Comparator<Map.Entry<String,TCTConversation>>
    {
        @Override
        public int compare(
                Map.Entry<String, TCTConversation> lhs,
                Map.Entry<String, TCTConversation> rhs) {

            return lhs.getValue().getMessages().get(0).getSentAt().compareTo(
                    rhs.getValue().getMessages().get(0).getSentAt());
        }
    }

    private void setStatusPsychic(TCTConversation conversation, final ConversationItemModel holder) {
        // 1 = busy, 2 = available, anything else = unavailable
        switch (conversation.getPsychic().getStatus()) {
            case 1:
                holder.getAvailability().setBackground(this.context.getResources().getDrawable(R.drawable.availability_busy));
                break;
            case 2:
                holder.getAvailability().setBackground(this.context.getResources().getDrawable(R.drawable.availability_ok));
                break;
            default:
                holder.getAvailability().setBackground(this.context.getResources().getDrawable(R.drawable.availability_ko));
        }
    }

    public TCTConversation getConversationWithPosition(int position) {
        return Iterables.get(this.conversations.entrySet(), position).getValue();
    }

    public int getNumberOfNewMessage(TCTConversation conversation) {
        int nb = 0;
        ArrayList<TCTMessage> messages = conversation.getMessages();
        if(messages == null)
            return 0;
        for (TCTMessage message : conversation.getMessages()) {
            if (!message.getIsUserMessage() && message.getUserReadTime() == null) {
                nb++;
                continue;
            }
            break;
        }
        return nb;
    }

    public void setStyleOfCell(int nbNewMessages,final ConversationItemModel holder) {
        Typeface segoe_bold = ResourcesCompat.getFont(this.context, R.font.segoe_bold);
        Typeface segoe_regular = ResourcesCompat.getFont(this.context, R.font.segoe_regular);
        Typeface segoe_light = ResourcesCompat.getFont(this.context, R.font.segoe_light);

        if (nbNewMessages > 0) {
            Log.i("DEBUG", "NEW MESSAGES=" + nbNewMessages);
            holder.getContent().setTypeface(segoe_bold);
            holder.getPsychicName().setTypeface(segoe_bold);
            holder.getDate().setTypeface(segoe_bold);
            holder.getBadge().setVisibility(View.VISIBLE);
        } else {
            Log.i("DEBUG", "NOT NEW MESSAGES");
            holder.getContent().setTypeface(segoe_regular);
            holder.getPsychicName().setTypeface(segoe_regular);
            holder.getDate().setTypeface(segoe_light);
            holder.getBadge().setVisibility(View.INVISIBLE);
        }
    }
        public int getPositionOfCellWithPsychic(String psychicId) {
            for (int index = 0; index < this.conversations.size(); index++) {
                if (psychicId.equalsIgnoreCase(Iterables.get(this.conversations.entrySet(), index).getValue().getPsychicId())) {
                    return index;
                }
            }
            return -1;
        }

    //endregion
}
