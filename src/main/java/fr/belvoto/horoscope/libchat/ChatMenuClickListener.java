/*
 * Opens the held Chat activity's options menu, through openOptionsMenu, when the view is tapped.
 */
package fr.belvoto.horoscope.libchat;

import android.view.View;

final class ChatMenuClickListener implements View.OnClickListener {
    final Chat activity;

    ChatMenuClickListener(Chat activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.openOptionsMenu();
    }
}
