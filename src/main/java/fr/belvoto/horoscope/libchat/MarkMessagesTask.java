/*
 * Loads the messages an advisor sent to a room and adds them to an open screen. doInBackground
 * makes the session's "messages" call, and onPostExecute runs on the main thread: it appends each
 * returned message to the screen's list, removes this room's entry from the session's unread-room
 * list and redraws. A Chatting or a ChattingBusy screen can start it; each public constructor
 * copies the room id, message list, adapter and four advisor strings from its screen, so both
 * paths share the private constructor and the same onPostExecute.
 */
package fr.belvoto.horoscope.libchat;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.BaseAdapter;

import java.util.List;
import java.util.Map;

/** Fetches the advisor's unread messages of the room, marks them read on the server and shows them. */
public class MarkMessagesTask extends AsyncTask<Void, Void, Map<String, Object>> {
    private final Chatting chatting;
    private final Context context;
    /**
     * Index into the session's unread-room list of the entry this room came from; onPostExecute
     * removes that entry, and skips the removal when the list has since shrunk to that size or
     * below.
     */
    private final int position;
    private final String roomId;
    private final List<ChatMessage> messages;
    private final BaseAdapter adapter;
    /**
     * Four advisor strings given to each ChatMessage in this order: from Chatting they are the
     * name, subtitle and two info fields; from ChattingBusy they are the name, photo, specialty
     * and language.
     */
    private final String[] room;

    public MarkMessagesTask(Chatting chatting, Context context, int position) {
        this(chatting, context, position, String.valueOf(chatting.roomId), chatting.messages, chatting.messageAdapter,
                new String[] {chatting.roomName, chatting.roomSubtitle, chatting.roomInfoP, chatting.roomInfoQ});
    }

    /**
     * Leaves chatting null, so onPostExecute sets no history flag on this path.
     */
    public MarkMessagesTask(ChattingBusy busy, Context context, int position) {
        this(null, context, position, String.valueOf(busy.clairvoyantId), busy.messages, busy.adapter,
                new String[] {busy.clairvoyantName, busy.clairvoyantPhoto, busy.clairvoyantSpecialty, busy.clairvoyantLanguage});
    }

    private MarkMessagesTask(Chatting chatting, Context context, int position, String roomId, List<ChatMessage> messages,
            BaseAdapter adapter, String[] room) {
        this.chatting = chatting;
        this.context = context;
        this.position = position;
        this.roomId = roomId;
        this.messages = messages;
        this.adapter = adapter;
        this.room = room;
    }

    @Override
    protected Map<String, Object> doInBackground(Void... params) {
        try {
            return SessionManager.getInstance().call(context, "action=messages&from=" + roomId);
        } catch (Exception e) {
            // A failed call returns null, which onPostExecute treats as nothing to add.
            return null;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onPostExecute(Map<String, Object> answer) {
        // Leaves the message list and the unread entries unchanged when the call failed or the
        // answer has no "messages" list.
        if (answer == null || !(answer.get("messages") instanceof List)) return;
        List<ClairvoyantMessage> pending = SessionManager.getInstance().getClairvoyantMessages();
        if (position < pending.size()) pending.remove(position);
        // Each server dictionary becomes an incoming ChatMessage; a missing text or date key
        // becomes the string "null" through String.valueOf.
        for (Map<String, Object> message : (List<Map<String, Object>>) answer.get("messages")) {
            messages.add(new ChatMessage(String.valueOf(message.get("text")), roomId, room[0], room[1], room[2], room[3],
                    true, false, false, String.valueOf(message.get("date"))));
        }
        // Tells the Chatting screen that its history changed.
        if (chatting != null) chatting.historyPending = true;
        adapter.notifyDataSetChanged();
    }
}
