/*
 * Dialog button listener whose click only cancels the dialog, leaving the MySherlockActivity it
 * holds open and on screen.
 */
package fr.belvoto.horoscope;

import android.content.DialogInterface;

final class ExitCancelClickListener implements DialogInterface.OnClickListener {
    final MySherlockActivity activity;

    ExitCancelClickListener(MySherlockActivity activity) {
        this.activity = activity;
    }

	@Override
	public final void onClick(final DialogInterface dialog, final int which)
	{
		dialog.cancel();
	}
}
