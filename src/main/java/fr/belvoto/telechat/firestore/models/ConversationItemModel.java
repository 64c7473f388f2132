/*
 * Row holder of the conversations list. It looks up the name, text, timestamp, avatar,
 * availability and badge views once, when the row is created. The getters hand them to whoever
 * fills the row on each bind, so the view tree isn't searched again.
 */
package fr.belvoto.telechat.firestore.models;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fr.belvoto.telechat.R;

/** A row of the conversations list. */
public class ConversationItemModel extends RecyclerView.ViewHolder {

    private final TextView psychicName;
    private final TextView content;
    private final TextView date;
    private final ImageView avatar;
    private final View availability;
    private final View badge;

    /**
     * Each lookup returns null if the row layout lacks that id, and the matching getter then
     * returns null too.
     */
    public ConversationItemModel(View itemView) {
        super(itemView);
        psychicName = itemView.findViewById(R.id.name);
        content = itemView.findViewById(R.id.text);
        date = itemView.findViewById(R.id.timestamp);
        avatar = itemView.findViewById(R.id.avatar);
        availability = itemView.findViewById(R.id.availability);
        badge = itemView.findViewById(R.id.badge);
    }

    public TextView getPsychicName() {
        return psychicName;
    }

    public TextView getContent() {
        return content;
    }

    public TextView getDate() {
        return date;
    }

    public ImageView getAvatar() {
        return avatar;
    }

    public View getAvailability() {
        return availability;
    }

    public View getBadge() {
        return badge;
    }
}
