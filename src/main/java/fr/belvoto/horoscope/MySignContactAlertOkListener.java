/*
 * OK-button handler for the contact-unavailable alert. It only dismisses the dialog, and the
 * activity stays as it was.
 */
package fr.belvoto.horoscope;

import android.content.DialogInterface;

final class MySignContactAlertOkListener implements android.content.DialogInterface.OnClickListener {

	final MySign sign;

	MySignContactAlertOkListener(MySign sign) {
		this.sign = sign;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
