package fr.belvoto.horoscope.libchat;

import android.content.DialogInterface;

final class ChattingClosure6 implements DialogInterface.OnClickListener {
    final Chatting chatting;

    ChattingClosure6(Chatting chatting) {
        this.chatting = chatting;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
