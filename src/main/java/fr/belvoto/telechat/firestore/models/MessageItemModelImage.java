/*
 * Cell for a photo message. It loads the uploaded photo from its download URL, or before that URL
 * exists, from the address ImageUploadManager gives for this message. It then sets the time, the
 * status and, on the psychic's side, the psychic's avatar.
 */
package fr.belvoto.telechat.firestore.models;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import fr.belvoto.telechat.R;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTConversation;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTMessage;
import fr.belvoto.telechat.firestore.messagesFirestoreModel.TCTMessageImage;
import fr.belvoto.telechat.firestore.psychics.PsychicsManager;
import fr.belvoto.telechat.firestore.tools.ImageUploadManager;

/** A photo: the uploaded one once it has its URL, else the local copy that is being uploaded. */
public class MessageItemModelImage extends IMessageItemModel {

    private final ImageView image;

    public MessageItemModelImage(View itemView, Boolean isMine) {
        super(itemView, isMine);
        // Only psychic-side cells look up avatar and availability. Elsewhere they stay null, and
        // the base class helpers skip null views.
        if (isMine) {
            avatar = itemView.findViewById(R.id.avatar);
            availability = itemView.findViewById(R.id.availability);
        }
        messageStatus = itemView.findViewById(R.id.message_info);
        image = itemView.findViewById(R.id.image);
    }

    @Override
    public void bind(TCTMessage message, TCTConversation conversation) {
        TCTMessageImage imageMessage = (TCTMessageImage) message;
        // A null download URL means the photo has no uploaded address yet, so the local upload
        // copy is shown instead.
        String url = imageMessage.getDownloadURL() != null ? imageMessage.getDownloadURL()
                : ImageUploadManager.getInstance().getImageUrlWithMessageId(imageMessage);
        // The same placeholder shows while loading and when loading fails.
        Glide.with(image.getContext()).load(url).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(R.drawable.offers_placeholder).error(R.drawable.offers_placeholder).into(image);
        setStatusMessage(message);
        // The psychic is found by the message's psychicId; a null result gives the default user
        // icon.
        if (isOwner) setAvatarPsychic(PsychicsManager.getInstance().getPsychic(message.getPsychicId()));
    }
}
