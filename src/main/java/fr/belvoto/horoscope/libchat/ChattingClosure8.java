package fr.belvoto.horoscope.libchat;

import android.graphics.PorterDuff;
import android.view.View;

final class ChattingClosure8 implements View.OnClickListener {
    final Chatting chatting;

    ChattingClosure8(Chatting chatting) {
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
