/*
 * Closes the load-error dialog and finishes the web view activity that the WebClient belongs to.
 */
package fr.belvoto.horoscope;

import android.content.DialogInterface;

final class WebErrorDismissListener implements DialogInterface.OnClickListener
{
	final WebClient owner;

	WebErrorDismissListener(WebClient client)
	{
		owner = client;
	}

	@Override
	public final void onClick(DialogInterface di, int which)
	{
		di.dismiss();
		owner.owner.finish();
	}
}
