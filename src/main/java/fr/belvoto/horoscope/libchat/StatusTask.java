/*
 * Refreshes the advisor list on the Chat screen. onPreExecute sets the session's statusLoading
 * flag and may show the progress bar. doInBackground asks the server for the statuses.
 * onPostExecute clears the flag, stores a non-empty result as the session's advisors and redraws
 * the list. The static show rebuilds the list from the session without a server call.
 */
package fr.belvoto.horoscope.libchat;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import java.util.ArrayList;
import java.util.Map;

/** Refreshes the advisors' statuses (available, busy, away) from the server and redraws the list. */
public class StatusTask extends AsyncTask<Void, Void, ArrayList<StoreItem>> {
    private final Chat chat;
    private final Context context;
    private final boolean showProgress;

    public StatusTask(Chat chat, Context context, boolean showProgress) {
        this.chat = chat;
        this.context = context;
        this.showProgress = showProgress;
    }

    /** Puts the session's advisors in the chat's list. */
    static void show(Chat chat) {
        // Builds a new adapter over the session's list on each call and hides the problem text.
        chat.items = SessionManager.getInstance().getAdvisors();
        chat.adapter = new ChatAdapter(chat, chat.items);
        chat.setListAdapter(chat.adapter);
        chat.problemText.setVisibility(View.GONE);
    }

    @Override
    protected void onPreExecute() {
        SessionManager.getInstance().statusLoading = true;
        if (showProgress) chat.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected ArrayList<StoreItem> doInBackground(Void... params) {
        try {
            Map<String, Object> answer = SessionManager.getInstance().call(context, "action=status");
            return SessionManager.items(answer.get("advisors"));
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(ArrayList<StoreItem> advisors) {
        SessionManager.getInstance().statusLoading = false;
        chat.progressBar.setVisibility(View.GONE);
        // An empty or failed answer keeps the previous advisors, so a bad refresh does not blank a
        // list that was already shown.
        if (advisors != null && !advisors.isEmpty()) {
            SessionManager.getInstance().setAdvisors(advisors);
        }
        // When the session has no advisors at all, the list stays as it was and the problem text
        // keeps its visibility.
        if (SessionManager.getInstance().getAdvisors().size() > 0) show(chat);
    }
}
