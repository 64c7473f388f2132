/*
 * Holds one message: its text, room id, sender name and photo, two info strings, three flags and a
 * date string. Every field is final and set only by the constructor.
 */
package fr.belvoto.horoscope.libchat;

import java.io.Serializable;

/** One bubble of a chat room; the rooms' histories are kept serialised. */
public class ChatMessage implements Serializable {
    /**
     * Keep this value unchanged so that messages serialised earlier can still be read back;
     * changing it makes them unreadable.
     */
    private static final long serialVersionUID = 1L;
    final String text;
    final String roomId;
    final String name;
    final String photo;
    final String info1;
    final String info2;
    final boolean fromClairvoyant;
    final boolean pending;
    final boolean welcome;
    final String date;

    public ChatMessage(String text, String roomId, String name, String photo, String info1, String info2,
            boolean fromClairvoyant, boolean pending, boolean welcome, String date) {
        this.text = text;
        this.roomId = roomId;
        this.name = name;
        this.photo = photo;
        this.info1 = info1;
        this.info2 = info2;
        this.fromClairvoyant = fromClairvoyant;
        this.pending = pending;
        this.welcome = welcome;
        this.date = date;
    }
}
