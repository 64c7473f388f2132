package fr.belvoto.horoscope.libchat;

import android.content.DialogInterface;

/**
 * Empty click listener to close the dialog.
 */
final class ChattingBusyClosure9 implements DialogInterface.OnClickListener {
	
	final ChattingBusy busy;
	
	/**
	 * Constructor.
	 * 
	 * @param busy
	 */
	ChattingBusyClosure9(ChattingBusy busy) {
		this.busy = busy;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		;
	}

}
