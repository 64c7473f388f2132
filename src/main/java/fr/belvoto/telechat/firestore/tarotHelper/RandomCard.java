package fr.belvoto.telechat.firestore.tarotHelper;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import fr.belvoto.telechat.R;
import fr.belvoto.telechat.TeleChat;
import fr.belvoto.telechat.model.Cards;

/** A card as the draw shows it: its face, or the back for the default card. */
public class RandomCard {

    private final String tarotId;
    private final Cards card;
    private int drawableRes = R.drawable.tarot_card;

    public RandomCard(String tarotId, Cards card) {
        this.tarotId = tarotId;
        this.card = card;
    }

    /** Makes this the face-down card. */
    public void createDefaultCard() {
        drawableRes = R.drawable.tarot_back;
    }

    public Drawable getDrawable() {
        return ContextCompat.getDrawable(TeleChat.getInstance().getContext(), drawableRes);
    }

    public Integer getId() {
        return card.id;
    }

    public String getName() {
        return card.name;
    }

    public String getDesc() {
        return card.description;
    }
}
