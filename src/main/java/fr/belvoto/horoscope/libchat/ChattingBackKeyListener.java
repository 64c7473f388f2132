/*
 * Dialog key listener that consumes the back key by returning true, so a dialog using it cannot be
 * closed with back; every other key returns false and gets default handling.
 */
package fr.belvoto.horoscope.libchat;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class ChattingBackKeyListener implements DialogInterface.OnKeyListener {
    final Chatting chatting;

    ChattingBackKeyListener(Chatting chatting) {
        this.chatting = chatting;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }
}
