/*
 * OK-button listener of the purchase result dialog: it dismisses the dialog, then, when the
 * message carried a product id, opens that study through the product-list activity.
 */
package fr.belvoto.horoscope;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class PurchaseDismissListener implements DialogInterface.OnClickListener
{
	final PurchaseHandler owner;
	private final AlertDialog dialog;
	private final String productId;

	PurchaseDismissListener(PurchaseHandler purchaseHandler, AlertDialog alertDialog, String boughtProductId)
	{
		owner = purchaseHandler;
		dialog = alertDialog;
		productId = boughtProductId;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which)
	{
		// A failed dismiss is only printed, so the study still opens.
		try
		{
			dialog.dismiss();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if (productId != null)
		{
			owner.owner.openStudy(productId);
		}

	}

}
