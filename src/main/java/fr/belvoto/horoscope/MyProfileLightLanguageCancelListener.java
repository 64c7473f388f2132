/*
 * Cancelling the language list without a choice leaves the language unchanged and only calls
 * updateMenuBadges on the activity.
 */
package fr.belvoto.horoscope;

import android.content.DialogInterface;

final class MyProfileLightLanguageCancelListener implements DialogInterface.OnCancelListener {

	final MyProfileLight activity;
	
	MyProfileLightLanguageCancelListener(MyProfileLight profileLight) {
		this.activity = profileLight;
	}

	/*
	 * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		activity.updateMenuBadges();
	}
	
}
