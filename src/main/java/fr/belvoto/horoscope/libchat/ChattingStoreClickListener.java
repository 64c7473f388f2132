/*
 * Tints the store button's drawable with a color filter, then starts the Store activity from the
 * chat screen with an explicit intent.
 */
package fr.belvoto.horoscope.libchat;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.View;

final class ChattingStoreClickListener implements View.OnClickListener {
    final Chatting chatting;

    ChattingStoreClickListener(Chatting chatting) {
        this.chatting = chatting;
    }

    @Override
    public final void onClick(View v) {
        this.chatting.creditsButton.getDrawable().setColorFilter(Integer.MIN_VALUE, PorterDuff.Mode.SRC_ATOP);
        Intent iStore = new Intent(this.chatting, Store.class);
        this.chatting.startActivity(iStore);
    }
}
