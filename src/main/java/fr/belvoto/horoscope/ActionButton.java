package fr.belvoto.horoscope;

import android.content.Context;

/** A button of a push notification: its title, its icon (a drawable named in the push, 0 if none) and its order. */
public class ActionButton {

    private final String title;
    private final int icon;
    private final String action;

    public ActionButton(Context context, String name, String icon, String action) {
        this.title = name;
        this.icon = context.getResources().getIdentifier(icon, "drawable", context.getPackageName());
        this.action = action;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public String getAction() {
        return action;
    }

    @Override
    public String toString() {
        return title + " -> " + action;
    }
}
