/*
 * Serves two kinds of row from one adapter, chosen per row by the item's type: ChatMessage items
 * become text bubbles, and any other item is taken as a StoreItem advisor. Rows are created fresh
 * in every getView call. Opening a screen from a row first writes the row position into
 * SessionManager.selectedIndex, which the started screen can read.
 */
package fr.belvoto.horoscope.libchat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import fr.belvoto.horoscope.R;

/**
 * Rows of the chat screens: the advisors of the list (name, specialty, status; a tap opens the chat room, or the
 * busy room, the photo's place opens the profile) or the bubbles of a chat room.
 */
public class ChatAdapter extends BaseAdapter {
    private final Activity activity;
    /**
     * Typed List<?> so the chat messages and the advisor list can share it; getView checks each
     * element's class.
     */
    private final List<?> items;

    public ChatAdapter(Chatting chatting, Activity activity, Context context, List<ChatMessage> messages) {
        this.activity = activity;
        this.items = messages;
    }

    public ChatAdapter(ChattingBusy busy, Activity activity, Context context, List<ChatMessage> messages) {
        this.activity = activity;
        this.items = messages;
    }

    ChatAdapter(Chat chat, List<StoreItem> advisors) {
        this.activity = chat;
        this.items = advisors;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Object item = items.get(position);
        if (item instanceof ChatMessage) {
            ChatMessage message = (ChatMessage) item;
            TextView bubble = new TextView(activity);
            bubble.setPadding(16, 8, 16, 8);
            // Advisor messages sit at the start with the advisor's name in front, and the user's
            // messages sit at the end; a date, when present, goes on a second line. Example:
            // advisor N writing Hi shows N: Hi, then the date below.
            bubble.setGravity(message.fromClairvoyant ? Gravity.START : Gravity.END);
            bubble.setText((message.fromClairvoyant ? message.name + ": " : "") + message.text + (message.date == null ? "" : "\n" + message.date));
            return bubble;
        }
        final StoreItem advisor = (StoreItem) item;
        LinearLayout row = new LinearLayout(activity);
        row.setPadding(16, 16, 16, 16);
        TextView profile = new TextView(activity);
        profile.setText(R.string.fichevoyant_title);
        profile.setPadding(0, 0, 16, 0);
        TextView name = new TextView(activity);
        // Status 1 reads available, 2 reads busy, and any other value, such as 0 or 3, reads
        // unavailable.
        int status = advisor.getStatus() == 1 ? R.string.available : advisor.getStatus() == 2 ? R.string.busy : R.string.unavailable;
        name.setText(advisor.getName() + " - " + advisor.getSpecialty() + " (" + activity.getString(status) + ")");
        row.addView(profile);
        row.addView(name);
        // The profile label has its own click listener, so a tap on it opens FicheVoyant and does
        // not reach the row's room listener.
        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(activity, position, FicheVoyant.class);
            }
        });
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRoom(activity, position, advisor);
            }
        });
        return row;
    }

    /** The advisor's room: the chat room if online, else the busy room (the list's rows and the profile's chat button). */
    static void openRoom(Activity activity, int position, StoreItem advisor) {
        // The room is chosen by isOnline, which is a separate value from the status shown in the
        // row text.
        open(activity, position, advisor.isOnline() ? Chatting.class : ChattingBusy.class);
    }

    private static void open(Activity activity, int position, Class<?> screen) {
        // The index is set before the start, so the opened screen reads the advisor at this row's
        // position in the list given to the adapter.
        SessionManager.getInstance().selectedIndex = position;
        activity.startActivity(new Intent(activity, screen));
    }
}
