/*
 * Dialog button listener whose click does nothing, so pressing the button only dismisses the
 * dialog.
 */
package fr.belvoto.horoscope.libchat;

import android.content.DialogInterface;

final class ChattingNoOpClickListener implements DialogInterface.OnClickListener {
    final Chatting chatting;

    ChattingNoOpClickListener(Chatting chatting) {
        this.chatting = chatting;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
