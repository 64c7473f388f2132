/*
 * Closes the dialog whose button was pressed and leaves the owning activity running, as for the
 * contact-limit alert.
 */
package fr.belvoto.horoscope;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener
{
	final EtudesAstroProducts owner;

	DismissListener(EtudesAstroProducts activity)
	{
		owner = activity;
	}

	@Override
	public final void onClick(DialogInterface di, int which)
	{
		di.dismiss();
	}

}
