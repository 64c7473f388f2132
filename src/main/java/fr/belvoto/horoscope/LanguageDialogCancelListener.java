/*
 * When the language dialog is dismissed without a choice, the activity it holds refreshes its menu
 * badges.
 */
package fr.belvoto.horoscope;

import android.content.DialogInterface;

final class LanguageDialogCancelListener implements DialogInterface.OnCancelListener {
    final MySherlockActivity activity;

    LanguageDialogCancelListener(MySherlockActivity activity) {
        this.activity = activity;
    }

	@Override
	public final void onCancel(final DialogInterface dialog)
	{
		activity.updateMenuBadges();
	}
}
