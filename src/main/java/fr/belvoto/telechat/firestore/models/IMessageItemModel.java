package fr.belvoto.telechat.firestore.models;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import fr.belvoto.telechat.R;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTConversation;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTMessage;
import fr.belvoto.telechat.firestore.psychics.TCTPsychic;
import fr.belvoto.telechat.tools.Utils;

/** A cell of the conversation. isOwner: the message comes from the psychic's side, shown with an avatar. */
public abstract class IMessageItemModel extends RecyclerView.ViewHolder {

    protected ImageView avatar;
    protected View availability;
    protected TextView messageStatus;
    protected final Boolean isOwner;

    public IMessageItemModel(View itemView, Boolean isOwner) {
        super(itemView);
        this.isOwner = isOwner;
    }

    public abstract void bind(TCTMessage message, TCTConversation conversation);

    /** The avatar of the messages the chat itself sends: the app's icon, with no availability. */
    public void setAvatarBot() {
        if (avatar != null) {
            Glide.with(avatar.getContext()).load(R.mipmap.ic_launcher).apply(RequestOptions.circleCropTransform()).into(avatar);
        }
        if (availability != null) availability.setVisibility(View.GONE);
    }

    /** The psychic's photo and availability beside the message. */
    protected void setAvatarPsychic(TCTPsychic psychic) {
        if (avatar != null) {
            Glide.with(avatar.getContext())
                    .load(psychic != null && psychic.getPictureUrl() != null ? psychic.getPictureUrl() + "&w=" + (int) fr.belvoto.toolbox.Utils.dpToPx(40) : "")
                    .apply(RequestOptions.circleCropTransform())
                    .placeholder(R.drawable.if_user)
                    .error(R.drawable.if_user)
                    .into(avatar);
        }
        if (availability != null && psychic != null && psychic.getReference() != null) {
            int status = psychic.getStatus();
            availability.setBackgroundResource(status == 2 ? R.drawable.availability_ok : status == 1 ? R.drawable.availability_busy : R.drawable.availability_ko);
        }
    }

    /** The time of the message and, for the user's own, whether the psychic received or read it. */
    public void setStatusMessage(TCTMessage message) {
        if (messageStatus == null) return;
        String time = message.getSentAt() != null ? Utils.formatTime(message.getSentAt()) : "";
        if (Boolean.TRUE.equals(message.getIsUserMessage())) {
            int status = message.getUserReadTime() != null ? R.string.chat_message_read
                    : message.getUserReceptionTime() != null ? R.string.chat_message_received : R.string.chat_message_sent;
            time = time.isEmpty() ? messageStatus.getContext().getString(status) : time + " - " + messageStatus.getContext().getString(status);
        }
        messageStatus.setText(time);
    }
}
