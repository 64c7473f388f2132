/*
 * Dialog key listener that consumes the back key (code 4), so the dialog can't be dismissed with
 * it. Other keys pass through.
 */
package fr.belvoto.horoscope.libchat;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class LogoutDialogBackKeyListener implements DialogInterface.OnKeyListener {

	final ChattingStatusCallback parent;

	LogoutDialogBackKeyListener(ChattingStatusCallback parent) {
		this.parent = parent;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return false;
		}
	}
}
