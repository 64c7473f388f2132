/*
 * Dialog key listener that consumes the back key (code 4), so the dialog can't be dismissed with
 * it. Other keys pass through.
 */
package fr.belvoto.horoscope.libchat;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class Chatting$13$1$2 implements DialogInterface.OnKeyListener {

	final ChattingClosure13 parent;

	Chatting$13$1$2(ChattingClosure13 parent) {
		this.parent = parent;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == 4) {
			return true;
		} else {
			return false;
		}
	}
}
