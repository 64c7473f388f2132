/*
 * Finishes the product-list activity when the button of the dialog shown for a RESPONSE other than
 * "true" is pressed.
 */
package fr.belvoto.horoscope;

import android.content.DialogInterface;

final class ParseErrorFinishListener implements DialogInterface.OnClickListener
{
	final EtudesAstroProducts owner;

	ParseErrorFinishListener(EtudesAstroProducts activity)
	{
		owner = activity;
	}

	@Override
	public final void onClick(DialogInterface di, int which)
	{
		owner.finish();
	}

}
