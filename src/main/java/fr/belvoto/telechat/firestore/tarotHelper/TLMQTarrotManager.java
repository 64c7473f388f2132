package fr.belvoto.telechat.firestore.tarotHelper;

import android.text.TextUtils;

import fr.belvoto.telechat.R;
import fr.belvoto.telechat.TeleChat;
import fr.belvoto.telechat.model.Cards;
import fr.belvoto.telechat.model.Tarot;
import fr.belvoto.telechat.model.response.TarotResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The tarots already fetched, the random draw from them and the texts of a draw. */
public class TLMQTarrotManager {

    private static TLMQTarrotManager uniqueInstance;
    private final Map<String, Tarot> tarots = new HashMap<>();

    public static synchronized TLMQTarrotManager getInstance() {
        if (uniqueInstance == null)
            uniqueInstance = new TLMQTarrotManager();
        return uniqueInstance;
    }

    public boolean tarotIsCached(String tarotId) {
        return tarotId != null && tarots.containsKey(tarotId);
    }

    public void setPickedTarotCard(TarotResponse response) {
        tarots.put(response.tarot.id, response.tarot);
    }

    public ArrayList<RandomCard> getCards(String tarotId) {
        ArrayList<RandomCard> cards = new ArrayList<>();
        Tarot tarot = tarots.get(tarotId);
        if (tarot != null && tarot.cards != null) {
            for (Cards card : tarot.cards) cards.add(new RandomCard(tarotId, card));
        }
        return cards;
    }

    /** n different cards of the tarot, in random order. */
    public ArrayList<RandomCard> getRandomCards(int n, String tarotId) {
        ArrayList<RandomCard> cards = getCards(tarotId);
        Collections.shuffle(cards);
        return new ArrayList<>(cards.subList(0, Math.min(n, cards.size())));
    }

    /** The hint shown at each step of the draw; the END one takes the number of cards to pick. */
    public int getSentenceWithState(TarotActivity.States state) {
        switch (state) {
            case SCRAMBLE:
                return R.string.tarot_state_scramble;
            case CUT:
                return R.string.tarot_state_cut;
            case END:
                return R.string.tarot_state_end;
            case FINISHED:
                return R.string.tarot_state_finished;
            default:
                return R.string.tarot_state_initialize;
        }
    }

    /** The text of the draw sent to the psychic: the names of the cards. */
    public String formatStringForPsychic(ArrayList<RandomCard> cards) {
        List<String> names = new ArrayList<>();
        for (RandomCard card : cards) names.add(card.getName());
        return TeleChat.getInstance().getContext().getString(R.string.tarot_draw_text, TextUtils.join(", ", names));
    }

    public ArrayList<Integer> getCardIds(ArrayList<RandomCard> cards) {
        ArrayList<Integer> ids = new ArrayList<>();
        for (RandomCard card : cards) ids.add(card.getId());
        return ids;
    }

    /** The draw as the user sees it: the card names when the tarot is known, else the number of cards. */
    public String formatStringForUser(ArrayList<Integer> cardIds, String tarotId) {
        Tarot tarot = tarots.get(tarotId);
        if (cardIds == null) cardIds = new ArrayList<>();
        if (tarot == null || tarot.cards == null) {
            return TeleChat.getInstance().getContext().getString(R.string.tarot_draw_count, cardIds.size());
        }
        ArrayList<RandomCard> cards = new ArrayList<>();
        for (Integer id : cardIds) {
            for (Cards card : tarot.cards) {
                if (id != null && id.equals(card.id)) cards.add(new RandomCard(tarotId, card));
            }
        }
        return formatStringForPsychic(cards);
    }
}
