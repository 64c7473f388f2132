/*
 * Runs the init call in the background. On the UI thread it either stores the answer as session
 * settings and replaces the entry screen with Chat, or shows an error.
 */
package fr.belvoto.horoscope.libchat;

import android.content.Intent;
import android.os.AsyncTask;

import java.util.Map;

import fr.belvoto.horoscope.PreferencesManager;
import fr.belvoto.horoscope.R;

/** Opens the chat session on the server (advisors, packs, texts), then the advisor list; else the init error. */
public class InitChatTask extends AsyncTask<Void, Void, Map<String, Object>> {
    private final EntryPoint entryPoint;

    public InitChatTask(EntryPoint entryPoint) {
        this.entryPoint = entryPoint;
    }

    @Override
    protected Map<String, Object> doInBackground(Void... params) {
        try {
            // Any exception becomes null, which onPostExecute reports as a connection error.
            return SessionManager.getInstance().call(entryPoint, "action=init&module_sku=10");
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Map<String, Object> answer) {
        // The initializing flag is cleared before either outcome is handled.
        PreferencesManager.getInstance().setChatInitializing(false);
        if (answer == null || !"true".equals(String.valueOf(answer.get("response")))) {
            // The server's usermsg is preferred. A null answer, or one without usermsg, falls back
            // to the connection error string.
            entryPoint.showInitError(answer != null && answer.get("usermsg") != null ? answer.get("usermsg").toString()
                    : entryPoint.getString(R.string.error_connection));
            return;
        }
        // Settings are stored before Chat starts, so Chat can read them.
        SessionManager.getInstance().setSettings(answer);
        entryPoint.startActivity(new Intent(entryPoint, Chat.class));
        // Finishing the entry screen removes it from the back stack, so going back from Chat does
        // not return to it.
        entryPoint.finish();
    }
}
