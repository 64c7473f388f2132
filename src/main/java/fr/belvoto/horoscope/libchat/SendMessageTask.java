/*
 * Sends one chat message in three steps. onPreExecute shows it at once as an outgoing row stamped
 * with the local short time and clears the input. doInBackground makes the session's "send" call.
 * onPostExecute then either queues {roomId, text} in the session's pending chats, when the call
 * failed, or takes the new credit and any refusal text from the answer. PendingChatsTask replays
 * queued messages through the same static send.
 */
package fr.belvoto.horoscope.libchat;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.text.DateFormat;
import java.util.Date;
import java.util.Map;

import fr.belvoto.utils.RequestFactory;

/**
 * Sends the user's message to the advisor of the room and shows it in the room. The server takes the credit for
 * it; a refusal (no credits left...) shows the server's message, a failed call queues the message for the poll.
 */
public class SendMessageTask extends AsyncTask<Void, Void, Map<String, Object>> {
    private final Chatting chatting;
    private final Context context;
    private final String text;
    private final String roomId;

    public SendMessageTask(Chatting chatting, Context context, String text) {
        this.chatting = chatting;
        this.context = context;
        this.text = text;
        this.roomId = String.valueOf(chatting.roomId);
    }

    /**
     * Throws on a failed call, so each caller decides whether to queue the message or drop it.
     */
    static Map<String, Object> send(Context context, String roomId, String text) throws Exception {
        return SessionManager.getInstance().call(context, "action=send&to=" + roomId + "&msg=" + RequestFactory.encode(text));
    }

    @Override
    protected void onPreExecute() {
        chatting.messages.add(new ChatMessage(text, roomId, "", "", "", "", false, true, false,
                DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date())));
        chatting.messageAdapter.notifyDataSetChanged();
        chatting.messageInput.setText("");
    }

    @Override
    protected Map<String, Object> doInBackground(Void... params) {
        try {
            return send(context, roomId, text);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Map<String, Object> answer) {
        if (answer == null) {
            // The row already shown stays in the list; the pending-chats queue only retries the
            // server call later.
            SessionManager.getInstance().getPendingChats(context).add(new String[] {roomId, text});
            return;
        }
        if (answer.get("credit") != null) SessionManager.getInstance().setCredit(answer.get("credit").toString());
        chatting.historyPending = true;
        // A refusal shows the server's usermsg in a dialog; a refusal without a usermsg shows
        // nothing.
        if (!"true".equals(String.valueOf(answer.get("response"))) && answer.get("usermsg") != null) {
            new AlertDialog.Builder(chatting).setMessage(answer.get("usermsg").toString()).setPositiveButton("OK", null).show();
        }
    }
}
