/*
 * Sends the typed message when send is tapped, but only if the input holds something other than
 * whitespace. For input of only spaces nothing happens and the button is not tinted.
 */
package fr.belvoto.horoscope.libchat;

import android.graphics.PorterDuff;
import android.view.View;

final class ChattingSendClickListener implements View.OnClickListener {
    final Chatting chatting;

    ChattingSendClickListener(Chatting chatting) {
        this.chatting = chatting;
    }

    @Override
    public final void onClick(View v) {
        if (!this.chatting.messageInput.getText().toString().trim().equals("")) {
            this.chatting.sendButton.getBackground().setColorFilter(1610612736, PorterDuff.Mode.SRC_ATOP);
            this.chatting.sendMessage();
        }
    }
}
