/*
 * OK button of the contact-limit alert; it only dismisses the dialog and changes no state.
 */
package fr.belvoto.horoscope;

import android.content.DialogInterface;

final class MyProfileLightContactAlertOkListener implements DialogInterface.OnClickListener {

	final MyProfileLight activity;
	
	MyProfileLightContactAlertOkListener(MyProfileLight profileLight) {
		this.activity = profileLight;
	}

	/*
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		return;
	}
	
}
