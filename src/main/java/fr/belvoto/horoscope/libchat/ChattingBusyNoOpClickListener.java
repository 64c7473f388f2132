package fr.belvoto.horoscope.libchat;

import android.content.DialogInterface;

/**
 * Empty click listener to close the dialog.
 */
final class ChattingBusyNoOpClickListener implements DialogInterface.OnClickListener {
	
	final ChattingBusy busy;
	
	/**
	 * Constructor.
	 * 
	 * @param busy
	 */
	ChattingBusyNoOpClickListener(ChattingBusy busy) {
		this.busy = busy;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		;
	}

}
