/*
 * Cancelling the language list without a choice leaves the language unchanged and only calls
 * updateMenuBadges on the activity.
 */
package fr.belvoto.horoscope;

import android.content.DialogInterface;

final class MyProfileLight$14 implements DialogInterface.OnCancelListener {

	final MyProfileLight activity;
	
	MyProfileLight$14(MyProfileLight profileLight) {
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
