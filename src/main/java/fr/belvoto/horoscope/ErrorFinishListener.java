/*
 * Finishes the product-list activity when the error dialog's button is pressed, after an error
 * while building the product list.
 */
package fr.belvoto.horoscope;

import android.content.DialogInterface;

final class ErrorFinishListener implements DialogInterface.OnClickListener
{
	final EtudesAstroProducts owner;

	ErrorFinishListener(EtudesAstroProducts activity)
	{
		owner = activity;
	}

	@Override
	public final void onClick(DialogInterface di, int which)
	{
		owner.finish();
	}

}
