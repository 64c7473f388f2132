/*
 * doInBackground sends the stored request number in a contact action through SessionManager.call
 * and returns the server's request value. onPostExecute then opens the contact screen with that
 * value on the UI thread.
 */
package fr.belvoto.horoscope.libchat;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import java.util.Map;

import fr.belvoto.common.AppInfo;
import fr.belvoto.common.DensityUtils;
import fr.belvoto.horoscope.PreferencesManager;
import fr.belvoto.horoscope.R;

/** Asks the chat server for a support file number for this user, then opens the support mail with it. */
public class ContactTask extends AsyncTask<Void, Void, String> {
    private final Activity activity;
    private final Context context;
    private final AppInfo appInfo;

    public ContactTask(Activity activity, Context context, AppInfo appInfo) {
        this.activity = activity;
        this.context = context;
        this.appInfo = appInfo;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            // The request number is appended to the query as stored.
            Map<String, Object> answer = SessionManager.getInstance().call(context,
                    "action=contact&request=" + PreferencesManager.getInstance().getRequestNumber(context));
            // A missing request key gives an empty string. Any exception, including one from a
            // null answer, also gives an empty string.
            return answer.get("request") == null ? "" : answer.get("request").toString();
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    protected void onPostExecute(String requestNumber) {
        // This runs on every outcome, so with an empty result the label reads "Request number : "
        // with nothing after it.
        DensityUtils.openContact(activity, appInfo, "Horoscope - Chat", activity.getString(R.string.help_contact_header),
                "Request number : " + requestNumber);
    }
}
