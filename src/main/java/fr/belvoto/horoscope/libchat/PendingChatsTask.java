package fr.belvoto.horoscope.libchat;

import android.os.AsyncTask;

import java.util.List;

/** Sends again the messages whose sending failed; those the server takes leave the queue. */
public class PendingChatsTask extends AsyncTask<Void, Void, Void> {
    private final Polling polling;

    public PendingChatsTask(Polling polling) {
        this.polling = polling;
    }

    @Override
    protected Void doInBackground(Void... params) {
        SessionManager session = SessionManager.getInstance();
        session.chatTaskRunning = true;
        List<String[]> pending = session.getPendingChats(polling);
        try {
            while (!pending.isEmpty()) {
                String[] chat = pending.get(0);
                SendMessageTask.send(polling, chat[0], chat[1]);
                pending.remove(0);
            }
        } catch (Exception e) {
            // stays queued for the next poll
        }
        session.chatTaskRunning = false;
        return null;
    }
}
