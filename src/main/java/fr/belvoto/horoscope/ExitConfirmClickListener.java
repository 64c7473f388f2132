/*
 * Dialog button listener whose click finishes the MySherlockActivity it holds, whichever button
 * index was pressed.
 */
package fr.belvoto.horoscope;

import android.content.DialogInterface;

final class ExitConfirmClickListener implements DialogInterface.OnClickListener {
    final MySherlockActivity activity;

    ExitConfirmClickListener(MySherlockActivity activity) {
        this.activity = activity;
    }

	@Override
	public final void onClick(final DialogInterface dialog, final int which)
	{
		activity.finish();
	}
}
