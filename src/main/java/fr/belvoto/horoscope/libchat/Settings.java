/*
 * Shows a pseudonym field and a button. Each tap sends the field's text to the server's register
 * action on a background thread. A "true" response marks the session registered, which
 * isRegistered then reports, and closes the screen. A failed call or any other response leaves the
 * screen open and shows a connection-error toast.
 */
package fr.belvoto.horoscope.libchat;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.Map;

import fr.belvoto.horoscope.R;
import fr.belvoto.utils.RequestFactory;

/** Creates the user's chat account (a pseudonym) on the chat server; a registered user may send messages. */
public class Settings extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText pseudo = new EditText(this);
        Button ok = new Button(this);
        ok.setText(R.string.yes);
        layout.addView(pseudo);
        layout.addView(ok);
        setContentView(layout);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AsyncTask<String, Void, Map<String, Object>>() {
                    @Override
                    protected Map<String, Object> doInBackground(String... name) {
                        try {
                            // The pseudonym is encoded before it goes into the query.
                            return SessionManager.getInstance().call(Settings.this, "action=register&pseudo=" + RequestFactory.encode(name[0]));
                        } catch (Exception e) {
                            return null;
                        }
                    }

                    @Override
                    protected void onPostExecute(Map<String, Object> answer) {
                        // String.valueOf lets both a Boolean true and the string "true" pass; a
                        // missing response reads as "null" and fails.
                        if (answer != null && "true".equals(String.valueOf(answer.get("response")))) {
                            SessionManager.getInstance().setRegistered(true);
                            finish();
                        } else {
                            Toast.makeText(Settings.this, R.string.error_connection, Toast.LENGTH_LONG).show();
                        }
                    }
                }.execute(pseudo.getText().toString());
            }
        });
    }
}
