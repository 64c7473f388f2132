package fr.belvoto.horoscope.libchat;

import android.os.AsyncTask;

import java.util.List;
import java.util.Map;

/** Hands the paid purchases the chat server has not credited yet to it; credited ones leave the queue. */
public class PendingItemsTask extends AsyncTask<Void, Void, Void> {
    private final Polling polling;

    public PendingItemsTask(Polling polling) {
        this.polling = polling;
    }

    @Override
    protected Void doInBackground(Void... params) {
        SessionManager session = SessionManager.getInstance();
        session.itemTaskRunning = true;
        List<String> pending = session.getPendingItems(polling);
        try {
            while (!pending.isEmpty()) {
                Map<String, Object> answer = session.call(polling, "action=credit&token=" + pending.get(0));
                if (!"true".equals(String.valueOf(answer.get("response")))) break;
                session.setCredit(answer.get("credit").toString());
                pending.remove(0);
            }
        } catch (Exception e) {
            // stays queued for the next poll
        }
        session.itemTaskRunning = false;
        return null;
    }
}
