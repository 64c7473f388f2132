/*
 * Tints the store button's drawable with a color filter, then starts the Store activity with an
 * explicit intent from the held Chat activity.
 */
package fr.belvoto.horoscope.libchat;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.View;

final class ChatStoreClickListener implements View.OnClickListener {
    final Chat activity;

    ChatStoreClickListener(Chat activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Darken the store button, then open the store screen
        activity.creditsButton.getDrawable().setColorFilter(0x80000000, PorterDuff.Mode.SRC_ATOP);
        Intent intent = new Intent(activity, Store.class);
        activity.startActivity(intent);
    }
}
