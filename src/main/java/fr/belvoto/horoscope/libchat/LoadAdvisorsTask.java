/*
 * Shows the progress bar, fetches advisors in the background, then hides the bar. It either shows
 * a connection error, or stores the list in SessionManager and hands off to StatusTask.show.
 */
package fr.belvoto.horoscope.libchat;

import android.os.AsyncTask;
import android.view.View;

import java.util.ArrayList;
import java.util.Map;

import fr.belvoto.horoscope.R;

/** Loads the advisors from the server and shows them in the list. */
public class LoadAdvisorsTask extends AsyncTask<Void, Void, ArrayList<StoreItem>> {
    private final Chat chat;

    public LoadAdvisorsTask(Chat chat) {
        this.chat = chat;
    }

    @Override
    protected void onPreExecute() {
        // onPreExecute runs on the UI thread before the background work, so the bar appears before
        // the call starts.
        chat.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected ArrayList<StoreItem> doInBackground(Void... params) {
        try {
            Map<String, Object> answer = SessionManager.getInstance().call(chat, "action=advisors");
            // Any exception, including one from a null answer, yields null.
            return SessionManager.items(answer.get("advisors"));
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(ArrayList<StoreItem> advisors) {
        chat.progressBar.setVisibility(View.GONE);
        // An empty list is treated like a failure, and the connection error text is shown.
        if (advisors == null || advisors.isEmpty()) {
            chat.problemText.setText(R.string.error_connection);
            chat.problemText.setVisibility(View.VISIBLE);
            return;
        }
        // Advisors are stored before StatusTask.show is called.
        SessionManager.getInstance().setAdvisors(advisors);
        StatusTask.show(chat);
    }
}
